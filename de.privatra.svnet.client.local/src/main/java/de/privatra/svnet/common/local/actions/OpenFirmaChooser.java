/*
 * Opens a company selection dialog and hands the chosen company to the form controller. The dialog
 * gets a header and injection from the Eclipse context. It also gets a supplier that asks the form
 * data service for companies matching a filter, and a consumer called with the selected company.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.local.ui.FirmenAuswahlDialog;
import de.privatra.svnet.common.persistence.model.FirmaFvErweiterung;
import de.privatra.svnet.common.service.IFormDataDSService;
import de.privatra.svnet.fv.common.ui.controller.IFormController;
import de.privatra.svnet.fv.common.ui.data.FormData;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Öffnet den Dialog für die FirmenDaten und setzt die Daten im Controller.
 *
 */
public class OpenFirmaChooser extends SelectionAdapter {

  private static final Logger LOG = LoggerFactory.getLogger(OpenFirmaChooser.class);

  @Inject
  @Named(IServiceConstants.ACTIVE_SHELL)
  private Shell shell;

  @Inject
  private IEclipseContext context;

  @Inject
  private IFormDataDSService formDataService;

  @Inject private IBaseController formController;

  /**
   * {@inheritDoc}
   */
  @Override
  public void widgetSelected(SelectionEvent e) {
    FirmenAuswahlDialog dialog = new FirmenAuswahlDialog(shell);
    // The column names are passed as one string, separated by semicolons.
    dialog.setTableHeader("Bnr;Name1;Strasse;Plz;Ort");
    // Injection runs before the supplier, consumer and open, so the dialog's injected fields are
    // filled when it is shown.
    ContextInjectionFactory.inject(dialog, context);
    dialog.setDataSupplier(filter -> {
      return formDataService.getFirmenList(filter);
    });
    dialog.setSelectionConsumer(f -> {
      LOG.debug("Ausgew\u00e4hlte Firmendaten: {}", f);
      // Only a controller implementing IFormController takes the selection. For any other
      // IBaseController the choice is logged but not applied.
      if (formController instanceof IFormController) {
        FormData fd = new FormData();
        fd.setFirma(f);
        // The company's FV extension is loaded by its id here, so the controller receives company
        // and extension together in one FormData.
        FirmaFvErweiterung ffe = formDataService.getFirmaFvErweiterung(f.getId());
        fd.setFirmaErweiterung(ffe);
        ((IFormController) formController).setSelectedData(fd);
      }
    });
    dialog.open();
  }
}
