/*
 * Answers the workbench's save prompts for dirty parts with one confirm dialog per part and saves
 * no data itself. The collection variant of promptToSave asks part by part and stops at the first
 * refusal. save and saveParts turn the answers into a boolean, where any CANCEL gives false. A YES
 * answer only leads to a debug log entry.
 */
package de.privatra.svnet.app.views;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.svnet.common.SvnetException;

import java.util.Arrays;
import java.util.Collection;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.ISaveHandler;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Behandlung des Schließens einer View in den Containern.
 * Entspricht prinzipiell dem Save-Handler.
 */
public class SaveHandler implements ISaveHandler {

	/**
	 * Logger
	 */
	private static final Logger LOG = LoggerFactory.getLogger(ISaveHandler.class);

	/**
	 * Kontext
	 */
	@Inject
	@Optional
	IEclipseContext context;

	/**
	 * Translations
	 */
	@Inject
	@Optional
	@Translation
	ViewCloseMessages messages;

	/**
	 * Standard Konstruktor.
	 */
	public SaveHandler() {
		LOG.debug("Konstruktor SaveHandler");
	}
	
	@Override
	public Save[] promptToSave(final Collection<MPart> dirtyParts) {
		LOG.debug("promptToSave(Collection) '{}'", dirtyParts);
		
		final MPart[] parts = dirtyParts.toArray(new MPart[dirtyParts.size()]);
		final Save[] save = new Save[dirtyParts.size()];
		
		// Pre-filled with CANCEL so that parts not asked after a break count as refused. For three
		// parts where the second is refused, the result is [YES, CANCEL, CANCEL].
		for (int i = 0; i < parts.length; i++) {
			save[i] = Save.CANCEL;
		}
		
		for (int i = 0; i < parts.length; i++) {
			save[i] = promptToSave(parts[i]);
			if (save[i] == Save.CANCEL) {
				break;
			}
		}
		
		return save;
	}

	@Override
	public Save promptToSave(final MPart dirtyPart) {
		LOG.debug("promptToSave(MPart) - {}", dirtyPart);
		
		// The dialog is parented on the active Shell of the part's own context.
		final BaseMessageDialog messageDialog = new BaseMessageDialog(dirtyPart.getContext().getActive(Shell.class));
		final boolean result = messageDialog.openConfirm(messages.viewCloseTitle, messages.viewCloseMessage);

		// The dialog answer maps to YES or CANCEL only; NO is never produced.
		return (result ? Save.YES : Save.CANCEL);
	}

	@Override
	public boolean save(final MPart dirtyPart, final boolean confirm) {
		LOG.debug("save '{}' - {}", confirm, dirtyPart);
		
		// The confirm flag is not read here; the dialog is shown in every case.
		final Save save = promptToSave(dirtyPart);
		if (save == null || save == Save.CANCEL) {
			return false;
		}

		if (save == Save.YES) {
			LOG.debug("Ggf. hier Speicherung aufgerufen.");
		}

		return true;
	}

	@Override
	public boolean saveParts(final Collection<MPart> dirtyParts, final boolean confirm) {
		LOG.debug("saveParts '{}' - {}", confirm, dirtyParts);
		// Without confirmation the parts are reported as handled and no dialog appears.
		if (!confirm) {
			return true;
		}
		
		final Save[] save = promptToSave(dirtyParts);
		// The result must hold one answer per part. Otherwise an SvnetException with a fixed id is
		// thrown.
		if (save == null || save.length != dirtyParts.size()) {
			final SvnetException exception = new SvnetException("SaveArray nicht gleich oder null zu Parts");
			exception.setId("1465915836785");
			throw exception;
		}
		
		// A single CANCEL anywhere stops the whole close.
		if (Arrays.stream(save).filter(s -> s == Save.CANCEL).findAny().isPresent()) {
			return false;
		}
		
		for (Save s : save) {
			if (s == Save.YES) {
				LOG.debug("Ggf. hier Speicherung aufrufen.");
			}
		}
		
		return true;
	}

}
