/*
 * Tests SvnetXmlTraktor.pull, which reads XML streams into silos. The first test reads value lists
 * through SvnetXmlInhalteExtractor and checks that a class outside the model is refused. The
 * second reads a procedure description, a form mapping and fixed values into one silo. From that
 * silo DatensatzErzeuger writes a fixed-width record, and Verfahren parses the record back and
 * lists the checks of each field.
 */
package de.privatra.svnet.fv.common.xml;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.thoughtworks.xstream.security.ForbiddenClassException;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlInhalteExtractor;
import de.privatra.svnet.fv.common.xml.datensatz.DatensatzErzeuger;
import de.privatra.svnet.fv.common.xml.datensatz.FieldValueTooLongException;
import de.privatra.svnet.fv.common.xml.out.Verfahren;

class SvnetXmlTraktorTest {

  /**
   * Wraps an XML string as a UTF-8 byte stream for pull.
   */
  private static InputStream in(String xml) {
    return new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8));
  }

  @Test
  void readsInhalteAsKeyValueLists() {
    SvnetXmlDataSilo silo = new SvnetXmlTraktor().pull(in("<auflistungen>"
        + "<auflistung name=\"Staat\" quelle=\"DEUEV\"><element wert=\"D\">Deutschland</element><element wert=\"A\"/></auflistung>"
        + "<auflistung name=\"Leer\"/></auflistungen>"));
    SvnetXmlInhalteExtractor extractor = new SvnetXmlInhalteExtractor(silo);

    List<ISvEntity> staaten = extractor.getList("Staat");
    // An element with no text uses its wert as the description, which gives A=A.
    assertEquals(List.of("D=Deutschland", "A=A"),
        staaten.stream().map(e -> e.getKey() + "=" + e.getBez()).collect(Collectors.toList()));
    // A list declared with no elements gives an empty list, while an unknown name gives null, so
    // callers must tell the two apart.
    assertEquals(List.of(), extractor.getList("Leer"));
    assertNull(extractor.getList("Fehlt"));
    // The names are listed in the order they appear in the file.
    assertEquals(List.of("Staat", "Leer"), extractor.getAllAuflistungsnamen());

    // only the model packages may be instantiated from a data file
    assertThrows(ForbiddenClassException.class,
        () -> new SvnetXmlTraktor().pull(in("<java.beans.EventHandler/>")));
  }

  @Test
  void writesAndParsesTheFixedWidthRecord() throws Exception {
    // Three streams: the field layout of each data block, the form fields mapped to value keys,
    // and the constants for the #Fix fields.
    SvnetXmlSilo silo = new SvnetXmlTraktor().pull(in("<verfahren name=\"DSME\">"
        + "<datenbaustein name=\"DSME\">"
        + "<feld name=\"KE\" stellen=\"001-004\" laenge=\"4\" typ=\"an\" svnetInhalt=\"#Fix\"/>"
        + "<feld name=\"BNR\" stellen=\"005-012\" laenge=\"008\" typ=\"n\" svnetInhalt=\"#Form\"/>"
        + "<feld name=\"NAME\" stellen=\"013-022\" laenge=\"10\" typ=\"an\" svnetInhalt=\"#Form\">"
        + "<pruefung nummer=\"N001\">NAME muss gefuellt sein</pruefung></feld>"
        + "<feld name=\"LFD\" stellen=\"023-025\" laenge=\"3\" typ=\"n\" svnetInhalt=\"#Auto\"/></datenbaustein>"
        + "<datenbaustein name=\"DBKS\">"
        + "<feld name=\"KE\" stellen=\"001-004\" laenge=\"4\" typ=\"an\" svnetInhalt=\"#Fix\"/>"
        + "<feld name=\"KZ\" stellen=\"005-005\" laenge=\"1\" typ=\"an\" svnetInhalt=\"J\"/></datenbaustein></verfahren>"),
        in("<formular name=\"DSME\"><abschnitt name=\"A\"><block name=\"B\">"
            + "<feld datenbaustein=\"DSME\" name=\"BNR\" svnet=\"firma.bnr\"/>"
            + "<feld datenbaustein=\"DSME\" name=\"NAME\" svnet=\"person.name\"/></block></abschnitt></formular>"),
        in("<formular name=\"DSME\"><fix><feld datenbaustein=\"DSME\" name=\"KE\" inhalt=\"DSME\"/>"
            + "<feld datenbaustein=\"DBKS\" name=\"KE\" inhalt=\"DBKS\"/></fix></formular>"));

    HashMap<String, String> werte = new HashMap<>();
    werte.put("firma.bnr", "1234567");
    werte.put("person.name", "Muster");
    DatensatzErzeuger erzeuger = new DatensatzErzeuger(silo);
    // numbers are zero-filled on the left, text left-aligned, #Auto left empty, constants taken as they are
    String satz = erzeuger.getDatenSatz(werte);
    // Traced: KE gives DSME (4), BNR gives 1234567 zero-filled to 01234567 (8), NAME gives Muster
    // plus four spaces (10), LFD gives 000 (3), then DBKS (4) and the constant J (1), 30
    // characters in all.
    assertEquals("DSME01234567Muster    000DBKSJ", satz);

    Verfahren verfahren = silo.getVerfahrensBeschreibung();
    // The record length, 30, is the sum of all field lengths, so it matches the string just
    // written.
    assertEquals(satz.length(), verfahren.getDatensatzLaenge());
    verfahren.parseFromString(satz);
    // Parsing keeps the leading zero of BNR but returns NAME without its padding spaces.
    assertEquals("01234567", verfahren.getFeld("DSME", "BNR").getValue());
    assertEquals("Muster", verfahren.getFeld("DSME", "NAME").getValue());
    assertEquals("J", verfahren.getFeld("DBKS", "KZ").getValue());
    assertEquals("NAME muss gefuellt sein", verfahren.getPruefungen("DSME", "NAME").get(0).getContent());
    // A field with no check gives an empty list, not null.
    assertEquals(List.of(), verfahren.getPruefungen("DSME", "BNR"));

    werte.put("person.name", "Mustermanns");
    // Mustermanns has 11 characters for a 10-character field, so the writer throws instead of
    // cutting the value.
    assertThrows(FieldValueTooLongException.class, () -> erzeuger.getDatenSatz(werte));

    // a number longer than its field would shift every later field
    werte.put("person.name", "Muster");
    werte.put("firma.bnr", "123456789");
    // 123456789 has nine digits for the eight-digit BNR field, and it fails the same way.
    assertThrows(FieldValueTooLongException.class, () -> erzeuger.getDatenSatz(werte));
  }
}
