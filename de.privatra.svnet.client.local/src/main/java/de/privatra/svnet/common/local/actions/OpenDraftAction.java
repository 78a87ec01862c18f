/*
 * Reopens a saved draft as a new form. From the active part it walks to an SwtView whose object
 * implements IDataAccess and whose access object is an Entwurf; any other shape logs at debug and
 * returns. An isDataToBeImported flag set to true is added to the draft's JSON. The JSON goes into
 * a parameter map with the draft key and an open-new-form flag. The part view controller then
 * opens the navigation node found for the draft's form id. Failures are rethrown as
 * SvnetException.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.JSonUtil;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.IPartViewController;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.local.db.Entwurf;
import de.privatra.svnet.common.util.ExtensionUtil;

import java.util.HashMap;
import java.util.Map;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Liest die JSON Daten des selektierten Entwurfs und ermittelt den passenden
 * Navigationsknoten um das View zum starten und der JSON-String wird beim View.
 * 
 * 
 * 
 */
public class OpenDraftAction extends SelectionAdapter {

	private static final Logger LOG = LoggerFactory.getLogger(OpenDraftAction.class);

	@Inject @Optional
	@Active
	MPart activePart;

	@Inject @Optional
	@Named(IServiceConstants.ACTIVE_SHELL)
	Shell shell;

	@Inject @Optional
	IPartViewController partViewController;

	@Inject @Optional
	IExtensionRegistry registry;

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			if (!(activePart.getObject() instanceof SwtView)) {
				LOG.debug("Active Part ist kein SwtView");
				return;
			}
			SwtView view = ((SwtView) activePart.getObject());

			if (!(view.getObject() instanceof IDataAccess)) {
				LOG.debug("ActivePart ist kein IDataAccess");
				return;
			}
			IDataAccess dataAccessView = (IDataAccess) view.getObject();

			Object dataRaw = dataAccessView.getAccessObject();

			// instanceof also rejects null, so a missing draft and a non-draft selection both end
			// here.
			if (!(dataRaw instanceof Entwurf)) {
				LOG.debug("Entwurfsdaten sind null.");
				return;
			}

			Entwurf entwurf = (Entwurf) dataRaw;

			Map<String, Object> formData = new HashMap<>();

			// The flag is written into the JSON itself, so the opened form receives it as part of
			// its initial values.
			String jsonWithDataImportedFlag = JSonUtil.setProperty(entwurf.getJsonDaten(), "isDataToBeImported",
					Boolean.TRUE);
			formData.put("INITIAL_FORM_VALUES_JSON_DATA", jsonWithDataImportedFlag);

			// The initial values sit one level down. params maps INITIAL_FORM_VALUES_KEY to
			// formData, which maps INITIAL_FORM_VALUES_JSON_DATA to the JSON string.
			Map<String, Object> params = new HashMap<>();
			params.put("INITIAL_FORM_VALUES_KEY", formData);
			params.put("svnet.form.ENTWURF_ID", entwurf.getKey());
			params.put("OPEN_NEW_FORM", true);

			// The node is looked up in the extension registry by the draft's form id and decides
			// which view openView starts.
			final IConfigurationElement iceToLoad = ExtensionUtil.findNavNodeExtension(registry, entwurf.getFormId());

			partViewController.openView(iceToLoad, params);

		} catch (Exception ex) {
			SvnetException svnetEx = new SvnetException("Fehler beim \u00d6ffnen des Entwurfs.", ex, this);
			svnetEx.setId("1491579069297");
			throw svnetEx;
		}
	}

}
