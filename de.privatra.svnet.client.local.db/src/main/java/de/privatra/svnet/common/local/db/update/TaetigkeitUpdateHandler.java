/*
 * Downloads Taetigkeit records as JSON through requestData and deserializes them with a Jackson
 * module that maps ITaetigkeitPk to TaetigkeitPk. The records are passed as a list to
 * GenericDao.deleteAndAdd under the entity's simple class name. The stored count is logged at
 * debug level, and any failure is rethrown as an SvnetException.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Taetigkeit;
import de.privatra.svnet.common.local.db.TaetigkeitPk;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.persistence.model.ITaetigkeitPk;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.util.Arrays;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class TaetigkeitUpdateHandler extends AbstractEntityUpdateTask {

    private static final Logger LOG = LoggerFactory.getLogger(TaetigkeitUpdateHandler.class);

    @Override
    public String getTaskType() {
        return "Taetigkeit";
    }

    @Override
    public void execute(final IProgressMonitor monitor) {

        try (final GenericDao dao = new GenericDao();) {

            RestResponse resp = requestData();

            SimpleModule mod = new SimpleModule("Json-Deserializer");
            // Makes Jackson build any property declared as the interface ITaetigkeitPk as a
            // TaetigkeitPk, since it cannot instantiate an interface itself.
            mod.addAbstractTypeMapping(ITaetigkeitPk.class, TaetigkeitPk.class);
            Taetigkeit[] taetigkeiten = JSonMapper.fromJSON(new TypeReference<Taetigkeit[]>(){}, resp.getData(), new Module[] { mod });

            // The key passed is the simple class name "Taetigkeit". It equals getTaskType only by
            // coincidence of the two literals, not by reference.
            dao.deleteAndAdd(Taetigkeit.class.getSimpleName(), Arrays.stream(taetigkeiten).collect(Collectors.toList()));

            LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", this.getTaskType(), taetigkeiten.length);

        } catch (final Exception e) {

            String text = "Fehler bei der Speicherung der Taetigkeiten-Liste.";
            SvnetException svEx = new SvnetException(text, e, this);
            svEx.setId("1461769099051");
            throw svEx;
        }
    }

}
