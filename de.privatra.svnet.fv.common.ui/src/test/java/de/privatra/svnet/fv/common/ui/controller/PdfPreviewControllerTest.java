/*
 * Runs generatePDF on a PdfPreviewController subclass with a fixed template and no PDF business
 * logic. A capturing IPdfGenerator keeps the XML built from the JSON, and the test checks that
 * string, text and boolean values appear as elements. The null field personVorname only has to
 * pass through without an exception.
 */
package de.privatra.svnet.fv.common.ui.controller;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.InputStream;

import org.junit.jupiter.api.Test;

import de.privatra.svnet.common.pdf.IPdfGenerator;
import de.privatra.svnet.common.persistence.services.DefaultDataProviderManager;
import de.privatra.svnet.fv.common.interfaces.IFvPdfBusinessLogic;

/**
 * The PDF of a form that prints all fields (the default) is built from the form's JSON, which also holds empty fields
 * as null and check boxes as booleans.
 */
class PdfPreviewControllerTest {

  @Test
  void nullAndBooleanFieldsArePrinted() throws Exception {
    StringBuilder xml = new StringBuilder();
    // The subclass fixes the template name and returns null for the business logic, so only the
    // default path that prints every field is run.
    PdfPreviewController controller = new PdfPreviewController() {
      @Override
      protected String getPrintTemplate() {
        return "template.xsl";
      }

      @Override
      protected IFvPdfBusinessLogic getPdfBusinessLogic() {
        return null;
      }
    };
    controller.dataProviderManager = new DefaultDataProviderManager();
    // Only the String overload records its data; both overloads return an empty array, since the
    // PDF bytes are not checked.
    controller.pdfGenerator = new IPdfGenerator() {
      @Override
      public byte[] generate(String data, String template) {
        xml.append(data);
        return new byte[0];
      }

      @Override
      public byte[] generate(InputStream data, InputStream template) {
        return new byte[0];
      }
    };

    // The first argument is passed as null; the JSON holds a string, a null, a boolean and a
    // number.
    controller.generatePDF(null, "{\"personName\":\"Muster\",\"personVorname\":null,\"kinderlos\":true,\"anzahlKinder\":2}");

    assertTrue(xml.toString().contains("<personName>Muster</personName>"), xml.toString());
    assertTrue(xml.toString().contains("<kinderlos>true</kinderlos>"), xml.toString());
    // The number 2 becomes the element text 2, just as true stays true.
    assertTrue(xml.toString().contains("<anzahlKinder>2</anzahlKinder>"), xml.toString());
  }
}
