/*
 * Supplies a context value on request: each compute call builds a new SvnetStatusReporter with
 * ContextInjectionFactory, injects it from the given context and returns it.
 */
package de.privatra.svnet.app;

import de.privatra.svnet.common.controls.e4utils.SvnetStatusReporter;

import org.eclipse.e4.core.contexts.ContextFunction;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;

public class StatusReporterContextFunction extends ContextFunction {

  /* (non-Javadoc)
   * @see org.eclipse.e4.core.contexts.ContextFunction#compute(org.eclipse.e4.core.contexts.IEclipseContext)
   */
  @Override
  public Object compute(IEclipseContext pContext) {
    return ContextInjectionFactory.make(SvnetStatusReporter.class, pContext);
  }

}
