/*
 * Connects a department combo to a contact table. It creates a ContactPersonTablePart through
 * dependency injection, fills the combo with the name of every department, and loads the contacts
 * of the first department, scrolled toward the current company's postal code. Each later combo
 * selection relabels the first column and reloads contacts for the chosen department without any
 * scrolling. Any exception raised while loading is rethrown as an SvnetException carrying the
 * gettingPartnerError text.
 */
package de.privatra.svnet.common.controls;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.IFachbereich;
import de.privatra.svnet.common.persistence.model.IFirma;
import de.privatra.svnet.common.persistence.model.IKontakt;
import de.privatra.svnet.common.persistence.services.IFachbereichService;
import de.privatra.svnet.common.persistence.services.IKontaktService;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Anzeige der Ansprechpartner, gefiltert nach Fachbereich
 */
public class ContactPersonListView {

	private static final Logger LOG = LoggerFactory.getLogger(ContactPersonListView.class);

	/**
	 * Höhe der Partnertabelle
	 */
	private static final int CONTACT_PERSON_TABLE_HEIGHT = 500;

	/**
	 * Sprachressource
	 */
	@Inject
	@Translation
	private ContactPersonListViewMessages messages;

	/**
	 * Aktuelle Client-Session
	 */
	@Inject
	private IClientSession session;

	/**
	 * Service für die Fachbereichs-Logik
	 */
	@Inject
	private IFachbereichService fachbereichService;

	/**
	 * Kontakt-Service
	 */
	@Inject
	private IKontaktService kontaktService;

	/**
	 * Created in createContent and used again by setFocus.
	 */
	private ContactPersonTablePart partnerTablePart;

	/**
	 * Erzeugt die Ansicht
	 *
	 * @param parent
	 *            das Parent UI Control für die Anzeige
	 */
	@PostConstruct
	private void createContent(Composite parent, final IEclipseContext context) {

		// Built with ContextInjectionFactory so that the part's injected fields are filled from
		// this view's context. Its createContent must run before the calls below, because it
		// creates the combo and table those calls fill.
		this.partnerTablePart = ContextInjectionFactory.make(ContactPersonTablePart.class, context);
		this.partnerTablePart.createContent(parent, CONTACT_PERSON_TABLE_HEIGHT);

		try {
			// Liste der Fachbereiche
			List<? extends IFachbereich> departmentsList = this.fachbereichService.getList();
			// The names keep the service's list order, so index 0 is the department whose contacts
			// are loaded first below.
			String[] departmentNames = new String[departmentsList.size()];
			int l = departmentsList.size();
			for (int i = 0; i < l; i++) {
				departmentNames[i] = departmentsList.get(i).getBez();
			}
			// Besides filling the combo, this selects the first entry and sets the first column's
			// title to match it.
			this.partnerTablePart.setDepartmentFilterInput(departmentNames);

			// aktuelle Firma für den initialen Scroll
			IFirma company = (IFirma) this.session.getValue("SESSION_FIRMA");

			// SelectionListener um die Liste der Kontakte entsprechend dem Fachbereich anzuzeigen
			this.partnerTablePart.addDepartmentSelectionListener(new SelectionAdapter() {

				private static final long serialVersionUID = 7675307675910126625L;

				@Override
				public void widgetSelected(SelectionEvent e) {
					// Checks the type before the cast; only a Combo source leads to a reload.
					if (e.widget instanceof Combo) {
						Combo c = (Combo) e.widget;
						String department = c.getText();
						LOG.info("Benutzer waehlte Fachbereich: '{}'", department);

						// Setzen der Krankenkassen-Spalte
						ContactPersonListView.this.partnerTablePart.setKrankenkasseTitle(department);

						List<? extends IKontakt> filteredContacts = ContactPersonListView.this.kontaktService.getList(c.getText());
						// Passing a null postal code skips the scroll-to-postal-code step in
						// setInput for every reload after the first.
						ContactPersonListView.this.partnerTablePart.setInput(filteredContacts, null);
					}
				}
			});

			// Liste der Kontakte laden
			List<? extends IKontakt> kontakteList = this.kontaktService.getList(departmentNames[0]);
			// The company's postal code makes setInput select a contact near that code and scroll
			// so that contact is visible with up to two rows above it.
			this.partnerTablePart.setInput(kontakteList, company.getPlz());

		} catch (Exception e) {
			SvnetException ex = new SvnetException(this.messages.gettingPartnerError, e, getClass());
			ex.setId("1420705721332");
			throw ex;
		}
	}

	/**
	 * Setzt den Fokus auf diese View
	 */
	@Focus
	protected void setFocus() {
		// Focus is passed on to the part's search field.
		this.partnerTablePart.setFocus();
	}
}
