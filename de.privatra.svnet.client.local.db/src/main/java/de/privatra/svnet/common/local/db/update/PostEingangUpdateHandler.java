package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.data.DepositedVersNrData;
import de.privatra.svnet.common.local.db.Posteingang;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.local.db.dao.PosteingangDao;
import de.privatra.svnet.common.persistence.model.Benutzer;
import de.privatra.svnet.common.rest.interfaces.IPosteingangRestService;
import de.privatra.svnet.common.rest.request.PostEingangRequest;
import de.privatra.svnet.common.rest.response.ResponseStatus;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IDepositedVersNrService;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

import lombok.SneakyThrows;

import org.apache.commons.lang3.StringUtils;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task, welcher die Nachrichten des Posteingangs vom Server anfordert und in
 * der lokalen Datenbank speichert.
 */
public class PostEingangUpdateHandler extends AbstractEntityUpdateTask {
  /** {@link Logger}. */
  private static final Logger LOG = LoggerFactory.getLogger(PostEingangUpdateHandler.class);

  /** Empty JSON Array */
  static final String EMPTY_JSON_ARRAY = "[]";

  /** Web-Proxy Service. */
  @Inject
  private IWebProxyService webProxyService;

  /** Client Session. */
  @Inject
  IClientSession clientSession;

  /** Deposited Versicherungsnummern Service. */
  @Inject
  IDepositedVersNrService deposVersNrService;

  @Override
  public String getTaskType() {
    return "POSTEINGANG";
  }

  /**
   * Overrides the interface default of false.
   */
  @Override
  public boolean isForceUpdateEnabled() {
    return true;
  }

  @Override
  @SneakyThrows
  public void execute(final IProgressMonitor monitor) {
    // PosteingangDao, opened inside, is closed first. The proxy and the DAO are then closed before
    // the catch block runs.
    try (GenericDao dao = new GenericDao(); IWebProxy proxy = webProxyService.createWebProxy(context);) {
      final IPosteingangRestService postService = proxy.getContract(IPosteingangRestService.class, SyncMessageBodyReader.class);
      try (PosteingangDao daoPost = new PosteingangDao()) {

        final PostEingangRequest request = new PostEingangRequest();
        // Setze den benutzer im PostEingangRequest aus der ClientSession.
        request.setBenutzer((Benutzer) clientSession.getValue("SESSION_BENUTZER"));
        final RestResponse response = postService.getList(request);
        // A FAILED status stops the task before parsing. The exception thrown here is caught by
        // the outer catch and rewrapped with that catch's message and id.
        if (response.getStatus() == ResponseStatus.FAILED) {
          final SvnetException svEx = new SvnetException("Fehler beim Versuch den Posteingang zu laden.");
          svEx.setId("1472634949310");
          throw svEx;
        }
        final Posteingang[] eingaenge = JSonMapper.fromJSON(new TypeReference<Posteingang[]>() {
        }, response.getData());

        // Nachrichten auch auf dem Client in der POSTEINGANG-Tabelle speichern
        dao.addAll(Arrays.stream(eingaenge).collect(Collectors.toList()));
        
        // The messages are already stored locally at this point. If a later step fails, the server
        // never receives the read marking for them.
        LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), eingaenge.length);
        // An empty inbox skips the server call entirely and sets the new-message flag to false.
        if (eingaenge.length > 0) {
          // Versicherungsnummern der neuen Nachrichten hinterlegen
          ContextInjectionFactory.inject(deposVersNrService, context);
          // The service is injected from the context only when there are messages, right before it
          // is first used.
          deposVersNrService.manageDepositedVersNr(mapToDepositedVersNrDataList(eingaenge));
          // This clears nachricht and pdf on the same objects that were just passed to addAll, so
          // it must stay after the local store.
          request.setData(removeBigDataAndConvertIntoJson(eingaenge, response.getData()));
          // Auf dem Server die Nachrichten als gelesen markieren.
          postService.markAsRead(request);
          // Neue Nachrichten in der Session vermerken
          clientSession.setValue("SESSION_POSTEINGANG_NEU", true);
        } else {
          clientSession.setValue("SESSION_POSTEINGANG_NEU", false);
        }
      }
    } catch (final Exception e) {
      final SvnetException svEx = new SvnetException("Fehler beim Synchronisieren der Posteingang-Tabelle.", e, this);
      svEx.setId("1471434366057");
      throw svEx;
    }
  }

  /**
   * Erzeugt eine {@link List} von {@link DepositedVersNrData}-Objekten fuer die uebergebene
   * Liste an {@link Posteingang}-Objekten.
   * @param eingaenge {@link Posteingang}-Array.
   * @return {@link List} von {@link DepositedVersNrData}-Objekten.
   */
  static List<DepositedVersNrData> mapToDepositedVersNrDataList(final Posteingang[] eingaenge) {
    // A null array yields an empty list rather than an exception.
    if (eingaenge == null) {
      return new ArrayList<>();
    }
    // Null entries and entries whose versNr is null or empty are skipped. transnr is not checked.
    // For example, three messages of which one has no versNr give two entries.
    final List<DepositedVersNrData> returnList =  Arrays.stream(eingaenge)
          .filter(e -> {
            if (e == null) {
              return false;
            }
            final String versNr = e.getVersNr();
            if ((versNr == null) || versNr.isEmpty()) {
              return false;
            }
            return true;
        }).map(e -> new DepositedVersNrData(e.getTransnr(), e.getVersNr()))
        .collect(Collectors.toList());
    return returnList;
  }

  /**
   * Transformiert die als JSON-Array &uuml;bergebenen {@link Posteingang}s.
   *
   * <p>Dabei wird insbesondere der Inhalt der gro&szlig;en Datenmengen
   * {@link Posteingang#getPdf()} und {@link Posteingang#getNachricht()}
   * entfernt; die {@link Posteingang}s werden anschlie&szlig;end wieder
   * serialisiert (als JSON-String) r&uuml;ckgeliefert.</p>
   *
   * <p>Nur die &Uuml;bermittelung der Nachrichtenattribute <em>ohne</em> diese
   * gro&szlig;en Mengen ist erforderlich, um dem Server die Posteing&auml;nge als
   * gelesen markieren zu k&ouml;nnen. Das Mitsenden dieses Attribute-Subsets ist
   * notwendig, um zu vermeiden, dass diese gro&szlig;en Datenmengen &uuml;ber das Netz
   * &uuml;bertragen werden m&uuml;ssen.</p>
   *
   * @param origEingaenge ursprüngliche {@link Posteingang}s (R&uuml;ckgabe des
   *   REST-Services).
   * @param origEingaengeAsJsonString  ursprüngliche {@link Posteingang}s als
   *                                   JSON-String
   * @return  {@link Posteingang#getPdf()} und {@link
   *   Posteingang#getNachricht()} entfernten {@link Posteingang}s wieder
   *   serialisiert.
   */
  static String removeBigDataAndConvertIntoJson(final Posteingang[] origEingaenge, final String origEingaengeAsJsonString) {
    // "[]" is the result whenever neither a serialized list nor the original JSON is available.
    String eingaengeAsJsonString = EMPTY_JSON_ARRAY;
    // Keine Eingabe? Dann kann es auch keine Ausgabe geben
    if (origEingaenge == null) {
      // Ursprungsdaten sind nicht leer, von daher hier diese
      // zurückgeben.
      // Das kann in der (aktuellen) Fachlogik nicht vorkommen,
      // ist aber eine defensive Massnahme, um nicht aus
      // Versehen keine Daten zurückzugeben und damit Daten zu verlieren
      if (!StringUtils.isEmpty(origEingaengeAsJsonString)) {
        // This returns the original JSON unchanged, so it still contains the large fields.
        return origEingaengeAsJsonString;
      } else {
        return eingaengeAsJsonString;
      }
    }

    // Nun die großen Daten entfernen
    final List<Posteingang> pListWithoutNullEntries = Arrays.stream(origEingaenge).filter(Objects::nonNull).collect(Collectors.toList());
    // This mutates the caller's objects in place, not copies of them.
    pListWithoutNullEntries.forEach(e -> {
      e.setNachricht(null);
      e.setPdf(null);
    });

    // Anschließend in einen JSON-String zurückverwandeln
    try {
      // On IOException the value stays "[]", so the check below falls back to the original JSON,
      // large fields included.
      eingaengeAsJsonString = JSonMapper.serialize(pListWithoutNullEntries);
    } catch (final IOException e) {
      LOG.error("Konnte abgeholte Posteingaenge für die Markierung 'gelesen' nicht serialisieren.");
    }
    // Pruefe, ob Daten "konvertiert" wurden, ansonsten wieder Ursprungsdaten zuruckgeben.
    if ((StringUtils.isEmpty(eingaengeAsJsonString) || EMPTY_JSON_ARRAY.equals(eingaengeAsJsonString))
        && !StringUtils.isEmpty(origEingaengeAsJsonString)) {
      // Ursprungsdaten verwenden
      eingaengeAsJsonString = origEingaengeAsJsonString;
    }
    // Serializing can yield "[]", for example when every entry is null. In that case, if the
    // original string is non-empty, that original string is returned instead.
    return eingaengeAsJsonString;
  }
}
