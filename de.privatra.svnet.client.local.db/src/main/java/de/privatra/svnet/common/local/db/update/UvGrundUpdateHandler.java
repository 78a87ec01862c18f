/*
 * Loads the TUVGrund rows via requestData with the names "UVGrund" and "bezeichnung", casts the
 * result to a list of string rows, and passes them with the task type to
 * KeyValueDataDao.deleteAndAdd. It logs how many rows were stored, and errors become an
 * SvnetException with a fixed id.
 */
package de.privatra.svnet.common.local.db.update;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.dao.KeyValueDataDao;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.List;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UvGrundUpdateHandler extends AbstractEntityUpdateTask {

    private static final Logger LOG = LoggerFactory.getLogger(UvGrundUpdateHandler.class);

    @Override
    public String getTaskType() {
        return "TUVGrund";
    }

    @Override
    public void execute(final IProgressMonitor monitor) {

        try (final KeyValueDataDao dao = new KeyValueDataDao();) {

            final RestResponse resp = requestData("UVGrund", "bezeichnung");
            @SuppressWarnings("unchecked")
            final List<List<String>> list = (List<List<String>>) resp.getResult();
            dao.deleteAndAdd(list, this.getTaskType());

            // Because this follows deleteAndAdd, the count is logged only when saving returned
            // normally.
            LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", this.getTaskType(), list.size());

        } catch (final Exception e) {

            String text = "Fehler beim Synchronisieren der " + "UvGrund-Tabelle.";
            SvnetException svEx = new SvnetException(text, e, this);
            svEx.setId("1469631913523");
            throw svEx;
        }
    }
}
