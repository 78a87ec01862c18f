/*
 * Collects the string constants shared by the DUA code: REST paths assembled by concatenation from
 * one base path, plus form field identifiers and report-reason codes. All are compile-time
 * constants, so their declaration order does not change their values.
 */
package de.privatra.svnet.fv.dua.common;

public class Const {

  public static final String DUA_VERFAHREN_ID = "dua";
  public static final String DSVV_VERFAHREN_ID = "dsvv";

  /**
   * Resolves to /fv/dua, and every REST_URL constant below starts with it.
   */
  public static final String DUA_REST_BASE_URL = "/fv/" + DUA_VERFAHREN_ID;

  public static final String SEND = "/send";
  public static final String VALIDATE = "/validate";

  /**
   * Resolves to /fv/dua/content, so REST_URL_KVGRUPPEN becomes /fv/dua/content/kvgruppen.
   */
  public static final String DUA_REST_CONTENT_URL = DUA_REST_BASE_URL + "/content";

  public static final String KVGRUPPEN = "/kvgruppen";
  public static final String RVGRUPPEN = "/rvgruppen";
  public static final String AVGRUPPEN = "/avgruppen";
  public static final String PVGRUPPEN = "/pvgruppen";
  public static final String SCHULEN = "/schul";
  public static final String BERUFE = "/berufe";
  public static final String VERTRAGE = "/vertraege";
  public static final String STAATEN = "/staaten";
  public static final String FIRMEN = "/firmen";
  /**
   * Keeps the literal {bn} segment, so REST_URL_FIRMA is /fv/dua/content/firma/{bn}; nothing here
   * substitutes the placeholder.
   */
  public static final String FIRMA_VON_BN = "/firma/" + "{bn}";
  public static final String TAETIGKEITEN = "/taetigkeiten";
  public static final String BNS = "/bns";
  public static final String NAMEVOR = "/namvor";
  public static final String NAMEZUS = "/namzus";

  public static final String REST_URL_SEND = DUA_REST_BASE_URL + SEND;
  public static final String REST_URL_VALIDATE = DUA_REST_BASE_URL + VALIDATE;

  public static final String REST_URL_KVGRUPPEN = DUA_REST_CONTENT_URL + KVGRUPPEN;
  public static final String REST_URL_RVGRUPPEN = DUA_REST_CONTENT_URL + RVGRUPPEN;
  public static final String REST_URL_AVGRUPPEN = DUA_REST_CONTENT_URL + AVGRUPPEN;
  public static final String REST_URL_PVGRUPPEN = DUA_REST_CONTENT_URL + PVGRUPPEN;
  public static final String REST_URL_SCHULEN = DUA_REST_CONTENT_URL + SCHULEN;
  public static final String REST_URL_BERUFE = DUA_REST_CONTENT_URL + BERUFE;
  public static final String REST_URL_VERTRAGE = DUA_REST_CONTENT_URL + VERTRAGE;
  public static final String REST_URL_STAATEN = DUA_REST_CONTENT_URL + STAATEN;
  public static final String REST_URL_FIRMEN = DUA_REST_CONTENT_URL + FIRMEN;
  public static final String REST_URL_FIRMA = DUA_REST_CONTENT_URL + FIRMA_VON_BN;
  public static final String REST_URL_TAETIGKEITEN = DUA_REST_CONTENT_URL + TAETIGKEITEN;
  public static final String REST_URL_BNS = DUA_REST_CONTENT_URL + BNS;

  public static final String REST_URL_NAMVOR = DUA_REST_CONTENT_URL + NAMEVOR;
  public static final String REST_URL_NAMZUS = DUA_REST_CONTENT_URL + NAMEZUS;

  public interface Formular {

    String TAETIGKEIT = "taetigkeit";

    String ADDITIONAL_FIELD_DUA_BEA = "additionalFieldDuaBea";

    String GLEITZONE = "gleitzone";

    String NAMENSAENDERUNG = "namensAenderung";

    String FIRMA_RECHTSKREIS_GKV = "firmaRechtskreisGKV";

    /**
     * The codes 20 and 58 are the same keys that DuaFieldNameMapper uses for its reason-specific
     * field names.
     */
    String ABGABEGRUND_SOFORTMELDUNG = "20";

    String ABGABEGRUND_GKV_MONATSMELDUNG = "58";

    /**
     * Prefixes the reason code with m, giving m20 here and m58 below.
     */
    String FORMID_SOFORTMELDUNG = "m" + ABGABEGRUND_SOFORTMELDUNG;

    String FORMID_GKV_MONATSMELDUNG = "m" + ABGABEGRUND_GKV_MONATSMELDUNG;

    String MEHRFACHBESCHAEFTIGUNG = "mehrfachbeschaeftigung";

    String SAISONARBEITNEHMER = "kennzeichenSaisonArbeitnehmer";

    String RV_BEFREIUNG = "rvBefreiung";

    String STORNIERUNG_GKV = "stornierungGKV";

    String STORNIERUNG_SOFORT = "stornierungSofort";

    /**
     * Holds the unsuffixed id followed by its GKV and Sofort variants; STORNIERUNG_GKV and
     * STORNIERUNG_SOFORT above repeat two of these values.
     */
    String[] STORNIERUNG_FELD_ID_ARRAY = { "stornierung", "stornierungGKV", "stornierungSofort" };

    /**
     * Matches the three names DuaFieldNameMapper can give txtBSVon: beginn by default, beginnGKV
     * for reason 58 and beginnSofort for reason 20.
     */
    String[] BEGINN_FELD_ID_ARRAY = { "beginn", "beginnGKV", "beginnSofort" };

    /**
     * Has no Sofort variant, which matches DuaFieldNameMapper: it maps txtBSBis to ende or endeGKV
     * and gives it no entry for reason 20.
     */
    String[] ENDE_FELD_ID_ARRAY = { "ende", "endeGKV" };

  }

}
