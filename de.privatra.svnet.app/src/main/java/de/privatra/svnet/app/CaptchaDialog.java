/*
 * Shows a non-blocking message dialog with a generated captcha image and a text field under the
 * message, and reports the outcome through a callback when the dialog closes. createMessageArea
 * builds the captcha, its SWT image and the input field, which close reads later. On an OK close
 * the typed text is checked against the captcha, and the handler's success or failure method is
 * called. Because open does not block, the handler is how callers learn the result.
 */
package de.privatra.svnet.app;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.controls.AwtSwtImageConverter;

import java.awt.image.BufferedImage;

import nl.captcha.Captcha;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.ImageData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Ein Dialog für einen Captcha-Test.
 */
public class CaptchaDialog extends BaseMessageDialog {
  private static final long serialVersionUID = 8121107111005243980L;
  private static final Logger LOG = LoggerFactory.getLogger(CaptchaDialog.class);

  /**
   * Set by createMessageArea and read by close; they stay null when the dialog has no message,
   * which makes an OK close count as failure.
   */
  Captcha captcha = null;
  Text captchaInput = null;
  Image captchaImage = null;
  ICaptchaDialogClosedHandler handler = null;

  /**
   * CaptchaDialog Konstruktor.
   * @param handler {@link ICaptchaDialogClosedHandler}
   */
  public CaptchaDialog(ICaptchaDialogClosedHandler handler) {
    // Passes a null parent shell to the full constructor.
    this(null, handler);
  }

  /**
   * CaptchaDialog Konstruktor.
   * @param parentShell {@link Shell}
   * @param handler {@link ICaptchaDialogClosedHandler}
   */
  public CaptchaDialog(Shell parentShell, ICaptchaDialogClosedHandler handler) {
    super(parentShell);

    // Open returns at once instead of waiting, so the result is only delivered through the handler
    // in close.
    this.setBlockOnOpen(false);
    this.handler = handler;
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.Dialog#close()
   */
  @Override
  public boolean close() {
    // Closing with any return code other than OK, such as cancel, skips the check and calls
    // neither handler method.
    if (this.getReturnCode() == IDialogConstants.OK_ID) {

      // Treated as failure when the captcha or field was never created, the field is already
      // disposed, or the typed text does not match the captcha's answer.
      if (this.captcha == null || this.captchaInput == null || this.captchaInput.isDisposed() || !this.captcha.isCorrect(this.captchaInput.getText())) {
        LOG.info("Captcha falsch. {}, {}", this.captcha, this.captchaInput);

        if (this.handler != null) {
          // Handler exceptions are caught and logged so the dialog still disposes its image and
          // closes.
          try {
            this.handler.failure();
          } catch (Exception ex) {
            LOG.error("Aufruf von 'failure' Handler fehlgeschlagen.", ex);
          }
        }
      } else {
        LOG.info("Captcha korrekt.");

        if (this.handler != null) {
          try {
            this.handler.success();
          } catch (Exception ex) {
            LOG.error("Aufruf von 'success' Handler fehlgeschlagen.", ex);
          }
        }
      }
    }

    // The SWT image holds native resources and is created anew for each message area, so it is
    // released here before the dialog closes.
    if (this.captchaImage != null && !this.captchaImage.isDisposed()) {
      this.captchaImage.dispose();
    }

    return super.close();
  }

  /*
   * (non-Javadoc)
   * 
   * @see org.eclipse.jface.dialogs.MessageDialog#createMessageArea(org.eclipse.swt.widgets.Composite)
   */
  @Override
  protected Control createMessageArea(Composite composite) {
    Label label = null;
    // As in the standard message area, the dialog icon, if any, gets its own label ahead of the
    // message column.
    Image swtImage = this.getImage();
    if (swtImage != null) {
      this.imageLabel = new Label(composite, SWT.NULL);
      swtImage.setBackground(this.imageLabel.getBackground());
      this.imageLabel.setImage(swtImage);
      this.addAccessibleListeners(this.imageLabel, swtImage);
      GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(this.imageLabel);
    }

    if (super.message != null) {
      Composite messageComposite = new Composite(composite, SWT.FILL);
      // The message column gets a width hint of 300 horizontal dialog units and grabs extra
      // horizontal space.
      GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).hint(this.convertHorizontalDLUsToPixels(300), SWT.DEFAULT).applyTo(messageComposite);

      messageComposite.setLayout(new GridLayout());

      this.messageLabel = new Label(messageComposite, this.getMessageLabelStyle());
      this.messageLabel.setText(super.message);

      GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(this.messageLabel);

      // nl captcha generieren
      this.captcha = new Captcha.Builder(200, 50).addText().addBackground().addNoise().addNoise().addNoise().build();

      // The captcha is 200 by 50 pixels with text, a background and three noise passes; its AWT
      // image is converted to SWT image data because SWT labels cannot show AWT images.
      BufferedImage bi = this.captcha.getImage();
      ImageData imgDta = AwtSwtImageConverter.convertToSWT(bi);

      label = null;

      label = new Label(messageComposite, SWT.NULL);

      if (swtImage != null) {
        // Gives the dialog icon the same background as the captcha label.
        swtImage.setBackground(label.getBackground());
      }
      // Created on the composite's display and owned by this dialog until close disposes it.
      this.captchaImage = new Image(composite.getDisplay(), imgDta);
      label.setImage(this.captchaImage);
      this.addAccessibleListeners(label, this.captchaImage);
      GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(label);

      // The input field sits below the captcha image in the same column, and its text is what
      // close checks.
      this.captchaInput = new Text(messageComposite, SWT.BORDER);
      GridDataFactory.fillDefaults().align(SWT.CENTER, SWT.BEGINNING).applyTo(this.captchaInput);
    }
    return composite;
  }

  /**
   * Handler, wenn der Dialog geschlossen wird.
   */
  public interface ICaptchaDialogClosedHandler {
    /**
     * Wird aufgerufen, wenn der Dialog mit "success" geschlossen wurde.
     */
    public void success();

    /**
     * Wird aufgerufen, wenn der Dialog mit "failure" geschlossen wurde.
     */
    public void failure();
  }

}
