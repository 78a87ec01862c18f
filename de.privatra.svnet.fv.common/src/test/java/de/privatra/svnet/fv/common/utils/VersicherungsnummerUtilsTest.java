/*
 * An insurance number whose date digits form no real day makes
 * extractGeburtsdatumAsJsonFormattedString return null rather than a formatted birth date.
 */
package de.privatra.svnet.fv.common.utils;

import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

class VersicherungsnummerUtilsTest {

  @Test
  void aDatePartThatIsNoCalendarDayGivesNoBirthDate() {
    // 31 February
    assertNull(VersicherungsnummerUtils.extractGeburtsdatumAsJsonFormattedString("12310285M004"));
  }
}
