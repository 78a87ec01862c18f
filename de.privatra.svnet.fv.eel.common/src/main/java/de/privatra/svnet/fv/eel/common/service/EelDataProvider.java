package de.privatra.svnet.fv.eel.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlDataExtractor;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Verfahrens spezifische Dataprovider (statisch sowie dynamisch) Implementierung des IDataProvider
 */
public class EelDataProvider extends AbstractDataProvider {

	/** Xml Daten Extraktor der lesenden Zugriff auf die Xml Daten erlaubt */
	private SvnetXmlDataExtractor extractor;

	/**
	 * Replaced in the constructor by the fields that have options in the XML data.
	 */
	private List<String> availableFields = new ArrayList<>();

	/**
	 * Konstruktor
	 */
	public EelDataProvider() {
		// Lesen der XML-Daten
		final SvnetXmlTraktor traktor = new SvnetXmlTraktor();
		// Every instance reads and parses all three XML resources, so this cost is paid on each
		// construction.
		final SvnetXmlSilo silo = traktor.pull(
				getClass().getResourceAsStream("/EEL.xml"),
				getClass().getResourceAsStream("/EEL_Svnet.xml"),
				getClass().getResourceAsStream("/EEL_Formular.xml")
				);

		// DataExtractor ertllen und setzten
		extractor = new SvnetXmlDataExtractor(silo);

		// alle Felder die Optionen haben werden als Liste gehalten
		availableFields = extractor.getAllFieldsWithOptions();
	}

	@Override
	public Boolean isDataServiceAvailable(String feldName) {
		// es wird geprüft ob das Feld in der Liste der verfügbaren Felder vorhanden ist
		if (availableFields.contains(feldName) || "bbnruvChoice".equals(feldName)) {
			return true;
		}
		// Bei allen anderen Feldern wird false zurückgegeben
		return false;
	}

	@Override
	public List<ISvEntity> getListByFieldId(String fieldId, Map<String, Object> additionalValues, Locale locale, String sortValue) {
		// A switch on a null String throws NullPointerException, so fieldId must not be null.
		switch (fieldId) {
		case "ausbildungsverhaeltnis":
		case "verzichtBeitragsfreiheit":
		case "ersterTagArbeitGezahlt":
		case "beitragspflEinmalzahlGezahlt":
		case "teilnArbeitszeitmodell":
		case "amErstenTagGearbeitet":
		case "rueckmeldEntgeltersatzleist":
		case "pflegeversZuschlag":
		case "arbeitsentgeltInGleitzone":
		case "verzichtBeitragsminderungRV":
		case "vorerkrankungEntgeltfortz":
		case "nettoMehrAls403":
		case "arbeitsentgeltAlsMonatsgehalt":
			// These yes/no fields bypass the XML lists. Their ids are the values of chk entries in
			// EelFieldNameMapper.
			return getBooleanList(locale);
		case "bbnruvChoice":
			final List<ISvEntity> bbnruvArten = BbnrUvChoice.getChoiceList(locale);
			return bbnruvArten;
		default:
			return extractor.getList(fieldId);
		}
	}

	@Override
	public String getVerfahrenId() {
		return "eel";
	}

	@Override
	public DataProviderType getType() {
		return DataProviderType.PROVIDERTYPE_DYNAMIC;
	}

}
