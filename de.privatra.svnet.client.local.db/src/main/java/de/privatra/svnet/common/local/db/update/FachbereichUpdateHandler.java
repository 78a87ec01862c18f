/*
 * Downloads the Fachbereich records through the inherited requestData and maps the JSON data into
 * a Fachbereich array. It stores them via GenericDao.deleteAndAdd, keyed by the simple class name.
 * Errors from requesting, mapping, storing or closing the DAO all surface as one SvnetException.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Fachbereich;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.Arrays;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task, welcher die Fachbereich-Daten vom Server anfordert und in
 * der lokalen Datenbank speichert.
 */
public class FachbereichUpdateHandler extends AbstractEntityUpdateTask {
  /** {@link Logger}. */
  private static final Logger LOG = LoggerFactory.getLogger(FachbereichUpdateHandler.class);

  @Override
  public String getTaskType() {
    return "Fachbereich";
  }

  @Override
  @SneakyThrows
  public void execute(final IProgressMonitor monitor) {
    try (GenericDao dao = new GenericDao()) {
      final RestResponse resp = requestData();
      final Fachbereich[] fachbereiche = JSonMapper.fromJSON(new TypeReference<Fachbereich[]>() {
      }, resp.getData());
      dao.deleteAndAdd(Fachbereich.class.getSimpleName(), Arrays.stream(fachbereiche).collect(Collectors.toList()));
      // The count is the array length, for example 0 when the server sends "[]".
      LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), fachbereiche.length);

    } catch (final Exception e) {
      final SvnetException svEx = new SvnetException("Fehler bei der Speicherung von Fachbereichen.", e, this);
      svEx.setId("1498578354015");
      throw svEx;
    }
  }
}
