/*
 * Shows a failure status in a three-page wizard: the error page, then an additional-info page,
 * then a send-support-info page. Injection runs in the constructor, so the parent context and the
 * suggestion service exist before addPages. addPages looks up a solution suggestion for the
 * status's exception, keeping the service's unknown entry if the lookup yields nothing or fails.
 * It puts the status and the suggestion into a child context, from which each page is created with
 * injection. dispose first uninjects the pages, then disposes the child context, and finally
 * uninjects the wizard itself.
 */
package de.privatra.svnet.common.controls.wizards.techerror;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.controls.wizards.ProgressBarLessWizard;
import de.privatra.svnet.common.persistence.model.IExceptionLoesungsVorschlag;
import de.privatra.svnet.common.persistence.services.IExceptionLoesungsVorschlagService;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.e4.core.contexts.ContextInjectionFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.e4.core.di.InjectionException;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Wizardklasse fuer den Dialog mit detaillierten technischen Fehlerinformationen.
 * 
 */
public class TechErrorWizard extends ProgressBarLessWizard {

	private static final Logger LOG = LoggerFactory.getLogger(TechErrorWizard.class);
	
	/** Anzuzeigender Fehlerstatus */
    private IStatus fStatus;
    
    /** Wizard pages context */
    private IEclipseContext pagesContext;
    
    /**
     * The page instances are kept so dispose can uninject them from the pages context.
     */
    private TechErrorPage errorPage;
    
    private TEAdditionalInfoPage additionalInfoPage;
    
    private SendSupportInfoPage sendSupportInfoPage;
    
	/**
	 * Parent of the pages context; filled by the injection in the constructor.
	 */
	@Inject
	@Optional
	private IEclipseContext context;
	
    @Inject
    @Optional
    @Translation
    private TechErrorWizardMessages messages;
    
    /**
     * Not optional, so injection fails when no such service is in the context.
     */
    @Inject
    IExceptionLoesungsVorschlagService exceptionSolutionService;
    
    /**
     * Constructor.
     */
    public TechErrorWizard(IStatus statusToShow, IEclipseContext context) {
    	fStatus = statusToShow;
        // The status must not be null, since its message becomes the window title.
        setWindowTitle(fStatus.getMessage());
        ContextInjectionFactory.inject(this, context);
    }
    
    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.IWizard#performFinish()
     */

    @Override
    public boolean performFinish() {
        return true;
    }

    /* (non-Javadoc)
     * @see org.eclipse.jface.wizard.Wizard#addPages()
     */
    @Override
    public void addPages() {
        super.addPages();

        // Starting from the unknown entry means the pages always receive a suggestion, even when
        // the lookup returns null or throws.
        IExceptionLoesungsVorschlag loesungsvorschlag = exceptionSolutionService.getUnknown();
        try {
			IExceptionLoesungsVorschlag foundVorschlag = getExceptionLoesungsvorschlag(fStatus);
			if(foundVorschlag != null) {
				loesungsvorschlag = foundVorschlag;
			}
        } catch (Exception e) {
			// Any lookup failure is logged and swallowed, so the wizard still opens with the
			// unknown suggestion.
			LOG.error("Es konnte kein L\u00f6sungsvorschlag abgerufen werden.", e);
        }
        
        // A child context lets the status and the suggestion reach the pages without being set in
        // the caller's context; dispose releases it.
        this.pagesContext = context.createChild("PagesContext");
        this.pagesContext.set(IStatus.class, this.fStatus);
        this.pagesContext.set(IExceptionLoesungsVorschlag.class, loesungsvorschlag);
        
    	// Die eigentlichen Panels
    	errorPage = ContextInjectionFactory.make(TechErrorPage.class, pagesContext);
        addPage(errorPage);
        
        additionalInfoPage = ContextInjectionFactory.make(TEAdditionalInfoPage.class, pagesContext);
        addPage(additionalInfoPage);
        
        sendSupportInfoPage = ContextInjectionFactory.make(SendSupportInfoPage.class, pagesContext);
        addPage(sendSupportInfoPage);
    }
    
    /**
     * Ermittelt den Lösungsvorschlag zur Exception des Status. Ohne SvnetException
     * wird die Standard-ID verwendet.
     */
    public IExceptionLoesungsVorschlag getExceptionLoesungsvorschlag(IStatus statusToSearch) {
    	Throwable exception = statusToSearch.getException();
    	// Only one level is unwrapped. For example, an InjectionException caused by an
    	// SvnetException yields that exception's ID, while any other exception keeps the fixed
    	// default ID.
    	if(exception instanceof InjectionException) {
    		exception = exception.getCause();
    	}
    	String exceptionId = "1418031441719";
    	if(exception instanceof SvnetException) {
    		SvnetException svnetEx = (SvnetException) exception;
    		exceptionId = svnetEx.getId();
    	}
    	return getExceptionLoesungsvorschlag(exceptionId);
    }
    
    /**
     * Liefert den Lösungsvorschlag zur angegebenen Exception-ID.
     */
    public IExceptionLoesungsVorschlag getExceptionLoesungsvorschlag(String exceptionId) {
        // May return null; addPages then keeps the unknown suggestion.
        IExceptionLoesungsVorschlag loesungsVorschlag = exceptionSolutionService.getExceptionLoesung(exceptionId);

        return loesungsVorschlag;
    }
    
    @Override
	public void dispose() {
    	// These checks cover disposal before addPages created the pages.
    	if (errorPage != null) {
    		ContextInjectionFactory.uninject(errorPage, pagesContext);
    	}
    	
    	if (additionalInfoPage != null) {
        	ContextInjectionFactory.uninject(additionalInfoPage, pagesContext);
    	}
    	
    	if (sendSupportInfoPage != null) {
        	ContextInjectionFactory.uninject(sendSupportInfoPage, pagesContext);
    	}
    	
        // pagesContext is null when addPages never ran.
        if(pagesContext != null) {
            pagesContext.dispose();
        }
        
        // The wizard is uninjected last of the injected parts, just before the superclass disposes
        // the rest.
        ContextInjectionFactory.uninject(this, context);
    	
		super.dispose();
	}

}
