/*
 * Requests contact records from the server with the inherited requestData and deserializes them
 * into a Fachkontakt array. It copies them into a List<Object> and gives that list to
 * GenericDao.deleteAndAdd under the Fachkontakt simple class name. Exceptions from any step,
 * including closing the DAO, are rethrown as an SvnetException with a fixed ID.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Fachkontakt;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task, welcher die Fachkontakte-Daten vom Server anfordert und in
 * der lokalen Datenbank speichert.
 */
public class FachkontakteUpdateHandler extends AbstractEntityUpdateTask {
  /** {@link Logger}. */
  private static final Logger LOG = LoggerFactory.getLogger(FachkontakteUpdateHandler.class);

  @Override
  public String getTaskType() {
    return "Fachkontakte";
  }

  @Override
  @SneakyThrows
  public void execute(final IProgressMonitor monitor) {
    try (GenericDao dao = new GenericDao()) {
      final RestResponse resp = requestData();
      final Fachkontakt[] kontakte = JSonMapper.fromJSON(new TypeReference<Fachkontakt[]>() {
      }, resp.getData());
      // The list is built element by element in JSON order. A null element is added as well, so
      // the list size always equals the array length.
      final List<Object> dbKontakte = new ArrayList<>();
      for (final Fachkontakt k : kontakte) {
        dbKontakte.add(k);
      }
      // The table key comes from the class name rather than getTaskType, so these two strings
      // differ here.
      dao.deleteAndAdd(Fachkontakt.class.getSimpleName(), dbKontakte);
      LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), dbKontakte.size());

    } catch (final Exception e) {
      final SvnetException svEx = new SvnetException("Fehler bei der Speicherung von Kontakten.", e, this);
      svEx.setId("1461570399072");
      throw svEx;
    }
  }
}
