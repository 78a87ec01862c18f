/*
 * Gives model objects one PropertyChangeSupport through which listeners register and changed
 * properties are reported; subclasses call firePropertyChange from their setters with the old and
 * new value.
 */
package de.privatra.svnet.common.persistence.model;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;

/**
 * Basis fuer Modellobjekte, die Aenderungen ihrer Eigenschaften an PropertyChangeListener melden
 * (JFace-Databinding).
 */
public abstract class AbstractModelObject {

	/**
	 * The support names this object as the event source, so listeners see the model object rather
	 * than the support.
	 */
	private final PropertyChangeSupport propertyChangeSupport = new PropertyChangeSupport(this);

	public void addPropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.addPropertyChangeListener(listener);
	}

	public void removePropertyChangeListener(PropertyChangeListener listener) {
		propertyChangeSupport.removePropertyChangeListener(listener);
	}

	/**
	 * PropertyChangeSupport sends no event when the old and new values are equal and not null.
	 */
	protected void firePropertyChange(String propertyName, Object oldValue, Object newValue) {
		propertyChangeSupport.firePropertyChange(propertyName, oldValue, newValue);
	}
}
