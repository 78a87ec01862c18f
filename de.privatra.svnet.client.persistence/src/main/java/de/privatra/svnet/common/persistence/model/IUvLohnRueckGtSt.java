/*
 * Deprecated element type of the IUvLohnRueck list; apart from getSGUID its accessors use bare
 * names, with an overload taking a String acting as the setter.
 */
package de.privatra.svnet.common.persistence.model;

@Deprecated
public interface IUvLohnRueckGtSt {

	String getSGUID();

	void sGUID(String sGUID);

	String LfdNr();

	void LfdNr(String laufendeNummer);

	String BnrGtst();

	void BnrGtst(String bnrGtst);

	String GtSt();

	void GtSt(String gtSt);

	String GtStName();

	void GtStName(String gtStName);

	String GtGueltigVon();

	void GtGueltigVon(String gtGueltigVon);

	String GtGueltigBis();

	void GtGueltigBis(String gtGueltigBis);
}
