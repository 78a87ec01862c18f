/*
 * Fetches the TblRechtsKr rows through the inherited requestData, treats the result as a list of
 * string rows, and hands them with the task type to KeyValueDataDao.deleteAndAdd. Any failure,
 * including one from closing the dao, is rethrown as an SvnetException with a fixed id.
 */
package de.privatra.svnet.common.local.db.update;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.KeyValueDataDao;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;

/**
 * Synchronisiert die Daten der Tabelle TblRechtsKr.
 */
public class RechtskreisUpdateHandler extends AbstractEntityUpdateTask {

    @Override
    public String getTaskType() {
        return "TblRechtsKr";
    }

    @Override
    public void execute(final IProgressMonitor monitor) {

        try (final KeyValueDataDao dao = new KeyValueDataDao();) {

            final RestResponse resp = requestData("cID", "sText");
            // Only the outer List is checked at runtime; the inner List<String> shape is assumed,
            // not verified.
            @SuppressWarnings("unchecked")
            final List<List<String>> list = (List<List<String>>) resp.getResult();
            dao.deleteAndAdd(list, this.getTaskType());

        } catch (final Exception e) {

            String text = "Fehler beim Synchronisieren der " + "Rechtskreis-Tabelle.";
            SvnetException svEx = new SvnetException(text, e, this);
            svEx.setId("1469635660132");
            throw svEx;
        }
    }
}
