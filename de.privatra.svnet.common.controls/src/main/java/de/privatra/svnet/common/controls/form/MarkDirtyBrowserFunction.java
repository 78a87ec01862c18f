/*
 * Lets page JavaScript mark the hosting editor dirty: each call, whatever its arguments, sets the
 * optionally injected MDirtyable to dirty, or only logs a warning when none was injected.
 */
package de.privatra.svnet.common.controls.form;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class MarkDirtyBrowserFunction implements IAdditionalBrowserFunction {
    private static final Logger LOG = LoggerFactory.getLogger(MarkDirtyBrowserFunction.class);
	
	@Inject @Optional 
	MDirtyable dirtyable;
	
	@Override
	public Object function(Object[] arguments) {
		if (dirtyable == null) {
			LOG.warn("dirtyable ist null!");
			return null;
		}
		
		LOG.debug("setDirty true");
		dirtyable.setDirty(true);
		return null;
	}

}
