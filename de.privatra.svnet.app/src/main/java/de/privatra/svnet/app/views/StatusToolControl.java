/*
 * Shows a one-line server status text in the status bar. createGui adds a thin, centred holder
 * composite to the given parent and then calls refreshStatus. refreshStatus disposes any earlier
 * label, fetches the text through refreshStatusProperties and adds a new label to the parent only
 * if that text is not blank. refreshStatusProperties asks the status REST service through a web
 * proxy and reads the JSON answer as a map. It returns an empty string unless the server reports
 * test mode, in which case it lists the backend host, the database host and, if set, the update
 * repository.
 */
package de.privatra.svnet.app.views;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.rest.interfaces.IStatusRestService;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;

import java.util.Map;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Control zur Darstellung des Server-Status in der Statusbar.
 * 
 */
public class StatusToolControl {

	/**
	 * LOG
	 */
	private static final Logger LOG = LoggerFactory.getLogger(StatusToolControl.class);

	/**
	 * Service für Proxies.
	 */
	@Inject
	@Optional
	IWebProxyService webProxyService;

	/**
	 * PReferenzen
	 */
	@Inject
	@Optional
	IAppPreferences appPreferences;

	/**
	 * Context
	 */
	@Inject
	@Optional
	IEclipseContext context;

	/**
	 * Übersetzungen
	 */
	@Inject
	@Optional
	@Translation
	StatusToolControlMessages messages;

	/**
	 * Das Parent-Composite des Status.
	 */
	private Composite parentComposite;

	/**
	 * Das Composite für den Status.
	 */
	private Composite linkComposite;

	/**
	 * Label mit dem Statustext
	 */
	private Label statusLabel;

	/**
	 * Erzeuge den Business-Status.
	 * 
	 * @param parent Das übergeordnete Composite.
	 */
	@PostConstruct
	public void createGui(final Composite parent) {
		this.parentComposite = parent;

		// Das Layout wird so gewählt, dass das Label innerhalb des Parent
		// zentriert wird.
		this.linkComposite = new Composite(this.parentComposite, SWT.NONE);
		// Centred in both directions and allowed to grab spare space, with no indents.
		final GridData gridData = new GridData(SWT.CENTER, SWT.CENTER, true, true);
		gridData.horizontalIndent = 0;
		gridData.verticalIndent = 0;
		// A height hint of one pixel keeps the holder composite almost invisible in height.
		gridData.heightHint = 1;
		this.linkComposite.setLayout(new GridLayout());
		this.linkComposite.setLayoutData(gridData);

		if (parent.getLayout() instanceof GridLayout) {
			final GridLayout layout = (GridLayout) parent.getLayout();
			// Zero vertical spacing keeps the thin holder from adding a gap above or below the
			// label.
			layout.verticalSpacing = 0;
		}

		// The label is created in the parent, not in linkComposite, so it sits beside the holder
		// composite.
		refreshStatus(parentComposite);
	}

	/**
	 * Erzeugt den Inhalt des Business-Status.
	 * 
	 * @param parent Das übergeordnete Composite.
	 */
	private void refreshStatus(final Composite parent) {
		String content;

		// Vorhandenes Label entfernen
		if (this.statusLabel != null) {
			// Disposing first lets refreshStatus be called again without stacking labels.
			this.statusLabel.dispose();
			this.statusLabel = null;
		}

		// This fallback text stays in place only for a WebRequestException. An SvnetException from
		// refreshStatusProperties is unchecked and propagates out of this method.
		content = messages.textRequestStatusFailed;
		try {
			content = refreshStatusProperties();
		} catch (final WebRequestException wre) {
			LOG.warn("Abrufen des Status vom Server nicht möglich", wre);
		}


		// Label nur bei nicht leerem Statustext anlegen
		if (!content.trim().isEmpty()) {
			statusLabel = new Label(parent, SWT.NONE);
			statusLabel.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));
			statusLabel.setText(content);
		}
	}

	/**
	 * Aktualisiert die Statusanzeige.
	 * 
	 * @throws WebRequestException Wenn der Status nicht abgerufen werden konnte.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	String refreshStatusProperties() throws WebRequestException {
		String content = "";

		// try-with-resources closes the proxy on every path, including when an exception is
		// thrown.
		try (final IWebProxy webProxy = this.webProxyService.createWebProxy(this.context)) {
			final IStatusRestService service = webProxy
					.getContract(IStatusRestService.class);

			String serializedResult = "";
			try {
				// Any failure of the remote call is wrapped as a WebRequestException, so
				// refreshStatus shows the fallback text for it.
				serializedResult = service.getStatus(null);
			} catch (final Exception ex) {
				throw new WebRequestException("Fehler beim Abrufen des Status vom Server", ex);
			}

			final Map properties = JSonMapper.deserialize(serializedResult, Map.class);
			
			final Object testModus = properties.get("testModus");
			// Test mode is any value other than "N", ignoring case. "Y" turns it on, while "n" or
			// a missing key leaves the result empty.
			if (testModus != null && !"N".equalsIgnoreCase(testModus.toString())) {
				content += messages.titleTestmodus;
				// The backend host comes from the local preferences, while the database host comes
				// from the server's map.
				final Object dbHost = appPreferences.getValue("http.host");
				// keyValuePattern receives the title and the value as its two format arguments.
				// Each entry is preceded by propertySeparator, so the text starts with
				// titleTestmodus and no separator.
				content += messages.propertySeparator
						+ String.format(messages.keyValuePattern, messages.titleBackend, dbHost);

				final Object host = properties.get("dbhost");
				content += messages.propertySeparator
						+ String.format(messages.keyValuePattern, messages.titleDbHost, host);

				// Read from a system property. An unset property gives "" and the repository entry
				// is skipped.
				final String repo = System.getProperty("UpdateHandler.Repo", "");
				if (!repo.isEmpty()) {
					content += messages.propertySeparator
							+ String.format(messages.keyValuePattern, messages.titleRepository, repo);
				}
			}
		
		} catch (WebRequestException wre) {
			// Rethrown unchanged so that the generic catch below does not turn it into an
			// SvnetException.
			throw wre;
		} catch (Exception ex) {
			// Every other failure, such as a deserialisation error or a failure when closing the
			// proxy, becomes an SvnetException with a fixed id.
			final SvnetException svex = new SvnetException("Fehler beim Abrufen des Status vom Webserver.", ex, this);
			svex.setId("1490373661441");
			throw svex;
		}
		return content;
	}
}
