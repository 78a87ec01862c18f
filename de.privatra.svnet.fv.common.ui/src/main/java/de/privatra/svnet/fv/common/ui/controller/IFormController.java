/*
 * Declares what a form controller offers on top of IBaseController. It produces PDF bytes from a
 * configuration element and a data string, and it clears, saves and validates the form, calling
 * back a Listener. It also loads data into the form, lists its data providers and decides whether
 * a toolbar item is enabled, using the item's id.
 */
package de.privatra.svnet.fv.common.ui.controller;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;
import de.privatra.svnet.fv.common.ui.data.FormData;

import java.util.List;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.ToolItem;

public interface IFormController extends IBaseController {

	byte[] createPdf(IConfigurationElement ce, String data) throws Exception;

	void clearForm(Listener listener);

	void clearFormAmounts();

	void save(Listener listener);

	void saveWithWarnings(Listener listener);

	void validateAndPreview(Listener listener);

	void fillForm(String data);

	void setSelectedData(FormData data);

	List<IDataProvider> getDataProvider();

	void enableButton(ToolItem item, String itemId);

	/**
	 * @return Das Interface {@link IFvBusinessLogic}.
	 */
	IFvBusinessLogic getFvBusinessLogic();
}
