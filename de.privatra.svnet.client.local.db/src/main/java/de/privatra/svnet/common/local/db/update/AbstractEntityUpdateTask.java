/*
 * Base for update tasks that fetch one data type from the sync REST service. A subclass supplies
 * getTaskType, and each requestData variant opens a web proxy, calls the service for that type and
 * closes the proxy again. Both fields are filled by injection, so a task must be injected into a
 * context before requestData is called, as DataUpdateHandler does just before running each task.
 */
package de.privatra.svnet.common.local.db.update;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.rest.interfaces.ISyncService;
import de.privatra.svnet.common.rest.request.SyncRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Abstrakte Basis-Klasse für alle Entity-Update-Tasks
 *
 *
 */
public abstract class AbstractEntityUpdateTask implements IEntityUpdateTask {

	@Inject
	private IWebProxyService webProxyService;

	@Inject
	protected IEclipseContext context;

	/**
	 * Abfragen der Daten über den REST-Service
	 * 
	 * @return die Daten als JSon
	 */
	protected RestResponse requestData() {
		// The proxy lives only for this call through try-with-resources. Any failure, including
		// one while closing it, is rethrown as an SvnetException naming the type.
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			ISyncService syncService = proxy.getContract(ISyncService.class, SyncMessageBodyReader.class);
			return syncService.getData(getTaskType());
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Abrufen der Daten vom Typ " + getTaskType(), e, this);
			svEx.setId("1467190390400");
			throw svEx;
		}
	}

	/**
	 * Abfragen der Daten über den REST-Service
	 * 
	 * @return die Daten als JSon
	 */
	protected RestResponse requestData(String keyColumn, String valueColumn) {
		try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
			ISyncService syncService = proxy.getContract(ISyncService.class, SyncMessageBodyReader.class);
			// For key/value data, the type and both column names travel together in one
			// SyncRequest.
			SyncRequest request = new SyncRequest();
			request.setType(getTaskType());
			request.setKeyColumn(keyColumn);
			request.setValueColumn(valueColumn);
			return syncService.getDataKeyValue(request);
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim Abrufen der Daten vom Typ " + getTaskType(), e, this);
			svEx.setId("1469627420794");
			throw svEx;
		}
	}

}
