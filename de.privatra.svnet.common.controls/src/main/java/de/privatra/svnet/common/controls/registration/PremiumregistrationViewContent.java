/*
 * Carries the premium registration form data between the controller and its view as a serializable
 * bean. The controller's prepareView fills it from the session user and company and puts it into
 * the Eclipse context under "input". The controller's save reads it back from the current view's
 * form data and sends its user and company models to the backend.
 */
package de.privatra.svnet.common.controls.registration;

import de.privatra.svnet.common.model.PremiumBenutzer;
import de.privatra.svnet.common.model.PremiumFirma;
import de.privatra.svnet.common.persistence.model.Firma;
import de.privatra.svnet.common.persistence.model.Premiumaktion;

import java.io.Serializable;
import java.util.List;

public class PremiumregistrationViewContent implements Serializable {

    /**
     * Fixed serial version so that instances written by one build can still be read by another
     * build that leaves the field layout unchanged.
     */
    private static final long serialVersionUID = -6378245467675261338L;

    /**
     * Editable company model sent on save; prepareView fills its address either from the suggested
     * billing address or from the session company.
     */
    private PremiumFirma firma;

    private PremiumBenutzer benutzer;

    /**
     * Company record taken from the session as it is, kept next to the editable copy in firma.
     */
    private Firma orginalfirma;

    /**
     * The three file paths are plain strings; nothing in this class checks them.
     */
    private String identCardFilePath;

    private String bnrVerificationFilePath;

    private String contractFilePath;

    private String username;

    /**
     * prepareView never stores null here: a missing phone password from the session user becomes
     * an empty string.
     */
    private String telefonPasswort;

    /**
     * True only when the initial parameter "Premiumregistrierung" equals "adresswechsel". In save
     * it selects changeAddress instead of register, and it decides which follow-up view opens.
     */
    private boolean addressWechsel;
    
    private List<Premiumaktion> premiumaktionen;

    public PremiumFirma getFirma() {
        return this.firma;
    }

    public void setFirma(final PremiumFirma firma) {
        this.firma = firma;
    }

    public PremiumBenutzer getBenutzer() {
        return this.benutzer;
    }

    public void setBenutzer(final PremiumBenutzer benutzer) {
        this.benutzer = benutzer;
    }

    public String getIdentCardFilePath() {
        return this.identCardFilePath;
    }

    public String getBnrVerificationFilePath() {
        return this.bnrVerificationFilePath;
    }

    public String getContractFilePath() {
        return this.contractFilePath;
    }

    public void setIdentCardFilePath(final String identCardFilePath) {
        this.identCardFilePath = identCardFilePath;
    }

    public void setBnrVerificationFilePath(final String bnrVerificationFilePath) {
        this.bnrVerificationFilePath = bnrVerificationFilePath;
    }

    public void setContractFilePath(final String contractFilePath) {
        this.contractFilePath = contractFilePath;
    }

    public String getUsername() {
        return this.username;
    }

    public void setUsername(final String username) {
        this.username = username;
    }

    public String getTelefonPasswort() {
        return this.telefonPasswort;
    }

    public void setTelefonPasswort(final String telefonPasswort) {
        this.telefonPasswort = telefonPasswort;
    }

    public Firma getOrginalfirma() {
        return this.orginalfirma;
    }

    public void setOrginalfirma(Firma orginalfirma) {
        this.orginalfirma = orginalfirma;
    }

    public boolean isAddressWechsel() {
        return addressWechsel;
    }

    public void setAddressWechsel(boolean addressWechsel) {
        this.addressWechsel = addressWechsel;
    }

    /**
     * Returns the stored list itself, so changes made by the caller also change this content.
     */
    public List<Premiumaktion> getPremiumaktionen() {
        return premiumaktionen;
    }

    public void setPremiumaktionen(List<Premiumaktion> premiumaktionen) {
        this.premiumaktionen = premiumaktionen;
    }

}
