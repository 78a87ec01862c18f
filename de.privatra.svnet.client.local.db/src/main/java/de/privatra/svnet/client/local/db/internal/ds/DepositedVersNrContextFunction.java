/*
 * Context function that builds a new DepositedVersNrService each time it is asked. It uses e4
 * injection in the requesting context, so the service's context, report and form-data dependencies
 * resolve from the context that asked.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

/**
 * Stellt den {@link DepositedVersNrService} im Eclipse-Kontext bereit. Der Dienst erhaelt seine Abhaengigkeiten
 * (Kontext, Meldungen, Formulardaten) per e4-Injection und wird deshalb im anfragenden Kontext erzeugt.
 */
public class DepositedVersNrContextFunction extends ContextFunction {

	@Override
	public Object compute(IEclipseContext context, String contextKey) {
		return ContextInjectionFactory.make(DepositedVersNrService.class, context);
	}
}
