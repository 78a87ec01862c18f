/*
 * Shows the postal inbox for the company and user stored in the client session as an Eclipse part,
 * backed by a PosteingangComposite. Data access, form and print callers go through this class,
 * which forwards to the composite after checking that it exists and is not disposed. The data of
 * the selected table row serves as both the access object and the form data.
 */
package de.privatra.svnet.app.post;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.IDataAccess;
import de.privatra.svnet.common.controls.AbstractFormView;
import de.privatra.svnet.common.controls.IPrintPdf;
import de.privatra.svnet.common.controls.tables.TableComposite;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.IFirma;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableItem;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class PostEingang extends AbstractFormView implements IDataAccess, IPrintPdf {

	private static final Logger LOG = LoggerFactory.getLogger(PostEingang.class);

	@Inject
	IClientSession clientSession;

	@Inject
	private MPart mpart;

	@Inject
	protected IConfigurationElement viewEl;

	public static final String ID = "de.privatra.svnet.ui.post.PostEingang";

	private boolean successfullyCreated;

	private boolean firstCall = true;

	int page = 0;

	private PosteingangComposite pc;

	@PostConstruct
	public void createPartControl(Composite parent, IEclipseContext context) {
		LOG.info("createPartControl of {}", PostEingang.class.getName());
		try {
			IFirma firma = (IFirma) clientSession.getValue("SESSION_FIRMA");
			IBenutzer benutzer = (IBenutzer) clientSession.getValue("SESSION_BENUTZER");
			// If either session value is missing, pc stays null and the part stays empty. The
			// guarded methods below then do nothing or return null or false.
			if (firma == null || benutzer == null)
				return;
			String bn = firma.getBnr();
			String user = benutzer.getName();
			pc = new PosteingangComposite(parent, SWT.NONE, bn, user, context);
			pc.setLayout(new GridLayout(1, false));
		} catch (Exception ex) {
			LOG.error("Fehler beim Anzeigen des Posteingangs.", ex);
		}
	}

	@Focus
	public void resetFocus() {
		if (pc == null || pc.isDisposed())
			return;
		// The first focus after creation only passes focus on. Each later focus reloads the table
		// first.
		if (!firstCall) {
			LOG.debug("Focus erhalten. Lade Posteingang neu.");
			pc.getTableViewer().reloadData();
		} else {
			firstCall = false;
		}
		pc.setFocus();
	}

	public boolean isSuccessfullyCreated() {
		return successfullyCreated;
	}

	public void setSuccessfullyCreated(boolean successfullyCreated) {
		this.successfullyCreated = successfullyCreated;
	}

	public void reloadData() {
		if (pc == null || pc.isDisposed())
			return;
		pc.reloadData();
	}

	public Object getAccessObject() {
		if (pc == null || pc.isDisposed())
			return null;
		TableComposite tc = pc.getTableViewer();
		if (tc == null || tc.isDisposed())
			return null;
		Table table = tc.getTableViewer().getTable();
		if (table == null || table.isDisposed())
			return null;
		// getSelectionIndex returns -1 when no row is selected, and that case yields null instead
		// of an item lookup.
		int idx = table.getSelectionIndex();
		if (idx < 0) {
			return null;
		}
		TableItem ti = table.getItem(idx);
		return ti.getData();
	}

	public String getName() {
		// The label comes from the name attribute of the injected configuration element.
		return viewEl.getAttribute("name");
	}

	public void resetView() {
		// Delegates to resetFocus, so after the first focus this also reloads the table.
		resetFocus();
	}

	public Object getFormData() {
		return getAccessObject();
	}

	public void setEnabled(boolean enable) {
		// keine Funktion
	}

	public boolean isEnabled() {
		return true;
	}

	public MPart getPart() {
		return mpart;
	}

	public boolean isDirty() {
		return false;
	}

	/**
	 * Gibt an ob druckbar
	 */
	@Override
	public boolean isPrintable() {
		// Stays false while pc is null, so a caller that checks isPrintable, as
		// OpenBenutzerNachricht.canExecute does, will not print before the composite exists.
		return (pc != null && pc.isPrintable());
	}

	/**
	 * Druckt den aktuellen Posteingang.
	 */
	@Override
	public void printCurrent() {
		pc.printCurrent();
	}
}
