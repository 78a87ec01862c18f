/*
 * Wraps a list of IPosteingang implementations for transport as a REST response.
 */
package de.privatra.svnet.common.rest.response;

import de.privatra.svnet.common.persistence.model.IPosteingang;

import java.util.List;

public class PostEingangResponse extends RestResponse {
	/**
	 * The wildcard lets the setter accept a list of any concrete subtype of IPosteingang without
	 * copying.
	 */
	private List<? extends IPosteingang> posteingangList;

	public List<? extends IPosteingang> getPosteingangList() {
		return posteingangList;
	}

	public void setPosteingangList(List<? extends IPosteingang> posteingangList) {
		this.posteingangList = posteingangList;
	}
}
