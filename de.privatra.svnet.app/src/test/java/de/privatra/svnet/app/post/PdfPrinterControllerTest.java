/*
 * Builds a PdfPrinterController through e4 injection, with a PdfHandler as the IPdfGenerator. It
 * prints an inbox message that has only text fields set and no stored PDF, and checks that the
 * returned bytes form a real PDF document.
 */
package de.privatra.svnet.app.post;

import static org.junit.jupiter.api.Assertions.assertTrue;

import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.pdf.IPdfGenerator;
import de.privatra.svnet.common.pdf.PdfHandler;

import java.nio.charset.StandardCharsets;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.Test;

/** An inbox message without a stored PDF is printed through the inbox template. */
class PdfPrinterControllerTest {

  @Test
  void aMessageWithoutStoredPdfIsRenderedThroughTheTemplate() throws Exception {
    // ContextInjectionFactory.make resolves the controller's injected members from this bare
    // context, so the generator has to be in it before make runs.
    IEclipseContext context = EclipseContextFactory.create();
    context.set(IPdfGenerator.class, new PdfHandler());
    PdfPrinterController controller = ContextInjectionFactory.make(PdfPrinterController.class, context);
    Posteingang message = new Posteingang();
    message.setBbnr("12345001");
    message.setBetreff("Eingangsbest\u00e4tigung");
    message.setKassename("AOK Musterland");
    message.setNachricht("Ihre Meldung ist eingegangen.");

    byte[] pdf = controller.printPdfPostEingang(message);
    // The first five bytes are read as ISO-8859-1 so that each byte becomes one char, and they
    // must start with the PDF header. The size check then rules out a header-only or near-empty
    // document.
    assertTrue(new String(pdf, 0, 5, StandardCharsets.ISO_8859_1).startsWith("%PDF"));
    assertTrue(pdf.length > 1000);
  }
}
