/*
 * Browser-backed form view inside an Eclipse 4 part: it drives an HTML form by building JavaScript
 * calls as strings and running them through the inherited browserDelegate, reading results back as
 * strings, booleans or JSON. Calls made before the browser delegate exists are skipped. An
 * IllegalStateException from the browser is logged and dropped, so callers get null or false
 * instead. Dirty-flag changes, enabled changes and cleared amounts are reported as a statechanged
 * event carrying this view. The subscription made at construction is removed in preDestroy, and
 * maxMeldungenExceeded checks the user's report count against a premium status fetched over a web
 * proxy.
 */
package de.privatra.svnet.fv.common.ui;

import de.privatra.common.client.IClientSession;
import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.WebRequestException;
import de.privatra.svnet.common.controls.html.HtmlView;
import de.privatra.svnet.common.model.ActiveControlInfo;
import de.privatra.svnet.common.persistence.model.IBenutzer;
import de.privatra.svnet.common.persistence.model.Premiumstatus;
import de.privatra.svnet.common.persistence.services.IParamService;
import de.privatra.svnet.common.rest.interfaces.IAnzahlMeldungenService;
import de.privatra.svnet.common.rest.interfaces.IPremiumstatusService;
import de.privatra.svnet.common.rest.request.BenutzerRequest;
import de.privatra.svnet.common.rest.response.RestResponse;
import de.privatra.svnet.common.rest.response.RueckmeldungsFehlerWarnungInfos;
import de.privatra.svnet.common.service.IWebProxy;
import de.privatra.svnet.common.service.IWebProxyService;
import de.privatra.svnet.common.util.PremiumaktivierungsUtil;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Objects;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.apache.commons.lang3.StringEscapeUtils;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.model.application.ui.MDirtyable;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Composite;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class HtmlFormView extends HtmlView implements IHtmlFormView {

	private static final Logger LOG = LoggerFactory
			.getLogger(HtmlFormView.class);
	/**
	 * Zoom factor per step: magnify passes 1.1 and minify passes its reciprocal, 1/1.1 ≈ 0.909.
	 */
	public static final float ZOOM_LEVEL_STEP_SIZE = 1.1f;
	/**
	 * Starts true and changes only through setIsNew.
	 */
	boolean isnew = true;
	boolean isDeleteFuntionAllowed;

	@Inject
	private MPart part;
	@Inject
	private EPartService partService;
	@Inject
	@Optional
	private MDirtyable dirtyable;
	@Inject
	private IClientSession session;
	@Inject
	private IParamService paramService;

	@Inject
	private IWebProxyService webProxyService;
	@Inject
	private IEventBroker eventBroker;
	/**
	 * Holds the last value the browser accepted in setEnabled; it stays unchanged when the browser
	 * rejects the change.
	 */
	private boolean enabled = true;
	/**
	 * False until a caller sets it with setLoaded; isFormReadOnly answers false while it is false.
	 */
	private boolean loaded = false;
	/**
	 * Re-sends each dirty event received on the subscribed topic as a synchronous statechanged
	 * event whose data is this view.
	 */
	private EventHandler handleDirtyChanged = new EventHandler() {

		@Override
		public void handleEvent(Event event) {
			org.eclipse.swt.widgets.Event swtEvent = new org.eclipse.swt.widgets.Event();
			swtEvent.data = HtmlFormView.this;
			eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", swtEvent);

		}
	};

	@PostConstruct
	private void createContent(Composite parent,
			IExtensionRegistry extensionRegistry) {
		LOG.info("PostConstruct FormView. Instanz: {}", this);

		try {
			// The wildcard matches every event under Dirtyable/dirty; preDestroy removes this
			// subscription again.
			eventBroker.subscribe("org/eclipse/e4/ui/model/ui/Dirtyable/dirty/*",
					handleDirtyChanged);
			// The view is marked dirty right after creation. A failure here, including one in the
			// subscription, is rethrown as SvnetException with a fixed id.
			dirtyable.setDirty(true);
		} catch (Exception ex) {
			SvnetException svnetEx = new SvnetException(
					"Es konnte kein Inhalt für das Formularbereich erzeugt werden.",
					ex, this);
			svnetEx.setId("1407331610528");
			throw svnetEx;
		}
	}

	/**
	 * Browser zoomen
	 */
	public void magnify() {
		String script = String.format("Form.FormFunctions.zoom(%s);", ZOOM_LEVEL_STEP_SIZE);
		executeScript(script);
	}

	/**
	 * Browser verkleinern
	 */
	public void minify() {
		String script = String.format("Form.FormFunctions.zoom(%s);", 1f / ZOOM_LEVEL_STEP_SIZE);
		executeScript(script);
	}

	/**
	 * The JSON goes inside a single-quoted JavaScript literal. escapeEcmaScript also escapes
	 * quotes, so a value such as O'Neil cannot end the literal early. The flag is written as true
	 * or false.
	 */
	public void setFormData(String jsonFormData, boolean forceSettingOfData) {
		// JSON escapen, damit z.B. Zeilenumbrueche und Tabs nicht den JS-String
		// "aufbrechen"
		String escapedData = StringEscapeUtils.escapeEcmaScript(jsonFormData);

		String exec = String.format("Form.Transfer.setFormData('%s', %b);", escapedData,
				forceSettingOfData);
		executeScript(exec);
	}

	protected boolean getInitWithFunctions() {
		return true;
	}

	/**
	 * liefert den Part dieser Ansicht
	 */
	@Override
	public MPart getPart() {
		return this.part;
	}

	@Focus
	public void resetFocus() {

		if (this.browserDelegate == null) {
			// UI noch nicht initialisiert
			return;
		}

		LOG.debug("Fokus des Browsers");
		this.browserDelegate.setFocus();

		// Besides focusing the browser, the owning part is activated in the workbench.
		if (this.getPart() != null) {
			this.partService.activate(this.getPart());
		}
	}

	@Override
	public void clearForm() {
		executeScript("Form.FormFunctions.clearForm();");
	}

	/**
	 * Clears only elements that carry the data-itsg-betrag attribute, then announces the change
	 * the same way setEnabled does.
	 */
	@Override
	public void clearFormAmounts() {
		executeScript("Form.FormFunctions.clearForm('[data-itsg-betrag]');");
		org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
		event.data = this;
		eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
	}

	@Override
	public void resetView() {
		// Only the part's dirty flag is reset; the form content is left as it is.
		this.part.setDirty(false);
	}

	@Override
	public void setEnabled(boolean enabled) {
		// The flag is stored and the event sent only after the browser accepts the change. An
		// IllegalStateException skips both and is only logged.
		try {
			this.browserDelegate.setBrowserEnabled(enabled);
			this.enabled = enabled;
			org.eclipse.swt.widgets.Event event = new org.eclipse.swt.widgets.Event();
			event.data = this;
			eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
		} catch (IllegalStateException exception) {
			// Fehlermeldung in Log eintragen und verwerfen
			LOG.error("Fehlermeldung workaroundmäßig verworfen in setEnabled()",
					exception);
		}
	}

	@Override
	public boolean isEnabled() {
		return this.enabled;
	}

	@Override
	public boolean isDirty() {
		// False when no MDirtyable was injected, because that injection is optional.
		if (this.dirtyable != null && this.dirtyable.isDirty()) {
			return true;
		}
		return false;
	}

	/**
	 * Returns the nested-structure JSON string, typed as Object.
	 */
	public Object getFormData() {
		return this.getFormDataAsJson(false);
	}

	@Override
	public String getFormDataAsJson(boolean flatStructure) {
		Object data = null;

		// Passing true asks the page script for a flat key/value structure. A null result, from a
		// missing browser or a dropped exception, gives null.
		if (flatStructure) {
			data = this.executeJavaScriptAndReturnValue("SvNet.getFormData(true);");
		} else {
			data = this.executeJavaScriptAndReturnValue("SvNet.getFormData();");
		}

		if (data != null) {
			return data.toString();
		}
		return null;
	}

	@Override
	public void executeScript(String script) {

		// Fire-and-forget: before the browser delegate exists the script is skipped. An
		// IllegalStateException from the browser is logged and swallowed, so the caller does not
		// see that failure.
		if (this.browserDelegate == null) {
			LOG.debug("browserDelegate leer");
			return;
		}
		try {
			this.browserDelegate.executeScript(script);
		} catch (IllegalStateException isex) {
			LOG.error("Fehlermeldung workaroundmäßig verworfen", isex);
		}

	}

	@Override
	public Object executeJavaScriptAndReturnValue(String script) {

		// Null means there is no browser yet, an exception was swallowed, or the script returned
		// nothing; callers cannot tell these apart.
		if (this.browserDelegate == null) {
			LOG.debug("browserDelegate leer");
			return null;
		}
		try {
			return this.browserDelegate.executeJavaScriptAndReturnValue(script);
		} catch (IllegalStateException isex) {
			LOG.error("Fehlermeldung workaroundmäßig verworfen", isex);
		}
		return null;
	}

	/**
	 * Being injected as optional, this runs whenever a RueckmeldungsFehlerWarnungInfos value is
	 * placed in the context. It activates the part before marking.
	 */
	@Inject
	@Optional
	public void markFormFields(RueckmeldungsFehlerWarnungInfos feedback) {
		this.partService.activate(this.part, true);
		String jsCommand = "Form.FormFunctions.markFieldsInvalid('%s');";

		// Warnung
		if (feedback.getType() == 20) {
			jsCommand = "Form.FormFunctions.markFieldsWarning('%s');";
		}

		// The regex matches any name containing whitespace, so such names are logged but not
		// marked: 'betrag 1' is skipped, 'betrag1' is marked.
		LOG.debug("Markiere Feld: {}", feedback.getFeldName());

		// Nur wenn FeldName gefüllt ist und keine Leerzeichen enthält
		if (feedback.getFeldName() != null
				&& !feedback.getFeldName().matches("^(.*\\s+.*)+$"))
			this.executeScript(String.format(jsCommand,
					StringEscapeUtils.escapeEcmaScript(feedback.getFeldName())));
	}

	@Override
	public ActiveControlInfo getInfoByFieldId(String fieldId) {

		// Falls back to an info holding only the field id when the script yields null. Otherwise
		// the parsed JSON replaces it entirely.
		ActiveControlInfo aci = new ActiveControlInfo();
		aci.setFieldId(fieldId);

		String command = String.format("SvNet.getActiveFieldInfoAsJSON('%s');",
				StringEscapeUtils.escapeEcmaScript(fieldId));
		Object data = this.executeJavaScriptAndReturnValue(command);

		if (data != null) {
			aci = ActiveControlInfo.createFromJSON(data.toString());
		}
		return aci;
	}

	@Override
	@PreDestroy
	public void preDestroy() {
		LOG.info("PreDestroy FormView. Instanz: {}", this);
		// The superclass cleanup runs first. The handler is then unsubscribed so the broker stops
		// calling into a destroyed view.
		super.preDestroy();
		if (this.eventBroker != null) {
			this.eventBroker.unsubscribe(this.handleDirtyChanged);
		}
		LOG.info("PreDestory FormView beendet. Instanz: {}", this);
	}

	public void setLoaded(boolean value) {
		this.loaded = value;
	}

	@Override
	public boolean isLoaded() {
		return this.loaded;
	}

	@Override
	public void fillForm(String jsonData) {
		setFormData(jsonData, true);
	}

	public void setIsNew(boolean isnew) {
		this.isnew = isnew;
	}

	public boolean isNew() {
		return this.isnew;
	}

	public void setIsDeleteFuntionAllowed(boolean isDeleteFuntionAllowed) {
		this.isDeleteFuntionAllowed = isDeleteFuntionAllowed;
	}


	public boolean isDeleteFuntionAllowed() {
		return this.isDeleteFuntionAllowed;
	}

	@Override
	public boolean isFormReadOnly() {

		Object data = null;

		if (!isLoaded()) {
			// Wenn noch nicht geladen, dann gilt dieses nicht als geöffnet
			return false;
		}

		// The page result is cast to Boolean; a null result counts as not read-only.
		data = this.executeJavaScriptAndReturnValue("SvNet.isReadOnly();");

		if (data != null) {
			return (Boolean) data;
		}
		return false;
	}

	@Override
	public boolean maxMeldungenExceeded() throws WebRequestException{
		// Stays true only when neither premium nor the trust advance applies and the count exceeds
		// the limit.
		boolean result = true;
		// When PremiumaktivierungsUtil.isActive rejects the Regstelle.startdatum value, no web
		// call is made and the result is false.
		if (PremiumaktivierungsUtil.isActive(paramService.getParameter("Regstelle.startdatum").getWert())){
			// try-with-resources closes the proxy on every path out of this block.
			try (IWebProxy proxy = webProxyService.createWebProxy(context)) {
				IBenutzer aktuellerbenutzer = (IBenutzer) session
						.getValue("SESSION_BENUTZER");
				IAnzahlMeldungenService anzahlMeldungenService = proxy
						.getContract(IAnzahlMeldungenService.class);
				// The current user's report count arrives as text and is parsed. A non-numeric
				// value ends up as SvnetException.
				Integer anzahlMeldungen = Integer.parseInt(anzahlMeldungenService
						.getAnzahlMeldungenByBnr(aktuellerbenutzer.getBnr())
						.getData());
				RestResponse statusResponse;
				IPremiumstatusService statusService;
				// Any failure while fetching the status, including a null response, becomes a
				// WebRequestException, which the outer handler rethrows without wrapping.
				try {
					statusService = proxy
							.getContract(IPremiumstatusService.class);
					BenutzerRequest benutzerRequest = new BenutzerRequest();
					benutzerRequest.setBnr(aktuellerbenutzer.getBnr());
					statusResponse = Objects.requireNonNull(statusService
										.getPremiumStatusByBnr(benutzerRequest), "Response lieferte 'null' zurück.");

				} catch (Exception ex) {
					throw new WebRequestException();

				}
				final Premiumstatus premiumstatus = JSonMapper.deserialize(
						statusResponse.getData(), Premiumstatus.class);

				Calendar calendar = new GregorianCalendar();
				// Premium is valid once activated and while gueltigBis lies after now. The trust
				// advance applies only while premium is not activated and its end date lies after
				// now.
				boolean premiumGueltig = (premiumstatus != null
						&& premiumstatus.getAktiviertAm() != null && premiumstatus
						.getGueltigBis().after(calendar.getTime()));
				boolean vertrauensvorschussAktiv = (premiumstatus != null
						&& premiumstatus.getAktiviertAm() == null
						&& premiumstatus.getVertrauensvorschussEndetAm() != null && premiumstatus
						.getVertrauensvorschussEndetAm()
						.after(calendar.getTime()));
				boolean premiumAktiv = PremiumaktivierungsUtil
						.isActive(paramService
								.getParameter("Regstelle.startdatum")
								.getWert());

				// Either status removes the limit. Otherwise the limit counts as exceeded only
				// when the count is strictly greater: with maxMeldungen 10, 10 reports give false
				// and 11 give true.
				if (premiumGueltig || vertrauensvorschussAktiv || !premiumAktiv) {
					result = false;
				} else {
					Integer maxMeldungen = Integer.parseInt(paramService
							.getParameter("Regstelle.maxMeldungen").getWert());
					if (maxMeldungen >= anzahlMeldungen){
						result = false;
					}
				}
			} catch (WebRequestException wrex){
				throw wrex;
			} catch (Exception exception) {
				SvnetException svEx = new SvnetException(
						"Fehler beim Prüfen der maximalen Meldungen. {}",
						exception);
				svEx.setId("1493201864851");
				throw svEx;
			}
		} else {
			result = false;
		}
		return result;
	}
}
