/*
 * Base class for view models that fire bean property-change events. Listeners are registered and
 * removed through a PropertyChangeSupport owned by each instance, and subclasses call
 * firePropertyChange from their setters.
 */
package de.privatra.svnet.common.controls.useradministration.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Base of the view models bound with JFace databinding (BeanProperties). BeanProperties registers its
 * listener through addPropertyChangeListener; the setters of the subclasses report their changes
 * through firePropertyChange.
 */
public abstract class AbstractModelObject {

	/**
	 * Created with this object as the event source, so listeners see the model object itself in
	 * each event.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(final PropertyChangeListener listener) {
		// PropertyChangeSupport keeps duplicates, so a listener added twice is notified twice
		// until it is removed twice.
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(final PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * Notifies the listeners unless old and new value are equal and not null.
	 */
	protected void firePropertyChange(final String propertyName, final Object oldValue, final Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
}
