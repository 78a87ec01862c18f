/*
 * Records the running bundle's version under the key DB_VERSION in SCHLUESSEL_WERT_DATEN during a
 * Liquibase migration. execute reads the version from the OSGi bundle context and looks up the
 * DB_VERSION row. It then updates that row, or inserts it with type APP, in both cases stamping
 * the current time into AENDERUNGSDATUM. setUp, setFileOpener and validate do no work, so execute
 * needs no preparation. Database errors are logged and rethrown as CustomChangeException, so the
 * migration sees the failure.
 */
package de.privatra.svnet.common.local.db.change;

import de.privatra.svnet.client.local.db.internal.Activator;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Timestamp;

import liquibase.change.custom.CustomTaskChange;
import liquibase.database.Database;
import liquibase.database.DatabaseConnection;
import liquibase.database.jvm.JdbcConnection;
import liquibase.exception.CustomChangeException;
import liquibase.exception.DatabaseException;
import liquibase.exception.SetupException;
import liquibase.exception.ValidationErrors;
import liquibase.resource.ResourceAccessor;

import org.osgi.framework.BundleContext;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Change zum Schreiben der Bundle-Version als "DB_VERSION" in die Tabelle "SCHLUESSEL_WERT_DATEN".
 */
public class UpdateVersionIntoDb implements CustomTaskChange {

    /* Logger */
    private static final Logger LOG = LoggerFactory.getLogger(UpdateVersionIntoDb.class);


    @Override
    public String getConfirmationMessage() {
        return "Die Version wurde in der Datenbank aktualisiert.";
    }

    @Override
    public void setUp() throws SetupException {
        // do nothing
    }

    @Override
    public void setFileOpener(final ResourceAccessor resourceAccessor) {
// do nothing
    }

    @Override
    public ValidationErrors validate(final Database database) {
// do nothing
        return null;
    }

    @Override
    public void execute(final Database database) throws CustomChangeException {
        final BundleContext bc = Activator.getContext();
        // The version is taken from this bundle, not from the database, and is stored as the
        // string form of the OSGi Version.
        final String version = bc.getBundle().getVersion().toString();

        final DatabaseConnection connection = database.getConnection();
        // With a non-JDBC connection nothing is written and no error is raised.
        if (connection instanceof JdbcConnection) {
            final JdbcConnection jc = (JdbcConnection) connection;
            final String select = "SELECT * FROM SCHLUESSEL_WERT_DATEN WHERE RSN = 'DB_VERSION'";
            try (Statement selStat = jc.createStatement();
                 ResultSet selectResult = selStat.executeQuery(select);) {
                // Only the first matching row is examined, with RSN serving as the key column.
                if (selectResult.next()) {
                    final String dbVersion = selectResult.getString("WERT");
                    // An existing row whose WERT is null is neither updated nor replaced, so its
                    // stored version stays null.
                    if (dbVersion != null) {
                        final String update = "UPDATE SCHLUESSEL_WERT_DATEN SET WERT = ?, AENDERUNGSDATUM = ? WHERE RSN = 'DB_VERSION'";

                        try (PreparedStatement updateStat = jc.prepareStatement(update);) {
                            int idx = 1;
                            updateStat.setString(idx++, version);
                            // The change date is the current time of the machine running the
                            // migration.
                            updateStat.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
                            updateStat.executeUpdate();
                        }

                    }
                } else {
                    // With no DB_VERSION row yet, one is created with type APP, so the first run
                    // inserts and later runs update.
                    final String insert = "INSERT INTO SCHLUESSEL_WERT_DATEN (RSN, WERT, TYP, AENDERUNGSDATUM) VALUES (?,?,?,?)";
                    try (PreparedStatement insertStat = jc.prepareStatement(insert);) {
                        int idx = 1;
                        insertStat.setString(idx++, "DB_VERSION");
                        insertStat.setString(idx++, version);
                        insertStat.setString(idx++, "APP");
                        insertStat.setTimestamp(idx++, new Timestamp(System.currentTimeMillis()));
                        insertStat.executeUpdate();
                    }
                }
            } catch (SQLException | DatabaseException e) {
                LOG.error("Fehler bei der Aktualisierung der Version in der Datenbank.", e);
                // Wrapping keeps the SQL or database exception as the cause, so Liquibase reports
                // the change as failed with the original error attached.
                CustomChangeException exception = new CustomChangeException("Fehler bei der Aktualisierung der Version in der Datenbank.", e);
                throw exception;
            }
        }

    }

}
