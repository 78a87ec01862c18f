package de.privatra.svnet.fv.common.ui.controller;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.RegexMatchHelper;
import de.privatra.svnet.common.pdf.IPdfGenerator;
import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.common.persistence.services.DefaultDataProviderManager;
import de.privatra.svnet.common.persistence.services.IBNService;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.fv.common.FvConstants;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;
import de.privatra.svnet.fv.common.utils.JsonToXmlConverter;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.function.Consumer;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;

/**
 * Builds a PDF from flat form JSON. The keys become a nested map, values get descriptions and
 * German dates, and the result is turned into XML and rendered with the subclass's print template.
 */
public abstract class PdfPreviewController {

	private static final Logger LOG = LoggerFactory.getLogger(PdfPreviewController.class);

	@Inject
	@Optional
	IPdfGenerator pdfGenerator;

	@Inject
	@Optional
	private IEclipseContext context;

	@Inject
	@Optional
	DefaultDataProviderManager dataProviderManager;

	@Inject
	@Optional
	@Named("org.eclipse.e4.core.locale")
	private Locale currentLocale;

	@Inject
	@Optional
	private IBNService bnService;

	/**
	 * @return the context
	 */
	public IEclipseContext getContext() {
		return context;
	}

	@SuppressWarnings("unchecked")
	public byte[] generatePDF(IConfigurationElement ce, String data) throws Exception {

		// The data must be a JSON object whose keys are flat field ids.
		Map<String, Object> dataMap = JSonMapper.fromJSON(new TypeReference<Map<String, Object>>() {}, data);

		Map<String, Object> newDataMap = new HashMap<String, Object>();
		/*
		 * Für die einzelnen Datensätze innerhalb der elementslist
		 * unbedingt die in JSonToXmlConverter definierte Struktur
		 * herstellen: Jeder Datensatz bildet eine eigene Hashmap und wird
		 * als Objekt zu einer Liste übergeben. Die Liste wird als Objekt
		 * (List) für ihren Listennamen in newDataMap hinterlegt:
		 */
		for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
			// fieldsetarray.1.firmaBez = 4711_4711 wird zu fieldsetarray :
			// 1 : firmaBez = 4711_4711
			if (RegexMatchHelper.matches(entry.getKey(), RegexMatchHelper.RegexPatternEnum.FIELDSETARRAY_FIELD_ID)) {
				String key = entry.getKey();
				// 0 = elementslist, 1 = index, 2 = Element
				String[] split = key.split("\\.");
				int idxParentElement = 0;
				int idxArrayValue = 1;
				int idxChildElement = 2;
				List<Map<String, Object>> dsListMap = (List<Map<String, Object>>) newDataMap.get(split[idxParentElement]);
				// wenn keine Liste für Datensätze existiert, wird eine neue Liste
				// aufgemacht:
				if (dsListMap == null) {
					dsListMap = new ArrayList<Map<String, Object>>();
					newDataMap.put(split[idxParentElement], dsListMap);
				}
				// Rows are matched by their "dataset" index string and appended in the order the
				// keys are visited, not sorted by index.
				Map<String, Object> dsMap = null;
				// Datensatz in der Liste der existierenden Datensätze suchen
				for (Map<String, Object> map : dsListMap) {
					// Feld ist bereits dataset und muss auf Gleichheit mit
					// [index] überprüft werden
					String dataSetNumber = (String) map.get("dataset");
					if (dataSetNumber != null && dataSetNumber.equals(split[idxArrayValue])) {
						// Datensatz gefunden
						dsMap = map;
						break;
					}
				}
				// A new row is added to the list only when it receives its first printed value.
				// With isPrintAllFields() false, a row whose fields are all empty is never
				// created.
				if (dsMap == null) {
					// gewünschter Datensatz wurde nicht in der Liste gefunden
					// -->neuen Datensatz anlegen
					dsMap = new HashMap<String, Object>();
				}
				String newKey = split[idxChildElement];
				if (isPrintAllFields() || (entry.getValue() != null && entry.getValue() instanceof String && ((String) entry.getValue()).length() > 0)) {
					if (!dsMap.containsKey("dataset")) {
						dsMap.put("dataset", split[idxArrayValue]);
						dsListMap.add(dsMap);
					}
					// Example: "fieldsetarray.1.firmaBez"="x" and "fieldsetarray.1.ort"="y" give
					// fieldsetarray -> [{dataset=1, firmaBez=x, ort=y}].
					dsMap.put(newKey, entry.getValue());
				}
			} else if (!isPrintAllFields() && entry.getValue() == null) {
				// no operation
			} else if (entry.getValue() instanceof String && (isPrintAllFields() || ((String) entry.getValue()).length() > 0)) {
				String val = (String) entry.getValue();
				// Dezimalpunkt durch Komma ersetzen
				if (val.matches("-?\\d+\\.\\d+")) {
					val = val.replace('.', ',');
				}
				newDataMap.put(entry.getKey(), val);
			} else if (entry.getValue() instanceof String) {
				// no operation
			} else {
				newDataMap.put(entry.getKey(), entry.getValue());
			}
		}
		// im Daten-Json ist das Feld "createdate" für die Erzeugungsdaten-Anzeige
		// im jeweiligen PrintTemplate vorhanden.
		// Fehlt es, wird es hier mit dem Tagesdatum befüllt.
		if (!newDataMap.containsKey("createdate")) {
			SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
			newDataMap.put("createdate", sdf.format(new Date()));
		}
		// This order matters: descriptions come before date formatting, and values added later by
		// addDataToMap get neither.
		addValueDescriptions(ce, newDataMap, currentLocale);
		// Datumsangaben formatieren
		formatDateInMap(newDataMap);

		// diese Methode soll den DataMap weitere Daten zufügen, der nur für
		// das Formular bestimmt ist, das erzeugt wird.
		addDataToMap(newDataMap);

		JsonToXmlConverter xmlConverter = new JsonToXmlConverter();
		Document doc = xmlConverter.getXmlDocument(newDataMap);
		String docContent = xmlConverter.getXmlString(doc);
		LOG.debug("PDF-XML-Content: {}", docContent);

		// Without a configuration element, getPrintTemplate receives null.
		String formName = null;
		if (ce != null) {
			formName = ce.getAttribute("name");
		}
		String printTemplate = getPrintTemplate(formName);
		byte[] docData = pdfGenerator.generate(docContent, printTemplate);

		return docData;
	}

	/**
	 * In dieser Methode können Daten hinzugefügt werden, die nur für dieses
	 * Formular gedacht sind.
	 * 
	 * @param dataMap
	 * @throws Exception 
	 */
	protected void addDataToMap(Map<String, Object> dataMap) throws Exception {
		// Name der Krankenkasse zur Betriebsnummer ergänzen, falls diese bekannt ist
		String krankenkasseBn = (String) dataMap.get("betriebsnummerKrankenkasse");
		// The name is added only when a Krankenkasse number is present; unknown numbers leave the
		// map unchanged.
		if (krankenkasseBn != null) {
			IBn bn = bnService.getBn("01", krankenkasseBn);
			if (bn != null) {
				dataMap.put("nameKrankenkasse", bn.getName());
			}
		}
	}

	/**
	 * Default true prints every field, including empty and null ones. Override with false to drop
	 * them.
	 */
	protected boolean isPrintAllFields() {
		return true;
	}

	protected abstract String getPrintTemplate();

	/**
	 * The default ignores formName; override this to choose a template per form.
	 */
	protected String getPrintTemplate(String formName) {
		return getPrintTemplate();
	}

	protected abstract IFvPdfBusinessLogic getPdfBusinessLogic();

	/**
	 * Ergänzt die Werte der Formulardaten, wenn möglich, um deren
	 * Beschreibung aus den Datenprovidern.
	 * 
	 * @param dataMap
	 * @param locale
	 */
	@SuppressWarnings("unchecked")
	protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap, Locale locale) {
		if (dataMap == null) {
			return;
		}
		// Avoid-set entries are compared with the key after its indices are removed, so they must
		// be given in that index-free form.
		Set<String> valueDescriptionAvoidList = getAddDescriptionAvoidSet();
		for (String keyOriginal : dataMap.keySet()) {
			String key = getIdWithReplacedIndeces(keyOriginal);
			if (valueDescriptionAvoidList.stream().anyMatch(e -> e.equals(key))) {
				continue;
			}
			Object value = dataMap.get(key);
			if (value instanceof String) {
				String formValue = (String) value;
				if (formValue != null && formValue.length() > 0) {
					// The first non-dynamic provider that serves the field wins. With no provider,
					// the value stays as it is unless it is a redundant country.
					java.util.Optional<IDataProvider> optList = dataProviderManager.getDataProviders().stream().filter(provider -> (provider.getType() != DataProviderType.PROVIDERTYPE_DYNAMIC) && provider.isDataServiceAvailable(key)).findFirst();
					ISvEntity entity = null;
					if (optList.isPresent()) {
						entity = optList.get().getEntityByFieldId(key, formValue, locale);
					}
					String valToSet = formValue;
					// The country table takes precedence over the provider entity. Example: "126"
					// becomes "126 = Dänemark".
					if (isRedundantLand(key, formValue)) {
						// für redundante Länderdaten wird die Beschreibung aus der eigenen
						// Wertetabelle verwendet; ist sie leer, bleibt der Wert unverändert
						String desc = getRedundantLandDefault(formValue);
						if (desc != null && desc.length() > 0) {
							valToSet = formValue + " = " + desc;
						}
					}
					else if (entity != null) {
						// Example: value "X" with description "D" becomes "X = D".
						valToSet = formValue + " = " + entity.getBez();
					}
					dataMap.put(key, valToSet);
				}
			} else if (value instanceof Map<?, ?>) {
				// Nested maps are handled recursively; lists, such as the dataset rows, are not
				// visited.
				addValueDescriptions(ce, (Map<String, Object>) value, locale);
			}
		}
	}

	/**
	 * @return Methode gibt ein Set aller Feld-Id's zurueck, die NICHT mit dem Beschreibungsdatenprovider
	 *         versorgt werden sollen.
	 */
	protected Set<String> getAddDescriptionAvoidSet() {
		// These fields never get a description appended.
		String[] defaultDateElementNames = { "personVorsatz", "personZusatz", "firmaLand", "firmaLandPostfach", "personLand", "personGeburtsVorsatz", "personGeburtsZusatz" };
		return new HashSet<>(Arrays.asList(defaultDateElementNames));
	}

	/**
	 * Wandelt Datumsangaben im Format JJJJMMTT bzw. JJJJMM in die deutsche
	 * Darstellung TT.MM.JJJJ bzw. MM.JJJJ um.
	 * 
	 * @param dataMap
	 * @throws ParseException
	 */
	@SuppressWarnings("unchecked")
	private void formatDateInMap(Map<String, Object> dataMap) throws ParseException {
		if (dataMap == null) {
			return;
		}

		Set<String> dateElementNameSet = getDateElementNameSet();

		for (String keyOriginal : dataMap.keySet()) {
			String key = getIdWithReplacedIndeces(keyOriginal);
			// A key qualifies if it is in the set or contains "datum" past its first character.
			if (dateElementNameSet.stream().anyMatch(e -> (key.toLowerCase().indexOf("datum") > 0) || e.equals(key))) {
				String formDate = (String) dataMap.get(key);
				// Values that are neither eight nor six digits are left unchanged.
				if (RegexMatchHelper.matches(formDate, RegexMatchHelper.RegexPatternEnum.DDDDDDDD_STRICT)) {
					final int datumsende = 8;
					final int tagbeginn = 6;
					final int monatsbeginn = 4;
					// Example: "12345678" becomes "78.56.1234".
					String formattedDate = formDate.substring(tagbeginn, datumsende) + "." + formDate.substring(monatsbeginn, tagbeginn) + "." + formDate.substring(0, monatsbeginn);
					dataMap.put(key, formattedDate);
				} else if (RegexMatchHelper.matches(formDate, RegexMatchHelper.RegexPatternEnum.DDDDDD_STRICT)) {
					final int datumsende = 6;
					final int monatsbeginn = 4;
					// Example: "123456" becomes "56.1234".
					String formattedDate = formDate.substring(monatsbeginn, datumsende) + "." + formDate.substring(0, monatsbeginn);
					dataMap.put(key, formattedDate);
				}
			}

			Object mapValue = dataMap.get(key);

			// Recursion covers nested maps and the maps inside lists, so the dataset rows built in
			// generatePDF are formatted too.
			if (mapValue instanceof Map<?, ?>) {
				formatDateInMap((Map<String, Object>) mapValue);
			}

			if (mapValue instanceof List<?>) {
				for (Object listObject : ((List<?>) mapValue)) {
					if (listObject instanceof Map<?, ?>) {
						formatDateInMap((Map<String, Object>) listObject);
					}
				}
			}
		}
	}

	/**
	 * @return Liste an Element-Namen, die bei der Wandlung in bundesdeutsche
	 *         Datumsschreibweise berücksichtigt werden sollen.
	 */
	protected Set<String> getDateElementNameSet() {
		String[] defaultDateElementNames = { "beginn", "ende", "endeVersPflBesch", "verarbeitungsMonat", "abgerechneterMonat" };
		return new HashSet<>(Arrays.asList(defaultDateElementNames));
	}

	/**
	 * Entfernt numerische Indizes aus der Feld-Id,
	 * z.B. wird fieldsetarray.3.staat zu fieldsetarray.staat.
	 * 
	 * @param id
	 * @return Id
	 */
	protected String getIdWithReplacedIndeces(String id) {
		// null yields an empty string, so callers never get null back.
		if (id == null) {
			return "";
		}
		/*
		 * matcht z.B.: xxx.0.xxx, xxx.0.xxx.1.xxx, ...
		 */
		return id.replaceAll("\\.\\d+\\.", ".");
	}

	/**
	 * Ermittelt auf dem übergebenen DataProvider die Beschreibungen
	 * der Hashmap auf der Basis der im DataProvider enthaltenen
	 * ISvEntity-Objekte.
	 * 
	 * @param dataMap
	 * @param dataProvider
	 * @param locale
	 */
	public final static void applyBeschreibungsmapping(Map<String, Object> dataMap, IDataProvider dataProvider, Locale locale) {
		// Static, so it can be used without a controller; a null map or provider does nothing.
		if (dataMap == null || dataProvider == null) {
			return;
		}
		Consumer<Entry<String, Object>> applyBeschMapping = (Entry<String, Object> data) -> {
			String key = data.getKey();
			String value = (String) data.getValue();
			ISvEntity entity = dataProvider.getEntityByFieldId(key, value, locale);
			if (entity != null) {
				String bez = entity.getBez();
				String valToSet = value;
				if (isRedundantLand(key, value)) {
					// für redundante Länderdaten wird die Beschreibung aus der eigenen
					// Wertetabelle verwendet; ist sie leer, bleibt der Wert unverändert
					String desc = getRedundantLandDefault(value);
					if (desc != null && desc.length() > 0) {
						valToSet = value + " = " + desc;
					}
				} else if (!value.equals(bez)) {
					valToSet = value + " = " + entity.getBez();
				}
				dataMap.put(key, valToSet);
			}
		};
		// Only string values whose key the provider serves are mapped.
		dataMap.entrySet().stream().filter(data -> dataProvider.isDataServiceAvailable(data.getKey()) && data.getValue() instanceof String).forEach(applyBeschMapping);
	}

	/**
	 * Ersetzt den Wert des als element definierten Feldes, so es Bool'esch codiert ist, durch eine Kurz-Antwort.
	 * 
	 * @param element
	 *            zu behandelnde Element der Datenstruktur
	 * @param dataMap
	 */
	protected void replaceBoolByShortAnswer(String element, Map<String, Object> dataMap) {
		if (element == null || dataMap == null) {
			return;
		}
		 
		Object elementVal = dataMap.get(element);
		// The lookup key is the raw string value of the element; non-string values stay untouched.
		if (elementVal instanceof String && FvConstants.BOOL_TO_SHORT_ANSWER_MAP.containsKey(elementVal)) {
			elementVal = FvConstants.BOOL_TO_SHORT_ANSWER_MAP.get(elementVal).toString();
			dataMap.replace(element, elementVal);
		}
	}

	/**
	 * Ueberprueft, ob es vorgesehene Redundanzfelder fuer Länderdaten sind, die das Prüfkriterium "*Land" erfüllen und
	 * 3-Stellen-Staatsfeldwert aufnehmen.
	 * 
	 * @param fieldId
	 *            FieldId, die geprueft werden soll, ob es sich um Redundanzfeld für Länderinformationen handelt
	 * @param value
	 *            Wert der als Laender- bzw. Staatsinformation gespeichert werden soll
	 * 
	 * @return true, wenn es redundantes Feld ist, andernfalls false
	 */
	protected static boolean isRedundantLand(String fieldId, String value) {
		// "Land" is matched case-sensitively, while "staat" and "laenderschluessel" are matched in
		// any case.
		if (!fieldId.endsWith("Land") && !fieldId.toLowerCase().endsWith("staat") && !fieldId.toLowerCase().endsWith("laenderschluessel")) {
			return false;
		}
		// The value must be exactly three digits.
		if (!value.matches("^\\d{3}$")) {
			return false;
		}
		// nur Werte aus der eigenen Wertetabelle gelten als redundant
		if (getRedundantLandDefault(value) != null) {
			return true;
		}
		return false;
	}

	/**
	 * Liefert zu einem dreistelligen Staatsschlüssel die Landbeschreibung aus einer
	 * eigenen Wertetabelle.
	 * 
	 * @param value
	 * @return Landbeschreibung, Leerstring für Schlüssel ohne Beschreibung oder
	 *         <code>null</code>, wenn der Schlüssel nicht enthalten ist
	 */
	protected static String getRedundantLandDefault(String value) {
		switch (value) {
			case "126": // Dänemark
				return "Dänemark";
			case "323": // Argentinien
				return "Argentinien";
			case "168": // UK
				return "Vereinigtes Königreich";
			case "368": // USA
				return "Vereinigte Staaten";
			case "523": // Australien
				return "Australien";
			case "536": // Neuseeland
				return "Neuseeland";
			case "332": // Chile
				return "Chile";
			case "479": // China
				return "China";
			case "128": // Finnland
				return "Finnland";
			case "129": // Frankreich
				return "Frankreich";
			case "195": // Gibraltar
				return "Gibraltar";
			case "252": // Marokko
				return "Marokko";
			case "148": // Niederlande
				return "Niederlande";
			case "149": // Norwegen
				return "Norwegen";
			case "185":
				return "";
			case "161": // Spanien
				return "Spanien";
			// Schlüssel ohne Beschreibung:
			case "395":
				return "";
			case "399":
				return "";
			case "599":
				return "";
			default:
				return null;
		}
	}
}
