/*
 * Answers whether the state ID given as argument 0 matches an entity in the "StaatEG" data service
 * of the injected InhalteDataProvider. It returns false when the argument is missing or null, or
 * when that service is not available.
 */
package de.privatra.svnet.fv.dua.ui.client;

import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;

import java.util.Locale;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;

/**
 * Berechnet, ob ein bestimmter Staat Mitglied in der EG ist.
 * 
 *
 */
public class IsStaatEGBrowserFunction implements IAdditionalBrowserFunction {


	private static final String STAATEG = "StaatEG";

	@Inject
	@Optional
	InhalteDataProvider dataProvider;

	@Inject
	@Named("org.eclipse.e4.core.locale")
	@Optional
	Locale locale;

	@Override
	public Object function(final Object[] arguments) {

		if ((arguments == null) || (arguments.length < 1) || (arguments[0] == null)) {
			// arg 0 ist die Staat ID
			return false;
		}

		if (!this.dataProvider.isDataServiceAvailable(STAATEG)) {
			// StaatEG Service is not available
			return false;
		}
		// The lookup uses the injected locale; finding any entity is the whole answer, with no
		// further check of its contents.
		ISvEntity entity = this.dataProvider.getEntityByFieldId(STAATEG, arguments[0].toString(), this.locale);
		if (entity != null) {

			return true;
		}
		return false;

	}



}
