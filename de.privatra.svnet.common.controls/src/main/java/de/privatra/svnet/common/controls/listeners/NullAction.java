/*
 * Selection listener with no effect except logging each selection and default-selection event,
 * with the event's string form, at debug level.
 */
package de.privatra.svnet.common.controls.listeners;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class NullAction implements SelectionListener {

	private static final Logger LOG = LoggerFactory.getLogger(NullAction.class);

	@Override
	public void widgetSelected(SelectionEvent e) {
		LOG.debug("widgetSelected {}", e);

	};

	@Override
	public void widgetDefaultSelected(SelectionEvent e) {
		LOG.debug("widgetDefaultSelected {}", e);
	};
};
