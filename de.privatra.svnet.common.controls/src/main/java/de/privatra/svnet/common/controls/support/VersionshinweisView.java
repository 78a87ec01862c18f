package de.privatra.svnet.common.controls.support;

import de.privatra.svnet.common.controls.internal.Activator;
import de.privatra.svnet.common.controls.jfaceutils.JfaceUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.core.services.translation.TranslationService;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.Bundle;

/**
 * Versionshinweis; Hilfe - System Infos
 *
 */
public class VersionshinweisView {

	/**
	 * String.matches must match the whole name, so this keeps bundles whose symbolic name starts
	 * with "de" followed by any character and "itsg".
	 */
	private static final String ITSG_BUNDLE_REGEX = "de\\.privatra.*";
	
	@Inject @Named(TranslationService.LOCALE)
	private Locale currentLocale;
	
	/*
	 * Original Messages zur Uebersetzung von Elementen
	 */
	@SuppressWarnings("restriction")
	@Inject @Translation
	private VersionshinweisMessages injectedMessages;

	/** "Erweitert" Button */
	private Button btnErweitert;
	/** Daten-Tabelle */
	private TableViewer dataTable;
	
	/**
	 * Create contents of the view part.
	 * @param parent
	 */
	@PostConstruct
	void createContent(Composite parent) {
		// Button and table share this single-column grid and are stacked in creation order.
		GridLayoutFactory.swtDefaults().applyTo(parent);
		
		// Button: Erweitert
		btnErweitert = new Button(parent, SWT.CHECK);
		final GridData btnGridData = new GridData(SWT.LEFT, SWT.TOP, true, false, 1, 1);
		btnErweitert.setLayoutData(btnGridData);
		btnErweitert.addSelectionListener(new SelectionAdapter() {
			private static final long serialVersionUID = -1907992745804102006L;
			@Override
			public void widgetSelected(SelectionEvent e) {
				// Toggling the checkbox switches between the filtered and the full bundle list.
				reloadData();
			}
		});
		
		// Data table
		dataTable = new TableViewer(parent, SWT.SINGLE | SWT.V_SCROLL | SWT.H_SCROLL | SWT.BORDER | SWT.FULL_SELECTION);
		JfaceUtils.initTable(this.dataTable, "tableVersions", "SymbolicName;Version", getClass().getClassLoader(), this.currentLocale, true);
		
		// The button already exists here, so reloadData can read its selection. It is unchecked at
		// first, so the filtered list is shown.
		reloadData();
		this.dataTable.getTable().setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
		
        // Uebersetzte Messages benutzen
		translate(this.injectedMessages, this.currentLocale);
	}
	
	/**
	 * Laedt die Daten in die Tabelle.
	 */
	public void reloadData() {
		List<Bundle> list = null;
		if (btnErweitert.getSelection()) {
			// An empty filter turns filtering off, so all installed bundles are listed.
			list = getBundles("");
		} else {
			list = getBundles(ITSG_BUNDLE_REGEX);
		}
		
		// The whole list replaces the table input on every reload.
		JfaceUtils.loadTable(this.dataTable, list.toArray());
	}
	
	/**
	 * Exrahiert {@link Bundle} nach einem Filter.
	 * @param filterRegEx Filter basierend auf {@link String#matches(String)}, kann <code>null</code> sein, dann jedoch gibt es keine Filterung.
	 * @return Liste mit gefilterten {@link Bundle}.
	 */
	private List<Bundle> getBundles(final String filterRegEx) {
		List<Bundle> list = new ArrayList<>();
		
		// This lists every bundle currently installed in the framework.
		final Bundle[] bundles = Activator.getContext().getBundles();
		
		// A null or empty filter means no filtering.
		final boolean doFilter = filterRegEx != null && !filterRegEx.isEmpty();
		for (final Bundle bundle : bundles) {
			String name = bundle.getSymbolicName();
			if (!doFilter || name.matches(filterRegEx)) {
				list.add(bundle);
			}
		}
		
		return list;
	}
	
	/**
	 * Uerbsetzen der Komponenten
	 *
	 * @param newMessages
	 *            die uebersetzten Strings
	 * @param newLocale
	 *            das neue Locale
	 */
	@SuppressWarnings("restriction")
	@Inject
	private void translate(@Translation VersionshinweisMessages newMessages, @Named(TranslationService.LOCALE) Locale newLocale) {
		// Injection calls this before createContent has built the widgets. The guards skip that
		// call, and createContent calls it again afterwards.
		if (this.btnErweitert != null && !this.btnErweitert.isDisposed()) {
			this.btnErweitert.setText(newMessages.btnErweitert);
		}
		
		if (this.dataTable != null && !this.dataTable.getTable().isDisposed()) {
			JfaceUtils.translateTable(this.dataTable, this.currentLocale);
		}
	}
	
}
