/*
 * Rewrites the derived columns of every MELDUNG row whose TYP is 'aag' by reparsing the JSON
 * stored with the row. As a Liquibase custom task, setUp fetches an FvBusinessLogicManager from
 * the OSGi bundle context into a field, and execute depends on it, so setUp has to run first.
 * execute reads the matching rows into Meldung objects and lets the business logic for each row's
 * type fill the object from its DATEN JSON. It then writes the resulting values back with one
 * UPDATE per row, keyed by RSN.
 */
package de.privatra.svnet.common.local.db.change;

import de.privatra.svnet.client.local.db.internal.Activator;
import de.privatra.svnet.common.local.db.Meldung;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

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
import org.osgi.framework.ServiceReference;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Change zum Aktualisieren der Meldungsdaten Beginn/Ende fuer die AAG Eintraege.
 */
public class BeginEndFixDbChange implements CustomTaskChange {
    /* Logger */
    private static final Logger LOG = LoggerFactory.getLogger(BeginEndFixDbChange.class);

    /**
     * Assigned only in setUp and read in execute, so it stays null until setUp has run.
     */
    private FvBusinessLogicManager fvBusinessLogicManager;

    @Override
    public String getConfirmationMessage() {
        return "Die Datumswerte Beginn/Ende wurden erfolgreich korrigiert.";
    }

    @Override
    public void setUp() throws SetupException {
        // Resolves the manager through the OSGi service registry, using the bundle context held by
        // Activator.
        final BundleContext bc = Activator.getContext();
        final ServiceReference<FvBusinessLogicManager> serviceReference = bc.getServiceReference(FvBusinessLogicManager.class);
        fvBusinessLogicManager = bc.getService(serviceReference);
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
        // Only a JdbcConnection is handled; with any other connection type execute returns without
        // touching the table.
        final DatabaseConnection connection = database.getConnection();
        if (connection instanceof JdbcConnection) {
            final JdbcConnection jc = (JdbcConnection) connection;
            final StringBuilder sb = new StringBuilder();

            // The type is bound as a parameter below, so only rows whose TYP equals 'aag' are
            // read.
            sb.append("SELECT * FROM MELDUNG WHERE TYP = ?");

            final StringBuilder updateSQL = new StringBuilder();
            // Eleven SET placeholders plus the RSN key make twelve, and the binding order below
            // must follow this column order exactly.
            updateSQL.append("UPDATE MELDUNG SET STORNO = ?, KRANKENKASSE = ?, MELDEGRUND = ?, BEGINN = ?, ENDE = ?, VERSICHERTER_NAME = ?, ");
            updateSQL.append("VERSICHERTER_VORNAME = ?, BESCHAEFTIGUNGSBETRIEB = ?, FORMID = ?, MELDEJAHR = ?, ABGERECHNETER_MONAT = ? WHERE RSN = ?");

            // Both statements are prepared once on the same connection and reused for every row;
            // each update runs while the select's result set is still open.
            try (PreparedStatement selectStatement = jc.prepareStatement(sb.toString());
                 PreparedStatement updateStatement = jc.prepareStatement(updateSQL.toString())) {
                selectStatement.setString(1, "aag");
                try (ResultSet rs = selectStatement.executeQuery()) {
                    while (rs.next()) {
                        // Copies the stored columns into a fresh Meldung before parsing; TYP
                        // becomes the Art that selects the business logic.
                        final Meldung meldung = new Meldung();
                        meldung.setId(rs.getString("RSN"));
                        meldung.setFirmaId(rs.getString("FIRMA_RSN"));
                        meldung.setJsonDaten(rs.getString("DATEN"));
                        meldung.setPdf(rs.getBytes("PDF"));
                        meldung.setSendeDatum(rs.getDate("SENDEDATUM"));
                        meldung.setTan(rs.getInt("TAN"));
                        meldung.setArt(rs.getString("TYP"));
                        meldung.setErfassungsDatum(rs.getDate("ERFASSUNGSDATUM"));
                        final IFvBusinessLogic businessLogic = fvBusinessLogicManager.getBusinessLogic(meldung.getArt());
                        // Rows whose type has no business logic are skipped without a log entry
                        // and keep their current column values.
                        if (businessLogic != null) {
                            businessLogic.getFormularBusinessLogic().fillObjectByJson(meldung.getJsonDaten(), meldung);

                            // index starts at 1, as JDBC parameters do, and is incremented after
                            // each of the eleven SET values, so after ABGERECHNETER_MONAT it is
                            // 12, the RSN placeholder of the WHERE clause.
                            int index = 1;
                            updateStatement.setBoolean(index++, meldung.getStorno());
                            updateStatement.setString(index++, meldung.getKrankenkasse());
                            updateStatement.setString(index++, meldung.getMeldegrund());
                            updateStatement.setString(index++, meldung.getBeginn());
                            updateStatement.setString(index++, meldung.getEnde());
                            updateStatement.setString(index++, meldung.getVersicherterName());
                            updateStatement.setString(index++, meldung.getVersicherterVorname());
                            updateStatement.setString(index++, meldung.getBeschaeftigungsbetrieb());
                            updateStatement.setString(index++, meldung.getFormId());
                            updateStatement.setString(index++, meldung.getMeldejahr());
                            updateStatement.setString(index++, meldung.getAbgerechneterMonat());
                            updateStatement.setString(index, meldung.getId());
                            updateStatement.executeUpdate();
                        }
                    }
                }
            } catch (SQLException | DatabaseException e) {
                // SQL and Liquibase database errors are only logged, so execute returns normally
                // and no CustomChangeException reaches Liquibase.
                LOG.error("Fehler beim extrahieren der erweiterten Meldedaten für AAG.", e);
            }
        }
    }
}
