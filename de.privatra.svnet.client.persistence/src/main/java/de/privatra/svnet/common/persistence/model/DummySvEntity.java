/*
 * Returns the key and bez passed to its constructor through ISvEntity, with no persistence
 * mapping.
 */
package de.privatra.svnet.common.persistence.model;

public class DummySvEntity implements ISvEntity {

	private String key;
	private String bez;

	public DummySvEntity(String key, String bez) {
		super();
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
