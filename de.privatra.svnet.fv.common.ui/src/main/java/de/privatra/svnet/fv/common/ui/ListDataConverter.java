/*
 * Turns entities into two-column rows for a list model: column 0 is the trimmed key, column 1 the
 * text to show. A blank row is placed first unless the caller opts out or an entity already has a
 * blank key and name. The shorter overloads add that row and use no display map.
 */
package de.privatra.svnet.fv.common.ui;

import de.privatra.svnet.common.persistence.model.ISvEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Konvertiert eine Liste von ISvEntity in ein Listenmodell
 * @see #convert(List)
 *
 * */
public class ListDataConverter {

	public static Object[][] convert(List<ISvEntity> entries) {
		return convert(entries, true);
	}

	public static Object[][] convert(List<ISvEntity> entries,
			boolean createEmptyEntry) {
		return convert(entries, null, createEmptyEntry);
	}

	public static Object[][] convert(List<ISvEntity> entries,
			Map<String, String> valueToShowValueMap, boolean createEmptyEntry) {
		List<Object[]> result = new ArrayList<Object[]>();

		// Starting at true when no empty entry is wanted suppresses the insert at the end.
		boolean hasEmptyEntry = !createEmptyEntry;
		for (final ISvEntity ise : entries) {
			String num = ise.getKey();
			if (num == null) {
				num = "";
			} else {
				num = num.trim();
			}
			String name = ise.getBez();
			if (name == null) {
				name = "";
			} else {
				name = name.trim();
			}
			if (!hasEmptyEntry && "".equals(num) && "".equals(name)) {
				hasEmptyEntry = true;
			}

			String numToShow = "";

			// A non-empty mapped value replaces the default display text; an empty or null mapping
			// falls through to it.
			if (valueToShowValueMap != null
					&& valueToShowValueMap.containsKey(num)) {
				final String showValueFromMap = valueToShowValueMap.get(num);
				if (showValueFromMap != null && !showValueFromMap.isEmpty()) {
					numToShow = showValueFromMap;
				}
			}

			if (numToShow.isEmpty()) {
				// Key ' 01 ' with name 'Foo' gives '01: Foo'. A blank key, or a key equal to its
				// name, is shown on its own.
				if ("".equals(num) || num.equals(name)) {
					numToShow = num;
				} else {
					numToShow = num + ": " + name;
				}
			}

			result.add(new Object[] { num, numToShow });
		}

		if (!hasEmptyEntry) {
			result.add(0, new Object[] { "", "" });
		}
		return result.toArray(new Object[][] {});
	}
}
