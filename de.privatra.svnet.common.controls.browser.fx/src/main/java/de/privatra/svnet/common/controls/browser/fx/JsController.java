/*
 * Dispatches calls from page JavaScript to Java functions registered by name and returns their
 * results as strings. FxBrowser registers each function here and sets this object as
 * window.JsController, and its generated wrappers always call executeJava with four arguments.
 */
package de.privatra.svnet.common.controls.browser.fx;

import de.privatra.svnet.common.controls.form.IAdditionalBrowserFunction;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class JsController {

	private static final String KEY_VALUE_DELIMITER = "#%#";
	private static final Logger LOG = LoggerFactory.getLogger(JsController.class);
	private static final String JAVASCRIPT_UNDEFINED = "undefined";
	/**
	 * Keys are JavaScript function names; adding a name again replaces the earlier function.
	 */
	private Map<String, IAdditionalBrowserFunction> functions = new HashMap<>();

	/**
	 * Arguments equal to the string undefined are dropped, so f('a', 'b') passes ['a', 'b']; an
	 * unknown name returns undefined and a null result returns null.
	 */
	public String executeJava(final String functionName, final String arg1, final String arg2, final String arg3,
			final String arg4) {

		JsController.LOG.debug(String
				.format("executeJava Called: '%s' with '%s', '%s', '%s', '%s'", functionName, arg1, arg2, arg3, arg4));

		for (final Entry<String, IAdditionalBrowserFunction> entry : this.functions.entrySet()) {
			if (entry.getKey().equals(functionName)) {
				final List<Object> arguments = new ArrayList<>();

				if (!JAVASCRIPT_UNDEFINED.equals(arg1)) {
					arguments.add(arg1);
				}
				if (!JAVASCRIPT_UNDEFINED.equals(arg2)) {
					arguments.add(arg2);
				}
				if (!JAVASCRIPT_UNDEFINED.equals(arg3)) {
					arguments.add(arg3);
				}
				if (!JAVASCRIPT_UNDEFINED.equals(arg4)) {
					arguments.add(arg4);
				}

				final Object result = entry.getValue().function(arguments.toArray(new Object[] {}));

				if (result == null) {
					return null;
				}

				if (result.getClass().isArray()) {
					// Zweidimensionale Ergebnisse: innere Werte werden mit | separiert,
					// die einzelnen Zeilen mit #%#
					Object[] results = (Object[]) result;
					List<String> stringResults = new ArrayList<>();

					// Each inner array becomes a row joined by |, and rows are joined by the
					// delimiter: {{1, 2}, {3}} gives 1|2#%#3.
					if ((results.length > 0) && results[0].getClass().isArray()) {
						// zweidimensional
						for (Object item : results) {
							Object[] rawArray = (Object[]) item;
							String[] convertedValues = new String[rawArray.length];

							for (int i = 0; i < rawArray.length; i++) {
								convertedValues[i] = rawArray[i].toString();
							}

							stringResults.add(String.join("|", convertedValues));
						}
					}

					return String.join(JsController.KEY_VALUE_DELIMITER, stringResults);
				} else {
					// Results that are not arrays are returned through toString, so a number 7
					// reaches the page as "7".
					return result.toString();
				}
			}
		}

		return JAVASCRIPT_UNDEFINED;
	}

	public void addFunction(final String jsFunctionName, final IAdditionalBrowserFunction func) {
		this.functions.put(jsFunctionName, func);
	}
}
