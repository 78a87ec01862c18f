/*
 * Recomputes the derived columns of every row in MELDUNG from the JSON stored in its DATEN column.
 * setUp obtains an FvBusinessLogicManager from the OSGi bundle context and keeps it in a field
 * that execute relies on, so setUp must run before execute. execute reads all rows through a plain
 * Statement and builds one Meldung per row. The business logic chosen by the row's TYP fills that
 * object from the JSON, and a prepared UPDATE keyed by RSN writes the filled values back.
 */
package de.privatra.svnet.common.local.db.change;

import de.privatra.svnet.client.local.db.internal.Activator;
import de.privatra.svnet.common.local.db.Meldung;
import de.privatra.svnet.fv.common.interfaces.FvBusinessLogicManager;
import de.privatra.svnet.fv.common.interfaces.IFvBusinessLogic;

import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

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
 * Change zum Aktualisieren der technisch untersetzten Felder in der Tabelle "MELDUNG". Die Inhalte vorhandener Einträge werden aus dem Json abgeleitet.
 */
public class MeldungColExtChange implements CustomTaskChange {

    /* Logger */
    private static final Logger LOG = LoggerFactory.getLogger(MeldungColExtChange.class);

    /**
     * Set in setUp and used in execute to pick the business logic for each message type.
     */
    private FvBusinessLogicManager fvBusinessLogicManager;

    @Override
    public String getConfirmationMessage() {
        return "Die erweiterten Meldungsdaten wurden erfolgreich extrahiert.";
    }

    @Override
    public void setUp() throws SetupException {
        // Looks the manager up in the OSGi service registry through the bundle context that
        // Activator holds.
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
        // Only JDBC connections are processed; for any other connection execute does nothing and
        // reports no error.
        final DatabaseConnection connection = database.getConnection();
        if (connection instanceof JdbcConnection) {
            final JdbcConnection jc = (JdbcConnection) connection;
            final StringBuilder sb = new StringBuilder();

            // Eleven SET placeholders followed by the RSN key give twelve parameters, which the
            // binding below fills in this same order.
            sb.append("UPDATE MELDUNG SET STORNO = ?, KRANKENKASSE = ?, MELDEGRUND = ?, BEGINN = ?, ENDE = ?, VERSICHERTER_NAME = ?, ");
            sb.append("VERSICHERTER_VORNAME = ?, BESCHAEFTIGUNGSBETRIEB = ?, FORMID = ?, MELDEJAHR = ?, ABGERECHNETER_MONAT = ? WHERE RSN = ?");

            // The select has no parameters, so a plain Statement suffices, while the UPDATE is
            // prepared once and rebound for each row.
            try (Statement statement = jc.createStatement();
                 PreparedStatement ps = jc.prepareStatement(sb.toString())) {
                try (ResultSet rs = statement.executeQuery("SELECT * FROM MELDUNG")) {
                    while (rs.next()) {
                        // Copies every stored column into a new Meldung so the JSON parsing starts
                        // from the row's current values.
                        final Meldung meldung = new Meldung();
                        meldung.setId(rs.getString("RSN"));
                        meldung.setFirmaId(rs.getString("FIRMA_RSN"));
                        meldung.setJsonDaten(rs.getString("DATEN"));
                        meldung.setPdf(rs.getBytes("PDF"));
                        meldung.setSendeDatum(rs.getDate("SENDEDATUM"));
                        meldung.setTan(rs.getInt("TAN"));
                        meldung.setArt(rs.getString("TYP"));
                        meldung.setErfassungsDatum(rs.getDate("ERFASSUNGSDATUM"));

                        // The lookup key is the row's TYP value, copied into Art just above.
                        final IFvBusinessLogic businessLogic = fvBusinessLogicManager.getBusinessLogic(meldung.getArt());
                        if (businessLogic != null) {
                            businessLogic.getFormularBusinessLogic().fillObjectByJson(meldung.getJsonDaten(), meldung);

                            // JDBC parameters count from 1. Eleven post-increments cover the SET
                            // values, leaving index at 12 for the RSN in the WHERE clause.
                            int index = 1;
                            ps.setBoolean(index++, meldung.getStorno());
                            ps.setString(index++, meldung.getKrankenkasse());
                            ps.setString(index++, meldung.getMeldegrund());
                            ps.setString(index++, meldung.getBeginn());
                            ps.setString(index++, meldung.getEnde());
                            ps.setString(index++, meldung.getVersicherterName());
                            ps.setString(index++, meldung.getVersicherterVorname());
                            ps.setString(index++, meldung.getBeschaeftigungsbetrieb());
                            ps.setString(index++, meldung.getFormId());
                            ps.setString(index++, meldung.getMeldejahr());
                            ps.setString(index++, meldung.getAbgerechneterMonat());
                            ps.setString(index, meldung.getId());
                            ps.executeUpdate();
                        } else {
                            // Rows without business logic stay unchanged; the warning identifies
                            // them by TAN and type rather than by RSN.
                            LOG.warn("Für die Meldung ({}) mit dem Typ '{}' konnte die Business-Logik nicht geladen werden.", meldung.getTan(), meldung.getArt());
                        }
                    }
                }
            } catch (SQLException | DatabaseException e) {
                // Errors are logged but not rethrown, so Liquibase sees execute finish normally
                // even if the loop stopped partway.
                LOG.error("Fehler beim extrahieren der erweiterten Meldedaten.", e);
            }
        }
    }
}
