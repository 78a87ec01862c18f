/*
 * Replaces all locally stored Bn records with the server's full set. It fetches the "Bn" data,
 * maps the JSON to Bn objects with a custom Jackson module, and hands the list to
 * GenericDao.deleteAndAdd under the entity name "Bn". The DAO is closed by try-with-resources
 * whether or not this succeeds.
 */
package de.privatra.svnet.common.local.db.update;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;
import com.fasterxml.jackson.databind.Module;
import com.fasterxml.jackson.databind.module.SimpleModule;

import de.privatra.svnet.common.JSonMapper;
import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.Bn;
import de.privatra.svnet.common.local.db.BnPk;
import de.privatra.svnet.common.local.db.dao.GenericDao;
import de.privatra.svnet.common.persistence.model.IBnPK;
import de.privatra.svnet.common.rest.response.RestResponse;

import java.io.IOException;
import java.util.Arrays;
import java.util.Date;
import java.util.stream.Collectors;

import org.eclipse.core.runtime.IProgressMonitor;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BnUpdateHandler extends AbstractEntityUpdateTask {

	private static final Logger LOG = LoggerFactory.getLogger(BnUpdateHandler.class);

	@Override
	public String getTaskType() {
		return "Bn";
	}

	@Override
	public void execute(IProgressMonitor monitor) {
		try (GenericDao dao = new GenericDao()) {
			RestResponse resp = requestData();

			SimpleModule mod = new SimpleModule("deserializer");
			// Jackson cannot instantiate the key interface IBnPK, so it is mapped to the concrete
			// BnPk class.
			mod.addAbstractTypeMapping(IBnPK.class, BnPk.class);
			mod.addDeserializer(Date.class, new JsonDeserializer<Date>() {

				@Override
				public Date deserialize(JsonParser p, DeserializationContext ctxt) throws IOException, JsonProcessingException {
					// Dates arrive as numbers and are read as epoch milliseconds, so 0 becomes the
					// start of 1970 UTC.
					return new Date(p.getLongValue());
				}
			});

			Bn[] bns = JSonMapper.fromJSON(new TypeReference<Bn[]>() {
			}, resp.getData(), new Module[] { mod });

			dao.deleteAndAdd(Bn.class.getSimpleName(), Arrays.stream(bns).collect(Collectors.toList()));

			LOG.debug("Anzahl empfangener und gespeicherter Daten vom Typ {}: {}", getTaskType(), bns.length);

		} catch (Exception e) {
			// Every failure is wrapped again with the type added as info, including an
			// SvnetException already thrown by requestData, so the caller sees a single error that
			// carries the type.
			SvnetException svEx = new SvnetException("Fehler beim Aktualisieren der Daten.", e, this);
			svEx.addInfo("Typ", getTaskType());
			svEx.setId("1462976962239");
			throw svEx;
		}

	}

}
