/*
 * Builds a browser-compatible multipart body from three text parts, writes it to memory and parses
 * it back with Servidor.leerFormulario. It checks that every field, including accented text,
 * survives unchanged.
 */
package com.alnolix.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.util.Map;

import org.junit.Test;

import servidor.Servidor;

public class MultipartEntityTest {

	@Test
	public void unParserAjenoLeeCadaCampo() throws Exception {
		// Ends with CRLF and two dashes, the start of a boundary line, so a parser that split on
		// that text instead of the full boundary would cut this value.
		String json = "{\"recetas\":[{\"date\":\"2013-02-04 00:00:00\",\"id\":\"1\"}]}\r\n--";
		MultipartEntity entidad = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
		entidad.addPart("action", new StringBody("AddUser"));
		entidad.addPart("nombre", new StringBody("Peña Núñez"));
		entidad.addPart("json", new StringBody(json));
		ByteArrayOutputStream cuerpo = new ByteArrayOutputStream();
		entidad.writeTo(cuerpo);

		String tipo = entidad.getContentType().getValue();
		assertTrue(tipo, tipo.startsWith("multipart/form-data; boundary="));
		assertEquals(cuerpo.size(), entidad.getContentLength());
		Map<String, String> campos = Servidor.leerFormulario(tipo, cuerpo.toByteArray());
		assertEquals(3, campos.size());
		assertEquals("AddUser", campos.get("action"));
		assertEquals("Peña Núñez", campos.get("nombre"));
		assertEquals(json, campos.get("json"));
	}
}
