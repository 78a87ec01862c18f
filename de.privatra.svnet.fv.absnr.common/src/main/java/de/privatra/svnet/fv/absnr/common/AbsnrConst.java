/*
 * Constants for the absnr procedure: its identifier, two form field keys, the REST paths and the
 * procedure number written into the BSSL string.
 */
package de.privatra.svnet.fv.absnr.common;

public class AbsnrConst {

	public static final String VERFAHREN_ID = "absnr";
	public static final String AKTENZEICHEN_VERURSACHER = "aktenzeichenVerursacher";
	public static final String ERKLAERUNG_VERGABE = "erklaerungVergabevoraussetzungen";

	public static final String ABSNR_REST_BASE_URL = "/fv/absnr";
	public static final String SEND = "/send";
	public static final String VALIDATE = "/validate";
	/**
	 * Resolves to "/fv/absnr/send"; REST_URL_VALIDATE likewise resolves to "/fv/absnr/validate".
	 */
	public static final String REST_URL_SEND = ABSNR_REST_BASE_URL + SEND;
	public static final String REST_URL_VALIDATE = ABSNR_REST_BASE_URL + VALIDATE;
	
	public static final String BSSL_VERFAHRENSNUMMER_ABSNR = "22";
	
	private AbsnrConst(){
		//Konstantenklasse
	}
	
}
