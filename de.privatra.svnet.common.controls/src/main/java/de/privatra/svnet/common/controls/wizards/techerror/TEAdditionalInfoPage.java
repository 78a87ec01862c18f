/*
 * Builds a wizard page that shows a description, an optional key/value table and a scrollable
 * stack trace for an injected error status. The status and the solution proposal are optional
 * field injections, so createControl handles each being null: with no proposal the title stays
 * empty, and with no status the table and trace are skipped. Only when the status holds an
 * SvnetException does createSvnetInfoControls insert a table of its info map between the
 * description and the stack trace caption. Both scrolling areas take their minimum size from their
 * content's preferred size.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.swt.widgets.TableItem;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Dieses Wizard-Page Control zeigt weitere Informationen zu Fehlern an.
 */
public class TEAdditionalInfoPage
	extends WizardPage {

	private static final long serialVersionUID = 5586958941024237824L;
	private static final Logger LOG = LoggerFactory.getLogger(TEAdditionalInfoPage.class);

	/**
	 * Default-Hoehe der stacktrace-Anzeige
	 */
	private static final int STACKTRACEWIDGETHEIGHT_150 = 150;
	
	/**
	 * Default-Breite der stacktrace-Anzeige
	 */
	private static final int STACKTRACEWIDGETHEIGHT_300 = 300;
	
	/**
	 * Default-Spaltenbreite der Infoanzeige (bei svnet-Fehler mit Info-Daten)
	 */
	private static final int COLWIDTH_300 = 300;
	
	private TEAdditionalInfoPageMessages messages;

	@Inject
	@Optional
	private IStatus status;
	@Inject
	@Optional
	private IExceptionLoesungsVorschlag loesungsvorschlag;

	@Inject
	public TEAdditionalInfoPage(@Translation TEAdditionalInfoPageMessages messages) {
		// The page name comes from the translated header, so messages must not be null when the
		// constructor runs.
		super(messages.additionalInfoPageHeader);
		this.messages = messages;
	}

	@Override
	public void createControl(Composite parent) {
		// erzeuge das Hauptpanel
		Composite infoPanel = new Composite(parent, SWT.NONE);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, false, false);
		
		// Default-Werte fuer das GridLayout setzen
		GridLayoutFactory.fillDefaults()
			.spacing(0, 0)
			.applyTo(infoPanel);
		
		// With no solution proposal injected the title stays empty; otherwise it shows the
		// proposal's error text.
		String title = ""; //$NON-NLS-1$
		if (loesungsvorschlag != null) {
			title = loesungsvorschlag.getFehlerText();
		}
		
		setTitle(title);

		Label l = new Label(infoPanel, SWT.WRAP);
		l.setText(messages.additionalInfoDesc);	
		
		// bei de.privatra.svnet.common.SvnetException gibt es intern eigene Infos
		if ( (status != null) && (status.getException() instanceof SvnetException) ) {

			// The instanceof check above guarantees this cast; a missing exception fails that
			// check, so no table is built.
			SvnetException exception = (SvnetException) status.getException();
			createSvnetInfoControls(infoPanel, exception);
	
		}
		
		l = new Label(infoPanel, SWT.NONE);
		l.setText(messages.additionalInfoStacktrace);
		
		Composite errorCP = new Composite(infoPanel, SWT.NONE);
		errorCP.setLayout(new FillLayout());
		// The trace area grabs the remaining space and starts from a preferred size of 300 wide by
		// 150 high.
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		gd.heightHint = STACKTRACEWIDGETHEIGHT_150;
		gd.widthHint = STACKTRACEWIDGETHEIGHT_300;
		errorCP.setLayoutData(gd);
		
		ScrolledComposite sc = new ScrolledComposite(errorCP, SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setLayout(new FillLayout());
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		Composite c = new Composite(sc, SWT.NONE);
		c.setLayout(new FillLayout());
		sc.setContent(c);
		gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		c.setLayoutData(gd);
		
		if ( (status != null) && (status.getException() != null) ) {

			// StringWriter.close is declared to throw IOException, which is why the language
			// requires this catch around the in-memory trace.
			try (StringWriter sw = new StringWriter();
					PrintWriter pw = new PrintWriter(sw);) {
				status.getException().printStackTrace(pw);
				// Read-only wrapped text holding the printed trace, that is the exception line,
				// one "at" line per frame and any "Caused by" sections.
				Text stackTraceEl = new Text(c, SWT.WRAP);
				stackTraceEl.setEditable(false);
				stackTraceEl.setText(sw.toString());
			} catch (IOException e) {
				LOG.warn("Fehler bei der Arbeit mit dem StringWriter.", e); //$NON-NLS-1$
			}
		}

		// Scrollbare Liste über die GUI anpassen
		c.pack();
		// A trace taller than the visible area exceeds this minimum, so the vertical scrollbar
		// appears.
		sc.setMinSize(c.computeSize(SWT.DEFAULT, SWT.DEFAULT));
		sc.getContent().pack();
		
		setControl(infoPanel);
		
	}

	/**
	 * Diese Methode erstellt die Controls zum Anzeigen der Info-Daten
	 * in der svnet-Exception.
	 * 
	 * @param parent Parent-Control
	 * @param ex Exception
	 */
	private void createSvnetInfoControls(Composite parent, SvnetException ex) {
		
		// alles in einem ScrolledComposite, keine Großspringereien...
		ScrolledComposite sc = new ScrolledComposite(parent, SWT.V_SCROLL | SWT.H_SCROLL);
		sc.setLayout(new FillLayout());
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);

		Composite c = new Composite(sc, SWT.NONE);
		c.setLayout(new FillLayout());
		sc.setContent(c);
		GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
		c.setLayoutData(gd);
		
		// erzeuge Tabelle
		Table table = new Table(c, SWT.SINGLE | SWT.FULL_SELECTION);
		table.setLinesVisible(true);
		table.setHeaderVisible(true);
		
		// Each info map entry becomes one row, in the map's iteration order.
		Map<String,String> info = ex.getInfo();
		
		TableColumn col1 = new TableColumn(table, SWT.NONE);
		col1.setText(messages.additionalInfoKey);
		col1.setWidth(COLWIDTH_300);
		TableColumn col2 = new TableColumn(table, SWT.NONE);
		col2.setText(messages.additionalInfoValue);
		col2.setWidth(COLWIDTH_300);
	
		Set<Map.Entry<String, String>> entrySet = info.entrySet();
		for (Map.Entry<String, String> entry: entrySet) {
			TableItem item = new TableItem(table, SWT.NONE);
			String key = entry.getKey();
			String value = entry.getValue();
			// Null keys or values show as the literal "(null)", because TableItem.setText rejects
			// null.
			if (key == null) {
				key = "(null)"; //$NON-NLS-1$
			}
			if (value == null) {
				value = "(null)"; //$NON-NLS-1$
			}
			item.setText(0,  key);
			item.setText(1,  value);
		}
		
	    // Packing sizes each column to its widest cell or header, replacing the 300-pixel start
	    // width.
	    for (int i = 0; i < table.getColumnCount(); i++) {
	        table.getColumn(i).pack();
	    }

		c.pack();
		// Once the viewport is smaller than the table's preferred size, scrollbars let the user
		// reach every row and column.
		sc.setMinSize(c.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

}
