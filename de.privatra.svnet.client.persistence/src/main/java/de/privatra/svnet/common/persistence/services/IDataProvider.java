package de.privatra.svnet.common.persistence.services;

import de.privatra.svnet.common.persistence.model.ISvEntity;

import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Interface for DataProvider.
 *
 * <ul>
 * <li>Datenprovider liefert abhaengig von den Fachbereich einen Wert.</li>
 * <li>Datenprovider liefert immer den gleichen Wert.</li>
 * <li>default Datenprovider.</li>
 * </ul>
 */
public interface IDataProvider {

	/**
	 * DefaultDataProviderManager treats a null or empty getVerfahrenId() as valid for every
	 * verfahren. It orders providers by the declaration order of getType().
	 */
	Boolean isDataServiceAvailable(String verfahrenId);

	List<ISvEntity> getListByFieldId(String fieldId, Map<String, Object> parameter, Locale locale, String verfahrenId);

	ISvEntity getEntityByFieldId(String fieldId, String value, Locale locale);

	/**
	 * VerfahrenId.
	 *
	 * @return is for which verfahren this provider is implemented.
	 */
	String getVerfahrenId();

	/**
	 * DataProviderType.
	 *
	 * @return the type of this provider.
	 */
	DataProviderType getType();
}
