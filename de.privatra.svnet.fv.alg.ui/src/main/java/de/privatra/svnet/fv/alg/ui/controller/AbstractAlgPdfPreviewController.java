package de.privatra.svnet.fv.alg.ui.controller;

import de.privatra.svnet.common.persistence.services.IDataProvider;
import de.privatra.svnet.fv.common.ui.controller.PdfPreviewController;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.eclipse.core.runtime.IConfigurationElement;

/**
 * Controller responsible for AL pdf management.
 */
public abstract class AbstractAlgPdfPreviewController extends PdfPreviewController {
    /**
     * For each entry, a list is handled recursively, a Betrag field is reformatted, and any other
     * value found in the data provider becomes "key = Bez". Field ids are taken from the last
     * segment of the key.
     */
    @Override
    protected void addValueDescriptions(IConfigurationElement ce, Map<String, Object> dataMap, Locale locale) {
        super.addValueDescriptions(ce, dataMap, locale);
        boolean hasToBeContinued;
        final List<String> keysToCheck = Arrays.asList(getBetragFelder());
        final Map<String, Object> descriptions = new HashMap<>();
        for (Map.Entry<String, Object> entry : dataMap.entrySet()) {
            final String fieldId = getNormedName(entry.getKey());
            hasToBeContinued = false;
            final Object entryVal = entry.getValue();
            if (entryVal instanceof List) {
                // Every element of a list must be a Map<String, Object>.
                addValueDescriptions(ce, (List<?>) entryVal, locale);
                hasToBeContinued = true;
            }
            if (!hasToBeContinued && keysToCheck.contains(fieldId)) {
                // replace all . by , since BigDecimal used . as delimiter
                replaceBetragIfNeeded(entry, fieldId, entryVal);
                hasToBeContinued = true;
            }
            // service may not exist
            final IDataProvider fvDataProvider = getFvDataProvider();
            if (!hasToBeContinued && !fvDataProvider.isDataServiceAvailable(fieldId)) {
                hasToBeContinued = true;
            }
            if (hasToBeContinued) {
                continue;
            }

            // add the value in case where the value is part of the service
            fvDataProvider.getListByFieldId(fieldId, null, locale, "").stream()
                .filter(entity -> entryVal != null && entryVal.equals(entity.getKey())).forEach(entity -> {
                    String val = entity.getKey();
                    // Land codes use a default description, which is appended only when it is
                    // non-empty.
                    if (isRedundantLand(fieldId, entity.getKey())) {
                        String desc = getRedundantLandDefault(entity.getKey());
                        if (desc != null && desc.length() > 0) {
                            val = entity.getKey() + " = " + desc;
                        }
                    }
                    else if (entity != null && !entity.getKey().equals(entity.getBez())) {
                        val = entity.getKey() + " = " + entity.getBez();
                    }
                    descriptions.put(fieldId, val);
                });
        }
        dataMap.putAll(descriptions);
    }

    /**
     * Normalizes the betrag fields.
     * @param entry The entry to check if it's a betrag based date field.
     * @param key The cleaned up key of the betrag field.
     * @param rawValue The raw value that may have the wrong format (German and database formats should be prefered).
     */
    protected void replaceBetragIfNeeded(Map.Entry<String, Object> entry, String key, Object rawValue) {
        if (rawValue == null) {
            return;
        }
        String value = rawValue.toString();
        if ("".equals(value)) {
            return;
        }
        // we have a value so check the comma
        if (!value.contains(",")) {
            // Only a dot counts as the decimal separator. Values that already contain a comma are
            // left as they are. A non-numeric part throws NumberFormatException.
            String[] betragArray = rawValue.toString().split("[.]");
            int vorkomma = Integer.parseInt(betragArray[0]);
            int nachkomma = 0;
            if (betragArray.length > 1) {
                // The fraction is parsed as an integer and a single digit counts as tenths:
                // "180.25" gives "180,25" and "180.5" gives "180,50".
                nachkomma = Integer.parseInt(betragArray[1]);
                if (betragArray[1].length() == 1 && !"kinderfreibetrag".equals(key)) {
                    nachkomma *= 10;
                }
            }
            String formatPattern = "%d,%02d";
            if ("kinderfreibetrag".equals(key)) {
                // For kinderfreibetrag, "1.5" gives "1,5".
                formatPattern = "%d,%1d";
            }
            entry.setValue(String.format(formatPattern, vorkomma, nachkomma));
        }
    }

    /**
     * Gively all fields that must be treated as numbers like "180,00".
     * @return The array with all field IDs that are treated as numbers.
     */
    abstract String[] getBetragFelder();
    
    /**
     * Adds all value descriptions to the controls.
     * @param ce The configuration element associated with the control names.
     * @param vals The values to add (could be more then one).
     * @param locale The locale info used for getting correct labels.
     */
    private void addValueDescriptions(IConfigurationElement ce, List<?> vals, Locale locale) {
        vals.forEach(val -> {
            // An element that is not a map throws ClassCastException.
            addValueDescriptions(ce, (Map<String, Object>) val, locale);
        });
    }

    /**
     * Normalizes the field name.
     * @param keyRaw The raw key to be normalized.
     * @return The cleaned up key.
     */
    protected String getNormedName(String keyRaw) {
        if (keyRaw == null) {
            return "";
        }
        String fieldId = keyRaw;
        // "a.b.betrag" gives "betrag", and null gives "".
        if (fieldId.contains(".")) {
            fieldId = fieldId.substring(fieldId.lastIndexOf('.') + 1);
        }
        return fieldId;
    }

    @Override
    protected Set<String> getAddDescriptionAvoidSet() {
        // Adds to the set from super. These fields get no description appended.
        Set<String> list = super.getAddDescriptionAvoidSet();
        list.add("firmaLand");
        list.add("personLand");
        list.add("personVorsatz");
        list.add("personZusatz");
        return list;
    }

    /**
     * Gives back the appropriate data provider.
     * @return Returns the data provider.
     */
    abstract IDataProvider getFvDataProvider();


}
