/*
 * Holds a fixed key and bez pair, exposing the key through ISvEntity and bez through its own
 * getter.
 */
package de.privatra.svnet.common.local.model;

import de.privatra.svnet.common.persistence.model.ISvEntity;

public class SvEntity implements ISvEntity {
    private String key;
    private String bez;

    public SvEntity(String key, String bez) {
        this.key = key;
        this.bez = bez;
    }

    @Override
    public String getKey() {
    	return key;
    }

	public String getBez() {
		return bez;
	}

}
