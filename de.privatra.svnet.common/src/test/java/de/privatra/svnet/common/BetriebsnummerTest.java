/*
 * Checks the three Betriebsnummer classifiers against fixed company numbers. Each group's samples
 * must be accepted by their own method, and the first two groups must also be rejected by the
 * other method. Each assertion uses the tested number as its message, so a failure names the
 * value.
 */
package de.privatra.svnet.common;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class BetriebsnummerTest {

  @Test
  void classifiesByPrefix() {
    for (String bnr : new String[] { "09812345", "98012345" }) {
      assertTrue(Betriebsnummer.isKnappschaft(bnr), bnr);
      assertFalse(Betriebsnummer.isSee(bnr), bnr);
    }
    for (String bnr : new String[] { "09912345", "99012345", "99112345", "99212345" }) {
      assertTrue(Betriebsnummer.isSee(bnr), bnr);
      assertFalse(Betriebsnummer.isKnappschaft(bnr), bnr);
    }
    for (String bnr : new String[] { "10612345", "10712345", "10812345" }) {
      assertTrue(Betriebsnummer.isZahlstelle(bnr), bnr);
    }
    // Neighbours of the prefixes, a prefix further in, and null belong to no group.
    for (String bnr : new String[] { "09712345", "99312345", "10512345", "10912345", "12098012", null }) {
      // The || chain checks all three methods in one assertion. Because null is in the list, each
      // method must return false for null instead of throwing.
      assertFalse(Betriebsnummer.isKnappschaft(bnr) || Betriebsnummer.isSee(bnr) || Betriebsnummer.isZahlstelle(bnr),
          String.valueOf(bnr));
    }
  }
}
