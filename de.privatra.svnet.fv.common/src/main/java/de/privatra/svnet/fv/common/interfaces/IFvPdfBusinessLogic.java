/*
 * Declares how locale-dependent preview and save file names are built from either an IMeldung or
 * an IGesendeteMeldung; the IMeldung save variant also takes an int index.
 */
package de.privatra.svnet.fv.common.interfaces;

import de.privatra.svnet.common.persistence.model.IGesendeteMeldung;
import de.privatra.svnet.common.persistence.model.IMeldung;

import java.util.Locale;

public interface IFvPdfBusinessLogic {

  String getPreviewFilename(Locale locale, IMeldung meldung);

  String getPreviewFilename(Locale locale, IGesendeteMeldung gesendeteMeldung);

  String getSaveFilename(Locale locale, IMeldung meldung, int index);

  String getSaveFilename(Locale locale, IGesendeteMeldung gesendeteMeldung);
}
