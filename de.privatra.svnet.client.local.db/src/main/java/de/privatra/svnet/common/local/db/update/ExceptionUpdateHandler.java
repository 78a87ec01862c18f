/*
 * Fetches exception solution suggestions from the server through the inherited requestData and
 * turns the JSON payload into an ExceptionLoesungsvorschlag array. It hands that array as a list
 * to GenericDao.deleteAndAdd, keyed by the entity's simple class name. Any failure, including a
 * null response or payload, is wrapped in an SvnetException with a fixed ID.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.ExceptionLoesungsvorschlag;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.Arrays;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task, welcher die Exception-L&ouml;sung-Daten vom Server anfordert und in
 * der lokalen Datenbank speichert.
 */
public class ExceptionUpdateHandler extends AbstractEntityUpdateTask {
  /** {@link Logger}. */
  private static final Logger LOG = LoggerFactory.getLogger(ExceptionUpdateHandler.class);

  @Override
  public String getTaskType() {
    return "ExceptionLoesungsvorschlag";
  }

  @Override
  @SneakyThrows
  public void execute(final IProgressMonitor monitor) {
    // The DAO is closed before the catch block runs, so an error while closing it is wrapped the
    // same way.
    try (GenericDao dao = new GenericDao()) {
      final RestResponse resp = requestData();
      final ExceptionLoesungsvorschlag[] infoDaten = JSonMapper.fromJSON(new TypeReference<ExceptionLoesungsvorschlag[]>() {
      }, resp.getData());
      // An empty JSON array gives an empty list and a logged count of 0. A null array makes
      // Arrays.stream throw, and the catch wraps that.
      dao.deleteAndAdd(ExceptionLoesungsvorschlag.class.getSimpleName(), Arrays.stream(infoDaten).collect(Collectors.toList()));
      LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), infoDaten.length);

    } catch (final Exception e) {
      final SvnetException svEx = new SvnetException("Fehler bei der Speicherung von Exception-L\u00f6sung-Daten.", e, this);
      svEx.setId("1469429417813");
      throw svEx;
    }
  }
}
