/*
 * Serves selection lists for form fields from the local database. getFieldType first maps a field
 * name to a list type. The UV type is read through UvDao as IUV records, and every other type
 * through KeyValueDataDao as key/value rows wrapped in SvEntity. isDataServiceAvailable uses the
 * same mapping to check that at least one entry exists. getEntityByFieldId loads the unfiltered
 * list and searches it by key. Each call opens a fresh DAO, which try-with-resources closes, and
 * wraps any failure in an SvnetException naming the field.
 */
package de.privatra.svnet.client.local.db.internal.ds;

import de.privatra.svnet.common.SvnetException;
import de.privatra.svnet.common.local.db.KeyValueData;
import de.privatra.svnet.common.local.db.dao.KeyValueDataDao;
import de.privatra.svnet.common.local.db.dao.UvDao;
import de.privatra.svnet.common.local.model.SvEntity;
import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.model.IUV;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.common.persistence.services.IDataProvider;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

import lombok.SneakyThrows;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ListDataProvider implements IDataProvider {

	private static final Logger LOG = LoggerFactory.getLogger(ListDataProvider.class);

	private static final String FIELD_TYPE_UV = "Uv";

	/**
	 * Plain and "uvData."-prefixed names map to the same type, e.g. both "grund" and
	 * "uvData.grund" give "TUVGrund". An unknown name only logs a warning and returns the empty
	 * default, which callers still pass to KeyValueDataDao as the type. A null name makes the
	 * string switch throw NullPointerException.
	 */
	private String getFieldType(final String aFieldName) {
		// default result if unknown requested datatype (should not occur if everything is implemented properly)
		String result = "";
		switch (aFieldName) {
		case "firmaRechtskreis":
		case "rechtskreis":
		case "firmaRechtskreisGKV":
			result = "TblRechtsKr";
			break;
		case "uvData.grund":
		case "grund":
			result = "TUVGrund";
			break;
		case "betriebsnummerGefahrtarifstelle":
		case "uvData.betriebsnummerGefahrtarifstelle":
		case "betriebsnummerUV":
		case "uvData.betriebsnummerUV":
			result = FIELD_TYPE_UV;
			break;
		default:
			LOG.warn("Listenabruf für {} nicht implementiert.", aFieldName);
			break;
		}
		return result;
	}

	@Override
	public String getVerfahrenId() {
		return "";
	}

	@Override
	public DataProviderType getType() {
		return DataProviderType.PROVIDERTYPE_DATABASE;
	}

	/**
	 * Counts entries of the mapped list, e.g. "rechtskreis" maps to "TblRechtsKr", and the result
	 * is true when KeyValueDataDao.getListCount("TblRechtsKr") is greater than 0. UV fields count
	 * UvDao rows instead.
	 */
	@Override
	@SneakyThrows
	public Boolean isDataServiceAvailable(final String aFeldName) {

		boolean dataAvailable = false;
		final String type = getFieldType(aFeldName);
		try {
			if (FIELD_TYPE_UV.equals(type)) {

				try (UvDao dao = new UvDao()) {
					dataAvailable = dao.getListCount() > 0;
				}

			} else {

				try (KeyValueDataDao dao = new KeyValueDataDao()) {
					dataAvailable = dao.getListCount(type) > 0;
				}
			}

		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim ermitteln der Anzahl an Listeinträgen für den Typ '" + aFeldName + "'", e, this);
			svEx.setId("1460384372826");
			throw svEx;
		}

		return dataAvailable;
	}

	/**
	 * aParamsMap only matters for UV lists, aFilterKey only for key/value lists, and locale is not
	 * used at all.
	 */
	@Override
	@SneakyThrows
	public List<ISvEntity> getListByFieldId(final String aFieldId, final Map<String, Object> aParamsMap,
				final Locale locale, final String aFilterKey) {

		List<ISvEntity> entityList = null;
		String type = getFieldType(aFieldId);
		try {
			// The extra UV filter below runs only when the map holds the String "true" under
			// "isToBeFilteredByAnlage7UVs"; a Boolean.TRUE value does not equal that string and
			// leaves the list unfiltered.
			if (FIELD_TYPE_UV.equals(type)) {

				try (UvDao dao = new UvDao()) {

					// retrieve all UV entries from db
					List<IUV> allEntries = dao.getAllEntriesOrderedByName();

					// The stream keeps the by-name order returned by getAllEntriesOrderedByName.
					entityList = allEntries.stream()
								// filter out any where the object is not an instance of ISvEntity
								.filter(uv -> uv instanceof ISvEntity)
								// cast to such type and add to mapped list
								.map(uv -> (ISvEntity) uv).collect(Collectors.toList());

					// if additional filter is set (as part of the parameter map) and the "isToBeFilteredByAnlage7UVs"
					// is set to true
					if (aParamsMap != null && "true".equals(aParamsMap.get("isToBeFilteredByAnlage7UVs"))) {

						// filter list so only those that have "teilnahmeElektrLohnNachw" == true
						// remain in the list. Output would be: IUV instead of ISvEntity;
						// But list requires ISvEntity as elements.
						entityList = entityList.stream()
									.filter(uv -> ((IUV) uv).getTeilnahmeElektrLohnNachw())
									.collect(Collectors.toList());
					}
				}

			} else {

				try (KeyValueDataDao dao = new KeyValueDataDao()) {
					List<KeyValueData> list = dao.getList(type, aFilterKey);
					// Each KeyValueData row becomes an SvEntity built from the row's id and val,
					// in the order the DAO returns them.
					entityList = new ArrayList<>(list.size());
					for (KeyValueData dbEntity : list) {
						entityList.add(new SvEntity(dbEntity.getId(), dbEntity.getVal()));
					}
				}
			}
		} catch (Exception e) {
			SvnetException svEx = new SvnetException("Fehler beim lesen aller Listinformationen für das Feld '" + aFieldId + "'.", e, this);
			svEx.setId("1460382899013");
			throw svEx;
		}

		return entityList;
	}

	/**
	 * Passes no parameter map, so a UV field is searched across all UVs regardless of the
	 * "isToBeFilteredByAnlage7UVs" flag. Returns the first entry whose key equals aKey, or null if
	 * none matches. Every lookup reloads the whole list from the database.
	 */
	@Override
	public ISvEntity getEntityByFieldId(final String aFieldId, final String aKey, final Locale locale) {

		List<ISvEntity> entityList = getListByFieldId(aFieldId, null, locale, "");
		ISvEntity foundEntity = null;
		for (ISvEntity entity : entityList) {
			if (entity.getKey().equals(aKey)) {
				foundEntity = entity;
				break;
			}
		}
		return foundEntity;
	}
}
