/*
 * Shows news entries in a vertically split part, with a single-selection table on top and a
 * browser below that renders the selected entry's info text. Rows come from the needDataSource
 * callback, which asks the info service for entries available since the current moment, and
 * reloadData runs only after every listener is attached. Browser navigation other than about:blank
 * goes to uiUtils.openLink and is cancelled, so links open outside while the shown text stays.
 */
package de.privatra.svnet.common.controls;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.controls.jfaceutils.DateLabelProvider;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;
import de.privatra.svnet.common.controls.tables.TableComposite;
import de.privatra.svnet.common.controls.tables.TableCompositeEvent;
import de.privatra.svnet.common.controls.tables.TableCompositeEventListener;
import de.privatra.svnet.common.controls.tables.TableCompositeSettings;
import de.privatra.svnet.common.persistence.model.IInfoDaten;
import de.privatra.svnet.common.persistence.services.IInfoDatenService;

import java.net.URL;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.LocationAdapter;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.custom.SashForm;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Zeigt die News (InfoDaten) in einer Tabelle an; der Inhalt des
 * ausgewaehlten Eintrags wird in einem Browser dargestellt.
 */
public class NewsPartView {

	/** logger. */
	private static final Logger LOG = LoggerFactory.getLogger(NewsPartView.class);
	
	@Inject
	private IEclipseContext context;

	@Inject
	private IUiUtils uiUtils;

	@Inject
	private IInfoDatenService infoDatenService;

	private TableComposite tableViewer1;

	@PostConstruct
	public void createNewsPart(Composite parent) {

		SashForm sashForm = new SashForm(parent, SWT.VERTICAL);

		// Top Table
		TableCompositeSettings tcs = new TableCompositeSettings();
		tcs.setControlID("tableNews");
		// Column names are separated by semicolons, and the first name is looked up again below to
		// attach the date label provider.
		tcs.setColString("AenderungsDatum;Titel");
		tcs.setClassloader(this.getClass().getClassLoader());
		tcs.setEnablePaging(false);
		tcs.setEnableSearch(false);


		tableViewer1 = new TableComposite(sashForm, SWT.SINGLE, tcs, context);
		tableViewer1.setLayoutData(new GridData(GridData.FILL_BOTH));

		TableViewerColumn col = JfaceUtils.getColumn(tableViewer1.getTableViewer(), "AenderungsDatum");
		col.setLabelProvider(new DateLabelProvider(tableViewer1.getTableViewer()));
		// In SWT this only sets the direction indicator and does not reorder the rows.
		tableViewer1.getTableViewer().getTable().setSortDirection(SWT.DOWN);

		tableViewer1.setTableCompositeEventListener(new TableCompositeEventListener() {
			@Override
			public void needDataSource(TableCompositeEvent tce) {
				try {
					Calendar cal = new GregorianCalendar();
					// The cut-off is taken at each call, so every reload computes a new moment.
					Date creationDate = cal.getTime();
					// Liest die ab dem aktuellen Zeitpunkt verfuegbaren InfoDaten aus
					List<IInfoDaten> liste = infoDatenService.getAvailableSinceDate(creationDate);
					tce.setData(liste.toArray()); 
				}
				catch (Exception e) {
					// On failure setData is not called, so this load delivers no rows and the
					// error is only logged.
					LOG.error("Fehler beim Laden der News.", e);
				}
			}});

		// Bottom Editorfield
		final Browser browser = new Browser(sashForm, SWT.NONE);

		// Kontextmenue im Browser unterdruecken
		browser.addListener(SWT.MenuDetect, new Listener() {
			private static final long serialVersionUID = -5923248368225671155L;
			@Override
			public void handleEvent(Event event) {
				event.doit = false; // disables context menu
			}
			
		});

		// Links werden extern geoeffnet statt im Browser zu navigieren
		browser.addLocationListener(new LocationAdapter() {
			private static final long serialVersionUID = -5719802084176337508L;
			
			public void changing(LocationEvent event) {
				try {
					// browser.setText in the selection listener loads its content as about:blank,
					// so that location must pass or the news text would never show.
					if ("about:blank".equals(event.location)) {
						LOG.debug("Aufruf einer leeren Seite");
					}
					else {
						// If the URL is malformed or openLink throws, doit stays true and the
						// browser navigates by itself.
						URL url = new URL(event.location);
						uiUtils.openLink(url);
						event.doit = false; // disables navigation
					}
				}
				catch (Exception e) {
					LOG.error("Fehler beim Öffnen des Links {} {}", event.location, e);
				}
			}
		});

		// Inhalt der ausgewaehlten News im Browser anzeigen
		tableViewer1.getTableViewer().getTable().addSelectionListener(new SelectionAdapter() {

			private static final long serialVersionUID = 6869980167834024719L;

			public void widgetSelected(SelectionEvent e) {
				// The row's data is cast to IInfoDaten, and its info string is rendered as HTML by
				// setText.
				IInfoDaten info = (IInfoDaten) e.item.getData();
				browser.setText(info.getInfo());
			}
		});

		// Called last so the data source callback and the selection listener are already
		// registered.
		tableViewer1.reloadData();

	} // Ende createNewsPart()

	@Focus
	protected void setFocus() {
		// Focus may be requested before creation or after disposal, and calling setFocus on a
		// disposed widget throws in SWT.
		if (tableViewer1 == null || tableViewer1.isDisposed()) { 
			return; 
		} 
		tableViewer1.setFocus();
	}

}
