/*
 * Mutable request bean implementing IRestRequest with the same version, user, payload, IP address,
 * hash and origin fields as DSVVRequest but without a Meldung. Its accessors only store and return
 * references, so unset fields are null.
 */
package de.privatra.svnet.fv.dua.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;

public class DuaRequest implements IRestRequest {

  private String version;
  /**
   * Exposed as getBenutzer/setBenutzer, so the field name does not match the accessor name.
   */
  private Benutzer user;
  private String data;
  private String ipAdress;
  private String hash;
  private String origin;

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
   * Kept verbatim, with no parsing here.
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
