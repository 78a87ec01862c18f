/*
 * One named right with a read flag and a write flag. Each setter fires a change event named after
 * its field, with old and new value. The constructors set the fields without events.
 */
package de.privatra.svnet.common.controls.useradministration.model;

public class Userright extends AbstractModelObject {

	
	private String rechtname;

	private boolean darflesen;
	
	private boolean darfschreiben;
	
	public Userright() {
	}

	public Userright(String rechtname, boolean darflesen, boolean darfschreiben) {
		this.rechtname = rechtname;
		this.darflesen = darflesen;
		this.darfschreiben = darfschreiben;
	}
	
	public String getRechtname() {
		return rechtname;
	}

	public void setRechtname(String rechtname) {
		String rechtnamealt = this.rechtname;
		this.rechtname = rechtname;
		firePropertyChange("rechtname",rechtnamealt,this.rechtname);
	}

	public boolean isDarflesen() {
		return darflesen;
	}

	public void setDarflesen(boolean darflesen) {
		// The primitive old value is boxed to Boolean so it goes into the event next to the boxed
		// new value.
		Boolean darflesenalt = this.darflesen;
		this.darflesen = darflesen;
		firePropertyChange("darflesen",darflesenalt, this.darflesen);
	}

	public boolean isDarfschreiben() {
		return darfschreiben;
	}

	public void setDarfschreiben(boolean darfschreiben) {
		Boolean darfschreibenalt = this.darfschreiben;
		this.darfschreiben = darfschreiben;
		firePropertyChange("darfschreiben", darfschreibenalt, this.darfschreiben);
	}
	
}
