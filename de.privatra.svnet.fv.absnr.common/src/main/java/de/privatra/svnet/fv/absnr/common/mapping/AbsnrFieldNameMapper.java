/*
 * Maps incoming field names to the names used when the absnr record is built, and is filled once
 * by the constructor. Every entry maps a name to itself except firmaEMail, which becomes
 * firmaEMail1; firmaEMail2, firmaEMail3 and firmaLandPostfach have no entry here.
 */
package de.privatra.svnet.fv.absnr.common.mapping;

import java.util.HashMap;

public class AbsnrFieldNameMapper extends HashMap<String,String>{

	private static final long serialVersionUID = -7127051342266227856L;
			
	public AbsnrFieldNameMapper() {
		init();
	}			
	
	private void init() {
		put("firmaBetriebsnummer", "firmaBetriebsnummer");
		put("firmaName1", "firmaName1");
		put("firmaName2", "firmaName2");
		put("firmaName3", "firmaName3");
		put("firmaStrasse", "firmaStrasse");
		put("firmaHausNr", "firmaHausNr");
		put("firmaLand", "firmaLand");
		put("firmaPostleitzahl", "firmaPostleitzahl");
		put("firmaOrt", "firmaOrt");
		put("firmaPostfach", "firmaPostfach");
		put("firmaPostleitzahlPostfach", "firmaPostleitzahlPostfach");
		put("firmaOrtPostfach", "firmaOrtPostfach");
		put("firmaTelefon", "firmaTelefon");
		put("firmaEMail", "firmaEMail1");
		put("aktenzeichenVerursacher", "aktenzeichenVerursacher");
		put("erklaerungVergabevoraussetzungen", "erklaerungVergabevoraussetzungen");
	}		
	
}
