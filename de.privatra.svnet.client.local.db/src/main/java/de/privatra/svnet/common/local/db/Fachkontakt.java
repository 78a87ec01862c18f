/*
 * JPA entity for the FACHKONTAKT table whose only state is its embedded composite key. Reading
 * JSON skips unknown properties instead of failing.
 */
package de.privatra.svnet.common.local.db;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * Link between a Kontakt (LFDNR) and a Fachbereich (IBEREICH). The entity consists of its
 * composite key alone; the Kontakt department filter reads fk.id.llfdnr and fk.id.iBereich.
 */
@Entity
@Table(name = "FACHKONTAKT")
@JsonIgnoreProperties(ignoreUnknown = true)
public class Fachkontakt {

	/**
	 * Identity and data at once: two links differ only in this key.
	 */
	@EmbeddedId
	private FachkontaktPK id;

	public FachkontaktPK getId() {
		return id;
	}

	public void setId(FachkontaktPK id) {
		this.id = id;
	}
}
