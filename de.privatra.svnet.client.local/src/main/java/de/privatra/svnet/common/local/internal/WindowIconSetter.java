/*
 * Points each window it sets up at an icon packaged in this plug-in; only the URI is stored in the
 * window model here.
 */
package de.privatra.svnet.common.local.internal;

import de.privatra.application.e4.manager.IWindowInitializer;

import org.eclipse.e4.ui.model.application.ui.basic.MWindow;

/**
 * Setzt das Icon des Fensters.
 */
public class WindowIconSetter implements IWindowInitializer {

	private static final String iconUri = "platform:/plugin/" + Activator.PLUGIN_ID + "/window/svnet_32.png";

	@Override
	public void setup(MWindow window) {
		window.setIconURI(iconUri);
	}

}
