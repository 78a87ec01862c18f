/*
 * Holder returned by LocalDbSettingsView.getFormData with the displayed database directory and the
 * chosen restore archive path. Both values start null, and the setters accept any value.
 */
package de.privatra.svnet.common.local.ui;

/**
 * Form data wrapper class.
 */
public class LocalDbSettingsViewData {

    private String pathToDb;
    private String restoreDbBackupPath;

    public String getPathToDb() {
        return this.pathToDb;
    }

    public void setPathToDb(String pathToDb) {
        this.pathToDb = pathToDb;
    }

    public String getRestoreDbBackupPath() {
        return this.restoreDbBackupPath;
    }

    public void setRestoreDbBackupPath(String restoreDbBackupPath) {
        this.restoreDbBackupPath = restoreDbBackupPath;
    }
}
