/*
 * Contract for handlers of user messages and inbox entries. Each kind of input has a check method
 * and a consume method that take an Eclipse context, and the handler also supplies an action text
 * and a description.
 */
package de.privatra.svnet.fv.common.ui;

import de.privatra.svnet.common.persistence.model.IBenutzerNachricht;
import de.privatra.svnet.common.persistence.model.IPosteingang;

import org.eclipse.e4.core.contexts.IEclipseContext;

public interface IBenutzerNachrichtConsumer {

	boolean canConsume(IBenutzerNachricht benutzerNachricht,
			IEclipseContext context);

	boolean canConsume(IPosteingang posteingang,
			IEclipseContext context);

	String getActionText(IEclipseContext context);

	String getDescription(IEclipseContext context);

	void doConsume(IBenutzerNachricht benutzerNachricht,
			IEclipseContext context);

	void doConsume(IPosteingang posteingang, IEclipseContext context, Object data);

}
