/*
 * Controller for the system preferences view that works on whichever form view is currently shown.
 * save copies six proxy settings from that view's form data into the property service, persists
 * them, clears the part's dirty flag, disables the view and sends a state-changed event carrying
 * the view; resetView hands the reset to the view itself. Both return without effect when there is
 * no current content view.
 */
package de.privatra.svnet.common.controls.controller;

import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.SystemPreferencesViewMessages;
import de.privatra.svnet.common.service.IPropertyService;

import java.util.HashMap;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Shell;

/**
 * Controller für die Systemeinstellungen
 */
public class SystemPreferencesViewController extends AbstractBaseController {

    private static final String CONTEXT_NAME = "common.controls";

    @Inject
    private IEventBroker eventBroker;

    @Inject
    @Named("activeShell")
    private Shell shell;

    @Inject
    @Translation
    private SystemPreferencesViewMessages messages;

    @Inject
    private IPropertyService propertyService;

    @Inject
    @Optional
    @Named("itsgSelectedContentPart")
    private MPart contentPart;

    @Override
    public void prepareView() {


    }
    


    @Override
    public void save() {
        IFormView currentView = getCurrentContentView();
        if (currentView == null) {
            return;
        }

        // The form data must be a HashMap keyed by property name; a missing key passes null to
        // setProperty.
        HashMap<String, String> formData = (HashMap<String, String>) currentView.getFormData();
        propertyService.setProperty("proxySSL", formData.get("proxySSL"));
        propertyService.setProperty("proxyPort", formData.get("proxyPort"));
        propertyService.setProperty("proxyUsername", formData.get("proxyUsername"));
        propertyService.setProperty("proxyPassword", formData.get("proxyPassword"));
        propertyService.setProperty("proxyProxiesEnabled", formData.get("proxyProxiesEnabled"));
        propertyService.setProperty("proxySystemProxiesEnabled", formData.get("proxySystemProxiesEnabled"));
        // Persists once, after all six values are set.
        propertyService.save();

        // Resete in currentView die Dirty states und deactiviere Speichern
        currentView.getPart().setDirty(false);
        currentView.setEnabled(false);

        Event event = new Event();
        event.data = currentView;
        // send delivers synchronously, so listeners see the cleaned, disabled view before save
        // returns.
        this.eventBroker.send("de/privatra/svnet/common/controls/view/statechanged", event);
    }

    @Override
    public void resetView() {
        IFormView currentView = getCurrentContentView();
        if (currentView == null) {
            return;
        }

        // Lass den enthaltenen Controller die Eingaben resetten
        currentView.resetView();
    }

    public String getContextName() {
        return CONTEXT_NAME;
    }
    

}
