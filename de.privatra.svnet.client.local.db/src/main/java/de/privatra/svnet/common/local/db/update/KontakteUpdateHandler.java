/*
 * Requests contact data from the server via the inherited requestData and maps the JSON into a
 * Kontakt array. It copies the array into a List<Object> and passes that list to
 * GenericDao.deleteAndAdd under the Kontakt simple class name. Every failure is rethrown as an
 * SvnetException with a fixed ID.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Kontakt;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.ArrayList;
import java.util.List;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task, welcher die Kontakte-Daten vom Server anfordert und in
 * der lokalen Datenbank speichert.
 */
public class KontakteUpdateHandler extends AbstractEntityUpdateTask {
  /** {@link Logger}. */
  private static final Logger LOG = LoggerFactory.getLogger(KontakteUpdateHandler.class);

  @Override
  public String getTaskType() {
    return "Kontakte";
  }

  @Override
  @SneakyThrows
  public void execute(final IProgressMonitor monitor) {
    try (GenericDao dao = new GenericDao()) {
      final RestResponse resp = requestData();
      final Kontakt[] kontakte = JSonMapper.fromJSON(new TypeReference<Kontakt[]>() {
      }, resp.getData());
      // The copy keeps JSON order and includes null elements, so dbKontakte.size() matches the
      // array length that the log reports.
      final List<Object> dbKontakte = new ArrayList<>();
      for (final Kontakt k : kontakte) {
        dbKontakte.add(k);
      }
      // The storage key is the class name "Kontakt", while the task type is "Kontakte".
      dao.deleteAndAdd(Kontakt.class.getSimpleName(), dbKontakte);
      LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), dbKontakte.size());

    } catch (final Exception e) {
      final SvnetException svEx = new SvnetException("Fehler bei der Speicherung von Kontakten.", e, this);
      svEx.setId("1461570399072");
      throw svEx;
    }
  }
}
