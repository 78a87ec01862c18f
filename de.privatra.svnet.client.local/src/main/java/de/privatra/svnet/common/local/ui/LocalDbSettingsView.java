/*
 * Builds a scrollable settings form for the local database with three sections: a read-only view
 * of the database directory, a backup action, and a restore from a chosen .tar.gz archive. The
 * buttons act only when the active controller is a LocalDbSettingsViewController. The work runs
 * under a busy cursor, and the results appear in message dialogs. Several dialogs open without
 * blocking, so the follow-up steps (picking a folder for an extra backup, restarting after a
 * restore) run from their close() overrides. getFormData copies the two path fields into a reused
 * LocalDbSettingsViewData.
 */
package de.privatra.svnet.common.local.ui;

import de.privatra.application.e4.dialog.BaseMessageDialog;
import de.privatra.application.e4.utils.IUiUtils;
import de.privatra.svnet.client.local.db.ds.ILocalDBService;
import de.privatra.svnet.common.controller.IBaseController;
import de.privatra.svnet.common.controls.AbstractFormView;
import de.privatra.svnet.common.local.controller.LocalDbSettingsViewController;
import de.privatra.svnet.common.local.l10n.Messages;

import java.io.File;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.contexts.Active;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.nls.Translation;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.e4.ui.services.IStylingEngine;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.BusyIndicator;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.DirectoryDialog;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LocalDbSettingsView extends AbstractFormView {

    private static final Logger LOG = LoggerFactory.getLogger(LocalDbSettingsView.class);
    /**
     * Column count of each section grid. The restore row fills all three columns with its label,
     * path field and chooser button, and the headers and buttons span the full width.
     */
    private static final int TOTAL_SPAN = 3;
    /**
     * Bottom margin in pixels below the path and backup sections. The restore section is built
     * without it.
     */
    private static final int MARGIN_BOTTOM = 20;
    /**
     * The outer composite stacks the three sections in a single column.
     */
    private static final int NUMBER_COL = 1;
    private static final int ZERO = 0;

    @Inject
    private IStylingEngine styleEngine;
    @Inject
    @Named(IServiceConstants.ACTIVE_SHELL)
    private Shell shell;
    /**
     * Optional, so it may be null. Every button handler checks for LocalDbSettingsViewController
     * and does nothing otherwise, and that check also covers null.
     */
    @Inject
    @Optional
    @Active
    private IBaseController controller;
    @Inject
    private ILocalDBService localDbService;
    @Inject
    @Translation
    private Messages messages;
    @Inject
    private IUiUtils uiUtils;

    /**
     * Set by setBackupPath and used in the backup info text and the success and failure messages.
     * It stays null if the context has no "backupPath" value, and String.format then prints the
     * word null.
     */
    private String backupPath;
    /**
     * Start folder for the restore file chooser, set by setRestoreBackupPath.
     */
    private String restoreBackupDir;

    private Button createBackupButton;
    private Button restoreBackupButton;

    private Text pathField;
    private Text pathRestoreBackupField;

    /**
     * Created on the first getFormData call and reused after that.
     */
    private LocalDbSettingsViewData viewData;

    /**
     * Runs after field and method injection, so the services and backupPath are already in place
     * when the form is built.
     */
    @PostConstruct
    public void createContent(Composite parent) {
        // The content fills the viewport in both directions until the viewport is smaller than the
        // minimum size set at the end of this method.
        ScrolledComposite sc = new ScrolledComposite(parent, SWT.H_SCROLL | SWT.V_SCROLL);
        // Scrolls the view so that a control gaining focus becomes visible.
        sc.setShowFocusedControl(true);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);

        Composite cp = new Composite(sc, SWT.NONE);
        sc.setContent(cp);

        GridLayoutFactory.swtDefaults().numColumns(NUMBER_COL).applyTo(cp);
        styleEngine.setClassname(cp, "swt_form_panel");

        /*
         * Datenbankpfad
         */
        Composite cpPath = new Composite(cp, SWT.NONE);
        // Fills the width but keeps its natural height, so the sections stack from the top.
        cpPath.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayoutFactory.swtDefaults().numColumns(TOTAL_SPAN).extendedMargins(ZERO, ZERO, ZERO, MARGIN_BOTTOM)
            .applyTo(cpPath);
        styleEngine.setClassname(cpPath, "swt_form_panel");

        // LAYOUT.
        Label headerPath = new Label(cpPath, SWT.NONE);
        headerPath.setText(messages.localDbPropertiesViewHeader);
        GridData gdHeader = new GridData(GridData.FILL_HORIZONTAL);
        gdHeader.horizontalSpan = TOTAL_SPAN;
        headerPath.setLayoutData(gdHeader);
        styleEngine.setClassname(headerPath, "swt_form_h1");
        // Wrapping info text spanning all three columns.
        Label lPathInfo = new Label(cpPath, SWT.WRAP);
        gdHeader = new GridData(GridData.FILL_HORIZONTAL);
        gdHeader.horizontalSpan = TOTAL_SPAN;
        lPathInfo.setLayoutData(gdHeader);
        lPathInfo.setText(messages.databasePathViewInfoText);

        Label lPath = new Label(cpPath, SWT.WRAP);
        lPath.setText(messages.localDbPropertiesPathLabel + ":");
        GridData gdLabelStd = new GridData();
        lPath.setLayoutData(gdLabelStd);
        styleEngine.setClassname(lPath, "path_label");

        // Read-only and disabled, because the path is only displayed; getFormData is the only
        // place that reads it back.
        pathField = new Text(cpPath, SWT.BORDER | SWT.READ_ONLY | SWT.FLAT);
        pathField.setEnabled(false);
        // Shows a directory, not the database file itself; see getDbDirectory.
        pathField.setText(getDbDirectory());
        styleEngine.setClassname(pathField, "path_field");

        // This minimum size is replaced by the later setMinSize call at the end of this method, so
        // the size of the whole form decides when scrollbars appear.
        sc.setMinSize(cpPath.computeSize(SWT.DEFAULT, SWT.DEFAULT));;

        /*
         * Backup Funktion
         */
        Composite cpBackup = new Composite(cp, SWT.NONE);
        cpBackup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        GridLayoutFactory.swtDefaults().numColumns(TOTAL_SPAN).extendedMargins(ZERO, ZERO, ZERO, MARGIN_BOTTOM)
            .applyTo(cpBackup);
        styleEngine.setClassname(cpBackup, "swt_form_panel");

        // LAYOUT.
        Label headerBackup = new Label(cpBackup, SWT.NONE);
        headerBackup.setText(messages.databaseBackupViewHeader);
        gdHeader = new GridData(GridData.FILL_HORIZONTAL);
        gdHeader.horizontalSpan = TOTAL_SPAN;
        headerBackup.setLayoutData(gdHeader);
        styleEngine.setClassname(headerBackup, "swt_form_h1");
        Label lBackup = new Label(cpBackup, SWT.WRAP);
        GridData gdFill = new GridData(SWT.FILL, SWT.FILL, true, false);
        lBackup.setLayoutData(gdFill);
        // backupPath is formatted in once, at build time. A later setBackupPath call changes the
        // field but not this label.
        lBackup.setText(String.format(messages.databaseBackupViewInfoText, backupPath));

        this.createBackupButton = new Button(cpBackup, SWT.FLAT);
        createBackupButton.setText(messages.databaseBackupViewCreateBackup);
        GridData gdSpan = new GridData();
        gdSpan.horizontalSpan = TOTAL_SPAN;
        createBackupButton.setLayoutData(gdSpan);
        // First runs createDbBackup() with no argument. On success a question dialog shows
        // backupPath, and return code 0 from it offers a folder for a second copy. On failure a
        // warning is shown.
        createBackupButton.addListener(SWT.Selection, (event) -> {
            LOG.info("Auswahl Backup Button. {}", this.controller);
            // Without a matching controller, the click is only logged.
            if (this.controller instanceof LocalDbSettingsViewController) {
                // showWhile runs the runnable on the calling UI thread and only swaps in the busy
                // cursor, so the UI thread stays occupied until the backup returns.
                BusyIndicator.showWhile(this.shell.getDisplay(), new Runnable() {

                    @Override
                    public void run() {
                        boolean success = ((LocalDbSettingsViewController)LocalDbSettingsView.this.controller).createDbBackup();
                        if (success) {
                            // Anonymous subclass, because the dialog opens without blocking;
                            // openQuestion returns before the user answers, so the next step has
                            // to run in close().
                            BaseMessageDialog bmd = new BaseMessageDialog(LocalDbSettingsView.this.shell) {
                                @Override
                                public boolean close() {
                                    // Return code 0 starts the extra-backup step. Any other code
                                    // just closes the dialog.
                                    if (this.getReturnCode() == 0) {
                                        DirectoryDialog dialog = new DirectoryDialog(LocalDbSettingsView.this.shell);
                                        dialog.setText(LocalDbSettingsView.this.messages.databaseBackupFolderDialogTitle);
                                        // The folder chooser starts at this fixed path.
                                        dialog.setFilterPath("c:\\");
                                        String targetPath = dialog.open();
                                        // null means the user cancelled the chooser, so no second
                                        // backup is made.
                                        if (targetPath != null) {
                                            BusyIndicator.showWhile(LocalDbSettingsView.this.shell.getDisplay(),
                                                new Runnable() {

                                                    @Override
                                                    public void run() {
                                                        // Second backup written to the chosen folder. Its
                                                        // result only picks between the info and warning
                                                        // messages, and both are formatted with targetPath.
                                                        boolean success =
                                                            ((LocalDbSettingsViewController)LocalDbSettingsView.this.controller)
                                                            .createDbBackup(targetPath);
                                                        BaseMessageDialog bmdIndividualBackup =
                                                            new BaseMessageDialog(LocalDbSettingsView.this.shell);
                                                        // Non-blocking, so the runnable ends as soon as the
                                                        // message is shown.
                                                        bmdIndividualBackup.setBlockOnOpen(false);
                                                        String title = LocalDbSettingsView.this.messages.databaseBackupViewIndividualTitleMBMessage;
                                                        if (success) {
                                                            bmdIndividualBackup.openInformation(title, String.format(
                                                                LocalDbSettingsView.this.messages.databaseBackupViewIndividualSuccessMBMessage,
                                                                targetPath));
                                                        } else {
                                                            bmdIndividualBackup.openWarning(title, String.format(LocalDbSettingsView.this.messages.databaseBackupViewIndividualFailureMBMessage,
                                                                targetPath));
                                                        }
                                                    }
                                                });
                                        }
                                    }

                                    // Always closes, whatever the return code or the backup
                                    // outcome.
                                    return super.close();
                                }

                            };
                            // Non-blocking, so openQuestion returns at once and the handler
                            // finishes; the folder step is left to close().
                            bmd.setBlockOnOpen(false);
                            bmd.openQuestion(LocalDbSettingsView.this.messages.databaseBackupViewSuccessMBHeader,
                                String.format(LocalDbSettingsView.this.messages.databaseBackupViewSuccessMBMessage,
                                    LocalDbSettingsView.this.backupPath));

                        } else {
                            // Failure path: a plain warning formatted with backupPath, with no
                            // further step.
                            BaseMessageDialog bmd = new BaseMessageDialog(LocalDbSettingsView.this.shell);
                            bmd.setBlockOnOpen(false);
                            bmd.openWarning(LocalDbSettingsView.this.messages.databaseBackupViewFailureMBHeader,
                                String.format(LocalDbSettingsView.this.messages.databaseBackupViewIndividualFailureMBMessage,
                                    LocalDbSettingsView.this.backupPath));
                        }
                    }

                });
            }

        });

        /*
         * Zurueckspielen eines Backups
         */
        Composite cpRestoreBackup = new Composite(cp, SWT.NONE);
        cpRestoreBackup.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, false));
        // Last section, so it gets no extra bottom margin.
        GridLayoutFactory.swtDefaults().numColumns(TOTAL_SPAN).applyTo(cpRestoreBackup);
        styleEngine.setClassname(cpRestoreBackup, "swt_form_panel");

        // LAYOUT.
        Label headerRestoreBackup = new Label(cpRestoreBackup, SWT.NONE);
        headerRestoreBackup.setText(messages.databaseRestoreViewHeader);
        gdHeader = new GridData(GridData.FILL_HORIZONTAL);
        gdHeader.horizontalSpan = TOTAL_SPAN;
        headerRestoreBackup.setLayoutData(gdHeader);
        styleEngine.setClassname(headerRestoreBackup, "swt_form_h1");

        Label lRestoreBackup = new Label(cpRestoreBackup, SWT.NONE);
        lRestoreBackup.setText(messages.databaseRestoreViewFileLabel + ":");
        gdLabelStd = new GridData();
        lRestoreBackup.setLayoutData(gdLabelStd);
        styleEngine.setClassname(lRestoreBackup, "path_label");

        // Holds the archive picked with selectPathButton and stays empty until then.
        pathRestoreBackupField = new Text(cpRestoreBackup, SWT.BORDER | SWT.READ_ONLY | SWT.FLAT);
        pathRestoreBackupField.setEnabled(false);
        styleEngine.setClassname(pathRestoreBackupField, "path_field");

        restoreBackupButton = new Button(cpRestoreBackup, SWT.FLAT);
        restoreBackupButton.setText(messages.databaseRestoreViewRestoreButton);
        // Stays disabled until a file is chosen, so a restore cannot start while the path field is
        // empty.
        restoreBackupButton.setEnabled(false);
        gdSpan = new GridData();
        gdSpan.horizontalSpan = TOTAL_SPAN;
        restoreBackupButton.setLayoutData(gdSpan);
        restoreBackupButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                // This dialog blocks, so openQuestion returns the user's answer. The same instance
                // is reused below to show the error message.
                BaseMessageDialog dialog = new BaseMessageDialog(LocalDbSettingsView.this.shell);
                boolean overwrite = dialog.openQuestion(LocalDbSettingsView.this.messages.databaseRestoreViewWarnHeader,
                    LocalDbSettingsView.this.messages.databaseRestoreViewWarnMessage);
                // Nothing happens unless the user agrees to overwrite and a
                // LocalDbSettingsViewController is active.
                if (overwrite && LocalDbSettingsView.this.controller instanceof LocalDbSettingsViewController) {
                    try {
                    BusyIndicator.showWhile(LocalDbSettingsView.this.shell.getDisplay(), new Runnable() {

                        @Override
                        public void run() {
                            // restoreDatabase takes no argument. The chosen file is available only
                            // through getFormData, as restoreDbBackupPath.
                            boolean success = ((LocalDbSettingsViewController)LocalDbSettingsView.this.controller).restoreDatabase();
                            if (success) {
                                // Restart after Restore
                                BaseMessageDialog dialogRestart = new BaseMessageDialog(LocalDbSettingsView.this.shell) {
                                    @Override
                                    public boolean close() {
                                        super.close();
                                        LocalDbSettingsView.this.uiUtils.restart();
                                        return true;
                                    }
                                };
                                dialogRestart.openInformation(LocalDbSettingsView.this.messages.databaseRestoreViewSuccessMBHeader,
                                    LocalDbSettingsView.this.messages.databaseRestoreViewSuccessMBMessage);
                            } else {
                                // A false result is logged without a cause and shown with the
                                // error texts.
                                LOG.error("Fehler beim Wiederherstellen der lokalen Datenbank.");
                                dialog.openError(LocalDbSettingsView.this.messages.databaseRestoreViewErrorHeader,
                                    LocalDbSettingsView.this.messages.databaseRestoreViewErrorMessage);
                            }
                        }

                    });
                } catch (Exception ex) {
                    // Exceptions that come out of showWhile, for example from restoreDatabase, are
                    // logged with their cause and shown with the same error texts as a false
                    // result.
                    LOG.error("Fehler beim Wiederherstellen der lokalen Datenbank.", ex);
                    dialog.openError(LocalDbSettingsView.this.messages.databaseRestoreViewErrorHeader,
                        LocalDbSettingsView.this.messages.databaseRestoreViewErrorMessage);
                    }
                }
            }

        });

        // Third column of the restore row, after the label and the path field.
        Button selectPathButton = new Button(cpRestoreBackup, SWT.FLAT);
        selectPathButton.setText(messages.startDirectoryChooserButton);
        selectPathButton.addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) {
                FileDialog dialog = new FileDialog(LocalDbSettingsView.this.shell);
                // Only .tar.gz archives are offered.
                dialog.setFilterExtensions(new String[] {
                    "*.tar.gz"
                });
                // Starts in the injected restore folder.
                dialog.setFilterPath(LocalDbSettingsView.this.restoreBackupDir);
                String newPath = dialog.open();
                // null means the user cancelled, and the field and the restore button stay as they
                // were.
                if (newPath != null) {
                    LocalDbSettingsView.this.pathRestoreBackupField.setText(newPath);
                    // Lays out the row again so the field size follows the new text.
                    cpRestoreBackup.layout();
                    // A file is now chosen, so a restore may start.
                    LocalDbSettingsView.this.restoreBackupButton.setEnabled(true);
                }
            }

        });

        // Final minimum size taken from the complete form; viewports smaller than this get
        // scrollbars.
        sc.setMinSize(cp.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        // Gives the content its preferred size before it is first shown.
        cp.pack();

    }

    /**
     * Optional method injection. The DI context calls it again when "backupPath" changes, but only
     * the field is updated, not the label built in createContent.
     */
    @Inject
    @Optional
    public void setBackupPath(@Named("backupPath") String path) {
        this.backupPath = path;
    }

    /**
     * The value is read only when the restore file chooser opens, so a later update takes effect
     * the next time it opens.
     */
    @Inject
    @Optional
    protected void setRestoreBackupPath(@Named("restoreBackupPath") String backupPath) {
        LOG.debug("Sicherungsverzeichnis: {}", backupPath);
        this.restoreBackupDir = backupPath;
    }

    /**
     * Does nothing, so both path fields keep their contents.
     */
    public void resetView() {
    }

    /**
     * Reuses one LocalDbSettingsViewData and overwrites both paths from the text fields on every
     * call, so a caller holding an earlier result sees the new values. It must not be called
     * before createContent, because the fields are created there.
     */
    public Object getFormData() {
        if (this.viewData == null) {
            this.viewData = new LocalDbSettingsViewData();
        }
        this.viewData.setPathToDb(this.pathField.getText());
        this.viewData.setRestoreDbBackupPath(this.pathRestoreBackupField.getText());
        return this.viewData;
    }

    /**
     * Ignores the argument; the form's enabled state never changes.
     */
    public void setEnabled(boolean enable) {
    }

    /**
     * Always reports enabled, whatever setEnabled was given.
     */
    public boolean isEnabled() {
        return true;
    }

    /**
     * Does nothing.
     */
    public void resetFocus() {
    }

    /**
     * Returns the database path if it is a directory and its parent otherwise. Example: a path
     * ending in data/local.db yields the data folder. A path that does not exist is treated as a
     * file too, because isDirectory is false for it.
     */
    private String getDbDirectory() {
        String dbPath = this.localDbService.getDatabasePath().toString();
        File file = new File(dbPath);
        if (!file.isDirectory()) {
            dbPath = file.getParent();
        }

        return dbPath;
    }
}
