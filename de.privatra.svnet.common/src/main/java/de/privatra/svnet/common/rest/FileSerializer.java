/*
 * Writes a File into JSON as one string and is the counterpart of FileDeserializer. serialize
 * passes the file's absolute path to encodeFileToBase64Binary, which reads the bytes through
 * FileHelper, Base64-encodes them and returns the text for writeString.
 */
package de.privatra.svnet.common.rest;

import com.fasterxml.jackson.core.JsonGenerator;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.JsonSerializer;
import com.fasterxml.jackson.databind.SerializerProvider;

import de.privatra.common.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.Base64;

public class FileSerializer extends JsonSerializer<File> {
	@Override
	public void serialize(File file, JsonGenerator gen, SerializerProvider serializers) throws IOException, JsonProcessingException {
		String base64 = encodeFileToBase64Binary(file.getAbsolutePath());
		gen.writeString(base64);
	}

	private String encodeFileToBase64Binary(String fileName) throws IOException {
		byte[] bytes = FileHelper.getByteArrayFromFile(new File(fileName));
		byte[] encoded = Base64.getEncoder().encode(bytes);
		// new String uses the platform default charset. Base64 output is plain ASCII, so common
		// charsets give the same text.
		String encodedString = new String(encoded);

		return encodedString;
	}
}
