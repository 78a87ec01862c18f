/*
 * Serves a form browser function that looks up a BV by the BN given as argument 0 and returns its
 * dummy number. The result is an array holding at most one pair, whose value and label are both
 * the dummy number. A missing argument or an unknown BN gives an empty array; lookup failures are
 * logged, wrapped in an SvnetException with a fixed id and rethrown.
 */
package de.privatra.svnet.fv.dua.ui.client;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.IBv;
import de.privatra.svnet.common.persistence.services.IBVService;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BvDummyNummerBrowserFunction implements IAdditionalBrowserFunction {
	private static final Logger LOG = LoggerFactory.getLogger(BvDummyNummerBrowserFunction.class);

	@Inject
	private IBVService bvService;

	@Override
	public Object function(final Object[] arguments) {

		final List<Object[]> result = new ArrayList<>();

		LOG.debug("BvDummyNummerBrowserFunction({})", arguments);

		if ((arguments == null) || (arguments.length < 1) || (arguments[0] == null)) {
			// arg 0 ist die
			// BNr des BVs
			return result.toArray();
		}

		try {
			IBv bv = bvService.getBvByBn(arguments[0].toString());
			if (bv != null) {
				// The dummy number serves as both value and label, so the caller always receives
				// the two-element pair shape.
				result.add(new Object[] {bv.getDummy(), bv.getDummy()});
			}
		} catch (Exception e) {
			LOG.error("Fehler bei Dummy BV Abfrage", e);
			SvnetException exception = new SvnetException("Fehler bei der Abfrage der Dummynummer nach Betriebsnummer.", e, this);
			exception.setId("1448622896858");
			throw exception;
		}

		return result.toArray();

	}


}
