/*
 * Header values of one part, which MultipartEntity writes only in STRICT mode.
 */
package com.alnolix.http;

/**
 * Lo que una parte de un multipart dice de su contenido.
 */
public interface ContentDescriptor {
	String getMimeType();
	String getCharset();
	String getTransferEncoding();
}
