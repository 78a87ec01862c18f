/*
 * Holds the shared string keys and REST paths of the UVL module as compile-time constants, in a
 * class that cannot be instantiated. StammdatenHelper reads the master-data request fields from a
 * JSON map using the keys BN_UV, MITGLIEDS_NR_UV, MITGLIEDS_NR_PIN, MELDEJAHR and
 * BN_ABRECH_STELLE. SendActionUvLohn returns SEND_ACTION_UVL as its string form, and the nested
 * SddWebservice class groups a second set of keys.
 */
package de.privatra.svnet.fv.uvl.common;

public final class Const {

	private Const() {

	}

	public static final int UEBERMITTLUNG_AUSFUELLHILFE = 5;

	public static final String UVL_ID = "uvl";
	public static final String UVL_VIEW_ID = "uvl_viewEntry";
	public static final String VORGANGS_ID = "vorgangsID";

	/**
	 * Used by StammdatenHelper.holeStammdaten as map keys of the deserialized JSON, so changing a
	 * value breaks that lookup unless the client JSON changes too.
	 */
	public static final String MELDEGRUND = "meldegrund";
	public static final String BN_ABRECH_STELLE = "betriebsnummerAbrechnungsstelle";

	public static final String BN_GTS = "betriebsnummerGefahrtarifstelle";
	public static final String GTS = "gefahrtarifstelle";
	public static final String GTS_BEITRAGSPFL_ENTGELTE = "gefahrtarifstelleBeitragspflEntgelte";
	public static final String GTS_ARBEITSSTUNDEN = "gefahrtarifstelleArbeitsstunden";
	public static final String GTS_ANZAHL_VERSICHERTE = "gefahrtarifstelleAnzahlVersicherte";

	public static final String BN_UV = "betriebsnummerUV";
	public static final String MITGLIEDS_NR_UV = "firmaMitgliedsnummerUV";
	public static final String MITGLIEDS_NR_PIN = "mitgliedsnummerPIN";
	public static final String MELDEJAHR = "meldejahr";

	/**
	 * Returned by SendActionUvLohn.UVL.toString(), so changing it changes that enum constant's
	 * string form.
	 */
	public static final String SEND_ACTION_UVL = "sln";

	// REST Services IDs
	public static final String UVL_REST_BASE_URL = "/fv/uvl";
	public static final String SEND = "/send";
	public static final String VALIDATE = "/validate";

	/**
	 * Joined at compile time, so REST_URL_SEND is "/fv/uvl/send" and REST_URL_VALIDATE is
	 * "/fv/uvl/validate".
	 */
	public static final String REST_URL_SEND = UVL_REST_BASE_URL + SEND;
	public static final String REST_URL_VALIDATE = UVL_REST_BASE_URL + VALIDATE;

	public static final String SDD_WEBSERVICE_URL = "sddWebserviceURL";

	public static final String CREDENTIALS_SDD_WEBSERVICE = "sddWebserviceCredentials";

	public static final String REST_URL_STAMMDATEN_ABFRAGE = "/stammdaten/suche";
	public static final String REST_URL_ANKUENDIGUNGEN_UEBERSICHT = "/ankuendigungen/suche";

	public static final String REST_URL_ANKUENDIGUNGEN_LOHNSUMMENMELDUNG = "/ankuendigungen";
	public static final String REST_URL_STORNO_ANKUENDIGUNGEN_LOHNSUMMENMELDUNG = "/ankuendigungen/storno";

	public static final class SddWebservice {

		private SddWebservice() {

		}

		public static final String BNR_AS = "bbnrAs";
		public static final String BNR_LB = "bbnrLb";
		public static final String BNR_UV = "bbnrUv";
		public static final String MITGLIEDS_NR = "mnr";
		public static final String PIN = "pin";
		/**
		 * Differs from the outer Const.VORGANGS_ID only in letter case ("vorgangsId" versus
		 * "vorgangsID"), so the qualified name decides which spelling a caller gets.
		 */
		public static final String VORGANGS_ID = "vorgangsId";
		public static final String LFD_NR = "laufendeNummer";
		public static final String PROD_ID = "prodId";
		public static final String MOD_ID = "modId";
		public static final String UEBERMITTLUNGSWEG = "uebermittlungsweg";
		public static final String JAHR = "jahr";
	}

}
