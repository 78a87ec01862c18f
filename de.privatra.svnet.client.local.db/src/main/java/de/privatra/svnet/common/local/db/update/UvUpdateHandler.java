/*
 * Reads the Uv data that requestData returns as JSON into a Uv array, with IUvPk mapped to UvPk.
 * The array is turned into a list for GenericDao.deleteAndAdd under the name "Uv". The received
 * count is logged before saving. Any exception, including one raised while closing the dao,
 * becomes an SvnetException with a fixed id.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Uv;
import de.privatra.svnet.common.local.db.UvPk;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.persistence.model.IUvPk;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Synchronisiert die Tabelle Uv.
 */
public class UvUpdateHandler extends AbstractEntityUpdateTask {

    private static final Logger LOG = LoggerFactory.getLogger(UvUpdateHandler.class);

    @Override
    public String getTaskType() {
        return "Uv";
    }

    @Override
    public void execute(final IProgressMonitor monitor) {

        try (final GenericDao dao = new GenericDao();) {

            RestResponse resp = requestData();

            SimpleModule mod = new SimpleModule("deserializer");
            // Lets Jackson build properties declared as the interface IUvPk as UvPk, since an
            // interface cannot be instantiated.
            mod.addAbstractTypeMapping(IUvPk.class, UvPk.class);
            Uv[] uvList = JSonMapper.fromJSON(new TypeReference<Uv[]>(){}, resp.getData(), new Module[] { mod });
            // Logged before saving, so the number appears even if deleteAndAdd then fails.
            LOG.debug("Übertragene Daten Tabelle Uv: {}", uvList.length);

            dao.deleteAndAdd(Uv.class.getSimpleName(), Arrays.stream(uvList).collect(Collectors.toList()));

        } catch (final Exception e) {

            String text = "Fehler beim Synchronisieren der Uv-Tabelle.";
            SvnetException svEx = new SvnetException(text, e, this);
            svEx.setId("1469618580367");
            throw svEx;
        }
    }
}
