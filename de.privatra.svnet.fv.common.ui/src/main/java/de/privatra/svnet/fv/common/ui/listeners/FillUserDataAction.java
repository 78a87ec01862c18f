package de.privatra.svnet.fv.common.ui.listeners;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.SwtView;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.fv.common.ui.HtmlFormView;

import java.io.IOException;

import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;

/**
 * Action zum Befüllen der Formulare mit den bekannten Benutzerdaten.
 * 
 */
public class FillUserDataAction extends SelectionAdapter {
	
	@Inject
	private EPartService partService;
	
	private @Inject IClientSession currentSession;
	
	
	@Override
	public void widgetSelected(SelectionEvent e) {
		try {
			for (MPart mpart : partService.getParts()) {
				if (mpart != partService.getActivePart() || !(mpart.getObject() instanceof SwtView)) {
					continue;
				}
				SwtView view = (SwtView)mpart.getObject();
				if (!(view.getObject() instanceof HtmlFormView)) {
					continue;
				}
				
				// The JSON depends only on the session.
				String data = getKnownDataAsJson(currentSession);
				
				HtmlFormView svnetView = (HtmlFormView)view.getObject();
				svnetView.setFormData(data, false);
			}
		} catch (Exception ex) {
			// Any failure, including the SvnetException from getKnownDataAsJson, is wrapped again
			// under this id and rethrown.
			SvnetException svEx = new SvnetException("Fehler bei Zusammenfassen der Fülldaten.", ex, this);
			svEx.setId("1416842581892");
			throw svEx;
		}
	}
	
	/**
	 * Erzeugt im JSON-Format String aus allen bekannten Daten. Derzeit nur die Daten des Arbeitgebers.
	 * 
	 * @return JSON-Konvertierter String der Daten des Arbeitgebers
	 * 
	 */
	private String getKnownDataAsJson(IClientSession session) {
		IFirma firma = null;
		// If the value is missing or not an IFirma, firma stays null and all company fields are
		// left null.
		Object firmaObject = session.getValue("SESSION_FIRMA");
		if (firmaObject instanceof IFirma) {
			firma = (IFirma)firmaObject;
		}
		
		FillUserDataObject fudo = new FillUserDataObject(firma);
		
		try {
			return JSonMapper.serialize(fudo);
		} catch (IOException e) {
			SvnetException svEx = new SvnetException("Fehler beim Zusammenfassen der Fülldaten.", e, this);
			svEx.setId("1444981980947");
			throw svEx;
		}
	}
	
}
