/*
 * Common base of both A1 procedure logics. It lazily creates one form logic tied to the subclass's
 * procedure id and exposes fixed key arrays for company and employee extension fields.
 */
package de.privatra.svnet.fv.a1a.common.service;

import de.privatra.svnet.fv.common.services.AbstractFvBusinessLogic;

/**
 * Diese Businesslogik encapsuliert die Geschäftslogik für die Eingabeformulare.
 */
public abstract class AbstractA1aBusinessLogic extends AbstractFvBusinessLogic {

	private A1aFormularBusinessLogic formularBusinessLogic;

	private String[] firmaFvErweiterungKeys = {
		"firmaAnschriftenzusatz",
		"firmaLand"
	};

	private String[] mitarbeiterFvErweiterungKeys = {
		"personStaat",
		"personVersicherungsnummer",
		"personName",
		"personVorsatz",
		"personZusatz",
		"personTitel",
		"personVorname",
		"personGeburtsName",
		"personGeburtsdatum",
		"personGeburtsOrt",
		"personGeschlecht"
	};

	public String getVerfahrensId(final String formularId) {
		// Resolution is delegated to the inherited helper, keyed by this module's package name and
		// the form id.
		return identifyVerfahrensIdByContributor("de.privatra.svnet.fv.a1a.common", formularId);
	}

	@Override
	public A1aFormularBusinessLogic getFormularBusinessLogic() {
		if (this.formularBusinessLogic == null) {
			// getVerfahrensId() here is the subclass override, so "a1aa" or "a1ae" is fixed into
			// the form logic on first call.
			this.formularBusinessLogic = new A1aFormularBusinessLogic(getVerfahrensId());
		}
		return this.formularBusinessLogic;
	}

	public String[] getFirmaFvErweiterungKeys() {
		return firmaFvErweiterungKeys;
	}

	public String[] getMitarbeiterFvErweiterungKeys() {
		return mitarbeiterFvErweiterungKeys;
	}
}
