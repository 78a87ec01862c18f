package de.privatra.svnet.common.controls;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.toolbar.Toolbar;

import java.lang.reflect.Method;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.di.Persist;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.FormAttachment;
import org.eclipse.swt.layout.FormData;
import org.eclipse.swt.layout.FormLayout;
import org.eclipse.swt.widgets.Composite;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * SwtView Klasse für alle Views
 * 
 * Erzeugt aus dem Menueintrag die View und optional den ViewController,
 * bei vorhandenen Buttons eine Toolbar, und baut dafuer Kind-Contexte
 * des Eclipse Contexts auf.
 */
public class SwtView {

	/** logger. */
	private static final Logger LOG = LoggerFactory.getLogger(SwtView.class);
	// Maximalwert fuer FormAttachment-Prozentangaben
	private static final int FORM_ATTACHMENT_MAX = 100;
	
	// Menueintrag, aus dem View und ViewController erzeugt werden
	@Inject
	@Optional	IConfigurationElement menuEntry;	
	@Inject
	@Optional	IEclipseContext context;

	// Extension Registry
	@Inject
	@Optional	IExtensionRegistry registry;

	private Toolbar toolbar;
	/*
	 * Kind-Context fuer die Toolbar
	 */	
	private IEclipseContext toolbarContext;
	/*
	 * Kind-Context fuer View und ViewController
	 */
	private IEclipseContext viewContext;
	// Das eigentliche View Objekt
	private Object view;

	// Der ViewController der die View kontrolliert 
	private IBaseController viewController;

	/**
	 * @return the context
	 */
	public IEclipseContext getContext() {
		return context;
	}

	/**
	 * @return the toolbarContext
	 */
	public IEclipseContext getToolbarContext() {
		return toolbarContext;
	}

	/**
	 * @return the viewContext
	 */
	public IEclipseContext getViewContext() {
		return viewContext;
	}

	/**
	 * Diese Function wird bei der instanzierung der view durch eclipse aufgerufen
	 * 
	 * @param parent
	 */
	@PostConstruct
	public void postConstruct(Composite parent) {
		LOG.info("PostConstruct SwtView. Instanz: {}", this);
		try {
			// das sichtbare Object
			view = menuEntry.createExecutableExtension("view_class");

			// Das ViewController Object
			if(menuEntry.getAttribute("view_controller")	!= null){
				LOG.debug("View Controller gefunden: {}", menuEntry.getAttribute("view_controller"));
				viewController = (IBaseController) menuEntry.createExecutableExtension("view_controller");
				LOG.debug("View Controller erzeugt: {}", viewController);
			}
			else{
				LOG.debug("Kein View Controller gesetzt für {}", menuEntry.getAttribute("name"));
			}
			

			Composite mainContainer = new Composite(parent, SWT.NONE); 
			FormLayout fl = new FormLayout();
			fl.marginHeight = 0;
			fl.marginWidth = 0;
			fl.spacing = 0;
			mainContainer.setLayout(fl);

			// Die 2 Composite (Toolbar und View) erstellen sofern vorhanden
			Composite toolbarComposite = null;
			/*
			 *	Toolbar min 1 Button muss vorhanden sein
			 */ 
			boolean isMinOneButtonAvailable = Toolbar.getButtonCount(registry, menuEntry) > 0;
			if(isMinOneButtonAvailable){
				// Composite erzeugen, in dem die Toolbar generiert wird. (16779264 was SWT.EMBEDDED | SWT.BORDER; an
				// embedded composite is a native socket on GTK and shows none of its children, so only BORDER is kept.)
				toolbarComposite = new Composite(mainContainer, SWT.BORDER);
				toolbarComposite.setLayout(new FillLayout());
		
				FormData fd = new FormData();
				// 100 - 100 gives 0, which attaches the left edge at 0 percent.
				fd.left = new FormAttachment(FORM_ATTACHMENT_MAX - FORM_ATTACHMENT_MAX);
				fd.right = new FormAttachment(FORM_ATTACHMENT_MAX);
				toolbarComposite.setLayoutData(fd);	
			}
			/*
			 *	Composite, in dem die View selbst generiert wird.
			 */ 
			Composite viewBottomComposite = new Composite(mainContainer, SWT.NONE);	
			viewBottomComposite.setLayout(new FillLayout());
			FormData fd = new FormData();
			// The view starts below the toolbar if there is one, and at the top (0 percent)
			// otherwise.
			fd.top = isMinOneButtonAvailable ? new FormAttachment(toolbarComposite):new FormAttachment(FORM_ATTACHMENT_MAX - FORM_ATTACHMENT_MAX);
			fd.left = new FormAttachment(FORM_ATTACHMENT_MAX - FORM_ATTACHMENT_MAX);
			fd.right = new FormAttachment(FORM_ATTACHMENT_MAX);
			fd.bottom = new FormAttachment(FORM_ATTACHMENT_MAX);
			viewBottomComposite.setLayoutData(fd);

			// IEclipseContext übergeben ... Folgende Context Objekte werden für die DI Aufgebaut
			context.set(SwtView.class, this);				

			// This is set even when null, so the key is defined in the part context.
			context.set(IBaseController.class, viewController);
			if(viewController != null){
				// The controller is also registered under its concrete class name, so it can be
				// looked up by that string key.
				context.set(viewController.getClass().getName(), viewController);
			}

			if (view instanceof IFormView) {
				context.set(IFormView.class, (IFormView) view);
			}

			if(isMinOneButtonAvailable){
				// Toolbar Context erstellen
				toolbarContext = context.createChild("Toolbarcontext");
				// Die Toolbar UI classe instanzieren
				ScrolledComposite sc = new ScrolledComposite(toolbarComposite, SWT.H_SCROLL);
				toolbarContext.set(Composite.class, sc);
				toolbar = ContextInjectionFactory.make(Toolbar.class, toolbarContext);
				// ScrolledComposite initialisieren
				sc.setAlwaysShowScrollBars(false);
				sc.setShowFocusedControl(true);    
				// This must follow make, because the toolbar composite only exists once the
				// toolbar has been created. The minimum size is then measured from that content.
				sc.setContent(toolbar.getToolbarComposite());
				sc.setMinSize(toolbar.getToolbarComposite().computeSize(SWT.DEFAULT, SWT.DEFAULT));
				sc.setExpandVertical(true);
				sc.setExpandHorizontal(true);
				// Toolbar im Context bereitstellen und als veraenderbar deklarieren
				context.set(Toolbar.class, toolbar);
				// This lets child contexts change the Toolbar value in this context through
				// modify.
				context.declareModifiable(Toolbar.class);

			}
			// View Context für die Views und ViewController 
			viewContext = context.createChild("SwtViewContext " + view.toString()); // Context zum setzen view;
			// Composite.class in the view context is the bottom composite, so the view and
			// controller build there.
			viewContext.set(Composite.class, viewBottomComposite);
			
			if(viewController != null){
				try{
					// Context in den Controller injizieren, bevor dieser Daten an die View uebergibt
					ContextInjectionFactory.inject(viewController, viewContext);
					viewContext.set(IBaseController.class, viewController);
					// Controller setzt die Daten in die View
					viewController.setDataToView(); 
				}
				catch (Exception ex) {
					// This exception is caught by the outer catch and wrapped again as the cause
					// of a new SvnetException.
					SvnetException se = new SvnetException("Fehler bei der Injektion des ViewControllers.", ex, this);
					se.setId("1404304975925");
					throw se;
				}
			};

			// Injection / Initialisierung der View erst nachdem der View Context aufgebaut wurde
			ContextInjectionFactory.inject(view, viewContext);
			
			if(viewController != null)
				// View durch den Controller vorbereiten
				viewController.prepareView();

		} catch (Exception e) {
			SvnetException se = new SvnetException("Fehler bei Aufruf der SwtView.", e, SwtView.class);
			se.setId("1404304975924");
			throw se;
		}
	}

	@Focus
	protected void setFocus() {
		/*
		 * Setzt den Fokus in der View
		 */
		try{
			// A non-IFormView gets its @Focus method invoked with the part context, not the view
			// context. If it has no such method, nothing happens.
			if(!(view instanceof IFormView)){
				// Focus-Methode der View aufrufen, falls vorhanden
				for(Method method : view.getClass().getMethods()) 
				    if (method.isAnnotationPresent(Focus.class)) {
						ContextInjectionFactory.invoke(view, Focus.class, context); 
						return;
				    }
			}
			else{
				((IFormView)view).resetFocus();	
			}
		}catch(Exception ex){
			LOG.error("Funktion 'setFocus' fehlgeschlagen. (Existiert eine 'Focus' Annotation?)", ex);
		}
	}
	/**
	 * Führt die @Persist Methode der View über die ContextInjectionFactory aus.
	 * 
	 * Es sollte sichergestellt sein, dass die View dirty ist.
	 */ 
	@Persist
	protected void save(){
		try{
			// If the view has no @Persist method, the invocation fails. It is then logged and
			// rethrown.
			ContextInjectionFactory.invoke(view, Persist.class, context);
		}catch(Exception ex){
			LOG.error("Funktion 'save' fehlgeschlagen. (Existiert eine 'Persist' Annotation? Darf die View dirtyable sein?) {} {}", ex, view);
			SvnetException se = new SvnetException("Funktion 'save' fehlgeschlagen.", ex,SwtView.class);
			se.setId("1412859728705");
			throw se;
		}
	}

	/**
	 * Returns the view object
	 * @return Object
	 */	
	public Object getObject(){
		return view;
	}

	@PreDestroy
	public void preDestroy() {
		LOG.info("PreDestroy SwtView. Instanz: {}", this);
		// Im ViewContext enthaltene View uninjecten
		try{
			if (view != null) {
				// Cleanup order is view, then controller, then toolbar, and the contexts are
				// disposed last because uninject still needs them. Any failure throws and skips
				// the remaining steps.
				ContextInjectionFactory.uninject(view, viewContext);
			}
		} catch(Exception ex) {
			LOG.warn("Funktion 'preDestroy' fehlgeschlagen. {} {}", ex, view);
			SvnetException se = new SvnetException("view 'uninject' fehlgeschlagen.", ex,SwtView.class);
			se.setId("1416391720129");
			throw se;
		}

		// ViewController freigeben und uninjecten
		try{
			if(viewController != null){
				// The controller is disposed before it is uninjected.
				viewController.dispose();
				ContextInjectionFactory.uninject(viewController, viewContext);		
			}
		}
		catch (Exception ie) {
			SvnetException se = new SvnetException("ViewController uninject fehlgeschlagen.", ie, SwtView.class);
			se.setId("1432127506324");
			throw se;
		}
		
		// Toolbar uninjecten und Contexte freigeben
		try{
			if(toolbar != null){
				ContextInjectionFactory.uninject(toolbar, toolbarContext);
				// Removing the toolbar keeps later lookups in the part context from finding the
				// released toolbar.
				context.remove(Toolbar.class);
				toolbar = null;
			}
			if (toolbarContext != null) {
				toolbarContext.dispose();
			}
			if (viewContext != null) {
				viewContext.dispose();
			}
		}
		catch (Exception ie) {
			SvnetException se = new SvnetException("Toolbar uninject fehlgeschlagen.", ie, SwtView.class);
			se.setId("1432127528420");
			throw se;
		}
		LOG.info("PreDestroy SwtView beendet. Instanz: {}", this);
	}
	
	@Override
	public String toString() {
		// Returns null until a view exists, for example in the first log line of postConstruct.
		return (view != null) ? view.toString() : null;
	}
}
