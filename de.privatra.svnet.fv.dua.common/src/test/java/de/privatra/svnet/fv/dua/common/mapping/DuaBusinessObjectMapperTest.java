/*
 * DuaBusinessObjectMapper.run turns a Meldung into a MeldungVB; the test checks that a 2010 report
 * of Personengruppe 102 without a Betriebsnummer keeps its group.
 */
package de.privatra.svnet.fv.dua.common.mapping;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import de.privatra.svnet.common.model.SVDate;
import de.privatra.svnet.fv.dua.common.model.Meldung;
import de.privatra.svnet.fv.dua.common.model.vb.MeldungVB;

class DuaBusinessObjectMapperTest {

  @Test
  void mapsOldGroup102ReportWithoutBetriebsnummer() {
    Meldung mld = new Meldung();
    mld.setBeginn(new SVDate(2010, 3, 1));
    mld.setPersonengruppe("102");

    MeldungVB vb = new DuaBusinessObjectMapper().run(mld);

    assertEquals("102", vb.getStrPersGrp());
    // An empty string, not null, is expected when nothing beyond beginn and Personengruppe is set.
    assertEquals("", vb.getStrTatKey());
  }
}
