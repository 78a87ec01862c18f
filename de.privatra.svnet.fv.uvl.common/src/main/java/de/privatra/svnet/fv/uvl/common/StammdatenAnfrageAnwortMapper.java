package de.privatra.svnet.fv.uvl.common;

import de.privatra.svnet.fv.uvl.common.interfaces.IAnfrageStammdaten;
import de.privatra.svnet.fv.uvl.common.interfaces.IAntwortStammdaten;

import java.io.IOException;
import java.io.InputStream;
import java.util.Objects;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Mapper von UV-Stammdaten Anfrage auf dazugehörige Antwort.
 */
public class StammdatenAnfrageAnwortMapper {

	private static final Logger LOG = LoggerFactory.getLogger(StammdatenAnfrageAnwortMapper.class);

	private static final String DOT = ".";

	private IAnfrageStammdaten anfrage;

	private String urlWebservice;

	/**
	 * Die Properties, welche Anfragen auf Antworten von UV-Stammdaten mappen.
	 */
	private Properties props;

	/**
	 * Konstruktor
	 * 
	 * @param anfrage Die Anfrage.
	 * @param urlWebservice Die URL des Webservices, darf nicht
	 *            <code>null</code> sein.
	 */
	public StammdatenAnfrageAnwortMapper(IAnfrageStammdaten anfrage, String urlWebservice) {
		this.anfrage = Objects.requireNonNull(anfrage);
		this.urlWebservice = Objects.requireNonNull(urlWebservice);
		// The mapping is read once per instance. Tests can swap it with setProps.
		loadProperties();
	}

	/**
	 * Läd die Properties.
	 */
	private void loadProperties() {
		props = new Properties();
		// The file is resolved relative to this class's package. An IOException is only logged, so
		// the mapper is still created and getAntwortClass returns null while props is empty.
		try (InputStream in = StammdatenAnfrageAnwortMapper.class
				.getResourceAsStream("StammdatenAnfrageAntwortMapping.properties")) {
			props.load(in);
		} catch (IOException ioEx) {
			LOG.error("Konnte Properties für das Mappen von Anfragen auf Antworten nicht laden.", ioEx);
		}
	}

	/**
	 * Liefert die Anfrage.
	 * 
	 * @return Die Anfrage.
	 */
	public IAnfrageStammdaten getAnfrage() {
		return this.anfrage;
	}

	/**
	 * Liefert die URL des Webservices, wo die Anfrage hingeschickt werden soll.
	 * 
	 * @return Die URL.
	 */
	public String getUrlWebservice() {
		return urlWebservice;
	}

	/**
	 * Liefert die erwartete Antwort-Klasse für die übergebene Anfrage.
	 * 
	 * @param anfrageClass Die Klasse der Anfrage.
	 * @return Die Antwort-Klasse oder <code>null</code>, falls keine zum
	 *         Mappen vorhanden ist.
	 */
	@SuppressWarnings("unchecked")
	public Class<IAntwortStammdaten> getAntwortClass(Class<? extends IAnfrageStammdaten> anfrageClass) {
		Class<IAntwortStammdaten> antwortClass = null;
		// With no mapping loaded, no class lookup is tried and the result is null.
		if (!props.isEmpty()) {
			String packageSeparator = "";
			String packageNameOfAnfrageClass = getPackageName(anfrageClass);
			// A class in the default package gets neither prefix nor dot.
			if (!packageNameOfAnfrageClass.isEmpty()) {
				packageSeparator = DOT;
			}

			// Key is the request's simple name and value the response's simple name. The response
			// class must sit in the request's package: for "p.Foo" with entry "Foo=Bar", "p.Bar"
			// is loaded. A missing entry concatenates to "p.null", fails with
			// ClassNotFoundException, is logged and gives null.
			String antwortClassName = props.getProperty(anfrageClass.getSimpleName());
			try {
				antwortClass = (Class<IAntwortStammdaten>) Class
						.forName(packageNameOfAnfrageClass + packageSeparator + antwortClassName);
			} catch (ClassNotFoundException e) {
				LOG.error("Konnte Antwort-Klasse für das Mapping von Anfragen auf Antworten für UV-Stammdaten nicht laden.", e);
			}
		}
		return antwortClass;
	}

	/**
	 * Liefert den Package-Namen der übergebenen Klasse, d.h. alles bis
	 * zum letzten Punkt.
	 * 
	 * @param anfrageClass Die Klasse.
	 * @return Der Package-Name oder leere Zeichenkette, falls kein Punkt
	 *         erkannt wurde.
	 */
	private static String getPackageName(Class<? extends IAnfrageStammdaten> anfrageClass) {
		Objects.requireNonNull(anfrageClass);
		String packageName = "";
		String anfrageClassName = anfrageClass.getName();
		int idxOfLastDot = anfrageClassName.lastIndexOf(".");
		// The package ends at the last dot. For "a.b.C" index 3 gives "a.b". No dot (-1) leaves it
		// empty.
		if (idxOfLastDot > 0) {
			packageName = anfrageClassName.substring(0, idxOfLastDot);
		}
		return packageName;
	}

	Properties getProps() {
		return props;
	}

	/**
	 * Replaces the mapping loaded in the constructor.
	 */
	void setProps(Properties props) {
		this.props = props;
	}
}
