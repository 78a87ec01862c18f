/*
 * Reads text and bytes from URLs and streams, and loads single property values from files under
 * platform:/plugin/. readProperty builds a URL string and calls the string overload of
 * readPropertyFile. That overload parses the string into a URL and calls the URL overload. Each
 * layer catches and logs its own failures, so a failed lookup ends as a logged error and a null
 * value. Text is always decoded as UTF-8.
 */
package de.privatra.svnet.common.util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Hilfsmethoden zum Lesen von URLs, Streams und Properties-Dateien.
 */
public final class IOUtils {

	/**
	 * Size of the char buffer per read call; it changes only how many reads happen, not the
	 * result.
	 */
	private static final int BUFFER_SIZE = 1024;
	private static final Logger LOG = LoggerFactory.getLogger(IOUtils.class);

	/**
	 * Liest den Inhalt der übergebenen URL als UTF-8-Text.
	 *
	 * @param url
	 *            URL der zu lesenden Datei
	 * @return Einen String, der den Inhalt der Datei darstellt
	 * @throws IOException
	 *             Falls nicht gelesen werden konnte
	 */
	public static String getContent(final URL url)
			throws IOException {
		StringBuilder fileData = new StringBuilder();
		// Try-with-resources closes both the URL stream and the reader, even when reading fails.
		try (InputStream templateStream = url.openStream()) {
			try (Reader reader = new InputStreamReader(templateStream, "UTF-8")) {
				char[] buf = new char[BUFFER_SIZE];
				int numRead = -1;
				// read may fill less than the buffer, so only numRead chars are appended; -1 marks
				// the end.
				while ((numRead = reader.read(buf, 0, buf.length)) != -1) {
					fileData.append(buf, 0, numRead);
				}
			}
		}
		return fileData.toString();
	}

	/**
	 * Liest den Inhalt eines Streams als UTF-8-Text. Der übergebene Stream
	 * wird dabei geschlossen!
	 *
	 * @param stream Eingabestream der zu lesenden Datei
	 * @return Einen String, der den Inhalt der Datei darstellt
	 * @throws IOException Falls nicht gelesen werden konnte
	 */
	public static String getContent(InputStream stream) throws IOException {
		StringBuilder streamData = new StringBuilder();
		// Closing the reader also closes the caller's stream.
		try (Reader reader = new InputStreamReader(stream, "UTF-8")) {
			char[] buf = new char[BUFFER_SIZE];
			int numRead = -1;
			while ((numRead = reader.read(buf, 0, buf.length)) != -1) {
				streamData.append(buf, 0, numRead);
			}
		}
		return streamData.toString();
	}

	/**
	 * Kopiert einen InputStream in ein byte-Array. Der InputStream muss vom
	 * Aufrufer geschlossen werden!
	 *
	 * @param content
	 *            Der zu lesende InputStream
	 * @return Der Inhalt des Streams
	 * @throws IOException
	 *             Falls nicht gelesen werden konnte
	 */
	public static byte[] getByteArray(final InputStream content) throws IOException {
		final ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Copies one byte per read call until -1 and leaves the stream open.
		int nextByte = content.read();
		while (nextByte != -1) {
			baos.write(nextByte);
			nextByte = content.read();
		}

		return baos.toByteArray();
	}

	/**
	 * Liest ein Property aus einer Properties-Datei. Der Property-Datei-Pfad
	 * wird relativ zu "platform:/plugin/" aufgelöst.
	 *
	 * @param path
	 *            Pfad zur Property-Datei
	 * @param key
	 *            Schlüssel des Properties
	 * @return Getrimmter Wert des Properties oder {@code null}.
	 */
	public static String readProperty(final String path, final String key) {
		// The path is appended without a separator, so it must start with the bundle id, for
		// example "my.plugin/conf/app.properties".
		String url = "platform:/plugin/" + path;
		String value = null;
		try {
			// A load failure returns empty Properties, so a missing file appears here as a null
			// value, not as an exception.
			final Properties properties = readPropertyFile(url);
			value = properties.getProperty(key);
			if (value != null) {
				// Properties.load keeps trailing whitespace in values, and this trim removes it.
				value = value.trim();
			}
		} catch (Exception ex) {
			LOG.error("Cannot get property '{}'.", key, ex);
		}

		return value;
	}

	/**
	 * Ließt die in path angegebene Property-Datei und gibt diese als Ergebnis
	 * zurück. Tritt ein Fehler auf, wird eine leere Property-Datei
	 * zurückgegeben.
	 *
	 * @param path
	 *            Pfad zur Property-Datei.
	 * @return Die Property-Datei
	 */
	private static Properties readPropertyFile(final String path) {
		Properties properties = new Properties();
		try {
			// The platform: scheme parses only when a URL handler for it is registered, as in an
			// Eclipse runtime. Without one, MalformedURLException is logged and empty properties
			// are returned.
			URL url = new URL(path);
			properties = readPropertyFile(url);
		} catch (MalformedURLException e) {
			LOG.error("Cannot load '{}'.", path, e);
		}

		return properties;
	}

	/**
	 * Ließt die in path angegebene Property-Datei und gibt diese als Ergebnis
	 * zurück. Tritt ein Fehler auf, wird eine leere Property-Datei
	 * zurückgegeben.
	 *
	 * @param path
	 *            Pfad zur Property-Datei.
	 * @return Die Property-Datei
	 */
	private static Properties readPropertyFile(final URL path) {
		Properties properties = new Properties();
		// Any failure, including a missing file, is logged, and the Properties object is returned
		// as it stands.
		try (final InputStream is = path.openStream()) {
			properties.load(is);
		} catch (Exception e1) {
			LOG.error("Cannot load '{}'.", path, e1);
		}

		return properties;
	}

}
