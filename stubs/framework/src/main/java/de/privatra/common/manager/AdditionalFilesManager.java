// Stand-in for the maker's framework class, written from the project's callers.
package de.privatra.common.manager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * {@link IAdditionalFilesManager} to which providers are added, e.g. as the bind and unbind methods
 * of a declarative service reference.
 */
public class AdditionalFilesManager implements IAdditionalFilesManager {

    private final List<IAdditionalFilesProvider> providers = new CopyOnWriteArrayList<>();

    public void addProvider(IAdditionalFilesProvider provider) {
        providers.add(provider);
    }

    public void removeProvider(IAdditionalFilesProvider provider) {
        providers.remove(provider);
    }

    @Override
    public List<IAdditionalFilesProvider> getProviders() {
        return new ArrayList<>(providers);
    }
}
