package de.privatra.svnet.common.persistence.services;

/**
 * DefaultDataProviderManager sorts by compareTo, which uses declaration order, not getValue().
 * DYNAMIC therefore comes first.
 */
public enum DataProviderType {
	/**
	 * Datenprovider liefert abhaengig von den Fachbereich einen Wert.
	 */
	PROVIDERTYPE_DYNAMIC(400),

	/**
	 * Datenprovider liefert immer den gleichen Wert.
	 */
	PROVIDERTYPE_STATIC(200),

	/**
	 * default Datenprovider.
	 */
	PROVIDERTYPE_DATABASE(100),

	PROVIDERTYPE_UNKNOWN(0);

	private int internType = 0;

	private DataProviderType(final int type) {
		this.internType = type;
	}

	public int getValue() {
		return this.internType;
	}
}
