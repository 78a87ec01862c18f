/*
 * Checks the ZAV block of the pipe-separated string that ZavBsslStringBuilder builds from form
 * JSON: after the marker come a fixed 0 and the flags, where cancellation "true" gives -1 and
 * "false" or an absent pseudo-report gives 0.
 */
package de.privatra.svnet.fv.zav.common.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

class ZavBsslStringBuilderTest {

  @Test
  void zavBlockStartsWithPseudoStornoBeihilfeAndBeginn() throws Exception {
    String bssl = ZavBsslStringBuilder.getBsslString("{\"abgabegrund\":\"1\",\"stornierung\":\"true\","
        + "\"beihilfe\":\"false\",\"beginnVersBezug\":\"20240101\"}");

    List<String> slots = Arrays.asList(bssl.split("\\|", -1));
    int ov1 = slots.indexOf("!#VeR->!1!>-ReV#!");
    // ov1, fixed 0, Pseudomeldung, Storno, Beihilfe, Beginn Versorgungsbezug
    assertEquals(List.of("!#VeR->!1!>-ReV#!", "0", "0", "-1", "0", "20240101"), slots.subList(ov1, ov1 + 6));
  }
}
