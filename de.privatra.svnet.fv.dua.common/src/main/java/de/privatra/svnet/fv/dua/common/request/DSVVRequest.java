/*
 * Mutable request bean implementing IRestRequest that carries a Meldung together with version,
 * user, payload string, IP address, hash and origin. Every accessor only stores or returns the
 * field reference, with no validation, copying or defaults, so any field not set reads as null.
 */
package de.privatra.svnet.fv.dua.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;
import de.privatra.svnet.fv.dua.common.model.Meldung;

public class DSVVRequest implements IRestRequest {

  private Meldung meldung;
  private String version;
  /**
   * Read and written through getBenutzer and setBenutzer, so the accessor names differ from this
   * field name.
   */
  private Benutzer user;
  private String data;
  private String ipAdress;
  private String hash;
  private String origin;

  public Meldung getMeldung() {

    return this.meldung;
  }

  public void setMeldung(final Meldung meldung) {

    this.meldung = meldung;
  }

  public String getVersion() {

    return this.version;
  }

  public void setVersion(final String version) {

    this.version = version;
  }

  public Benutzer getBenutzer() {

    return this.user;
  }

  public void setBenutzer(final Benutzer benutzer) {

    this.user = benutzer;
  }

  public String getData() {

    return this.data;
  }

  /**
   * Stores the string exactly as given; nothing in this class parses or checks it.
   */
  public void setData(final String jsonString) {

    this.data = jsonString;
  }

  public String getIpAdress() {

    return this.ipAdress;
  }

  public void setIpAdress(final String ipAdress) {

    this.ipAdress = ipAdress;
  }

  public String getHash() {

    return this.hash;
  }

  public void setHash(final String hash) {

    this.hash = hash;
  }

  public String getOrigin() {

    return this.origin;
  }

  public void setOrigin(final String origin) {

    this.origin = origin;
  }
}
