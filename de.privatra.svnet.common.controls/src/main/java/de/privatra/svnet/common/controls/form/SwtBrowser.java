/*
 * Implements the browser delegate on an SWT Browser, and createContent must run first. It creates
 * the widget and hooks progress and location listeners that copy events out to the three
 * registered listener lists. It also registers each additional function as a JavaScript-callable
 * BrowserFunction under its map key. The pageLoaded flag, cleared by each showPage and set when a
 * location change completes, decides whether link listeners may cancel navigation. preDestroy
 * empties the lists and disposes the widget.
 */
package de.privatra.svnet.common.controls.form;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.SWT;
import org.eclipse.swt.SWTException;
import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.browser.BrowserFunction;
import org.eclipse.swt.browser.LocationEvent;
import org.eclipse.swt.browser.LocationListener;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class SwtBrowser implements IBrowserDelegate {

	private static final Logger LOG = LoggerFactory.getLogger(SwtBrowser.class);
	
	private Browser browser;
	/**
	 * False from each showPage until the browser reports a completed location change; while it is
	 * false, link listener vetoes are not applied.
	 */
	private boolean pageLoaded = false;
	
	private List<Listener> completeListeners = new ArrayList<>();
	private List<Listener> changeListeners = new ArrayList<>();
	private List<Listener> linkListeners = new ArrayList<>();
	
	@Override
	public void showPage(final String content, final IConfigurationElement root) {
		// Example: contributor name a.b turns src="///img/x.png" into src="a.b/img/x.png"; the
		// patterns allow at most one whitespace character on each side of the equals sign.
		String srcReplaceTemplate = new StringBuilder().append("src=\"").append(root.getContributor().getName()).append("/").toString();
		String hrefReplaceTemplate = new StringBuilder().append("href=\"").append(root.getContributor().getName()).append("/").toString();
		String toLoad = content.replaceAll("src\\s?=\\s?\"///", srcReplaceTemplate).replaceAll("href\\s?=\\s?\"///", hrefReplaceTemplate);
		showPage(toLoad);
	}

	@Override
	public void showPage(final String content) {
		pageLoaded = false;
		// A disposed browser ignores the page, but pageLoaded is still reset.
		if (!browser.isDisposed()) {
			browser.setText(content);
		}
	}

	@Override
	public void showPage(URL url) {
		pageLoaded = false;
		if (!browser.isDisposed()) {
			browser.setUrl(url.toString());
		}
	}

	@Override
	public void executeScript(String script) {
		// execute, not evaluate: the result is discarded, and evaluate fails on results it cannot convert (a jQuery object)
		browser.execute(script);
	}

	@Override
	public Object executeJavaScriptAndReturnValue(final String script) {
		LOG.debug("Fuehre script aus: {}", script);
		
		try {
			// SWT evaluates the script as a function body, so the return prefix yields its value;
			// for example 1+1 becomes return 1+1 and comes back as a Double.
			return browser.evaluate(new StringBuilder().append("return ").append(script).toString());
		} catch (SWTException e) {
			LOG.error("Fehler beim ausführen des Javasriptes: {}", script);
			LOG.error("Fehler-Ursache: ", e);
			// The exception is logged together with the script and then rethrown, so callers still
			// see the failure.
			throw e;
		}
	}

	// escapes a value for use inside a single-quoted JavaScript string literal
	private static String escapeJsString(final String value) {
		if (value == null) {
			return null;
		}
		// Backslashes are doubled first so that the backslashes added for quotes and line breaks
		// are not doubled again; for example it's becomes it\'s.
		return value.replace("\\", "\\\\").replace("'", "\\'").replace("\n", "\\n").replace("\r", "\\r");
	}

	private void addFunction(final IAdditionalBrowserFunction func, final String funcName) {
		LOG.debug("Adding {} as {}", func, funcName);
		
		// Dialog functions also get a listener that writes the dialog result back into the page.
		// It calls Form.FormFunctions.setValByDialog with the field ID from event.data and the
		// value from event.text, both escaped.
		if (func instanceof IAdditionalDialogBrowserFunction) {
			IAdditionalDialogBrowserFunction dialogFunc = (IAdditionalDialogBrowserFunction)func;
			dialogFunc.addDialogResultListener(new Listener() { private static final long serialVersionUID = 1L;
				@Override public void handleEvent(Event event) {
					String controlId = event.data.toString();
					String newValue = event.text;
					
					String script = String.format("Form.FormFunctions.setValByDialog('%s', '%s');", escapeJsString(controlId), escapeJsString(newValue));
					browser.execute(script);
				}
			});
		}
		
		@SuppressWarnings("unused")
		BrowserFunction result = new BrowserFunction(browser, funcName) {
			@Override
		    public Object function(final Object[] arguments) {
		    	return func.function(arguments);
		    }
		};
	}
	
	@Override
	public void createContent(Composite parent, final Map<String, IAdditionalBrowserFunction> additionalBrowserFunctions) {
		browser = new Browser(parent, SWT.NONE);
		
	    //ProgressListener
	    browser.addProgressListener(new ProgressListener() { private static final long serialVersionUID = 1L;
			@Override public void completed(final ProgressEvent progressEvent) {
				LOG.debug("SWT Browser Page Load completed");
				
				// Each listener gets its own Event copy, carrying the original ProgressEvent in
				// data.
				for (final Listener listener : completeListeners) {
					Event completeEvent = new Event();
					completeEvent.data = progressEvent;
					completeEvent.display = progressEvent.display;
					completeEvent.time = progressEvent.time;
					completeEvent.widget = progressEvent.widget;
					
					listener.handleEvent(completeEvent);
				}
			}
			
			@Override
			public void changed(final ProgressEvent progressEvent) {
				LOG.debug("SWT Browser Page Status changed");
				
				for (final Listener listener : changeListeners) {
					Event changeEvent = new Event();
					changeEvent.data = progressEvent;
					changeEvent.display = progressEvent.display;
					changeEvent.time = progressEvent.time;
					changeEvent.widget = progressEvent.widget;
					
					listener.handleEvent(changeEvent);
				}
			}
		});
	    
	    browser.addLocationListener(new LocationListener() { private static final long serialVersionUID = 1L;
			public void changing(LocationEvent event) {
				LOG.debug("Link Changing: {}", event);
				
				// Each listener's event starts from the current doit, so after one veto the later
				// listeners see false. A veto only cancels navigation once pageLoaded is true, so
				// the load started by showPage cannot be blocked.
				for (final Listener listener : linkListeners) {
					Event linkEvent = new Event();
					linkEvent.item = event.widget;
					linkEvent.text = event.location;
					linkEvent.doit = event.doit;
					listener.handleEvent(linkEvent);
					
					if (!linkEvent.doit && pageLoaded) {
						event.doit = false;
					}
				}
			}
			public void changed(LocationEvent event) {
				LOG.debug("Link Changed: {}", event);
				// Marks the page as loaded so that later link vetoes take effect.
				pageLoaded = true;
			}
		});
	    
	    // A null map registers no functions.
	    if (additionalBrowserFunctions != null) {
	    	for (Map.Entry<String, IAdditionalBrowserFunction> set : additionalBrowserFunctions.entrySet()) {
	    		addFunction(set.getValue(), set.getKey());
	    	}
	    }
	}
	
	@Override
	public String getPage() {
		// The script runs twice, once for the debug log and once for the returned markup.
		LOG.debug((String) executeJavaScriptAndReturnValue("document.documentElement.innerHTML"));
		return (String) executeJavaScriptAndReturnValue("document.documentElement.innerHTML");
	}
	
	@Override
	public void setBrowserEnabled(boolean enabled) {
		browser.setEnabled(enabled);
		
		// The page mask is toggled to match; disabling turns the script into
		// Utils.setMaskEnabled(false);.
		String script = "Utils.setMaskEnabled(true);";
		if(!enabled) {
			script = script.replace("true", "false");
		}
		
		executeScript(script);
	}
	
	@Override
	public void addCompleteListener(Listener listener) {
		completeListeners.add(listener);
	}

	@Override
	public void addChangeListener(Listener listener) {
		changeListeners.add(listener);
	}

	@Override
	public void addLinkListener(Listener listener) {
		linkListeners.add(listener);
	} 

	@Override
	public void removeCompleteListener(Listener listener) {
		completeListeners.remove(listener);
	}

	@Override
	public void removeChangeListener(Listener listener) {
		changeListeners.remove(listener);
	}

	@Override
	public void removeLinkListener(Listener listener) {
		linkListeners.remove(listener);
	}	
	
	@Override
	public boolean isDisposed() {
		// Also true before createContent, when no browser exists yet.
		if (browser != null && !browser.isDisposed()) {
			return false;
		}
		
		return true;
	}

	@Override
	public boolean setFocus() {
		// False when no browser exists or SWT could not give it focus.
		if (browser != null && browser.setFocus()) {
			return true;
		}
		
		return false;
	}
	
	@Override
	public void preDestroy() {
		// The lists are emptied before disposal, so no event fired during dispose reaches a
		// registered listener.
		for (int i = completeListeners.size() - 1; i >= 0; i--) {
            completeListeners.remove(i);
        }
		
		for (int i = changeListeners.size() - 1; i >= 0; i--) {
            changeListeners.remove(i);
        }
		
		for (int i = linkListeners.size() - 1; i >= 0; i--) {
            linkListeners.remove(i);
        }
		
		if (browser != null) {
			browser.dispose();
		}
	}

}
