/*
 * Get/set contract for a process record: vorgangsID, bnrFirma and name, creation and last email
 * dates, and the kennzeichen and stornokennzeichen flags, which are primitive booleans and can
 * never be null.
 */
package de.privatra.svnet.common.persistence.model;

import java.util.Date;

/**
 * Provides views to the DTO object.
 */
public interface IVorgangsID {

    String getVorgangsID();

    void setVorgangsID(String vorgangsID);

    String getBnrFirma();

    void setBnrFirma(String test);

    String getName();

    void setName(String name);

    Date getErstelltAm();

    void setErstelltAm(Date creationdate);

    Date getLetzteEmailGesendetAm();

    void setLetzteEmailGesendetAm(Date senddate);

    boolean getKennzeichen();

    void setKennzeichen(boolean isNeuRegistriert);

    boolean getStornokennzeichen();

    void setStornokennzeichen(boolean getStornokennzeichen);

}
