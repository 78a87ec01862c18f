/*
 * Takes a flag from the HTML form and passes it to UvlController.setAndUpdateEnableValidData.
 * UvlButtonController reads the flag back through getEnableValidData. The function returns null in
 * every case.
 */
package de.privatra.svnet.fv.uvl.ui.client;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.fv.uvl.ui.controller.UvlController;

import javax.inject.Inject;

/**
 * BrowserFunction um durch ein SVNet4-="setupDaten"-Ereignis im Formular den UvlController über bestimmte Zustandsänderungen zu informieren.
 */
public class UvlControllerSetupBrowserFunction implements IAdditionalBrowserFunction {
	@Inject
	private IBaseController controller;

	@Override
	public Object function(Object[] arguments) {
		if ((arguments == null) || (arguments.length == 0)) {
			/* Keine Dateneintragung moeglich. */
			return null;
		}

		Object argFirst = arguments[0];
		// A Boolean is used as it is. A String becomes true only for "true" in any letter case and
		// false otherwise. Any other type is ignored.
		if ((argFirst instanceof Boolean) == false) {
			if ((argFirst instanceof String) == false) {
				return null;
			}

			argFirst = new Boolean(argFirst.toString());
		}

		// If the injected controller is not a UvlController, the flag is dropped.
		if (controller instanceof UvlController) {
			final boolean isDataToBeImported = (Boolean) argFirst;
			((UvlController) controller).setAndUpdateEnableValidData(isDataToBeImported);
		}

		return null;
	}

}
