package de.privatra.svnet.common.controls.toolbar;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.GC;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.RowData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Darstellung eines Toolbar-Buttons mit Text und Icon
 */
public class ToolbarButton {
	private static final Logger LOG = LoggerFactory.getLogger(ToolbarButton.class);

	private static final int DEFAULT_HEIGTH_MARGIN = 15;
	private static final int DEFAULT_WIDTH_MARGIN = 5;

	private final Button button;

	/**
	 * @param parent
	 * @param iconUrl
	 *            URL zum Icon
	 * @param text
	 *            Text des Buttons
	 * @throws IOException
	 */
	public ToolbarButton(Composite parent, String iconUrl, String text) throws IOException {
		button = new Button(parent, SWT.FLAT);

		LOG.debug("ToolbarButton - iconUrl='{}' text='{}' ", iconUrl, text);

		// A malformed URL throws here after the Button has already been created in the parent.
		URL url = new URL(iconUrl);
		initButton(parent, url, text);
	}

	/**
	 * @param parent
	 * @param iconURL
	 *            URL zum Icon
	 * @param text
	 *            Button text
	 * @throws IOException
	 */
	protected void initButton(Composite parent, URL iconURL, String text) throws IOException {
		InputStream iconStream = null;
		try {
			iconStream = iconURL.openStream();
			Image image = new Image(parent.getDisplay(), iconStream);

			RowData rd = new RowData();

			// berechnet die notwendige hoehe und breite des buttons
			float fontHeight = parent.getFont().getFontData()[0].getHeight();

			GC gc = new GC(parent.getDisplay());
			Point fontSize = gc.textExtent(text);
			// The GC is only used for measuring and is disposed at once.
			gc.dispose();

			// An image of 32x32, a font height of 9 and text 50 wide give a height of 32+9+15=56
			// and a width of 32+50+5=87.
			rd.height = image.getImageData().height + (int) fontHeight + DEFAULT_HEIGTH_MARGIN;
			rd.width = image.getImageData().width + fontSize.x + DEFAULT_WIDTH_MARGIN;
			button.setLayoutData(rd);

			button.addListener(SWT.Paint, new Listener() {
				private static final long serialVersionUID = 1L;

				@Override
				public void handleEvent(Event event) {
					GC gc = event.gc;
					// The layout data must stay a RowData, or the cast throws on every paint.
					int width = ((RowData) button.getLayoutData()).width;
					int height = ((RowData) button.getLayoutData()).height;

					Point textSize = gc.textExtent(text);

					// bild zentrieren und unterhalb davon den text ausgeben
					gc.drawImage(image, width / 2 - image.getImageData().width / 2, height / 2
					        - image.getImageData().height / 2 - textSize.y / 2);

					// The text starts directly below the image, which is offset by the button height.
					gc.drawText(text, width / 2 - textSize.x / 2, height / 2 - image.getImageData().height / 2
							- textSize.y / 2 + image.getImageData().height, true);
				}
			});
		} finally {
			// Only the stream is closed here; the image stays referenced by the paint listener.
			if (iconStream != null) {
				iconStream.close();
			}
		}
	}

	public Button getInternalButton() {
		return button;
	}
}
