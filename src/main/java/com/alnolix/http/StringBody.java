/*
 * A multipart text part. The string is encoded to UTF-8 once in the constructor, and the same
 * bytes are written on every writeTo call. This lets the body be written more than once with
 * identical output.
 */
package com.alnolix.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Parte de texto (UTF-8) de un multipart.
 */
public class StringBody implements ContentBody {

	private final byte[] contenido;

	public StringBody(String texto) {
		contenido = texto.getBytes(Charset.forName("UTF-8"));
	}

	public void writeTo(OutputStream out) throws IOException {
		out.write(contenido);
	}

	public String getFilename() {
		return null;
	}

	public String getMimeType() {
		return "text/plain";
	}

	public String getCharset() {
		return "UTF-8";
	}

	public String getTransferEncoding() {
		return "8bit";
	}
}
