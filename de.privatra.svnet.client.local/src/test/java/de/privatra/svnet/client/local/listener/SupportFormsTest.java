package de.privatra.svnet.client.local.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.privatra.svnet.app.controller.SendContactController;
import de.privatra.svnet.common.ContactFormData;
import de.privatra.svnet.common.SupportFormularData;
import de.privatra.svnet.common.controls.ControllerStandIn;
import de.privatra.svnet.common.rest.JsonFile;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The contact form and the support form with attachments, sent to the server stand-in. */
class SupportFormsTest extends ControllerStandIn {

  @TempDir
  Path dir;

  /**
   * A fresh context per form, with the form data as the selected content part the controllers are
   * given.
   */
  private IEclipseContext form(Object data) throws Exception {
    IEclipseContext c = context();
    c.set("itsgSelectedContentPart", part(data));
    return c;
  }

  @Test
  void theContactFormReachesTheServer() throws Exception {
    ContactFormData data = new ContactFormData();
    data.setBetriebsnummer("12345001");
    data.setMail("erika@example.org");
    data.setTopicSummary("Frage");
    data.setRequest("Wie melde ich mich an?");
    ContextInjectionFactory.make(SendContactController.class, form(data)).save();
    assertEquals("Wie melde ich mich an?", ((ContactFormData) last()).getRequest());
    // Exactly one dialog, the success dialog, shows that no error path was taken.
    assertEquals(Arrays.asList("successDialogTitel"), dialogs);
  }

  @Test
  void aSupportRequestIsTakenOnlyWithAttachmentsOfTheAcceptedTypes() throws Exception {
    // A real file, because the attachment refers to its content through a File.
    File log = Files.write(dir.resolve("svnet.log"), "Protokoll".getBytes()).toFile();
    SupportFormularData data = new SupportFormularData();
    data.setVorname("Erika");
    data.setName("Muster");
    data.setMail("erika@example.org");
    data.setPhone("030 1234");
    data.setRequest("Das Programm startet nicht.");
    JsonFile logFile = new JsonFile();
    logFile.setName("svnet.log");
    logFile.setDatei(log);
    // This declared type is refused, so an error dialog appears and nothing new reaches the
    // server.
    logFile.setMimeType("image/gif");
    data.setLogFile(logFile);
    SupportViewToolControllerSendListener send = ContextInjectionFactory.make(SupportViewToolControllerSendListener.class, form(data));
    // Counted before sending, so the check below can show that nothing arrived.
    int received = stand.state().getReceived().size();
    send.save();
    flush();
    assertEquals(Arrays.asList("errorDialogTitel"), dialogs);
    assertEquals(received, stand.state().getReceived().size());

    // a type the client could not name (Files.probeContentType knows no .log here) is judged by the file name
    logFile.setMimeType(null);
    send.save();
    flush();
    // Dialogs pile up across both sends, so the list shows the earlier error followed by the new
    // success.
    assertEquals(Arrays.asList("errorDialogTitel", "successDialogTitel"), dialogs);
    assertEquals("Das Programm startet nicht.", ((SupportFormularData) last()).getRequest());
    // The last mail the server recorded must name the attached file.
    assertTrue(stand.state().getMails().get(stand.state().getMails().size() - 1).text.contains("svnet.log"));
  }

  private static Object last() {
    return stand.state().getReceived().get(stand.state().getReceived().size() - 1);
  }
}
