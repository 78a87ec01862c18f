package de.privatra.svnet.common.persistence.services;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Registration and lookups share one unsynchronized ArrayList, so callers must not run them
 * concurrently.
 */
public class DefaultDataProviderManager {

	List<IDataProvider> list = new ArrayList<>();

	/**
	 * returns all DataProvider.
	 */
	public List<IDataProvider> getDataProviders() {
		// Returns a copy, so changing the result does not affect the registered providers.
		return new ArrayList<>(this.list);
	}

	/**
	 * returns all DataProvider for a given verfahrenId and those without a verfahrenId (all, if verfahrenId is empty).
	 * Result is sorted by type in declaration order.
	 */
	public List<IDataProvider> getDataProviders(final String verfahrenId) {
		// The sort is stable: providers of the same type keep their registration order. A provider
		// returning a null type makes the sort throw.
		final List<IDataProvider> liste = this.list.stream()
				.filter(provider -> isEmpty(verfahrenId) || isEmpty(provider.getVerfahrenId()) || verfahrenId.equals(provider.getVerfahrenId()))
				.sorted((prov1, prov2) -> prov1.getType().compareTo(prov2.getType()))
				.collect(Collectors.toList());

		return liste;
	}

	private boolean isEmpty(final String str) {
		return (str == null || str.isEmpty());
	}

	public void registerProvider(final IDataProvider provider) {
		// Duplicates are kept; registering the same provider twice lists it twice.
		this.list.add(provider);
	}

	public void unregisterProvider(final IDataProvider provider) {
		// Removes only the first entry equal to the provider.
		this.list.remove(provider);
	}
}
