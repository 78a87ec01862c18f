/*
 * Turns a JSON string holding Base64 text into a file on disk. The text is decoded to bytes, and
 * the bytes are written to a new temporary file with a random UUID name and the suffix .jpg. That
 * file is returned.
 */
package de.privatra.svnet.common.rest;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationContext;
import com.fasterxml.jackson.databind.JsonDeserializer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Base64;
import java.util.UUID;

/**
 * Deserializer fuer File Objekte aus JSON Feld Base64 string
 *
 */
public class FileDeserializer extends JsonDeserializer<File> {
	@Override
	public File deserialize(JsonParser jp, DeserializationContext ctxt) throws IOException, JsonProcessingException {
		final String str = jp.getValueAsString();
		// Base64.getDecoder throws IllegalArgumentException when the text is not valid Base64, and
		// no file is created.
		byte[] byteArray = Base64.getDecoder().decode(str);

		File file = File.createTempFile(UUID.randomUUID().toString(), ".jpg");

		try (FileOutputStream fos = new FileOutputStream(file)) {
			fos.write(byteArray);
		}

		// The file is removed only when the JVM exits, unless a caller deletes it earlier.
		file.deleteOnExit();

		return file;
	}
}
