/*
 * Bean pairing a name and a MIME type with a File whose content travels inside the JSON as Base64
 * text. Jackson uses FileSerializer when writing and FileDeserializer when reading, so a parsed
 * instance points at a new temporary file.
 */
package de.privatra.svnet.common.rest;

import com.fasterxml.jackson.databind.annotation.JsonDeserialize;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import java.io.File;

/**
 * JSON Wrapper Klasse fuer ein File.
 *
 */
public class JsonFile {
	private String name;
	/**
	 * After reading, the file's name and .jpg suffix come from FileDeserializer, not from name or
	 * mimeType.
	 */
	@JsonSerialize(using = FileSerializer.class)
	@JsonDeserialize(using = FileDeserializer.class)
	private File datei;
	private String mimeType;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public File getDatei() {
		return datei;
	}

	public void setDatei(File datei) {
		this.datei = datei;
	}

	public String getMimeType() {
		return mimeType;
	}

	public void setMimeType(String mimeType) {
		this.mimeType = mimeType;
	}
}
