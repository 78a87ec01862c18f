/*
 * Keeps application parameters as KeyValueData rows tagged with the type "param" in the
 * client-local database. Both read methods load every param row and either search it for one id or
 * convert all of it to Param objects. Saving inserts a new row or updates the existing one for the
 * key. Failures are wrapped in a SvnetException with a fixed id and rethrown unchecked.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.KeyValueData;
import de.privatra.svnet.common.local.db.Param;
import de.privatra.svnet.common.local.db.dao.KeyValueDataDao;
import de.privatra.svnet.common.persistence.model.IParam;
import de.privatra.svnet.common.persistence.services.IParamService;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ParamService implements IParamService {

	/**
	 * Type tag that separates parameter rows from other KeyValueData rows; used both as the read
	 * filter and when writing.
	 */
	private static final String PARAM_KEY = "param";
	private static final Logger LOG = LoggerFactory.getLogger(ParamService.class);
	
	public void init() {
		LOG.debug("Init ParamService.");
	}

	/**
	 * Linear scan over all param rows; the first id equal to key wins, and null is returned when
	 * none matches, including for a null key.
	 */
	@SneakyThrows
	public IParam getParameter(String key) {

		IParam param = null;

		try (KeyValueDataDao dao = new KeyValueDataDao()) {

			List<KeyValueData> list = dao.getList(PARAM_KEY, null);

			for (KeyValueData kvd : list) {
				if (kvd.getId().equals(key)) {
					param = new Param(kvd.getId(), kvd.getVal(), kvd.getEditDate());
					break;
				}
			}

		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Auslesen von Parameterdaten.", ex, this);
			svEx.setId("1460099183098");
			throw svEx;
		}

		return param;
	}

	@Override
	@SneakyThrows
	public List<? extends IParam> getList() {
		List<IParam> params = null;

		try (KeyValueDataDao dao = new KeyValueDataDao()) {

			List<KeyValueData> list = dao.getList(PARAM_KEY, null);

			// Sized to the row count and filled in the DAO's order, so an empty table gives an
			// empty list rather than null.
			params = new ArrayList<>(list.size());

			for (KeyValueData kvd : list) {
				Param param = new Param(kvd.getId(), kvd.getVal(), kvd.getEditDate());
				params.add(param);
			}

		} catch (Exception ex) {
			SvnetException svEx = new SvnetException("Fehler beim Auslesen von Parameterdaten.", ex, this);
			svEx.setId("1460969408983");
			throw svEx;
		}

		return params;
	}

	@SneakyThrows
	public void save(String parameterKeyName, String parameterValue) {
		// Speichert die vom Client angegeben AppPreferences in der
		// client-lokalen DB.
		try (KeyValueDataDao dao = new KeyValueDataDao()) {

			// Looked up by id alone, so an existing row with this key is reused even if it belongs
			// to another type.
			KeyValueData item = dao.getDbEntity(parameterKeyName);

			if (item == null) {
				item = new KeyValueData();

				item.setId(parameterKeyName);
				item.setVal(parameterValue);
				item.setType(PARAM_KEY);

				Date date = new Date();
				item.setEditDate(date);
				
				dao.add(item);
			} else {
				item.setVal(parameterValue);
				item.setEditDate(new Date());
				// Resets the type so a reused row becomes a parameter row and shows up in
				// getParameter and getList afterwards.
				item.setType(PARAM_KEY);

				dao.update(item);
			}
		} catch (Exception ex) {
			// Unlike the read paths, a failed save is logged and the exception is marked critical
			// before it is rethrown.
			LOG.error("Fehler beim Speichern der AppPreferences - Paramater.", ex);
			SvnetException sEx = new SvnetException("Fehler beim Speichern der AppPreferences - Parameter. ", ex);
			sEx.setId("1406633400384");
			sEx.setCritical(true);
			throw sEx;
		}
	}

}
