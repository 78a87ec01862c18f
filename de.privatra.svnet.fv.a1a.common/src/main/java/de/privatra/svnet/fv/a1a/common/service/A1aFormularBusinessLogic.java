/*
 * Form logic shared by both A1 procedures. Cancellation is always allowed through the field
 * "stornierung", the carrier field is "betriebsnummerEmpfaenger", and filling a message from JSON
 * also sets its start and end dates.
 */
package de.privatra.svnet.fv.a1a.common.service;

import de.privatra.svnet.common.persistence.model.IMeldung;
import de.privatra.svnet.fv.common.services.AbstractFormularBusinessLogic;

import java.util.Map;

public class A1aFormularBusinessLogic extends AbstractFormularBusinessLogic {

	public A1aFormularBusinessLogic(String verfahrenskennung) {
		super(verfahrenskennung);
	}

	public String getStornierungFieldId(String formularId) {
		return "stornierung";
	}

	public boolean isStornierungPossible(final String formularId) {
		return true;
	}

	public String getSvTraegerFeldId() {
		return "betriebsnummerEmpfaenger";
	}

	@Override
	public void fillObjectByJson(final Map<String, String> map, final IMeldung form) {
		super.fillObjectByJson(map, form);
		String fvId = map.get("metainf.formID");
		// Only formID "a1aAusnahme", compared ignoring case, uses the application-period fields.
		// Any other or missing formID takes the posting dates, and an absent key sets null.
		if ("a1aAusnahme".equalsIgnoreCase(fvId)) {
			form.setBeginn(map.get("beginAntragszeitraum"));
			form.setEnde(map.get("endeAntragszeitraum"));
		} else {
			form.setBeginn(map.get("entsendungBeginn"));
			form.setEnde(map.get("entsendungEnde"));
		}
	}
}
