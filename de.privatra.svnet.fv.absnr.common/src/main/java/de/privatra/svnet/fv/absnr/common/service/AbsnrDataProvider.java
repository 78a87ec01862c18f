/*
 * Serves selection lists for absnr form fields, first from list definitions read at construction
 * from the classpath resource /AbsnrInhalte.xml, then from an optionally bound shared
 * InhalteDataProvider. Field names are translated through a static alias table before the
 * fallback, so firmaLandPostfach is answered with the firmaLand list. The fallback is used only
 * while a provider is bound; after unbindInhalte only the local XML lists are consulted.
 */
package de.privatra.svnet.fv.absnr.common.service;

import de.privatra.svnet.common.persistence.model.ISvEntity;
import de.privatra.svnet.common.persistence.services.DataProviderType;
import de.privatra.svnet.fv.absnr.common.AbsnrConst;
import de.privatra.svnet.fv.common.AbstractDataProvider;
import de.privatra.svnet.fv.common.services.InhalteDataProvider;
import de.privatra.svnet.fv.common.xml.SvnetXmlDataSilo;
import de.privatra.svnet.fv.common.xml.SvnetXmlTraktor;
import de.privatra.svnet.fv.common.xml.data.SvnetXmlInhalteExtractor;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class AbsnrDataProvider extends AbstractDataProvider {

	SvnetXmlInhalteExtractor extractor;
	InhalteDataProvider inhalteDataProvider;
	
	/**
	 * Shared by all instances; getCommonFieldName passes any name without an entry through
	 * unchanged.
	 */
	private static Map<String, String> absnrToCommonFieldNameMap = new HashMap<>();
	
	static {
		absnrToCommonFieldNameMap.put("firmaLandPostfach", "firmaLand");
	}
	
	public AbsnrDataProvider() {
		SvnetXmlTraktor traktor = new SvnetXmlTraktor();
		SvnetXmlDataSilo silo = traktor.pull(this.getClass().getResourceAsStream("/AbsnrInhalte.xml"));
		extractor = new SvnetXmlInhalteExtractor(silo);
	}
	
	@Override
	public Boolean isDataServiceAvailable(String feldName) {
		boolean isAvailable = false;
		List<String> auflistungen = extractor.getAllAuflistungsnamen();
		if (auflistungen != null) {
			isAvailable = auflistungen.contains(feldName);
		}
		if (!isAvailable && inhalteDataProvider != null) {
			isAvailable = inhalteDataProvider.isDataServiceAvailable(getCommonFieldName(feldName));
		}
		return isAvailable;
	}

	@Override
	public List<ISvEntity> getListByFieldId(String fieldId, Map<String, Object> additionalValues, 
			Locale locale, String sortValue) {
		
		String fieldName = getCommonFieldName(fieldId);
		
		// The local list is kept unless none of its entries has a key equal to the field name
		// itself; in that case a bound provider's list replaces it, even when that result is null
		// or empty.
		List<ISvEntity> extractedFieldList = extractor.getList(fieldName);
		if (fieldName != null) {
			boolean isFieldInExtractedList = false;
			if (extractedFieldList != null) {
				isFieldInExtractedList = extractedFieldList.stream()
						.map(ISvEntity::getKey)
						.anyMatch(key -> fieldName.equals(key));
			}
			if (!isFieldInExtractedList && inhalteDataProvider != null) {
				extractedFieldList = inhalteDataProvider.getListByFieldId(fieldName, additionalValues, 
						locale, sortValue);
			}
		}
		return extractedFieldList;
	}

	@Override
	public String getVerfahrenId() {
		return AbsnrConst.VERFAHREN_ID;
	}
	
	@Override
	public DataProviderType getType() {
		return DataProviderType.PROVIDERTYPE_DYNAMIC;
	}

	public void bindInhalte(InhalteDataProvider inhalteDataProvider) {
		this.inhalteDataProvider = inhalteDataProvider;
	}

	/**
	 * Clears the reference whichever provider is passed in.
	 */
	public void unbindInhalte(@SuppressWarnings("unused") InhalteDataProvider inhalteDataProvider) {
		if (this.inhalteDataProvider != null) {
			this.inhalteDataProvider = null;
		}
	}

	static String getCommonFieldName(String fieldName) {
		if (absnrToCommonFieldNameMap.containsKey(fieldName)) {
			return absnrToCommonFieldNameMap.get(fieldName);
		} else {
			return fieldName;
		}
	}
}
