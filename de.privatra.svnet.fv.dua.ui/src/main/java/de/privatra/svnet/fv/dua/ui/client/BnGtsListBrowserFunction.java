/*
 * Serves a form browser function that lists every UV from the injected IUVService as value/label
 * pairs. Argument 0 must be present and non-null, but its value is not passed to the query. A
 * missing argument yields an empty array; any failure during the query is wrapped in an
 * SvnetException with a fixed id and rethrown.
 */
package de.privatra.svnet.fv.dua.ui.client;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.IUV;
import de.privatra.svnet.common.persistence.services.IUVService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BnGtsListBrowserFunction implements IAdditionalBrowserFunction {
	private static final Logger LOG = LoggerFactory.getLogger(BnGtsListBrowserFunction.class);

	@Inject
	private IUVService uvService;

	@Override
	public Object function(final Object[] arguments) {

		final List<Object[]> result = new ArrayList<>();

		LOG.debug("BnGtsListBrowserFunction({})", arguments);

		if ((arguments == null) || (arguments.length < 1) || (arguments[0] == null)){
			// arg 0 ist die BVNr
			return result.toArray();
		}

		try {
			List<? extends IUV> list = uvService.getList();


			for (IUV uv : list) {
				// Each entry pairs the UV's BN as value with "BN: name" as label, e.g. {"123",
				// "123: Name"}.
				result.add(new Object[]{uv.getId().getBnrUv(), uv.getId().getBnrUv() + ": " + uv.getName()});
			}

		} catch (Exception e) {
			SvnetException exception = new SvnetException("Fehler bei der Abfrage der Gefahrtarifstellen nach Betriebsnummer.", e, this);
			exception.setId("1415118658695");
			throw exception;
		}

		return result.toArray();

	}



}
