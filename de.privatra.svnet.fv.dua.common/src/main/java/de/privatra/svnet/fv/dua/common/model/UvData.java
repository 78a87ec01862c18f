/*
 * Holds one entry of the indexed uvData data as a plain bean with getters and setters. Its seven
 * property names match the suffixes of the uvData.%1$d.* names produced by DuaFieldNameMapper.
 */
package de.privatra.svnet.fv.dua.common.model;

public class UvData {

  /**
   * The fields are package-private, so code in the same package can bypass the setters.
   */
  String betriebsnummerUV;
  String firmaMitgliedsnummerUV;
  String grund;
  String betriebsnummerGefahrtarifstelle;
  String gefahrtarifstelle;
  /**
   * Wrapper types let the amount and the hours stay null when not set; a Short holds at most 32767
   * hours.
   */
  Integer arbeitsentgelt;
  Short arbeitsstunden;

  public UvData() {
    super();
  }

  public String getBetriebsnummerUV() {
    return betriebsnummerUV;
  }

  public void setBetriebsnummerUV(String betriebsnummerUV) {
    this.betriebsnummerUV = betriebsnummerUV;
  }

  public String getFirmaMitgliedsnummerUV() {
    return firmaMitgliedsnummerUV;
  }

  public void setFirmaMitgliedsnummerUV(String firmaMitgliedsnummerUV) {
    this.firmaMitgliedsnummerUV = firmaMitgliedsnummerUV;
  }

  public String getGrund() {
    return grund;
  }

  public void setGrund(String grund) {
    this.grund = grund;
  }

  public String getBetriebsnummerGefahrtarifstelle() {
    return betriebsnummerGefahrtarifstelle;
  }

  public void setBetriebsnummerGefahrtarifstelle(String betriebsnummerGefahrtarifstelle) {
    this.betriebsnummerGefahrtarifstelle = betriebsnummerGefahrtarifstelle;
  }

  public String getGefahrtarifstelle() {
    return gefahrtarifstelle;
  }

  public void setGefahrtarifstelle(String gefahrtarifstelle) {
    this.gefahrtarifstelle = gefahrtarifstelle;
  }

  public Integer getArbeitsentgelt() {
    return arbeitsentgelt;
  }

  public void setArbeitsentgelt(Integer arbeitsentgelt) {
    this.arbeitsentgelt = arbeitsentgelt;
  }

  public Short getArbeitsstunden() {
    return arbeitsstunden;
  }

  public void setArbeitsstunden(Short arbeitsstunden) {
    this.arbeitsstunden = arbeitsstunden;
  }

}
