/*
 * Builds a multipart/form-data request body for the Apache HTTP client from named parts, written
 * in the order they were added. The constructor picks a random boundary and puts it in the
 * Content-Type. writeTo emits, for each part, a header block, the part's bytes and a CRLF, then
 * the closing boundary. The whole body is written again into memory whenever its length or content
 * is asked for, so all parts must be added before the entity is sent.
 */
package com.alnolix.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.entity.AbstractHttpEntity;

/**
 * Cuerpo multipart/form-data: una parte por campo, separadas por una frontera aleatoria.
 * STRICT escribe las cabeceras de cada parte en US-ASCII con su Content-Type y
 * Content-Transfer-Encoding; BROWSER_COMPATIBLE solo Content-Disposition, en UTF-8.
 */
public class MultipartEntity extends AbstractHttpEntity {

	/**
	 * Boundary alphabet of 64 characters, all usable in a multipart boundary without quoting.
	 */
	private static final char[] CARACTERES = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ".toCharArray();

	private final HttpMultipartMode modo;
	private final String frontera;
	/**
	 * nombres and partes are parallel lists. addPart appends to both, so index i of one always
	 * belongs to index i of the other.
	 */
	private final List<String> nombres = new ArrayList<String>();
	private final List<ContentBody> partes = new ArrayList<ContentBody>();

	public MultipartEntity(HttpMultipartMode modo) {
		this.modo = modo;
		Random random = new Random();
		StringBuilder sb = new StringBuilder();
		// nextInt(11) yields 0 to 10, so the boundary is 30 to 40 characters long.
		for (int i = 30 + random.nextInt(11); i > 0; i--) {
			sb.append(CARACTERES[random.nextInt(CARACTERES.length)]);
		}
		frontera = sb.toString();
		setContentType("multipart/form-data; boundary=" + frontera);
	}

	public void addPart(String nombre, ContentBody parte) {
		nombres.add(nombre);
		partes.add(parte);
	}

	public void writeTo(OutputStream out) throws IOException {
		// In STRICT mode the headers are encoded as US-ASCII, and characters outside it in a field
		// name or filename become replacement bytes. The other mode keeps them as UTF-8.
		Charset charset = Charset.forName(modo == HttpMultipartMode.STRICT ? "US-ASCII" : "UTF-8");
		for (int i = 0; i < partes.size(); i++) {
			ContentBody parte = partes.get(i);
			StringBuilder cabecera = new StringBuilder("--").append(frontera).append("\r\n");
			cabecera.append("Content-Disposition: form-data; name=\"").append(nombres.get(i)).append('"');
			// A filename parameter is added only for parts that report one. StringBody reports
			// none, so text fields carry just the name.
			if (parte.getFilename() != null) {
				cabecera.append("; filename=\"").append(parte.getFilename()).append('"');
			}
			cabecera.append("\r\n");
			if (modo == HttpMultipartMode.STRICT) {
				cabecera.append("Content-Type: ").append(parte.getMimeType());
				if (parte.getCharset() != null) {
					cabecera.append("; charset=").append(parte.getCharset());
				}
				cabecera.append("\r\nContent-Transfer-Encoding: ").append(parte.getTransferEncoding()).append("\r\n");
			}
			// The empty line after the headers separates them from the part's bytes.
			out.write(cabecera.append("\r\n").toString().getBytes(charset));
			parte.writeTo(out);
			out.write("\r\n".getBytes(charset));
		}
		// The closing delimiter is the boundary followed by two hyphens.
		out.write(("--" + frontera + "--\r\n").getBytes(charset));
		out.flush();
	}

	private byte[] cuerpo() throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		writeTo(out);
		return out.toByteArray();
	}

	/**
	 * The length is measured by writing the whole body into a byte array. An IOException from a
	 * part is reported as -1, the unknown length.
	 */
	public long getContentLength() {
		try {
			return cuerpo().length;
		} catch (IOException e) {
			return -1;
		}
	}

	/**
	 * Each call builds a fresh array, so the returned stream always starts at the beginning of the
	 * body.
	 */
	public InputStream getContent() throws IOException {
		return new ByteArrayInputStream(cuerpo());
	}

	public boolean isRepeatable() {
		return true;
	}

	public boolean isStreaming() {
		return false;
	}
}
