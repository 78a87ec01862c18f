/*
 * Builds SWT image data from an AWT BufferedImage by copying it pixel by pixel into a 24-bit
 * direct-palette image of the same size. Alpha values are copied per pixel only when the AWT color
 * model has alpha.
 */
package de.privatra.svnet.common.controls;

import java.awt.image.BufferedImage;

import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.graphics.PaletteData;

/**
 * Converts AWT images (e.g. the generated captcha pictures) into SWT image data.
 */
public final class AwtSwtImageConverter {

	/**
	 * Only static use; no instances.
	 */
	private AwtSwtImageConverter() {
	}

	/**
	 * Copies the pixels of an AWT image into a 24-bit direct SWT image. The alpha channel is kept when
	 * the AWT image has one.
	 *
	 * @param bufferedImage the AWT image
	 * @return the SWT image data of the same size
	 */
	public static ImageData convertToSWT(final BufferedImage bufferedImage) {
		final int width = bufferedImage.getWidth();
		final int height = bufferedImage.getHeight();
		final boolean hasAlpha = bufferedImage.getColorModel().hasAlpha();

		// These masks put red in bits 16 to 23, green in 8 to 15 and blue in 0 to 7, matching the
		// low 24 bits of an ARGB int. The pixel can therefore be stored without reordering.
		final PaletteData palette = new PaletteData(0xFF0000, 0x00FF00, 0x0000FF);
		final ImageData data = new ImageData(width, height, 24, palette);

		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				// getRGB returns the pixel as default sRGB ARGB whatever the image type is.
				final int argb = bufferedImage.getRGB(x, y);
				// Masking drops the alpha byte. For example, 0x80FF0000 becomes 0xFF0000, pure
				// red.
				data.setPixel(x, y, argb & 0xFFFFFF);
				if (hasAlpha) {
					// The unsigned shift takes the top byte as alpha. In the same example,
					// 0x80FF0000 gives 0x80, which is 128.
					data.setAlpha(x, y, (argb >>> 24) & 0xFF);
				}
			}
		}
		return data;
	}
}
