/*
 * Supplies option lists for the fields of the A1 posting application. Three XML resources are
 * merged once into an extractor whose option-bearing field ids are kept for quick lookup. Requests
 * for country, person-prefix, person-suffix and member-state fields are forwarded to the bound
 * InhalteDataProvider under fixed keys. Two insurance-related fields get small lists built in
 * code, and everything else comes from the extractor. The forwarding paths require a prior
 * bindInhalteDataProvider call.
 */
package de.privatra.svnet.fv.a1a.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liefert die Auswahllisten für die Felder des A1-Antrags auf Entsendung.
 */
public class A1aEntsendungDataProvider extends AbstractDataProvider {

	private static final Logger LOG = LoggerFactory.getLogger(A1aEntsendungDataProvider.class);

	/**
	 * Parsed form description shared by isDataServiceAvailable and the final fallback branch of
	 * getListByFieldId.
	 */
	private SvnetXmlDataExtractor extractorEntsendung;
	private List<String> availableFieldsEntsendung;
	/**
	 * Employment-site and deployment-location country fields of this form; they take the shared
	 * "firmaLand" list.
	 */
	private List<String> laenderFelder;
	/**
	 * Company, residence, stay, contact and employment-site key fields; they take the shared
	 * "staat" list instead.
	 */
	private List<String> staatsSchluesselFelder;

	protected InhalteDataProvider inhalteDataProvider;

	/**
	 * Erzeugt eine neue Instanz des A1aEntsendungDataProviders.
	 */
	public A1aEntsendungDataProvider() {
		SvnetXmlTraktor traktor = new SvnetXmlTraktor();
		SvnetXmlSilo silo = traktor.pull(getClass().getResourceAsStream("/A1A_A1_Antrag_Entsendung.xml"),
				getClass().getResourceAsStream("/A1A_A1_Antrag_Entsendung_Svnet.xml"),
				getClass().getResourceAsStream("/A1A_A1_Antrag_Entsendung_Formular.xml"));
		this.extractorEntsendung = new SvnetXmlDataExtractor(silo);
		this.availableFieldsEntsendung = this.extractorEntsendung.getAllFieldsWithOptions();
		this.laenderFelder = Arrays.asList("VorherigeAuslandsbeschaeftigungen.landBeschaeftigungsstelle", "EinsatzorteImAntragszeitraum.einsatzortLand",
		 "landBeschaeftigungsstelle", "einsatzortLand");
		this.staatsSchluesselFelder = Arrays.asList("firmaLand", "personWohnstaatLand", "personAufenthaltsstaatLand", "kontaktLand",
				"NameUndAnschriftDesBeschaeftigtenImEntsendungsstaat.beschStelleLaenderschluessel", "beschStelleLaenderschluessel");
	}

	public Boolean isDataServiceAvailable(String feldId) {
		// Every extra id accepted here beyond the extractor's fields is matched by a dedicated
		// branch in getListByFieldId; adding one here needs a branch there too.
		return availableFieldsEntsendung.contains(feldId) || laenderFelder.contains(feldId) || staatsSchluesselFelder.contains(feldId)
				|| "ansprechVorsatz".equals(feldId) || "ansprechZusatz".equals(feldId)
				|| "abgelPersVorsatz".equals(feldId) || "abgelPersZusatz".equals(feldId)
				|| "entsendungMitgliedsstaat".equals(feldId)
				|| "artDerVersicherungBeschaeftigter".equals(feldId) | "artBeschStelle".equals(feldId);
	}

	public String getVerfahrenId() {
		return "a1ae";
	}

	public DataProviderType getType() {
		return DataProviderType.PROVIDERTYPE_DYNAMIC;
	}

	public List<ISvEntity> getListByFieldId(final String feldId, Map<String, Object> constraints, Locale locale, final String filterValue) {
		// Checks run top to bottom and the first match wins, so the extractor only sees ids none
		// of the earlier branches claim. Example: "einsatzortLand" is in laenderFelder and is
		// answered with the shared "firmaLand" list, whereas "kontaktLand" falls to the next
		// branch and gets "staat".
		if (laenderFelder.contains(feldId)) {
			return inhalteDataProvider.getListByFieldId("firmaLand", constraints, locale, filterValue);
		} else if (staatsSchluesselFelder.contains(feldId)) {
			return inhalteDataProvider.getListByFieldId("staat", constraints, locale, filterValue);
		} else if ("artBeschStelle".equals(feldId)) {
			// Key "1" for one to three fixed employment sites, key "2" for none or more than
			// three; the list is created fresh per call and ignores the locale.
			List<ISvEntity> arten = new ArrayList<>();
			arten.add(new ISvEntity() {
				@Override
				public String getKey() {
					return "1";
				}

				@Override
				public String getBez() {
					return "1 bis 3 feste Beschäftigungsstelle(n)";
				}
			});
			arten.add(new ISvEntity() {
				@Override
				public String getKey() {
					return "2";
				}

				@Override
				public String getBez() {
					return "Keine bzw. mehr als 3 feste Beschäftigungsstelle(n)";
				}
			});
			return arten;
		} else if ("artDerVersicherungBeschaeftigter".equals(feldId)) {
			// Keys "1", "2" and "3" for the insurance types; the list is created fresh per call
			// and the filter value has no effect.
			List<ISvEntity> arten = new ArrayList<>();
			arten.add(new ISvEntity() {
				@Override
				public String getKey() {
					return "1";
				}

				@Override
				public String getBez() {
					return "Gesetzlich krankenversichert (gesetzlich, freiwillig oder familienversichert)";
				}
			});
			arten.add(new ISvEntity() {
				@Override
				public String getKey() {
					return "2";
				}

				@Override
				public String getBez() {
					return "Privat krankenversichert und gesetzlich rentenversichert";
				}
			});
			arten.add(new ISvEntity() {
				@Override
				public String getKey() {
					return "3";
				}

				@Override
				public String getBez() {
					return "Privat krankenversichert und berufsständisch rentenversichert";
				}
			});
			return arten;
		} else if ("ansprechVorsatz".equals(feldId) || "abgelPersVorsatz".equals(feldId)) {
			return inhalteDataProvider.getListByFieldId("personVorsatz", constraints, locale, filterValue);
		} else if ("ansprechZusatz".equals(feldId) || "abgelPersZusatz".equals(feldId)) {
			return inhalteDataProvider.getListByFieldId("personZusatz", constraints, locale, filterValue);
		} else if ("entsendungMitgliedsstaat".equals(feldId)) {
			return inhalteDataProvider.getListByFieldId("personStaat", constraints, locale, filterValue);
		} else {
			// Ids not matched by any branch, including ones isDataServiceAvailable would refuse,
			// are handed to the extractor.
			return extractorEntsendung.getList(feldId);
		}
	}

	public void bindInhalteDataProvider(final InhalteDataProvider inhalteDataProvider) {
		LOG.debug("InhalteDateProvider to set: {}", inhalteDataProvider);
		this.inhalteDataProvider = inhalteDataProvider;

	}

	public void unbindInhalteDataProvider(final InhalteDataProvider inhalteDataProvider) {
		// Sets the field to null no matter which instance is passed; the forwarding branches then
		// have no provider until the next bind.
		LOG.debug("InhalteDateProvider to remove: {}", inhalteDataProvider);
		this.inhalteDataProvider = null;
	}

}
