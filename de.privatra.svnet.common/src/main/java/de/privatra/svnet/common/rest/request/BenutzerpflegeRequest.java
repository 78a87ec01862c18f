/*
 * Request bean for user rights management. Alongside the IRestRequest fields, it holds one
 * Benutzerrechte entry, a list of user ids, a list of rights names and a single rights name.
 * Setters store exactly what they receive: lists are kept by reference, not copied, and unset
 * fields stay null.
 */
package de.privatra.svnet.common.rest.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.persistence.model.Benutzerrechte;

import java.util.List;

/**
 * Rest Request fuer Benutzerrechteverwaltung
 *
 */
public class BenutzerpflegeRequest implements IRestRequest {
	private Benutzerrechte benutzerrecht;
	private List<Long> benutzerids;
	private List<String> rechtenamen;
	private String rechtname;
	private String version;
	/**
	 * This field backs getBenutzer and setBenutzer, so accessor-based mappers see it as benutzer.
	 */
	private Benutzer user;
	private String data;
	private String ipAdress;
	private String hash;
	private String origin;

	public Benutzerrechte getBenutzerrecht() {
		return benutzerrecht;
	}

	public void setBenutzerrecht(Benutzerrechte benutzerrecht) {
		this.benutzerrecht = benutzerrecht;
	}

	@Override
	public String getVersion() {
		return version;
	}

	/**
	 * The getter returns the stored list itself, so a caller that modifies it changes this request
	 * too.
	 */
	public List<Long> getBenutzerids() {
		return benutzerids;
	}

	public void setBenutzerids(List<Long> benutzerids) {
		this.benutzerids = benutzerids;
	}

	/**
	 * Like benutzerids, the list is shared with whoever set or read it.
	 */
	public List<String> getRechtenamen() {
		return rechtenamen;
	}

	public void setRechtenamen(List<String> rechtenamen) {
		this.rechtenamen = rechtenamen;
	}

	public String getRechtname() {
		return rechtname;
	}

	public void setRechtname(String rechtname) {
		this.rechtname = rechtname;
	}

	@Override
	public void setVersion(String version) {
		this.version = version;
	}

	@Override
	public Benutzer getBenutzer() {
		return user;
	}

	@Override
	public void setBenutzer(Benutzer user) {
		this.user = user;
	}

	@Override
	public String getData() {
		return data;
	}

	@Override
	public void setData(String data) {
		this.data = data;
	}

	@Override
	public String getIpAdress() {
		return ipAdress;
	}

	@Override
	public void setIpAdress(String ipAdress) {
		this.ipAdress = ipAdress;
	}

	@Override
	public String getHash() {
		return hash;
	}

	@Override
	public void setHash(String hash) {
		this.hash = hash;
	}

	@Override
	public String getOrigin() {
		return origin;
	}

	@Override
	public void setOrigin(String origin) {
		this.origin = origin;
	}
}
