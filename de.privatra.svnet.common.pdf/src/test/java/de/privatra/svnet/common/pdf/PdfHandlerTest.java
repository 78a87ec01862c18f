/*
 * Tests PdfHandler.generate, which takes XML data text and XSL-FO stylesheet text and returns PDF
 * bytes. It runs once with a working template and once with a stylesheet that cannot be parsed.
 */
package de.privatra.svnet.common.pdf;

import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;

class PdfHandlerTest {

  /**
   * A minimal XSL-FO template: one A4 page whose body holds a single block with the text of
   * /meldung/name.
   */
  private static final String XSL = "<xsl:stylesheet version=\"1.0\" xmlns:xsl=\"http://www.w3.org/1999/XSL/Transform\""
      + " xmlns:fo=\"http://www.w3.org/1999/XSL/Format\"><xsl:template match=\"/\">"
      + "<fo:root><fo:layout-master-set><fo:simple-page-master master-name=\"A4\" page-width=\"210mm\" page-height=\"297mm\">"
      + "<fo:region-body/></fo:simple-page-master></fo:layout-master-set>"
      + "<fo:page-sequence master-reference=\"A4\"><fo:flow flow-name=\"xsl-region-body\">"
      + "<fo:block><xsl:value-of select=\"/meldung/name\"/></fo:block></fo:flow></fo:page-sequence></fo:root>"
      + "</xsl:template></xsl:stylesheet>";

  @Test
  void rendersXmlThroughXslTemplateToPdf() throws Exception {
    // ISO-8859-1 maps every byte to exactly one char, so the binary PDF can be searched as text
    // without any decoding errors.
    String pdf = new String(new PdfHandler().generate("<meldung><name>Müller</name></meldung>", XSL), StandardCharsets.ISO_8859_1);
    // A failed transformation is only logged and leaves a bare header, so check the document is complete
    // and holds laid-out text (FOP adds the font resource only when the template put text on the page).
    assertTrue(pdf.startsWith("%PDF-"));
    // trim() allows for a line break after the end marker.
    assertTrue(pdf.trim().endsWith("%%EOF"));
    assertTrue(pdf.contains("/BaseFont /Helvetica"));

    // A stylesheet that is not well-formed XML must make generate throw rather than return bytes.
    assertThrows(Exception.class, () -> new PdfHandler().generate("<meldung><name>x</name></meldung>", "<xsl:stylesheet"));
  }
}
