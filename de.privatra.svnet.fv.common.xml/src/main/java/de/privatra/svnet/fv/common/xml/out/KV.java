/*
 * Holds one list entry as an ISvEntity that cannot change; both values are stored as passed, so a
 * null key or bez comes back unchanged from the getters.
 */
package de.privatra.svnet.fv.common.xml.out;

import de.privatra.svnet.common.persistence.model.ISvEntity;

/**
 * Key and description pair of one list entry, set once in the constructor.
 */
public class KV implements ISvEntity {

	private final String key;
	private final String bez;

	public KV(final String key, final String bez) {
		this.key = key;
		this.bez = bez;
	}

	@Override
	public String getKey() {
		return key;
	}

	@Override
	public String getBez() {
		return bez;
	}

}
