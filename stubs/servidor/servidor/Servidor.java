// Stand-in for the app's web service: user registration and edit, the recipe and tip catalogue
// with its photos, and the ratings with their averages. JDK only. On its own:
//   java stubs/servidor/servidor/Servidor.java [port]   (else -Dservidor.puerto, else 18080)
// Its catalogue lives in recetas.json, tips.json and images/recetas/ of the folder given by
// -Dservidor.datos (stubs/servidor). Users and ratings are kept in memory.
package servidor;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class Servidor {

	private static final String[] SECCIONES = { "recetas", "tips" };
	private static final String[] CLAVES = { "recetaId", "tipId" };
	private static Servidor activo;

	/** Usuarios recibidos (AddUser, EditUser): usuarioId -> campos enviados. */
	public final Map<String, Map<String, String>> usuarios;
	/** Valoraciones recibidas: "recetas/<id>" o "tips/<id>" -> usuarioId -> valoracion. */
	public final Map<String, Map<String, Integer>> valoraciones;

	private final Map<String, List<Map<String, Object>>> catalogo = new LinkedHashMap<>();
	private File datos;

	private Servidor(Map<String, Map<String, String>> usuarios, Map<String, Map<String, Integer>> valoraciones) {
		this.usuarios = usuarios;
		this.valoraciones = valoraciones;
	}

	/**
	 * Arranca el servidor la primera vez; luego devuelve el que corre. Otro cargador de clases
	 * (el de Robolectric) que lo pida recibe una vista de los mismos usuarios y valoraciones.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized Servidor iniciar(int puerto) {
		if (activo == null) {
			synchronized (System.getProperties()) {
				Object[] compartido = (Object[]) System.getProperties().get(Servidor.class.getName());
				if (compartido == null) {
					Servidor nuevo = new Servidor(new ConcurrentHashMap<>(), new ConcurrentHashMap<>());
					try {
						nuevo.arrancar(puerto);
					} catch (IOException e) {
						throw new UncheckedIOException(e);
					}
					System.getProperties().put(Servidor.class.getName(), new Object[] { nuevo.usuarios, nuevo.valoraciones });
					activo = nuevo;
				} else {
					activo = new Servidor((Map<String, Map<String, String>>) compartido[0],
							(Map<String, Map<String, Integer>>) compartido[1]);
				}
			}
		}
		return activo;
	}

	public static void main(String[] args) {
		int puerto = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("servidor.puerto", 18080);
		iniciar(puerto);
		System.out.println("Servidor en http://127.0.0.1:" + puerto + "/");
	}

	@SuppressWarnings("unchecked")
	private void arrancar(int puerto) throws IOException {
		datos = new File(System.getProperty("servidor.datos", "stubs/servidor"));
		for (String seccion : SECCIONES) {
			String texto = new String(Files.readAllBytes(new File(datos, seccion + ".json").toPath()), StandardCharsets.UTF_8);
			List<Map<String, Object>> items = (List<Map<String, Object>>) new Lector(texto).valor();
			for (Map<String, Object> item : items) {
				// Sin valoraciones el promedio es 0, fechado el dia de publicacion.
				item.put("promedio", 0.0);
				item.put("fechaPromedio", item.get("fecha") + " 00:00:00");
			}
			catalogo.put(seccion, items);
		}
		HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), puerto), 0);
		http.createContext("/", this::atender);
		http.start();
	}

	private void atender(HttpExchange intercambio) throws IOException {
		String ruta = intercambio.getRequestURI().getPath();
		int estado = 200;
		String tipo = "text/plain; charset=UTF-8";
		byte[] respuesta;
		int i = ruta.indexOf("/images/recetas/");
		if (i >= 0) {
			File foto = new File(datos, "images/recetas/" + new File(ruta.substring(i + 16)).getName());
			if (foto.isFile()) {
				respuesta = Files.readAllBytes(foto.toPath());
				tipo = URLConnection.guessContentTypeFromName(foto.getName());
			} else {
				estado = 404;
				respuesta = new byte[0];
			}
		} else {
			Map<String, String> campos = leerFormulario(intercambio.getRequestHeaders().getFirst("Content-Type"),
					intercambio.getRequestBody().readAllBytes());
			respuesta = responder(campos).getBytes(StandardCharsets.UTF_8);
		}
		intercambio.getResponseHeaders().set("Content-Type", tipo);
		intercambio.sendResponseHeaders(estado, respuesta.length == 0 ? -1 : respuesta.length);
		try (OutputStream out = intercambio.getResponseBody()) {
			out.write(respuesta);
		}
	}

	private synchronized String responder(Map<String, String> campos) {
		String accion = String.valueOf(campos.get("action"));
		switch (accion) {
		case "GetRecetas":
			return json(catalogo.get("recetas"));
		case "GetTips":
			return json(catalogo.get("tips"));
		case "AddUser":
		case "EditUser":
			Map<String, String> usuario = new LinkedHashMap<>(usuarios.getOrDefault(campos.get("usuarioId"), Map.of()));
			usuario.putAll(campos);
			usuario.remove("action");
			usuarios.put(campos.get("usuarioId"), usuario);
			return "1";
		case "CheckingDataRecetas":
			return valorar("recetas", campos.get("recetaId"), campos);
		case "CheckingDataTips":
			return valorar("tips", campos.get("tipId"), campos);
		case "LoadJSON":
			return promedios(campos.get("json"));
		default:
			return "0";
		}
	}

	private Map<String, Object> buscar(String seccion, String id) {
		for (Map<String, Object> item : catalogo.get(seccion)) {
			if (String.valueOf(item.get("id")).equals(id)) {
				return item;
			}
		}
		return null;
	}

	private String valorar(String seccion, String id, Map<String, String> campos) {
		Map<String, Object> item = buscar(seccion, id);
		if (item == null) {
			return "0";
		}
		Map<String, Integer> delItem = valoraciones.computeIfAbsent(seccion + "/" + id, k -> new ConcurrentHashMap<>());
		delItem.put(campos.get("usuarioId"), Integer.valueOf(campos.get("valoracion")));
		item.put("promedio", delItem.values().stream().mapToInt(Integer::intValue).average().getAsDouble());
		item.put("fechaPromedio", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		return "1";
	}

	/** LoadJSON: de los items enviados, los que tienen un promedio mas nuevo que la fecha enviada. */
	@SuppressWarnings("unchecked")
	private String promedios(String pedido) {
		Map<String, Object> enviados = (Map<String, Object>) new Lector(pedido).valor();
		Map<String, Object> respuesta = new LinkedHashMap<>();
		boolean hay = false;
		for (int s = 0; s < SECCIONES.length; s++) {
			List<Object> nuevos = null;
			List<Object> lista = (List<Object>) enviados.get(SECCIONES[s]);
			for (Object o : lista == null ? List.of() : lista) {
				Map<String, Object> enviado = (Map<String, Object>) o;
				Map<String, Object> item = buscar(SECCIONES[s], String.valueOf(enviado.get("id")));
				if (item != null && ((String) item.get("fechaPromedio")).compareTo(String.valueOf(enviado.get("date"))) > 0) {
					Map<String, Object> promedio = new LinkedHashMap<>();
					promedio.put(CLAVES[s], item.get("id"));
					promedio.put("promedio", item.get("promedio"));
					promedio.put("fechaPromedio", item.get("fechaPromedio"));
					if (nuevos == null) {
						nuevos = new ArrayList<>();
					}
					nuevos.add(promedio);
				}
			}
			respuesta.put(SECCIONES[s], nuevos);
			hay |= nuevos != null;
		}
		return hay ? json(respuesta) : "0";
	}

	/** Campos de un cuerpo application/x-www-form-urlencoded o multipart/form-data. */
	public static Map<String, String> leerFormulario(String tipo, byte[] cuerpo) {
		Map<String, String> campos = new LinkedHashMap<>();
		String texto = new String(cuerpo, StandardCharsets.ISO_8859_1);
		if (tipo != null && tipo.startsWith("multipart/form-data")) {
			String frontera = tipo.substring(tipo.indexOf("boundary=") + 9).split(";")[0].replace("\"", "").trim();
			Pattern nombre = Pattern.compile("(?i)[;\\s]name=\"([^\"]*)\"");
			for (String parte : ("\r\n" + texto).split(Pattern.quote("\r\n--" + frontera))) {
				int fin = parte.indexOf("\r\n\r\n");
				Matcher m = nombre.matcher(fin < 0 ? "" : parte.substring(0, fin));
				if (m.find()) {
					campos.put(utf8(m.group(1)), utf8(parte.substring(fin + 4)));
				}
			}
		} else if (!texto.isEmpty()) {
			for (String par : texto.split("&")) {
				String[] kv = par.split("=", 2);
				campos.put(URLDecoder.decode(kv[0], StandardCharsets.UTF_8),
						kv.length > 1 ? URLDecoder.decode(kv[1], StandardCharsets.UTF_8) : "");
			}
		}
		return campos;
	}

	private static String utf8(String latin1) {
		return new String(latin1.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
	}

	/** JSON en una linea, con lo que no es ASCII escapado. */
	static String json(Object valor) {
		StringBuilder sb = new StringBuilder();
		if (valor instanceof Map) {
			for (Map.Entry<?, ?> e : ((Map<?, ?>) valor).entrySet()) {
				sb.append(sb.length() == 0 ? "{" : ",").append(json(e.getKey())).append(':').append(json(e.getValue()));
			}
			return sb.length() == 0 ? "{}" : sb.append('}').toString();
		}
		if (valor instanceof List) {
			for (Object o : (List<?>) valor) {
				sb.append(sb.length() == 0 ? "[" : ",").append(json(o));
			}
			return sb.length() == 0 ? "[]" : sb.append(']').toString();
		}
		if (valor instanceof String) {
			sb.append('"');
			for (char c : ((String) valor).toCharArray()) {
				if (c == '"' || c == '\\') {
					sb.append('\\').append(c);
				} else if (c < 0x20 || c > 0x7e) {
					sb.append(String.format("\\u%04x", (int) c));
				} else {
					sb.append(c);
				}
			}
			return sb.append('"').toString();
		}
		return String.valueOf(valor);
	}

	/** Lector de JSON: objetos a Map, arreglos a List, enteros a Long, otros numeros a Double. */
	static class Lector {
		private final String s;
		private int i;

		Lector(String s) {
			this.s = s;
		}

		Object valor() {
			espacios();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> objeto = new LinkedHashMap<>();
				i++;
				espacios();
				if (s.charAt(i) == '}') {
					i++;
					return objeto;
				}
				do {
					espacios();
					String clave = cadena();
					espacios();
					i++;
					objeto.put(clave, valor());
					espacios();
				} while (s.charAt(i++) == ',');
				return objeto;
			}
			if (c == '[') {
				List<Object> arreglo = new ArrayList<>();
				i++;
				espacios();
				if (s.charAt(i) == ']') {
					i++;
					return arreglo;
				}
				do {
					arreglo.add(valor());
					espacios();
				} while (s.charAt(i++) == ',');
				return arreglo;
			}
			if (c == '"') {
				return cadena();
			}
			int inicio = i;
			while (i < s.length() && ",]} \t\r\n".indexOf(s.charAt(i)) < 0) {
				i++;
			}
			String t = s.substring(inicio, i);
			switch (t) {
			case "null":
				return null;
			case "true":
				return true;
			case "false":
				return false;
			default:
				return t.matches("-?\\d+") ? (Object) Long.valueOf(t) : Double.valueOf(t);
			}
		}

		private String cadena() {
			StringBuilder sb = new StringBuilder();
			i++;
			for (char c; (c = s.charAt(i++)) != '"';) {
				if (c == '\\') {
					c = s.charAt(i++);
					switch (c) {
					case 'n': c = '\n'; break;
					case 'r': c = '\r'; break;
					case 't': c = '\t'; break;
					case 'b': c = '\b'; break;
					case 'f': c = '\f'; break;
					case 'u': c = (char) Integer.parseInt(s.substring(i, i + 4), 16); i += 4; break;
					default: break;
					}
				}
				sb.append(c);
			}
			return sb.toString();
		}

		private void espacios() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) {
				i++;
			}
		}
	}
}
