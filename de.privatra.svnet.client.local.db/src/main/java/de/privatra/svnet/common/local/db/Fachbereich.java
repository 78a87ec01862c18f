/*
 * JPA entity for table FACHBEREICH pairing an integer RSN key with a description; Jackson skips
 * unknown JSON properties when reading it.
 */
package de.privatra.svnet.common.local.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import de.privatra.svnet.common.persistence.model.IFachbereich;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "FACHBEREICH")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fachbereich implements IFachbereich {
	@Id
	@Column(name = "RSN")
	private int id;

	@Column(name = "BEZ")
	private String bez;

	public int getId() {
		return this.id;
	}

	public void setId(int rsn) {
		this.id = rsn;
	}

	/**
	 * Returns the numeric id as text, e.g. id 12 gives "12".
	 */
	public String getKey() {
		return String.valueOf(id);
	}

	public String getBez() {
		return this.bez;
	}

	public void setBez(String bez) {
		this.bez = bez;
	}
}
