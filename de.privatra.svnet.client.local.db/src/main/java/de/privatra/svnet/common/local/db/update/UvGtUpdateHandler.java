/*
 * Fetches UvGt records as JSON and deserializes them into a list with IUVGTPk mapped to UVGTPk.
 * Each record gets a fresh random UUID as its id, and the list goes to GenericDao.deleteAndAdd
 * keyed by the simple class name "UvGt". Counts are logged at debug level before and after saving,
 * and any failure is wrapped in an SvnetException.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.UVGTPk;
import de.privatra.svnet.common.local.db.UvGt;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.persistence.model.IUVGTPk;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class UvGtUpdateHandler extends AbstractEntityUpdateTask {

    private static final Logger LOG = LoggerFactory.getLogger(UvGtUpdateHandler.class);

    @Override
    public String getTaskType() {
        return "UvGt";
    }

    @Override
    public void execute(final IProgressMonitor monitor) {

        try (final GenericDao dao = new GenericDao();) {

            RestResponse resp = requestData();

            SimpleModule mod = new SimpleModule("deserializer");
            mod.addAbstractTypeMapping(IUVGTPk.class, UVGTPk.class);
            List<UvGt> uvgts = JSonMapper.fromJSON(new TypeReference<List<UvGt>>(){}, resp.getData(), new Module[] { mod });
            LOG.debug("Save recieved data: {}", uvgts.size());

            // Pre-sized to the received count, since each record is added exactly once.
            List<Object> dataSets = new ArrayList<>(uvgts.size());
            for (UvGt uvgtData : uvgts) {
                // The id is generated here rather than read from the JSON, so it overwrites any id
                // Jackson set. It is new on every run, so the same record gets a different id at
                // each sync.
                uvgtData.setId(UUID.randomUUID().toString());
                dataSets.add(uvgtData);
            }

            dao.deleteAndAdd(UvGt.class.getSimpleName(), dataSets);
            LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", this.getTaskType(), dataSets.size());

        } catch (final Exception e) {

            String text = "Fehler bei der Umwandlung von UVGT json in Objekten.";
            SvnetException svEx = new SvnetException(text, e, this);
            svEx.setId("1463139244792");
            throw svEx;
        }
    }
}
