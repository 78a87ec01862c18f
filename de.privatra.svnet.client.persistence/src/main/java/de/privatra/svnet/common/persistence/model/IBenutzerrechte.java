/*
 * Accessor contract for one rights entry that links a benutzerId to a rechtename, with separate
 * read and write flags.
 */
package de.privatra.svnet.common.persistence.model;

public interface IBenutzerrechte {

	Long getBenutzerrechteRsn();

	void setBenutzerrechteRsn(final Long value);

	Long getBenutzerId();

	void setBenutzerId(final Long value);

	boolean isDarfLesen();

	void setDarfLesen(final boolean value);

	boolean isDarfSchreiben();

	void setDarfSchreiben(final boolean value);

	String getRechtename();

	void setRechtename(final String value);

	/**
	 * Redeclaring these two places no extra obligation on implementers, since every class already
	 * inherits them from Object.
	 */
	@Override
	int hashCode();

	@Override
	boolean equals(final Object obj);

}
