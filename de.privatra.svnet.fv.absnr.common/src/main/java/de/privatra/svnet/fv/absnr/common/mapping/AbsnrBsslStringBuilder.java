/*
 * Supplies the absnr layout of the BSSL record by overriding the base builder's define hooks: a
 * company block of named fields padded with empty positions, the report data and the fixed
 * procedure number. The health-insurer and person hooks add nothing, so those sections contribute
 * no positions for this procedure. Positions are appended in call order, so moving or removing any
 * call shifts every later position in the record.
 */
package de.privatra.svnet.fv.absnr.common.mapping;

import de.privatra.svnet.fv.absnr.common.AbsnrConst;
import de.privatra.svnet.fv.common.AbstractFvBsslStringBuilder;
import de.privatra.svnet.fv.common.BsslStringBuilder;

import java.util.Map;

public class AbsnrBsslStringBuilder extends AbstractFvBsslStringBuilder {

	private static final String ZERO_STRING = "0";

	@Override
	protected void defineFirmaStr(BsslStringBuilder builder, String string) {
		builder.addFieldToResultString(string);
		builder.addFieldToResultString("firmaBetriebsnummer");
		builder.addFieldToResultString(""); // wird nicht verwendet
		builder.addFieldToResultString(""); // wird nicht verwendet
		builder.addFieldToResultString("firmaName1");
		builder.addFieldToResultString("firmaName2");
		builder.addFieldToResultString("firmaName3");
		builder.addFieldToResultString("firmaStrasse");
		builder.addFieldToResultString("firmaHausNr");
		builder.addFieldToResultString(""); // wird nicht verwendet
		builder.addFieldToResultString("firmaLand");
		builder.addFieldToResultString("firmaPostleitzahl");
		builder.addFieldToResultString("firmaOrt");
		builder.addFieldToResultString("firmaLandPostfach");
		builder.addFieldToResultString("firmaPostleitzahlPostfach");
		builder.addFieldToResultString("firmaOrtPostfach");
		builder.addFieldToResultString("firmaPostfach");
		builder.addFieldToResultString("firmaTelefon");
		builder.addFieldToResultString("firmaEMail1");
		builder.addFieldToResultString("firmaEMail2");
		builder.addFieldToResultString("firmaEMail3");
		builder.addFieldToResultString(""); // wird nicht verwendet
		builder.addFieldToResultString(""); // wird nicht verwendet
		builder.addFieldToResultString(""); // wird nicht verwendet
		builder.addFieldToResultString(""); // wird nicht verwendet
		builder.addFieldToResultString(""); // wird nicht verwendet

	}

	@Override
	protected void defineKKStr(BsslStringBuilder builder) {
		// definition not available for fv absnr
	}

	@Override
	protected void definePersonStr(BsslStringBuilder builder) {
		// definition not available for fv absnr
	}

	@Override
	protected void defineMeldeDaten(BsslStringBuilder builder, Map<String, String> flatMap) {
		builder.addFieldToResultString("ov1");
		builder.addStringToResultString(ZERO_STRING);
		builder.addStringToResultString(convertBoolean(flatMap, "stornierung"));
		builder.addFieldToResultString(AbsnrConst.AKTENZEICHEN_VERURSACHER);
		builder.addStringToResultString(getErklaerungVergabe(flatMap));
	}

	@Override
	protected void defineVerfahrensnummer(BsslStringBuilder builder, Map<String, String> flatMap) {
		builder.addStringToResultString(AbsnrConst.BSSL_VERFAHRENSNUMMER_ABSNR);
	}

	/**
	 * Returns "1" only when the map holds the exact string "true" for the declaration key; a null
	 * map, a missing key, a null value or "TRUE" all keep the default "2".
	 */
	static String getErklaerungVergabe(Map<String, String> flatMap) {
		// default: 2, wenn Wert "true" gesetzt 1
		String erklaerungVergabeStr = "2";
		if (flatMap != null && flatMap.containsKey(AbsnrConst.ERKLAERUNG_VERGABE)) {
			String erklaerungVergabeStrTmp = flatMap.get(AbsnrConst.ERKLAERUNG_VERGABE);
			if ("true".equals(erklaerungVergabeStrTmp)) {
				erklaerungVergabeStr = "1";
			}
		}
		return erklaerungVergabeStr;
	}

}
