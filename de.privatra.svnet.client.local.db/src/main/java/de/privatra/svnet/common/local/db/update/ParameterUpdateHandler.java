/*
 * Pulls the parameter map from the server through a web proxy instead of requestData. It converts
 * each map entry into a two-element [key, value] list and stores these under the fixed key
 * PARAM_KEY with KeyValueDataDao.deleteAndAdd. The proxy is created from the inherited context, so
 * webProxyService must be injected before execute runs. All errors become one SvnetException.
 */
package de.privatra.svnet.common.local.db.update;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.KeyValueDataDao;
import de.privatra.svnet.common.rest.interfaces.IParameterRestService;
import de.privatra.svnet.common.rest.response.ParameterResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import lombok.SneakyThrows;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Task, welcher die Parameter Daten vom Server anfordert und in
 * der lokalen Datenbank speichert.
 */
public class ParameterUpdateHandler extends AbstractEntityUpdateTask {

  /** {@link Logger}. */
  private static final Logger LOG = LoggerFactory.getLogger(ParameterUpdateHandler.class);

  /** Schl&uuml;ssel der Parameter-Daten in der lokalen Datenbank. */
  private static final String PARAM_KEY = "param";

  /** Web-Proxy Service. */
  @Inject
  private IWebProxyService webProxyService;

  @Override
  public String getTaskType() {
    return "Param";
  }

  @Override
  @SneakyThrows
  public void execute(final IProgressMonitor monitor) {
    // Both resources are closed in reverse order, the proxy first and then the DAO, even when an
    // exception occurs.
    try (KeyValueDataDao dao = new KeyValueDataDao(); IWebProxy proxy = webProxyService.createWebProxy(context)) {
      final IParameterRestService paramService = proxy.getContract(IParameterRestService.class, SyncMessageBodyReader.class);

      // Parameter auslesen und in der lokalen DB speichern
      final ParameterResponse response = paramService.getList();
      // Each entry becomes a list such as ["a", "1"] for the entry a=1. The order of the outer
      // list follows the iteration order of the returned map, and a null value stays null at index
      // 1.
      final List<List<String>> list = new ArrayList<>();
      // If getParameterList returns null, this loop throws, and the catch wraps that. An empty map
      // stores an empty list and logs 0.
      for (final Map.Entry<String, String> entry : response.getParameterList().entrySet()) {
        final List<String> l = new ArrayList<>();
        l.add(entry.getKey());
        l.add(entry.getValue());
        list.add(l);
      }
      dao.deleteAndAdd(list, PARAM_KEY);

      LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), list.size());

    } catch (final Exception e) {
      final SvnetException svEx = new SvnetException("Fehler beim Synchronisieren der Parameter-Tabelle.", e, this);
      svEx.setId("1471434366057");
      throw svEx;
    }
  }
}
