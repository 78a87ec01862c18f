package de.privatra.svnet.fv.uvl.ui.listener;

/**
 *
 * Type for UV-Daten of Ankuendigung.
 *
 *
 */

public class UvDaten {

  /**
   * Gefahrtarifstelle; Unterkonto, 8 Ziffernige Betriebsnummer, nur bei Assekuranz
   */
  private String betriebsnummerGefahrtarifstelle;

  /**
   * Gefahrtarifstelle; Unterkonto, 4 Ziffrige Gefahrtarifstelle, nur bei Assekuranz
   */
  private String gefahrtarifstelle;
  
  /**
   * Both fields stay null until set; UvLohnRueckDataObject fills them from a single
   * IUvLohnRueckGtSt.
   */
  public UvDaten() {
    super();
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
  
}
