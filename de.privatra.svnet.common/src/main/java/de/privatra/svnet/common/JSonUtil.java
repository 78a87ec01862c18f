package de.privatra.svnet.common;

import com.fasterxml.jackson.databind.JsonNode;

import java.io.IOException;
import java.util.Map;

/**
 * Helfer um ab zu hangeln.
 *
 */
public class JSonUtil {

  /**
   * Round-trips through a Map, so the top level must be a JSON object. The output is compact JSON
   * with member order kept. Removing an absent property changes nothing else.
   */
  public static synchronized String removeProperty(String jSonString, String propertyName) throws IOException {
    // TODO: Vorschlag: Bitte auf Iterator umstellen und implementieren als Helfer.
    Map<String, String> map = JSonMapper.deserialize(jSonString, Map.class);
    map.remove(propertyName);
    return JSonMapper.serialize(map);
  }

  public static synchronized String setProperty(String jSonString,
                                                String propertyName,
                                                Object value) throws IOException {
    // TODO: Vorschlag: Bitte auf Iterator umstellen und implementieren als Helfer.
    Map<String, Object> map = JSonMapper.deserialize(jSonString, Map.class);
    // Replaces an existing value or appends the property. The value goes through Jackson, so a
    // bean becomes nested JSON.
    map.put(propertyName, value);
    return JSonMapper.serialize(map);
  }

  /**
   * Returns true, if the property is present in the JSON object.
   * Allowes that a property may contain dot seperated property path (for complex properties).
   *
   * @param   jSonString
   * @param   propertyName
   * @return  boolean
   * @throws  IOException
   */
  public static boolean hasProperty(String jSonString, String propertyName) throws IOException {
    // TODO: Vorschlag: Bitte auf Iterator umstellen und implementieren als Helfer.
    JsonNode jNode = JSonMapper.deserialize(jSonString, JsonNode.class);
    // A dotted name walks the path, so "a.b" is true for {"a":{"b":1}}. path() yields a missing
    // node instead of null, so an absent intermediate simply makes the final lookup return null.
    if (propertyName.contains(".")) {
      String[] propertyChain = propertyName.split("\\.");
      for (int i = 0; i < propertyChain.length - 1; i++) {
        jNode = jNode.path(propertyChain[i]);
      }
      // A JSON null value still counts as present, because get() returns a NullNode rather than
      // null.
      if (jNode.get(propertyChain[propertyChain.length - 1]) == null) {
        return false;
      }
      else {
        return true;
      }
    }
    if (jNode.get(propertyName) == null) {
      return false;
    }
    else {
      return true;
    }
  }

  /**
   * Gibt den Wert einer Attribute einres JSON-Objektes zurueck.
   *
   * @param  jSonString
   * @param  propertyName
   * @return the value of the property as String
   * @throws IOException
   */
  public static synchronized String getProperty(String jSonString, String propertyName) throws IOException {
    // TODO: Vorschlag: Bitte auf Iterator umstellen und implementieren als Helfer.
    JsonNode jNode = JSonMapper.deserialize(jSonString, JsonNode.class);
    // Uses the same path walk as hasProperty. An absent property returns "", which cannot be told
    // apart from an empty string value.
    if (propertyName.contains(".")) {
      String[] propertyChain = propertyName.split("\\.");
      for (int i = 0; i < propertyChain.length - 1; i++) {
        jNode = jNode.path(propertyChain[i]);
      }
      if (jNode.get(propertyChain[propertyChain.length - 1]) == null) {
        return "";
      }
      else {
        // asText() gives "null" for a JSON null and "" for an object or array.
        return jNode.get(propertyChain[propertyChain.length - 1]).asText();
      }
    }
    if (jNode.get(propertyName) == null) {
      return "";
    }
    else {
      return jNode.get(propertyName).asText();
    }
  }
}
