/*
 * Mutable holder that bundles the inputs for a company view: an IFirma record, a
 * VorschlagRechnungsanschrift, the UserInputData and the istAdminOderVertreter flag. Each field is
 * set and read on its own with no checks, so the objects stay null until their setters are called.
 */
package de.privatra.svnet.common.data;

import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.VorschlagRechnungsanschrift;

public class CompanyViewInput {
	
	private IFirma companyData;
	private VorschlagRechnungsanschrift vorschlagRechnungsanschrift;
	private UserInputData inputData;
	/**
	 * Defaults to false until setAdminOderVertreter is called.
	 */
	private boolean istAdminOderVertreter;

	public IFirma getCompanyData() {
		return companyData;
	}

	public void setCompanyData(IFirma companyData) {
		this.companyData = companyData;
	}

	public VorschlagRechnungsanschrift getVorschlagRechnungsanschrift() {
		return vorschlagRechnungsanschrift;
	}

	public void setVorschlagRechnungsanschrift(VorschlagRechnungsanschrift vorschlagRechnungsanschrift) {
		this.vorschlagRechnungsanschrift = vorschlagRechnungsanschrift;
	}

	public UserInputData getInputData() {
		return inputData;
	}

	public void setInputData(UserInputData inputData) {
		this.inputData = inputData;
	}

	public boolean istAdminOderVertreter() {
		return istAdminOderVertreter;
	}

	public void setAdminOderVertreter(boolean istAdminOderVertreter) {
		this.istAdminOderVertreter = istAdminOderVertreter;
	}

}
