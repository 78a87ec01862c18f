/*
 * Plain holder for one master data query: the query object is stored untyped and returned exactly
 * as set, with no check or copy, and the IP address likewise; neither has a default, so both start
 * as null.
 */
package de.privatra.svnet.fv.uvl.common.request;

/**
 * Request an die Stammdatenabfrage ({@link de.privatra.svnet.fv.uvl.common.interfaces.IStammdatenabfrage}).
 * Traegt eine der Anfragen (StammdatenAnfrage, UebersichtAnfrage, AnkuendigungAnfrage,
 * StornoAnfrage) als untypisiertes Objekt.
 */
public class StammdatenRequest implements IAnfrageStammdatenRestRequest {

    private Object anfrageStammData;
    private String ipAddress;

    @Override
    public Object getAnfrageStammData() {
        return anfrageStammData;
    }

    @Override
    public void setAnfrageStammData(Object anfrageStammData) {
        this.anfrageStammData = anfrageStammData;
    }

    @Override
    public String getIpAddress() {
        return ipAddress;
    }

    @Override
    public void setIpAddress(String ip) {
        this.ipAddress = ip;
    }
}
