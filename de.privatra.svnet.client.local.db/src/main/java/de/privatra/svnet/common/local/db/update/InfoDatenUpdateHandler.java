/*
 * Loads the InfoDaten records from the server via the inherited requestData and deserializes them.
 * It gives each record a new random UUID as its ID, then stores the whole array through
 * GenericDao.deleteAndAdd. Any exception, including one raised while closing the DAO, becomes an
 * SvnetException with a fixed ID.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.InfoDaten;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.Arrays;
import java.util.UUID;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task, welcher die InfoDaten vom Server anfordert und in
 * der lokalen Datenbank speichert.
 */
public class InfoDatenUpdateHandler extends AbstractEntityUpdateTask {
  /** {@link Logger}. */
  private static final Logger LOG = LoggerFactory.getLogger(InfoDatenUpdateHandler.class);

  @Override
  public String getTaskType() {
    return "InfoDaten";
  }

  @Override
  @SneakyThrows
  public void execute(final IProgressMonitor monitor) {
    try (GenericDao dao = new GenericDao()) {
      final RestResponse resp = requestData();
      final InfoDaten[] infoDaten = JSonMapper.fromJSON(new TypeReference<InfoDaten[]>() {
      }, resp.getData());

      // jedem Datensatz wird eine ID hinterlegt
      for (final InfoDaten info : infoDaten) {
        // A new UUID is generated on every run, so the same record gets a different ID after each
        // sync. The IDs must be set before deleteAndAdd so that the stored rows carry them. A null
        // element throws here, and the catch wraps that.
        info.setId(UUID.randomUUID().toString());
      }

      // The logged count is the array length, after the IDs were assigned.
      dao.deleteAndAdd(InfoDaten.class.getSimpleName(), Arrays.stream(infoDaten).collect(Collectors.toList()));
      LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), infoDaten.length);

    } catch (final Exception e) {
      final SvnetException svEx = new SvnetException("Fehler bei der Speicherung von Info-Daten.", e, this);
      svEx.setId("1461596631934");
      throw svEx;
    }
  }
}
