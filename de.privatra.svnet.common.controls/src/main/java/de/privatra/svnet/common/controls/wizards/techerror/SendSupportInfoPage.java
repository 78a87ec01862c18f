package de.privatra.svnet.common.controls.wizards.techerror;

import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Diese Wizard-Seite wird nach dem Abschicken der Info zum Support als
 * letztes angezeigt. Anzuzeigen sind Informationen ueber den Versand,
 * und inwiefern noch Aktionen vom Nutzer erwartet werden bzw zu erwarten sind.
 */
public class SendSupportInfoPage
	extends WizardPage {

	private static final Logger LOG = LoggerFactory.getLogger(SendSupportInfoPage.class);

	private SendSupportInfoPageMessages messages;

	// Bild-URL des Haekchen-Symbols
	private static final String CHECKMARK_IMG_URL = "platform:/plugin/de.privatra.svnet.common.controls/" //$NON-NLS-1$
			+ "src/main/resources/icons/48/diskette_48_checkmark_hot.png"; //$NON-NLS-1$
	// Bild-URL des Kreuz-Symbols
	private static final String CROSSMARK_IMG_URL = "platform:/plugin/de.privatra.svnet.common.controls/" //$NON-NLS-1$
			+ "src/main/resources/icons/48/diskette_48_cross_hot.png"; //$NON-NLS-1$
	
	// Label fuer den Infotext
	private Label infoLabel;
	// Label fuer das Icon
	private Label iconLabel;
	
	private boolean alreadySent = false;
	@Inject
	@Optional
	private IStatus status;
	@Inject
	@Optional
	private IExceptionLoesungsVorschlag loesungsvorschlag;

	@Inject
	public SendSupportInfoPage(@Translation SendSupportInfoPageMessages messages) {
		super(messages.errorMessageCommittedTitle);
		this.messages = messages;
	}

	@Override
	public void createControl(Composite parent) {

		// erzeuge das Hauptpanel
		Composite c = new Composite(parent, SWT.NONE);
		
		// Default-Werte fuer das GridLayout setzen
		GridLayoutFactory.fillDefaults()
			.numColumns(2)
			.applyTo(c);
		
		// Label fuer den Infotext
		infoLabel = new Label(c, SWT.NONE);
				
		iconLabel = new Label(c, SWT.NONE);
		// SWT images are not freed by garbage collection, so the image still held when the label
		// goes away is disposed here.
		iconLabel.addDisposeListener(new DisposeListener() {
				
			/*
			 * Disposed das Bild wenn das Label dispost wird
			 */
			@Override
			public void widgetDisposed(DisposeEvent event) {
				if (!(event.widget instanceof Label)) {
					return;
				}
				Label lbl = (Label) event.widget;
				if (lbl.getImage() != null) {
					lbl.getImage().dispose();
				}
				
			}
				
		});
		
		// Applies a flag that may have been set before the controls existed, so the page never
		// shows an empty mask.
		updateMask(isAlreadySent());
		
		setControl(c);

	}

	/**
	 * Diese Methode aktualisiert die Infomaske
	 * 
	 * @param sentSuccessfull wenn <code>true</code> wird Meldung dargestellt, dass der
	 * Fehler bereits im Support-System vereinahmt wurde d.h. kein Nutzer-handeln
	 * erforderlich. Wenn <code>false</code> wird Nutzer-Aktion erwartet/gewünscht
	 */
	private void updateMask(boolean sentSuccessfull) {
		// setAlreadySent may run before createControl has built the labels, or after they are
		// disposed; then only the flag is kept, and createControl draws the mask from it later.
		if ( (infoLabel == null)
				|| (infoLabel.isDisposed())
				|| (iconLabel == null)
				|| (iconLabel.isDisposed()) ) {
			return;
		}
		if (sentSuccessfull) {
			infoLabel.setText(messages.errorMessageCommitted);
			reloadImage(iconLabel, CHECKMARK_IMG_URL);
		} else {
			infoLabel.setText(messages.errorMessageSendFailure);
			reloadImage(iconLabel, CROSSMARK_IMG_URL);
		}
		// Layout and pack are needed so the new text length and icon size take effect.
		iconLabel.getParent().layout();
		iconLabel.getParent().pack();
	}
	
	
	private void reloadImage(Label lbl, String path) {
		if ((lbl == null) || (lbl.isDisposed())) {
			return;
		}
		// Each call disposes the previous image before loading the next, so switching between
		// check and cross does not leak images.
		if (lbl.getImage() != null) {
			lbl.getImage().dispose();
		}
		// The platform: URL resolves inside the plugin bundle. The stream is closed by
		// try-with-resources even when decoding the image fails.
		try (InputStream is = new URL(path).openStream()) {
			Image img = new Image(lbl.getDisplay(), is);
			lbl.setImage(img);
		} catch (IOException e) {
			LOG.error("Fehler beim Laden eines Bildes.", e); //$NON-NLS-1$
		}
	}

	/**
	 * @return the alreadySent
	 */
	public boolean isAlreadySent() {
		return alreadySent;
	}

	/**
	 * @param alreadySent the alreadySent to set
	 */
	public void setAlreadySent(boolean alreadySent) {
		// The flag is stored before the update, so a later createControl shows the same state.
		this.alreadySent = alreadySent;
		updateMask(alreadySent);
	}
	
}
