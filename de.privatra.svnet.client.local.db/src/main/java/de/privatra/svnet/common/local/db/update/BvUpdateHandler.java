/*
 * Replaces all locally stored Bv records with the server's set. The "Bv" JSON is mapped to Bv
 * objects with the default Jackson setup, without the custom date handling used for Bn, and stored
 * through GenericDao.deleteAndAdd under the name "Bv".
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Bv;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@SuppressWarnings("restriction")
public class BvUpdateHandler extends AbstractEntityUpdateTask {

	private static final Logger LOG = LoggerFactory.getLogger(BvUpdateHandler.class);

	@Override
	public String getTaskType() {
		return "Bv";
	}

	@Override
	public void execute(IProgressMonitor monitor) {
		try (GenericDao dao = new GenericDao()) {
			RestResponse resp = requestData();
			Bv[] bvs = JSonMapper.fromJSON(new TypeReference<Bv[]>() {
			}, resp.getData());

			LOG.debug("Save recieved data: {}", bvs.length);
			// The DAO is closed by try-with-resources after the replacement, whether or not it
			// succeeds. A failure here or in the fetch surfaces as the conversion-error
			// SvnetException below.
			dao.deleteAndAdd(Bv.class.getSimpleName(), Arrays.stream(bvs).collect(Collectors.toList()));

			LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), bvs.length);

		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler bei der Umwandlung von Bv json in Objekten.", e, this);
			svEx.setId("1462975288075");
			throw svEx;
		}
	}

}
