/*
 * Backs the local database settings view. It creates backups under a folder in the application
 * home and restores from a path the user entered in the view's form data. setDataToView publishes
 * the backup path and the saved restore URL into the Eclipse context, and prepareView removes that
 * saved URL from the properties.
 */
package de.privatra.svnet.common.local.controller;

import de.privatra.common.client.IAppPreferences;
import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.common.IFormView;
import de.privatra.svnet.common.controls.controller.AbstractBaseController;
import de.privatra.svnet.common.local.ui.LocalDbSettingsViewData;
import de.privatra.svnet.common.service.IPropertyService;

import javax.inject.Inject;

import org.eclipse.e4.core.contexts.IEclipseContext;

public class LocalDbSettingsViewController extends AbstractBaseController {

    /**
     * Unterordner in dem die Backups der lokalen Datenbank abgespeichert werden
     */
    private static final String BACKUP_FOLDER_NAME = "Sicherungen";

    @Inject
    private IAppPreferences appPreferences;

    @Inject
    private IPropertyService propertyService;

    @Inject
    private ILocalDBService localDbService;

    @Inject
    private IEclipseContext context;

    /**
     * Joined without a separator. For example, a SVNET_HOME of "C:/svnet/" gives
     * "C:/svnet/Sicherungen", so the separator must come from the preference value.
     */
    private String getDatabaseBackupPath() {
        return this.appPreferences.getValue("SVNET_HOME") + BACKUP_FOLDER_NAME;
    }

    public boolean createDbBackup() {
        String path = getDatabaseBackupPath();
        return createDbBackup(path);
    }

    /**
     * A null path gives false without calling the service; otherwise the service's result is
     * returned.
     */
    public boolean createDbBackup(String path) {
        boolean success = false;
        if (path != null) {
            success = localDbService.backupDatabase(path);
        }
        return success;
    }

    public boolean restoreDatabase() {
        boolean success = false;
        // Returns false without restoring when there is no current view or its form data is not
        // LocalDbSettingsViewData.
        IFormView formView = getCurrentContentView();
        if (formView == null) {
            return success;
        }
        Object viewDataObj = formView.getFormData();
        if (!(viewDataObj instanceof LocalDbSettingsViewData)) {
            return success;
        }
        String restoreDbBackupPath = ((LocalDbSettingsViewData)viewDataObj).getRestoreDbBackupPath();
        if (restoreDbBackupPath != null) {
            success = localDbService.restoreDatabase(restoreDbBackupPath);
        }
        return success;
    }

    @Override
    public boolean setDataToView() {
        // declareModifiable lets the view change these context variables through modify().
        context.set("backupPath", getDatabaseBackupPath());
        context.declareModifiable("backupPath");
        context.set("restoreBackupPath", propertyService.getProperty("backup-url"));
        context.declareModifiable("restoreBackupPath");
        // Always returns false after publishing the values.
        return false;
    }

    @Override
    public void prepareView() {
        // The saved URL is removed and the properties are saved only if a value exists, which
        // avoids a needless save.
        String savedUrl = propertyService.getProperty("backup-url");
        if (savedUrl != null) {
            // Eine gespeicherte Backup-URL wird beim Vorbereiten der View wieder entfernt
            propertyService.removeProperty("backup-url");
            propertyService.save();
        }
    }

    @Override
    public void save() {
        //nicht verwendet
    }

    @Override
    public void resetView() {
      //nicht verwendet
    }

    @Override
    public String getContextName() {
        return "client.local";
    }

}
