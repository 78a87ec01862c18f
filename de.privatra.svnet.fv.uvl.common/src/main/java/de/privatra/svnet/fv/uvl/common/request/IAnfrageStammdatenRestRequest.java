/*
 * Declares getter and setter pairs for an untyped stammdaten payload and the caller's IP address.
 */
package de.privatra.svnet.fv.uvl.common.request;

public interface IAnfrageStammdatenRestRequest {

    Object getAnfrageStammData();

    void setAnfrageStammData(Object anfrageStammData);

    String getIpAddress();

    void setIpAddress(String ip);
}
