/*
 * Base class for E4 form views that holds the injected styling engine, configuration element, part
 * and event broker and hands them to subclasses. The dirty state is read from the part, and the
 * view name comes from the configuration element's "name" attribute. The isNew and delete-allowed
 * flags are plain fields: callers set them through the setters, and the IFormView methods read
 * them back.
 */
package de.privatra.svnet.common.controls;

import de.privatra.svnet.common.IFormView;

import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IStylingEngine;

public abstract class AbstractFormView implements IFormView {

	@Inject
	private IStylingEngine styleEngine;
	
	@Inject
	protected IConfigurationElement viewEl;
	
    @Inject
    private MPart part;
    
    @Inject
    private IEventBroker eventBroker;

    /**
     * Starts as true and changes only through setIsNew.
     */
    boolean isNew = true;
    boolean isDeleteFuntionAllowed;
    
    
	public String getName() {
		return viewEl.getAttribute("name");
	}

	@Override
	public MPart getPart() {
		return part;
	}

	@Override
	public boolean isDirty() {
		// A view without an injected part is never dirty.
		if (part != null && part.isDirty()) {
			return true;
		}
		
		return false;
	}

	protected IEventBroker getEventBroker() {
		return eventBroker;
	}

	protected IStylingEngine getStyleEngine() {
		return styleEngine;
	}
    
    @Override
    public boolean isNew() {
		return isNew;
	}

	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}

	public void setIsDeleteFuntionAllowed(boolean isDeleteFuntionAllowed) {
		this.isDeleteFuntionAllowed = isDeleteFuntionAllowed;
	}
	
	@Override
	public boolean isDeleteFuntionAllowed() {
		return isDeleteFuntionAllowed;
	}

}
