/*
 * Builds a lookup from form field names such as txtSVNum to model property names, adjusted for the
 * one report reason (Abgabegrund) passed to the constructor. A static table holds the names that
 * differ for reasons 58 and 20. The constructor stores the reason and then fills the map, sending
 * the seven reason-dependent fields through handleAbgabegrundSpecificMapping. Several form fields
 * can share one model name, and some values are java.util.Formatter patterns that callers must
 * fill with indexes before use.
 */
package de.privatra.svnet.fv.dua.common.mapping;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DuaFieldNameMapper extends HashMap<String, String> {

  private static final long serialVersionUID = 1L;

  /**
   * Maps a reason code to its own form-field-to-model-name table. The static block wraps both
   * levels as unmodifiable, and all instances share them.
   */
  private static final Map<String, Map<String, String>> abgabegrundToFieldReengineeringNameMapMap;

  /**
   * Never null after construction; init reads it when it chooses reason-specific names.
   */
  private String abgabegrund;

  // Abweichende Feldnamen je Abgabegrund (Formularfeld -> Modellfeld)
  static {
    Map<String, Map<String, String>> abgabegrundToReengineeringNameMapTmp = new HashMap<String, Map<String, String>>();

    Map<String, String> map = new HashMap<String, String>();
    map.put("txtBSVon", "beginnGKV");
    map.put("txtBSBis", "endeGKV");
    map.put("cboKV", "kvGKV");
    map.put("cboRV", "rvGKV");
    map.put("cboALV", "avGKV");
    map.put("cboPV", "pvGKV");
    map.put("chkWest", "firmaRechtskreisGKV");
    // Reason 58 renames all seven reason-dependent fields to their GKV forms.
    abgabegrundToReengineeringNameMapTmp.put("58", Collections.unmodifiableMap(map));

    map = new HashMap<String, String>();
    map.put("txtBSVon", "beginnSofort");
    // Reason 20 renames only txtBSVon, so the other six reason-dependent fields get no entry for
    // this reason.
    abgabegrundToReengineeringNameMapTmp.put("20", Collections.unmodifiableMap(map));

    abgabegrundToFieldReengineeringNameMapMap = Collections.<String, Map<String, String>> unmodifiableMap(abgabegrundToReengineeringNameMapTmp);
  }

  /**
   * initAbgabegrund must run first because init reads the abgabegrund field.
   */
  public DuaFieldNameMapper(String abgabegrund) {
    initAbgabegrund(abgabegrund);
    init();
  }

  /**
   * Stores null as an empty string, which has no key in the static table, so a null reason gets
   * the default names.
   */
  private void initAbgabegrund(String abgabegrund) {
    if (abgabegrund == null) {
      this.abgabegrund = "";
    } else {
      this.abgabegrund = abgabegrund;
    }
  }

  private void init() {
    put("txtSVNum", "personVersicherungsnummer");
    put("txtPersNum", "personPersonalnummer");
    put("txtName", "personName");
    put("cboVorsatz", "personVorsatz");
    put("cboZusatz", "personZusatz");
    put("txtVorname", "personVorname");
    put("txtTitel", "personTitel");
    put("txtStrasse", "personStrasse");
    put("txtHausNr", "personHausnummer");
    put("txtLand", "personLand");
    put("txtPLZ", "personPostleitzahl");
    put("txtOrt", "personOrt");
    put("txtGrund", "abgabegrund");
    put("cboGleitzone", "gleitzone");
    put("chkNamen", "namensAenderung");
    put("chkStaat", "personStaat");
    handleAbgabegrundSpecificMapping(abgabegrund, "txtBSVon", "beginn");
    handleAbgabegrundSpecificMapping(abgabegrund, "txtBSBis", "ende");
    put("cboBNR", "firmaBetriebsnummer");
    put("cboPersGrp", "personengruppe");
    // For reason 58, chkWest maps to firmaRechtskreisGKV while chkOst below still maps to
    // firmaRechtskreis; for other reasons, both map to firmaRechtskreis.
    handleAbgabegrundSpecificMapping(abgabegrund, "chkWest", "firmaRechtskreis");
    put("chkOst", "firmaRechtskreis");
    put("chkMFB", "mehrfachbeschaeftigung");
    put("kennzeichenSaisonArbeitnehmer", "kennzeichenSaisonArbeitnehmer");
    handleAbgabegrundSpecificMapping(abgabegrund, "cboKV", "kv");
    handleAbgabegrundSpecificMapping(abgabegrund, "cboRV", "rv");
    handleAbgabegrundSpecificMapping(abgabegrund, "cboALV", "av");
    handleAbgabegrundSpecificMapping(abgabegrund, "cboPV", "pv");
    put("cboTaetigkeit", "taetigkeit");
    put("cboSchul", "schulabschluss");
    put("cboBeruf", "berufsausbildung");
    put("cboAUEG", "aUEG");
    put("cboVertrag", "vertragsform");
    put("cboAusbildung", "ausbildung");
    put("cboAbkehr", "abkehrgrund");
    put("txtBSEnde", "endeVersPflBesch");
    put("cboStaat", "personStaat");
    put("chkRVFrei", "rvBefreiung");
    // chkDM and chkEuro both map to waehrung, so the mapping is not one-to-one in the model
    // direction.
    put("chkDM", "waehrung");
    put("chkEuro", "waehrung");
    put("txtEntgelt", "entgelt");
    put("cboStatusKnz", "statuskennzeichen");
    put("cboKVGrund", "grundBesonderheiten");
    put("txtSVTage", "tageBeitragspflicht");
    put("txtEntgLaufend", "laufendesEntgelt");
    put("txtEntgLaufendKV", "laufendesEntgeltKV");
    put("txtEntgLaufendRV", "laufendesEntgeltRV");
    put("txtEntgLaufendAV", "laufendesEntgeltALV");
    put("txtEntgEinm", "einmaligesEntgelt");
    put("txtBeitrBemGr", "beitragsbemKurzarbeitergeld");
    put("cboKVGleitzone", "entgeltGleitzone");
    put("txtRegelJEntg", "regelmJahresengelt");
    put("txtBeitrPflRent", "beitragspflEinnahmen");
    // %1$d is replaced by the first format argument as a decimal, so String.format with 2 gives
    // uvData.2.betriebsnummerUV. The names after the index match the UvData properties.
    put("cboUVBNR", "uvData.%1$d.betriebsnummerUV");
    put("txtUVNR", "uvData.%1$d.firmaMitgliedsnummerUV");
    put("cboUVGrund", "uvData.%1$d.grund");
    put("cboUVBNRGTS", "uvData.%1$d.betriebsnummerGefahrtarifstelle");
    put("cboUVGTS", "uvData.%1$d.gefahrtarifstelle");
    put("txtUVEntgelt", "uvData.%1$d.arbeitsentgelt");
    put("txtUVStunden", "uvData.%1$d.arbeitsstunden");
    put("cboBerufsGrp", "berufsgruppe");
    put("cboVersArt", "versicherungsart");
    put("cboFahrzGrp", "fahrzeuggruppe");
    put("cboPatent", "patent");
    put("txtGName", "personGeburtsName");
    put("cboGVorsatz", "personGeburtsVorsatz");
    put("cboGZusatz", "personGeburtsZusatz");
    put("txtGOrt", "personGeburtsOrt");
    put("txtGDatum", "personGeburtsdatum");
    put("chkMann", "personGeschlecht");
    put("txtESVN", "europVersicherungsnummer");
    put("cboEStaat", "geburtsLand");
    put("cboKK", "betriebsnummerKrankenkasse");
    put("txtFABez1", "firmaName1");
    put("txtFABez2", "firmaName2");
    put("txtFABez3", "firmaName3");
    put("txtFAName1", "firmaName1");
    put("txtFAName2", "firmaName2");
    put("txtFAName3", "firmaName3");
    put("txtFAStrasse", "firmaStrasse");
    put("txtFALand", "firmaLand");
    put("txtFAPLZ", "firmaPostleitzahl");
    put("txtFAOrt", "firmaOrt");
    // %2$02d takes the second format argument padded to two digits, so
    // String.format("taetigkeit%2$02d", 1, 3) gives taetigkeit03 and leaves the first argument
    // unused.
    put("txtTatKey", "taetigkeit%2$02d");
    put("txtAb", "taetigkeitAb%2$02d");
    put("cboBesond", "besonderheit%2$02d");
    put("txtBerg", "bergmann%2$02d");
    put("txtBVNum", "personMitgliedsnummer");
  }

  // Ohne eigene Zuordnung fuer den Abgabegrund gilt der Standardname;
  // hat der Abgabegrund eine Zuordnung, wird nur ein dort enthaltenes Feld eingetragen.
  private void handleAbgabegrundSpecificMapping(String abgabegrund, String fieldName, String defaultReengineeringName) {
    // Each null check returns without adding anything; when called from init, the reason is never
    // null.
    if (abgabegrund == null) {
      return;
    }
    if (fieldName == null) {
      return;
    }
    // Example: for reason 20 and cboKV, the table exists but has no cboKV key, so nothing is put.
    // For reason 58, the lookup yields kvGKV. For any other reason, the default kv is used.
    Map<String, String> fieldNameToReengineeringNameMap = abgabegrundToFieldReengineeringNameMapMap.get(abgabegrund);
    if (fieldNameToReengineeringNameMap == null) {
      if (defaultReengineeringName != null) {
        put(fieldName, defaultReengineeringName);
      }
    } else {
      String reengineeringName = fieldNameToReengineeringNameMap.get(fieldName);
      if (reengineeringName != null) {
        put(fieldName, reengineeringName);
      }
    }
  }

}
