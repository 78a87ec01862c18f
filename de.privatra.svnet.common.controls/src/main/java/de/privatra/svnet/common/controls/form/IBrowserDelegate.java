/*
 * Abstracts an embedded browser used to show forms. Pages are loaded from HTML text or a URL,
 * scripts run with or without a returned value, and page-complete, progress and link events are
 * passed on to SWT listeners. Functions passed to createContent become callable from the page's
 * JavaScript.
 */
package de.privatra.svnet.common.controls.form;

import java.net.URL;
import java.util.Map;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Listener;

public interface IBrowserDelegate {
	
	/**
	 * Variant taking the contributing extension element, whose contributor name resolves
	 * root-relative resource paths in the content.
	 */
	public void showPage(final String content, final IConfigurationElement root);
	public void showPage(final String content);
	public void showPage(final URL url);
	public String getPage();
	
	public void executeScript(final String script);  //returns void
	public Object executeJavaScriptAndReturnValue(final String script); //return Object
	
	//all browser functions are used as callback from javascript to java
	public void createContent(final Composite parent, final Map<String, IAdditionalBrowserFunction> additionalBrowserFunctions);
	
	public void addCompleteListener(final Listener listener);
	public void addChangeListener(final Listener listener);
	public void addLinkListener(final Listener listener);
	
	public void removeCompleteListener(final Listener listener);
	public void removeChangeListener(final Listener listener);
	public void removeLinkListener(final Listener listener);
	
	public void setBrowserEnabled(final boolean enabled);
	public boolean setFocus();
	public boolean isDisposed();
	public void preDestroy();
	
}
