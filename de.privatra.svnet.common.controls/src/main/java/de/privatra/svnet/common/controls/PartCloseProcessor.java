package de.privatra.svnet.common.controls;

import de.privatra.svnet.common.controls.addons.PartCloseAddon;

import java.util.Iterator;
import java.util.List;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MAddon;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

/**
 * Registriert das PartCloseAddon in der Anwendung, falls es dort noch
 * nicht vorhanden ist.
 **/
public class PartCloseProcessor {

	@Execute
	public void addPartCloseAddon(final MApplication app, EModelService modelService) {
		// durchlaufen aller Addons und suchen des PartCloseAddon, vergleich über die Contribution URI
		List<MAddon> addons = app.getAddons();
		for (final MAddon addon : addons) {
			// This is a substring match on the contribution URI, so any bundle prefix counts. If
			// the addon already exists, repeated runs add no duplicate.
			if (addon.getContributionURI().contains(PartCloseAddon.class.getName())) {
				return;
			}
		}

		MAddon cleanupAddon = modelService.createModelElement(MAddon.class);
		cleanupAddon.setElementId(PartCloseAddon.class.getSimpleName());
		// The bundleclass URI hard-codes the bundle name, so PartCloseAddon has to stay in that
		// bundle.
		cleanupAddon.setContributionURI("bundleclass://de.privatra.svnet.common.controls/" + PartCloseAddon.class.getName());
		app.getAddons().add(cleanupAddon);
	}
}
