/*
 * Opens an employee selection dialog and passes the chosen employee to the form controller. The
 * dialog is given a column header, Eclipse-context injection, a supplier that loads the employee
 * list for a filter from the form data service, and a selection consumer. open then shows it.
 */
package de.privatra.svnet.common.local.actions;

import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.local.ui.MitarbeiterAuswahlDialog;
import de.privatra.svnet.common.persistence.model.MitarbeiterFvErweiterung;
import de.privatra.svnet.common.service.IFormDataDSService;
import de.privatra.svnet.fv.common.ui.controller.IFormController;
import de.privatra.svnet.fv.common.ui.data.FormData;

import java.util.List;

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
 * Öffnet den Dialog für die MitarbeiterFvErweiterung Daten und setzt die Daten im Controller.
 *
 */
public class OpenMitarbeiterChooser extends SelectionAdapter {

  private static final Logger LOG = LoggerFactory.getLogger(OpenMitarbeiterChooser.class);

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
    MitarbeiterAuswahlDialog dialog = new MitarbeiterAuswahlDialog(shell);
    // The column names form one semicolon-separated string.
    dialog.setTableHeader("PersonalNummer;Vorname;Nachname;GeburtsDatumFormatted;SvNummer;Firmenname");
    ContextInjectionFactory.inject(dialog, context);
    // The supplier receives the dialog's filter value and returns the matching employees from the
    // service.
    dialog.setDataSupplier(f -> {
      return formDataService.getMitarbeiterList(f);
    });
    dialog.setSelectionConsumer(f -> {
      LOG.debug("Ausgew\u00e4hlte Mitarbeiterdaten: {}", f);
      // Selections reach the controller only if it implements IFormController; otherwise they are
      // only logged.
      if (formController instanceof IFormController) {
        FormData fd = new FormData();
        fd.setMitarbeiter(f);
        // An employee carries a list of FV extensions, all loaded by the employee id. They are
        // stored with the employee in a fresh FormData.
        List<MitarbeiterFvErweiterung> mfe = formDataService.getMitarbeiterFvErweiterungen(f.getId());
        fd.setMitarbeiterErweiterung(mfe);
        ((IFormController) formController).setSelectedData(fd);
      }
    });
    dialog.open();
  }
}
