package de.privatra.svnet.common.controls;

import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;

/**
 * Interface für PartViewController, die Views zu Menueintraegen oeffnen
 * und schliessen.
 */
public interface IPartViewController {

	/**
	 * oeffnen einer View zu einem Menueintrag
	 */
	public abstract void openView(IConfigurationElement menuEntry);

	/**
	 * oeffnen einer View zu einem Menueintrag mit Eigenschaften
	 */
	public abstract void openView(IConfigurationElement menuEntry, Map<String, ?> properties);
	/**
	 * oeffnen einer Detailsview
	 */
	public abstract void openDetailsView (IConfigurationElement menuEntry, Map<String, ?> properties);

	/**
	 * There is no menu entry here, so the implementation has to pick the view itself.
	 */
	public abstract void openDefaultView();

	/** 
	 * schliesst eine view
	 */
	public abstract void closeView(MPart part);

	/**
	 * This interface fixes no range or meaning for mode. Each implementation interprets it.
	 */
	public abstract void handleLogout(int mode);

}
