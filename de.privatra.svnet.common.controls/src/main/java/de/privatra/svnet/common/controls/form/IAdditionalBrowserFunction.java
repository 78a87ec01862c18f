/*
 * Callback contract invoked from browser JavaScript with the call's arguments.
 */
package de.privatra.svnet.common.controls.form;

public interface IAdditionalBrowserFunction {

	public Object function(Object[] arguments);
	
}
