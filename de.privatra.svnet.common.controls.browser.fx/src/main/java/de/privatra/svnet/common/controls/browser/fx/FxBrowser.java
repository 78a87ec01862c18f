/*
 * Embeds a JavaFX WebView in an SWT composite through an FXCanvas and drives it for the browser
 * delegate interface: it loads HTML or URLs, runs scripts, and reports status changes, finished
 * loads and link clicks to registered SWT listeners. createContent must run first, since it builds
 * the canvas, scene and view, installs the engine handlers, and registers each extra Java function
 * as a JavaScript wrapper that calls JsController. When a load started by showPage succeeds, the
 * load-state listener puts the JsController on window, re-runs the stored wrapper scripts, hooks
 * every anchor's click and then notifies complete listeners. The pageLoaded flag limits that setup
 * to once per load, and preDestroy clears the listeners and disposes the canvas.
 */
package de.privatra.svnet.common.controls.browser.fx;

import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;
import de.privatra.svnet.common.controls.form.IAdditionalDialogBrowserFunction;
import de.privatra.svnet.common.controls.form.IBrowserDelegate;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.ObservableList;
import javafx.concurrent.Worker.State;
import javafx.embed.swt.FXCanvas;
import javafx.event.EventHandler;
import javafx.scene.Scene;
import javafx.scene.layout.StackPane;
import javafx.scene.web.WebEngine;
import javafx.scene.web.WebErrorEvent;
import javafx.scene.web.WebEvent;
import javafx.scene.web.WebView;

import javax.inject.Inject;

import netscape.javascript.JSObject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.events.EventListener;
import org.w3c.dom.events.EventTarget;

public class FxBrowser implements IBrowserDelegate {

	private static final Logger LOG = LoggerFactory.getLogger(FxBrowser.class);
	/**
	 * Pixels taken off the parent's width and height on each resize, so a 800x600 composite gets a
	 * 795x595 scene.
	 */
	private static final int DEFAULT_MARGIN = 5;
	private FXCanvas canvas;
	private WebView webView;
	private Scene scene;
	/**
	 * One bridge object shared by every page; it is set as window.JsController after each
	 * successful load.
	 */
	private JsController jsController = new JsController();
	private final List<Listener> completeListeners = new ArrayList();
	private final List<Listener> changeListeners = new ArrayList();
	private final List<Listener> linkListeners = new ArrayList();
	/**
	 * Set false by the showPage overloads and true when SUCCEEDED is handled, so a repeated
	 * SUCCEEDED for the same load does not repeat the setup.
	 */
	private boolean pageLoaded = false;
	/**
	 * Wrapper script of every registered function, kept so it can run again on each newly loaded
	 * document.
	 */
	private final List<String> functionScripts = new ArrayList();

	@Inject
	private IUiUtils uiUtils;

	/**
	 * Receives dialog results, with event.data as the control id and event.text as the value; both
	 * go escaped into single-quoted literals of Form.FormFunctions.setValByDialog on the current
	 * page.
	 */
	private final Listener dialogResultListener = new Listener() {
		@Override
		public void handleEvent(final Event event) {
			String value = "";
			String controlId = "";
			controlId = event.data.toString();
			value = event.text;
			FxBrowser.LOG.debug(String.format("setDialogResult Called: '%s' for '%s'", value, controlId));
			final String script =
					String.format("Form.FormFunctions.setValByDialog('%s', '%s');", escapeJs(controlId), escapeJs(value));
			FxBrowser.this.webView.getEngine().executeScript(script);
		}
	};

	/**
	 * Click handler put on each anchor after a load: target _blank links open through uiUtils and
	 * skip navigation, links not starting with # go to the link listeners, and # links scroll to
	 * the matching element.
	 */
	private EventListener linkEventListener = new EventListener() {

		@Override
		public void handleEvent(final org.w3c.dom.events.Event ev) {

			FxBrowser.LOG.debug("Cancelable: {}, CurrentTarget: {}, Type: {}, {}", ev.getCancelable(),
					ev.getCurrentTarget(),
					ev.getType(), ev);

			final Object target = ev.getCurrentTarget();

			if (!(target instanceof Element)) {
				return;
			}

			final Element element = (Element) target;

			FxBrowser.LOG.debug("Element Tagname: {}", element.getTagName());

			// The current target is the element the handler was added to, so a click on a child of
			// an anchor still arrives with the anchor here.
			if (!"a".equalsIgnoreCase(element.getTagName())) {
				return;
			}

			final String href = element.getAttribute("href");
			FxBrowser.LOG.debug("EventListener 'href': {}, element: {}", href, element);

			// A relative or malformed href makes new URL throw, and that is rethrown as
			// SvnetException instead of letting the page navigate.
			if ("_blank".equals(element.getAttribute("target"))) {

				try {

					final URL url = new URL(href);
					FxBrowser.this.uiUtils.openLink(url);
					ev.preventDefault();
					return;

				} catch (final Exception ex) {
					final SvnetException svnetEx = new SvnetException(
							"Es konnte kein Inhalt für das Formularbereich erzeugt werden.", ex, this);
					svnetEx.setId("1422457892184");
					throw svnetEx;
				}
			}

			// Example: href "#top" scrolls to id "top", while "page.html" is offered to the link
			// listeners.
			if (!href.startsWith("#")) {

				final Event event = createEventObject(element);

				for (final Listener linkListener : FxBrowser.this.linkListeners) {
					linkListener.handleEvent(event);
				}

				// All listeners share one event object, so one that sets doit to false cancels
				// navigation whatever the others do.
				if (!event.doit) {
					FxBrowser.LOG.debug("Defaultaktion unterdrückt");
					ev.preventDefault();
				}
			} else {
				// Anker innerhalb der Seite: Element in den sichtbaren Bereich scrollen
				final String elementId = href.substring(1);
				// The id is escaped for the single-quoted literal, and the existence check makes
				// an unknown id a no-op.
				final String scrollIntoViewScript =
						"if (document.getElementById('%1$s')) { document.getElementById('%1$s').scrollIntoView(); }";
				FxBrowser.this.webView.getEngine().executeScript(String.format(scrollIntoViewScript, escapeJs(elementId)));
			}
		}

		// Copies every attribute name and value into a map in event.data, with href in event.text
		// and doit true so a listener must opt out of the default action.
		private Event createEventObject(final Element element) {

			final Map<String, String> map = new HashMap();
			final NamedNodeMap nnm = element.getAttributes();

			if (nnm != null) {
				for (int nodeIdx = 0; nodeIdx < nnm.getLength(); nodeIdx++) {
					final Node node = nnm.item(nodeIdx);
					map.put(node.getNodeName(), node.getNodeValue());
				}
			}

			final Event event = new Event();
			event.item = FxBrowser.this.canvas;
			event.data = map;
			event.text = element.getAttribute("href");
			event.doit = true;
			return event;
		}
	};

	/**
	 * Rebuilds the scene at the composite's current size, each time putting the same WebView into
	 * a new StackPane, so its engine and page are kept.
	 */
	private Listener resizeListener = new Listener() {

		@Override
		public void handleEvent(final Event event) {

			// Resizes arriving before createContent has created the view are ignored.
			if ((FxBrowser.this.webView == null) || !(event.widget instanceof Composite)) {
				return;
			}

			final Composite comp = (Composite) event.widget;

			final Rectangle bounds = comp.getBounds();

			final StackPane spane = new StackPane();
			spane.getChildren().add(FxBrowser.this.webView);
			FxBrowser.this.scene = new Scene(spane, bounds.width - DEFAULT_MARGIN, bounds.height - DEFAULT_MARGIN);
			FxBrowser.this.canvas.setScene(FxBrowser.this.scene);
			comp.layout();
		}
	};

	/** Maskiert einen Wert für die Verwendung in einem JavaScript-String in einfachen Anführungszeichen. */
	private static String escapeJs(final String value) {
		// Null passes through, and String.format then writes the text null into the script.
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so those added for quotes and line breaks are not doubled
		// again; for example it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r")
				.replace("\u2028", "\\u2028").replace("\u2029", "\\u2029");
	}

	@Override
	public void showPage(final String content, final IConfigurationElement root) {

		// References starting with three slashes are turned into platform:/plugin/ URLs of the
		// contributing bundle: with contributor a.b, src="///img/x.png" becomes
		// src="platform:/plugin/a.b/img/x.png"; the pattern allows one optional space on each side
		// of the equals sign.
		final String srcReplaceTemplate = "src=\"platform:/plugin/" + root.getContributor().getName() + "/";
		final String hrefReplaceTemplate = "href=\"platform:/plugin/" + root.getContributor().getName() + "/";

		final String toLoad = content.replaceAll("src\\s?=\\s?\"///", srcReplaceTemplate).replaceAll(
				"href\\s?=\\s?\"///", hrefReplaceTemplate);

		this.showPage(toLoad);
	}

	@Override
	public void showPage(final String content) {
		// Reset so the load listener does its setup again for the new document.
		this.pageLoaded = false;
		this.webView.getEngine().loadContent(content);
	}

	@Override
	public void showPage(final URL url) {
		// A call before createContent does nothing here, while the String overload needs webView
		// to exist.
		if (this.webView != null) {
			this.pageLoaded = false;
			this.webView.getEngine().load(url.toString());
		}
	}

	@Override
	public void executeScript(final String script) {
		this.webView.getEngine().executeScript(script);
	}

	@Override
	public Object executeJavaScriptAndReturnValue(final String script) {
		// The engine maps the script result to a Java value such as String, Number, Boolean or
		// JSObject.
		return this.webView.getEngine().executeScript(script);
	}

	private void addFunction(final IAdditionalBrowserFunction func, final String funcName) {
		// Defines window[name] forwarding up to four arguments to JsController.executeJava, which
		// drops those arriving as the string undefined.
		final String template =
				"window['%1$s'] = function(obj1, obj2, obj3, obj4) { return JsController.executeJava('%1$s', obj1, obj2, obj3, obj4); };";
		final String script = String.format(template, funcName);
		LOG.debug("Füge Funktion " + funcName + " hinzu mit: " + script);
		// The Java side is registered first; the script runs on the current document now and is
		// stored to run again after each later load.
		this.jsController.addFunction(funcName, func);

		if (func instanceof IAdditionalDialogBrowserFunction) {
			((IAdditionalDialogBrowserFunction) func).addDialogResultListener(this.dialogResultListener);
		}

		this.functionScripts.add(script);
		this.webView.getEngine().executeScript(script);
	}

	@Override
	public void createContent(final Composite parent, final Map<String, IAdditionalBrowserFunction> additionalBrowserFunctions) {

		// Registered before the view exists, which is why the resize handler checks webView for
		// null.
		parent.addListener(SWT.Resize, this.resizeListener);

		final Rectangle rectangle = parent.getBounds();

		this.canvas = new FXCanvas(parent, SWT.NONE);
		final StackPane root = new StackPane();
		// Initial scene size comes from the parent's bounds now; later sizes come from the resize
		// listener.
		this.scene = new Scene(root, rectangle.width, rectangle.height);
		this.canvas.setScene(this.scene);
		this.webView = new WebView();

		// Handlers are installed before any load so that the first SUCCEEDED state is seen.
		configureWebEngine(this.webView);

		final ObservableList<javafx.scene.Node> children = root.getChildren();
		children.add(this.webView);

		// A null map means no extra functions are registered.
		if (additionalBrowserFunctions != null) {
			for (final Entry<String, IAdditionalBrowserFunction> entry : additionalBrowserFunctions.entrySet()) {
				addFunction(entry.getValue(), entry.getKey());
			}
		}

	}

	@Override
	public void addCompleteListener(final Listener listener) {
		this.completeListeners.add(listener);
	}

	@Override
	public void addChangeListener(final Listener listener) {
		this.changeListeners.add(listener);
	}

	@Override
	public void addLinkListener(final Listener listener) {
		this.linkListeners.add(listener);
	}

	@Override
	public void removeCompleteListener(final Listener listener) {
		this.completeListeners.remove(listener);
	}

	@Override
	public void removeChangeListener(final Listener listener) {
		this.changeListeners.remove(listener);
	}

	@Override
	public void removeLinkListener(final Listener listener) {
		this.linkListeners.remove(listener);
	}

	@Override
	public String getPage() {

		FxBrowser.LOG.debug((String) this.executeJavaScriptAndReturnValue("document.documentElement.innerHTML"));

		return (String) this.executeJavaScriptAndReturnValue("document.documentElement.innerHTML");

	}

	@Override
	public void setBrowserEnabled(final boolean enabled) {
		this.webView.setDisable(!enabled);
		// Calls Utils.setMaskEnabled on the page, so that function must exist; enabled false gives
		// Utils.setMaskEnabled(false); while the view also stops taking input.
		String script = "Utils.setMaskEnabled(true);";
		if (!enabled) {
			script = script.replace("true", "false");
		}

		executeScript(script);
	}

	private void configureWebEngine(final WebView webViewToConfigure) {

		final WebEngine webEngine = webViewToConfigure.getEngine();

		webEngine.setOnStatusChanged(new EventHandler<WebEvent<String>>() {
			@Override
			public void handle(final WebEvent<String> event) {

				// Each change listener gets its own event, with the event source in data and the
				// status text in text.
				for (final Listener listener : FxBrowser.this.changeListeners) {
					final org.eclipse.swt.widgets.Event changeEvent = new Event();
					changeEvent.data = event.getSource();
					changeEvent.text = event.getData();
					listener.handleEvent(changeEvent);
				}

				FxBrowser.LOG.debug("Status changed: " + event.getData());
			}
		});

		webEngine.setOnAlert(new EventHandler<WebEvent<String>>() {
			@Override
			public void handle(final WebEvent<String> event) {
				FxBrowser.LOG.error("Alert: '{}'", event.getData());
			}
		});

		webEngine.setOnError(new EventHandler<WebErrorEvent>() {

			@Override
			public void handle(final WebErrorEvent event) {
				FxBrowser.LOG.error("Alert: '{}'", event.getMessage());
			}
		});

		webEngine.getLoadWorker().stateProperty().addListener(new ChangeListener<State>() {
			@Override
			public void changed(final ObservableValue<? extends State> observable, final State oldState, final State newState) {

				LOG.debug("WebView Changed {}, {}, {}", observable, oldState, newState);

				// Only the first SUCCEEDED after a showPage does the setup below.
				if (newState == State.SUCCEEDED && !FxBrowser.this.pageLoaded) {
					FxBrowser.this.pageLoaded = true;

					// The bridge is set on window before the wrappers run again, so calls they
					// make can reach it.
					final JSObject jso = (JSObject) webEngine.executeScript("window");
					jso.setMember("JsController", FxBrowser.this.jsController);
					for (final String functionScript : FxBrowser.this.functionScripts) {
						webEngine.executeScript(functionScript);
					}

					// Implementiere Listener für link-Klicks
					final Document doc = webEngine.getDocument();
					// Only anchors present at this point get the click handler; anchors added
					// later by page script do not.
					final NodeList linkList = doc.getElementsByTagName("a");
					FxBrowser.LOG.debug("Anzahl Links: {} ", linkList.getLength());

					for (int i = 0; i < linkList.getLength(); i++) {
						final EventTarget et = (EventTarget) linkList.item(i);
						et.addEventListener("click", FxBrowser.this.linkEventListener, false);
					}

					// Complete listeners run last, after the bridge and link handlers are in
					// place, and receive State.SUCCEEDED in data.
					for (final Listener listener : FxBrowser.this.completeListeners) {
						final org.eclipse.swt.widgets.Event completeEvent = new Event();
						completeEvent.data = newState;
						listener.handleEvent(completeEvent);
					}
				}
			}
		});
	}

	@Override
	public boolean isDisposed() {
		// A canvas not yet created by createContent counts as disposed.
		if ((this.canvas == null) || this.canvas.isDisposed()) {
			return true;
		} else {
			return false;
		}
	}

	@Override
	public boolean setFocus() {
		if (this.isDisposed()) {
			return false;
		} else {
			this.canvas.setFocus();
			// Focuses the SWT canvas, then asks JavaFX to focus the view inside it.
			this.webView.requestFocus();
			return true;
		}
	}

	public void preDestroy() {

		// Empties each listener list, so events fired afterwards reach no one.
		for (int i = this.completeListeners.size() - 1; i >= 0; i--) {
			this.completeListeners.remove(i);
		}

		for (int i = this.changeListeners.size() - 1; i >= 0; i--) {
			this.changeListeners.remove(i);
		}

		for (int i = this.linkListeners.size() - 1; i >= 0; i--) {
			this.linkListeners.remove(i);
		}

		// The resize listener is removed from the canvas's parent, which is the composite given to
		// createContent.
		if ((this.canvas != null) && !this.canvas.isDisposed()) {

			final Composite comp = this.canvas.getParent();
			comp.removeListener(SWT.Resize, this.resizeListener);
			this.canvas.dispose();
		}
	}
}
