/*
 * Builds IBn records and an IBNService as dynamic proxies, injects them and fixed messages into
 * BnValidation by reflection, and runs checkBn on 11111111. The successor of 11111111 is 22222222,
 * whose own successor is null. Exactly one event is expected, with doit false.
 */
package de.privatra.svnet.fv.common.ui.validation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.widgets.Event;
import org.junit.jupiter.api.Test;

import de.privatra.svnet.common.persistence.model.IBn;
import de.privatra.svnet.common.persistence.model.IBnPK;
import de.privatra.svnet.common.persistence.services.IBNService;

/**
 * The Betriebsnummer of a Krankenkasse that has closed is replaced by its living successor.
 */
class BnValidationTest {

  private static IBn bn(String bnr, String kurzbez, String nachfolger) {
    // The key proxy answers getBnr only, and every other method returns null.
    IBnPK id = (IBnPK) Proxy.newProxyInstance(IBnPK.class.getClassLoader(), new Class<?>[] { IBnPK.class },
        (p, m, a) -> "getBnr".equals(m.getName()) ? bnr : null);
    // Only getKurzbez, getId and getNachflgBnr answer; all other methods return null.
    return (IBn) Proxy.newProxyInstance(IBn.class.getClassLoader(), new Class<?>[] { IBn.class }, (p, m, a) -> {
      switch (m.getName()) {
        case "getKurzbez":
          return kurzbez;
        case "getId":
          return id;
        case "getNachflgBnr":
          return nachfolger;
        default:
          return null;
      }
    });
  }

  @Test
  void aSuccessorThatHasClosedTooIsNotOffered() throws Exception {
    Map<String, IBn> bns = new HashMap<>();
    bns.put("11111111", bn("11111111", "AOK alt", "22222222"));
    bns.put("22222222", bn("22222222", "BKK alt", null));
    // getBn looks up its second argument a[1] in the map, so an unknown number yields null.
    IBNService service = (IBNService) Proxy.newProxyInstance(IBNService.class.getClassLoader(),
        new Class<?>[] { IBNService.class }, (p, m, a) -> "getBn".equals(m.getName()) ? bns.get(a[1]) : null);
    BnValidation validation = new BnValidation();
    Field field = BnValidation.class.getDeclaredField("bnService");
    field.setAccessible(true);
    field.set(validation, service);
    BnValidationMessages messages = new BnValidationMessages();
    // Titles and texts are set directly on the messages object, each with two %s placeholders.
    messages.confirmDialogTitle = "%s / %s";
    messages.confirmDialogText = "%s -> %s?";
    field = BnValidation.class.getDeclaredField("messages");
    field.setAccessible(true);
    field.set(validation, messages);

    List<Event> events = new ArrayList<>();
    // Every event checkBn hands to the consumer is collected; the last argument is an empty JSON
    // object.
    validation.checkBn(null, "11111111", events::add, "{}");

    assertEquals(1, events.size());
    // One event with doit false is the outcome that is checked.
    assertFalse(events.get(0).doit);
  }
}
