package de.privatra.svnet.common.controls.toolbar;

/**
 * Interface für einen Controller, der Buttons aus Ribbons in Buttons steuern möchte.
 */
public interface ConfigurableActionController {

	/**
	 * Receives the id given to the action through setButtonId.
	 */
	public void executeAction(String buttonId);
	
}
