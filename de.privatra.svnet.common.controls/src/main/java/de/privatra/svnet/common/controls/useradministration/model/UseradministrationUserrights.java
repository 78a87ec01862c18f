/*
 * Observable rights of one user, keyed by userid: the flags freigeschaltet, stellvertreter and
 * allerechte, plus a list of Userright entries. Each setter fires a property change named after
 * its property, with old and new value.
 */
package de.privatra.svnet.common.controls.useradministration.model;

import java.util.ArrayList;
import java.util.List;

public class UseradministrationUserrights extends AbstractModelObject {

	
	private Long userid;

	private Boolean freigeschaltet;
	
	private Boolean stellvertreter;
    
    private Boolean allerechte;
	
	/**
	 * getBenutzerrechte hands out this list itself, so adding to it directly raises no change
	 * event.
	 */
	private List<Userright> rechte = new ArrayList<Userright>();

	public UseradministrationUserrights() {
	}

	/**
	 * Sets userid without an event, unlike setUserid. The no-argument constructor leaves userid
	 * null.
	 */
	public UseradministrationUserrights(Long userid) {
		this.userid = userid;
	}

	public Long getUserid() {
		return userid;
	}

	public void setUserid(Long userid) {
		Long olduserid = this.userid;
		this.userid = userid;
		firePropertyChange("userid",olduserid, this.userid);
	}

	public Boolean getFreigeschaltet() {
		return freigeschaltet;
	}

	public void setFreigeschaltet(Boolean freigeschalten) {
		Boolean freigeschaltetalt = freigeschaltet;
		freigeschaltet = freigeschalten;
		firePropertyChange("freigeschaltet",freigeschaltetalt, freigeschaltet);
	}

	public Boolean getStellvertreter() {
		return stellvertreter;
	}

	public void setStellvertreter(Boolean stellvertreter) {
		Boolean stellvertreteralt = this.stellvertreter;
		this.stellvertreter = stellvertreter;
		firePropertyChange("stellvertreter",stellvertreteralt, this.stellvertreter);
	}

	public List<Userright> getBenutzerrechte() {
		return rechte;
	}

	/**
	 * The list is changed in place, so there is no separate old list. Null is passed as the old
	 * value, and the event is raised even when remove finds nothing.
	 */
	public void addBenutzerrechte(Userright recht) {
		rechte.add(recht);
		firePropertyChange("benutzerrechte",null, rechte);
	}
	
	public void removeBenutzerrechte(Userright recht) {
		rechte.remove(recht);
		firePropertyChange("benutzerrechte",null, rechte);
	}
	
	public Boolean getAllerechte() {
		return allerechte;
	}

	public void setAllerechte(Boolean allerechte) {
		Boolean allerechtealt = this.allerechte;
		this.allerechte = allerechte;
		firePropertyChange("allerechte",allerechtealt, this.allerechte);
	}
	
}
