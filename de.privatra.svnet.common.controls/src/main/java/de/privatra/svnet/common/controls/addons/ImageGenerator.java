/*
 * Loads an SWT image from a URL on the parent's display; if opening or decoding fails, it logs the
 * error and returns null.
 */
package de.privatra.svnet.common.controls.addons;

import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ImageGenerator {
	private static final Logger LOG = LoggerFactory.getLogger(ImageGenerator.class);

	private ImageGenerator() {
	}
	
	public static Image getImage(Composite parent, String url) {
		Image img = null;
		
		// Try-with-resources closes the stream whether or not decoding succeeds.
		try (InputStream inputStream = new URL(url).openStream()) {
			img = new Image(parent.getDisplay(), inputStream);
		} catch (Exception e) {
			LOG.error("Image not found", e);
		}
		return img;
	}
}
