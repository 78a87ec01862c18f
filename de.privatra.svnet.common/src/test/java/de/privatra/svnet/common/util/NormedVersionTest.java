/*
 * Checks that NormedVersion parses dotted, qualified, snapshot, compressed and BSSL forms down to
 * major.minor.patch, and that it rejects two-part, zero-padded and null input. It also checks the
 * valid range of 0 to 99 per part, numeric rather than textual ordering, and BSSL output.
 */
package de.privatra.svnet.common.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class NormedVersionTest {

  @Test
  void parsesEveryKnownForm() {
    assertEquals("1.2.3", NormedVersion.parse("1.2.3").toString());
    // Bundle-Version with qualifier, as VersionSettings reads it from the manifest
    assertEquals("1.2.3", NormedVersion.parse("1.2.3.201905021200").toString());
    assertEquals("12.0.4", NormedVersion.parse("12.0.4-SNAPSHOT").toString());
    // compressed: major, then two digits each for minor and patch
    assertEquals("8.10.0", NormedVersion.parse("81000").toString());
    assertEquals("1.20.0", NormedVersion.parse("12000").toString());
    // BSSL: one or two digits per part, then "00" and a client mark
    assertEquals("8.1.0", NormedVersion.parse("81000A").toString());
    assertThrows(IllegalArgumentException.class, () -> NormedVersion.parse("1.2"));
    assertThrows(IllegalArgumentException.class, () -> NormedVersion.parse("01.2.3"));
    assertThrows(NullPointerException.class, () -> NormedVersion.parse(null));
    assertTrue(NormedVersion.isVersionValid("99.99.99"));
    assertFalse(NormedVersion.isVersionValid("100.0.0"));
    assertFalse(NormedVersion.isVersionValid("1.2.3.4"));
  }

  @Test
  void comparesNumericallyAndWritesBssl() {
    assertTrue(new NormedVersion("1.10.0").compareTo(new NormedVersion("1.9.9")) > 0);
    assertTrue(new NormedVersion("2.0.0").compareTo(new NormedVersion("1.99.99")) > 0);
    assertTrue(new NormedVersion("1.2.3").compareTo(new NormedVersion(1, 2, 4)) < 0);
    assertEquals(0, new NormedVersion("3.4.5").compareTo(NormedVersion.parse("30405")));
    // compareTo treats null as equal instead of throwing.
    assertEquals(0, new NormedVersion("3.4.5").compareTo(null));
    // Each part is padded to two digits, then a two-digit field, then the mark: 08 10 00 00 C. The
    // second argument of toBSSLVersion fills that field, as 07 in 01020307X.
    assertEquals("08100000C", new NormedVersion(8, 10, 0).toBSSLVersion("C"));
    assertEquals("01020307X", new NormedVersion(1, 2, 3).toBSSLVersion("X", 7));
  }
}
