/*
 * Describes one part of a multipart upload, backed either by a file opened as a stream at
 * construction or by an in-memory byte array. Name, file name and content type travel with the
 * data. The content type falls back to application/octet-stream when a constructor receives null.
 */
package com.garsaren.client.api.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;

public class UploadPart {
	private String name;
	private String contentType = "application/octet-stream";
	private File file;
	private InputStream stream;
	private String fileName;
	private byte[] bytes;

	/**
	 * Opens the file at once, so a missing file fails here with IllegalArgumentException. The
	 * opened stream is handed out by getStream, this class never closes it, and bytes stays null.
	 */
	public UploadPart(String name, File file, String fileName,String contentType) {
		super();
		this.name = name;
		this.fileName = fileName;
		this.file = file;
		// If the file cannot be opened, an IllegalArgumentException is thrown.
		try {
			this.stream = new FileInputStream(file);
		} catch (FileNotFoundException e) {
			throw new IllegalArgumentException("Cannot open file: " + file, e);
		}
		if (contentType != null) {
			this.contentType = contentType;
		}
	}
	
	/**
	 * Leaves file and stream null, so readers of this form must use getBytes.
	 */
	public UploadPart(String name, byte[] bytes, String fileName, String contentType) {
		super();
		this.bytes = bytes;
		this.name = name;
		this.fileName = fileName;
		if (contentType != null) {
			this.contentType = contentType;
		}
	}

    public File getFile() {
        return file;
    }

    public void setName(String name) {
		this.name = name;
	}

	public InputStream getStream() {
		return stream;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Unlike the constructors, this setter accepts null and overwrites the default.
	 */
	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

	public byte[] getBytes() {
		return bytes;
	}

	public String getName() {
		return name;
	}

	public String getFileName() {
		return fileName;
	}

	public String getContentType() {
		return contentType;
	}
	
}
