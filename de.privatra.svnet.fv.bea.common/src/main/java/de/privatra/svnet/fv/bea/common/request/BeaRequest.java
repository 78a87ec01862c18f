/*
 * Carries one BEA request through the REST layer as a mutable holder. It keeps the
 * Beitragserhebung, the user, version, origin, raw data string, IP address and hash, exposed only
 * through getters and setters that store and return values without checks.
 */
package de.privatra.svnet.fv.bea.common.request;

import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.request.IRestRequest;
import de.privatra.svnet.fv.bea.common.model.Beitragserhebung;

public class BeaRequest implements IRestRequest {

  private Beitragserhebung beitragserhebung;

  private Benutzer user;

  private String version;

  private String origin;

  private String data;

  private String ipAdress;

  private String hash;

  public Beitragserhebung getBeitragserhebung() {
    return beitragserhebung;
  }

  public void setBeitragserhebung(final Beitragserhebung beitragserhebung) {
    this.beitragserhebung = beitragserhebung;
  }

  @Override
  public String getVersion() {
    return version;
  }

  @Override
  public void setVersion(final String version) {
    this.version = version;
  }

  @Override
  public Benutzer getBenutzer() {
    return user;
  }

  @Override
  public void setBenutzer(final Benutzer benutzer) {
    // The interface's Benutzer accessors read and write the field named user.
    user = benutzer;
  }

  @Override
  public String getData() {
    return data;
  }

  @Override
  public void setData(final String jsonString) {
    // The string is stored as given; nothing here parses it.
    data = jsonString;
  }

  public String getIpAdress() {
    return ipAdress;
  }

  public void setIpAdress(final String ipAdress) {
    this.ipAdress = ipAdress;
  }

  public String getHash() {
    return hash;
  }

  public void setHash(final String hash) {
    this.hash = hash;
  }

  public String getOrigin() {
    return origin;
  }

  public void setOrigin(final String origin) {
    this.origin = origin;
  }

}
