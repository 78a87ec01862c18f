package de.privatra.svnet.common;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.util.Dictionary;
import java.util.HashMap;
import java.util.Map;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * Ausnahme, die bei der Verarbeitung innerhalb ..svnet.* aufgetreten ist.
 * Diese wird in den Standard-Eclipse-Status geparkt und kann damit so behandelt werden, wie andere Probleme außerhalb von ...svnet...
 *
 * <em>
 * <b>VORSICHT :</b>
 * <ul>
 * <li>Die zusaetzlichen Methoden (wie addInfo/getInfo) nutzen!
 * <li>Der Exception-Stack nicht direkt auslesen wegen Performance, sondern allenfalls einzeln per e.getCause().
 * </ul>
 * </em>
 *
 */
public class SvnetException extends RuntimeException {

  private static final long serialVersionUID = -3584690726499265667L;

  /**
   * einmaliger Identifier fuer diese Exception.
   */
  private String id;

  /**
   * Map fuer alle weiteren Informationen
   * <ul>
   * <li>key-val (Key-Value-Paare)
   * </ul>
   */
  private Map<String, String> info = new HashMap<String, String>();

  /**
   * Der gesetzte Status.
   * Achtung! Er ist KEIN original INSTANT-Status im SVNET-Umfeld.
   */
  @JsonIgnore
  private IStatus status;

  /**
   * Kennzeichnet die Ausnahme als kritisch.
   */
  private boolean isCritical;

  /**
   * Alle weiter zu dokumentierenden Errror-Hinweise fuer Entwickler
   */
  public SvnetException() {

    super();
  }

  /**
   * Diese Variante der Methode wird dringend empfohlen zu verwenden.
   * Es koennen wesentliche Zusatz-Infos, wie der Bundle-Name vorgefüllt werden.
   *
   * @param message
   * @param cause
   * @param origin
   */
  public SvnetException(String message, Throwable cause, Object origin) {

    // Uses the runtime class of origin, so bundle and package info come from the concrete class. A
    // null origin throws NullPointerException.
    this(message, cause, origin.getClass());
  }

  /**
   * Es koennen wesentliche Zusatz-Infos, wie der Bundle-Name vorgefüllt werden.
   *
   * @param message
   * @param cause
   * @param origin
   */
  public <T> SvnetException(String message, Throwable cause, Class<T> origin) {

    this(message, cause);
    Bundle bundle = FrameworkUtil.getBundle(origin);
    // FrameworkUtil returns null for a class not loaded by an OSGi bundle, and then no bundle info
    // is added.
    if (bundle != null) {
      addBundleInfo(bundle.getHeaders());
    }
    addContextInfo(origin.getPackage().getName());
  }

  /**
   * Alle weiter zu dokumentierenden Errror-Hinweise fuer Entwickler
   */
  public SvnetException(String message, Throwable cause) {

    super(message, cause);
  }

  /**
   * Alle weiter zu dokumentierenden Errror-Hinweise fuer Entwickler
   */
  public SvnetException(String message) {

    super(message);
  }

  /**
   * Diese Variante der Methode wird empfohlen zu verwenden.
   * Es koennen wesentliche Zusatz-Infos, wie der Bundle-Name vorgefüllt werden.
   *
   * @param message
   * @param origin
   */
  public <T> SvnetException(String message, Class<T> origin) {

    super(message);
    Bundle bundle = FrameworkUtil.getBundle(origin);
    if (bundle != null) {
      addBundleInfo(bundle.getHeaders());
    }
    addContextInfo(origin.getPackage().getName());
  }

  /**
   * Alle weiter zu dokumentierenden Errror-Hinweise fuer Entwickler
   */
  public SvnetException(Throwable cause) {

    super(cause);
  }

  /**
   * Gibt den Error-Status fuer Eclipse-Verarbeitung zurueck.
   * Die Nachricht enthaelt die ID dieser Exception.
   *
   * @return {@link IStatus} dieser Ausnahme
   */
  public IStatus getStatus() {

    // Falls back to "UNKNOWN" when no bundle info was added, as with the constructors that take no
    // origin.
    String bundleName = getInfo("Bundle-Name");
    if (bundleName == null) {
      bundleName = "UNKNOWN";
    }
    // For id "42" and message "x" this gives "Fehler(42) :: x". An unset id prints as "null".
    return new Status(IStatus.ERROR, bundleName, new StringBuilder("Fehler(").append(getId()).append(") :: ").append(getMessage()).toString(), this);
  }

  /**
   * Setzt den Error-Status fuer Eclipse-Verarbeitung
   * <p>
   * <em>
   * <b>VORSICHT :</b> Er ist KEIN original INSTANT-{@link IStatus} im SVNET-Umfeld.
   * </em>
   *
   * @param status {@link IStatus} dieser Ausnahme
   */
  public void setStatus(IStatus status) {

    this.status = status;
  }

  /**
   * Gibt die Fehlernr. zurueck.
   *
   * @return einmalige Fehlerkennung fuer dieses Fehlerobjekt
   */
  public String getId() {

    return this.id;
  }

  /**
   * Setzt die Fehlernr.
   *
   * @param identifier einmalige Fehlerkennung fuer dieses Fehlerobjekt
   */
  public void setId(String identifier) {

    this.id = identifier;
  }

  public Map<String, String> getInfo() {

    // Returns the live map, not a copy, so caller changes show up in getInfoString and getStatus.
    return info;
  }

  public void setInfo(Map<String, String> info) {

    // Replaces the map reference, so later addInfo calls write into the caller's map. A null map
    // makes them throw NullPointerException.
    this.info = info;
  }

  public void addInfo(String key, String value) {

    // An existing key is overwritten.
    info.put(key, value);
  }

  public String getInfo(String key) {

    return info.get(key);
  }

  /**
   * Speichert die Informationen über die Bundle in dieser Ausnahme. (optional)
   *
   * @param headers wie beispielweise von Bundle.getHeaders().
   */
  public void addBundleInfo(Dictionary<String, String> headers) {
    // A header missing from the dictionary is stored with a null value, which getInfoString prints
    // as "null".
    info.put("Bundle-Name", headers.get("Bundle-Name"));
    info.put("Bundle-SymbolicName", headers.get("Bundle-SymbolicName"));
    info.put("Bundle-Version", headers.get("Bundle-Version"));
    info.put("Bundle-Vendor", headers.get("Bundle-Vendor"));
  }

  public void addContextInfo(String packageName) {

    String component = null;
    String module = null;
    String packageString = null;
    // replace removes every occurrence, not only a leading prefix. For example,
    // "de.privatra.svnet.common.foo.bar" gives component "common", module "foo" and package "bar".
    String remainingString = packageName.replace("de.privatra.svnet.", "");
    int index = remainingString.indexOf(".");
    if (index != -1) {
      component = remainingString.substring(0, index);
      // Also removes any later occurrence of the component segment followed by a dot.
      remainingString = remainingString.replace(component + ".", "");

      index = remainingString.indexOf(".");
      if (index != -1) {
        module = remainingString.substring(0, index);
        packageString = remainingString.replace(module + ".", "");
      }
    }
    // All three keys are always put. For "de.privatra.svnet.common.l10n", component is "common" while
    // module and package stay null.
    info.put("component", component);
    info.put("module", module);
    info.put("package", packageString);
  }

  public boolean isCritical() {

    return isCritical;
  }

  public void setCritical(boolean critical) {

    isCritical = critical;
  }

  /**
   * Transformiert die aus den verschiedenen Methoden hinzugefügten Infos in einem String.
   *
   * @return der String, welcher alle Informationen mit einem fixen Label enthält.
   */
  public String getInfoString() {
    StringBuilder result = new StringBuilder();
    // HashMap iteration order is not fixed, so the entry order in this text can vary between runs.
    for (Map.Entry<String, String> entry : info.entrySet()) {
      if (result.length() > 0) {
        result.append(", ");
      }
      result.append(entry.getKey() + " -> " + entry.getValue());
    }
    return result.toString();
  }

  /**
   * Dokumentiert die Ausname als String
   */
  @Override
  public String toString() {

    StringBuilder result = new StringBuilder();
    result.append(getClass().getName());
    result.append("; ExceptionId=");
    result.append(getId());
    result.append("; ExceptionMessage=");
    result.append(getMessage());
    result.append("; Info=");
    result.append(getInfoString());
    // Ends with Throwable's own "class: message" text appended directly after the info.
    result.append(super.toString());

    return result.toString();
  }

}
