/*
 * Get/set contract for a returned wage record: GUID, vorgangsID, several Betriebsnummern, lfdNr,
 * mitgliedsNr, year, Beitragsmassstab, the count of Gefahrtarifstellen, received and fetched
 * dates, and the list of its Gefahrtarifstellen.
 */
package de.privatra.svnet.common.persistence.model;

import com.fasterxml.jackson.annotation.JsonGetter;

import java.util.Date;
import java.util.List;

public interface IUvLohnRueck {

	@JsonGetter("sGuid")
	String getSGUID();

	void setSGUID(String sguid);

	@JsonGetter("vorgangsID")
	String getVorgangsID();

	void setVorgangsID(String vorgangsID);
	
	String getBnrLb();

	void setBnrLb(String bnrLb);

	String getBnrAs();

	void setBnrAs(String bnrAs);

	@JsonGetter("laufendeNummer")
	String getLfdNr();

	void setLfdNr(String lfdNr);

	String getBnrUv();

	void setBnrUv(String bnrUv);

	String getMitgliedsNr();

	void setMitgliedsNr(String mitgliedsNr);

	@JsonGetter("meldejahr")
	String getMeldeJahr();

	void setMeldeJahr(String meldeJahr);

	@JsonGetter("beitragsmassstab")
	String getBeitragsMassstab();

	void setBeitragsMassstab(String beitragsMassstab);

	String getAnzahlGtst();

	void setAnzahlGtst(String anzahlGtst);

	Date getReceived();

	void setReceived(Date received);

	Date getFetched();

	void setFetched(Date fetched);

	/**
	 * Written under the name UvDaten; the list has no setter and changes only through the add and
	 * remove methods below.
	 */
	@JsonGetter("UvDaten")
	List<IUvLohnRueckGtSt> getGefahrtarifstellen();

	void addGefahrtarifstellen(IUvLohnRueckGtSt gefahrtarifstellen);

	void removeGefahrtarifstellen(IUvLohnRueckGtSt gefahrtarifstellen);

}
