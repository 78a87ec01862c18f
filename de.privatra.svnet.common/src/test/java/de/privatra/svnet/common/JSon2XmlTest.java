/*
 * Checks that JSon2Xml.getFlat flattens nested JSON into dotted keys and keeps each number as its
 * JSON text.
 */
package de.privatra.svnet.common;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Map;

import org.junit.jupiter.api.Test;

class JSon2XmlTest {

  @Test
  void numbersAreKeptInTheFlatMap() throws Exception {
    Map<String, String> flat = new JSon2Xml()
        .getFlat("{\"jahr\":2024,\"metainf\":{\"formID\":\"aag_m01\",\"version\":2},\"l\":[{\"betrag\":12.5}]}");
    assertEquals("2024", flat.get("jahr"));
    assertEquals("2", flat.get("metainf.version"));
    // An array element gets its index as a key segment, so the first element of l becomes l.0.
    assertEquals("12.5", flat.get("l.0.betrag"));
  }
}
