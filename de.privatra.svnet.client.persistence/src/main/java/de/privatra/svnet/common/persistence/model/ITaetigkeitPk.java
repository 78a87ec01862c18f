/*
 * Composite key of ITaetigkeit, so taetigkeit and bezeichnung identify an entry only together.
 */
package de.privatra.svnet.common.persistence.model;

public interface ITaetigkeitPk {

	String getTaetigkeit();

	void setTaetigkeit(String taetigkeit);

	String getBezeichnung();

	void setBezeichnung(String bezeichnung);
}
