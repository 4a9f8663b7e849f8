/*
 * Drives the recipe list and recipe detail against the local Servidor. A refresh downloads the
 * catalog and images, a click opens the detail web page, and a star followed by back stores the
 * rating locally and, with network, on the server. The tests know background work has ended by
 * waiting, through esperar, until the activity's authProgressDialog exists and is hidden. The
 * static helpers usuario, esperar and catalogo are shared with TipsTest.
 */
package com.lanlaren.bimbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanlaren.bimbo.VO.RatingRecetas;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.RatingRecetasModel;
import com.lanlaren.bimbo.model.RecetasModel;
import com.lanlaren.bimbo.model.UsuarioModel;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import servidor.Servidor;

/** Lista de recetas, su descarga del servidor, su detalle y su valoracion. */
@RunWith(RobolectricTestRunner.class)
public class RecetasTest {

	private final Context contexto = RuntimeEnvironment.getApplication();

	/**
	 * Inserts a user with a random id and a null children list and returns only the id, which is
	 * later matched against the server's rating map.
	 */
	static String usuario(Context contexto) {
		String id = UUID.randomUUID().toString();
		UsuarioModel model = new UsuarioModel(contexto);
		model.open();
		model.insert(new Usuario(id, "ANA", "PEREZ", "LOPEZ", "ana@mail.mx", "MUJER", "Jalisco", new Date(0),
				new Date(), 0, 0, null));
		model.close();
		return id;
	}

	/** Deja correr el hilo principal hasta que se cumpla, a lo mas diez segundos. */
	static void esperar(BooleanSupplier condicion) throws InterruptedException {
		// Fails with "tiempo agotado" once ten seconds pass without the condition holding. The
		// condition is checked before each idle, so one that is already true returns at once
		// without running the looper.
		long fin = System.currentTimeMillis() + 10000;
		while (!condicion.getAsBoolean()) {
			assertTrue("tiempo agotado", System.currentTimeMillis() < fin);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(50);
		}
	}

	/** Lo que el servidor tiene en su catalogo: "id nombre". */
	static Set<String> catalogo(String seccion) throws Exception {
		// Reads <seccion>.json from the directory in system property servidor.datos, or
		// stubs/servidor by default. Each entry becomes "id nombre" in a sorted set, so the
		// comparison ignores list order.
		File datos = new File(System.getProperty("servidor.datos", "stubs/servidor"), seccion + ".json");
		JSONArray items = new JSONArray(new String(Files.readAllBytes(datos.toPath()), "UTF-8"));
		Set<String> nombres = new TreeSet<>();
		for (int i = 0; i < items.length(); i++) {
			nombres.add(items.getJSONObject(i).getInt("id") + " " + items.getJSONObject(i).getString("nombre"));
		}
		return nombres;
	}

	private RecetasActivity lista() {
		return Pantalla.abrir(RecetasActivity.class, new Intent(contexto, RecetasActivity.class));
	}

	private RatingRecetas valoracion(int recetaId) {
		RatingRecetasModel model = new RatingRecetasModel(contexto);
		model.open();
		return model.getRatingByRecetaId(recetaId);
	}

	@Test
	public void actualizarAbrirYValorar() throws Exception {
		Servidor servidor = Pantalla.servidor();
		Pantalla.red(true);
		String usuarioId = usuario(contexto);
		RecetasActivity recetas = lista();
		ListView lista = recetas.getListView();
		recetas.findViewById(R.id.buttonActualizar).performClick();
		// Waits until the dialog has been created and then hidden; the field is null until the
		// refresh starts, so checking isShowing alone could pass too early.
		esperar(() -> recetas.authProgressDialog != null && !recetas.authProgressDialog.isShowing());
		Set<String> mostradas = new TreeSet<>();
		for (int i = 0; i < lista.getCount(); i++) {
			Recetas r = (Recetas) lista.getItemAtPosition(i);
			mostradas.add(r.getRecetaId() + " " + r.getNombre());
			// Each listed recipe's photo must exist as a file under Bimbo in external storage, so
			// the refresh downloads images as well as rows.
			assertTrue(new File(Environment.getExternalStorageDirectory(), "Bimbo/" + r.getFoto()).isFile());
		}
		assertEquals(catalogo("recetas"), mostradas);

		Recetas receta = (Recetas) lista.getItemAtPosition(0);
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		DetalleRecetaActivity detalle = (DetalleRecetaActivity) Pantalla.siguiente();
		String url = shadowOf((WebView) detalle.findViewById(R.id.webViewReceta)).getLastLoadedUrl();
		// Drops the first seven characters of the loaded URL and reads the rest as a local file
		// path; that file must contain the recipe name.
		assertTrue(new String(Files.readAllBytes(new File(url.substring(7)).toPath())).contains(receta.getNombre()));

		detalle.findViewById(R.id.star4).performClick();
		detalle.onBackPressed();
		// Guarda con el dialogo a la vista y cierra despues de quitarlo.
		esperar(() -> detalle.authProgressDialog != null);
		assertFalse(detalle.isFinishing());
		esperar(() -> !detalle.authProgressDialog.isShowing());
		assertTrue(detalle.isFinishing());
		// Server ratings are keyed first by "recetas/<id>" and then by user id.
		Map<String, Integer> valoraciones = servidor.valoraciones.get("recetas/" + receta.getRecetaId());
		assertEquals(Integer.valueOf(4), valoraciones.get(usuarioId));
		RatingRecetas local = valoracion(receta.getRecetaId());
		assertEquals(4, local.getValoracion());
		// With network, the local rating carries UPDATE_OR_INSERT_SERVER.
		assertEquals(DetalleRecetaActivity.UPDATE_OR_INSERT_SERVER, local.getEstado());

		// Averages every rating the server holds for this recipe; the reopened list must show that
		// value as the recipe's promedio within 1e-9.
		double promedio = valoraciones.values().stream().mapToInt(Integer::intValue).average().getAsDouble();
		ListView nueva = lista().getListView();
		int i = 0;
		// Finds the recipe by id, since its position in the reopened list is not assumed.
		while (((Recetas) nueva.getItemAtPosition(i)).getRecetaId() != receta.getRecetaId()) {
			i++;
		}
		assertEquals(promedio, ((Recetas) nueva.getItemAtPosition(i)).getPromedio(), 1e-9);
	}

	@Test
	public void sinRed() throws Exception {
		Servidor servidor = Pantalla.servidor();
		// With no active network, a refresh shows the mensage_datos dialog; its negative button
		// leaves authProgressDialog null, so no download started.
		Pantalla.red(false);
		String usuarioId = usuario(contexto);
		RecetasActivity recetas = lista();
		recetas.findViewById(R.id.buttonActualizar).performClick();
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialogo);
		assertEquals(contexto.getString(R.string.mensage_datos), shadowOf(dialogo).getMessage());
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(recetas.authProgressDialog);

		// Una receta ya descargada se valora sin red: queda local, sin enviar.
		RecetasModel model = new RecetasModel(contexto);
		model.open();
		// Recipe 3 is written straight into the local table, so the detail can open without any
		// download.
		model.insert(new Recetas(3, "Pan francés con fresas", "", null, new Date(), "<p>Pan</p>", 0, new Date()));
		model.close();
		DetalleRecetaActivity detalle = Pantalla.abrir(DetalleRecetaActivity.class,
				new Intent(contexto, DetalleRecetaActivity.class).putExtra("ID", "3"));
		detalle.findViewById(R.id.star2).performClick();
		detalle.onBackPressed();
		esperar(() -> detalle.authProgressDialog != null && !detalle.authProgressDialog.isShowing());
		RatingRecetas local = valoracion(3);
		assertEquals(2, local.getValoracion());
		// Offline, the rating stays local as NO_UPDATE_OR_INSERT_SERVER and the server has nothing
		// from this user; the empty default map covers a recipe that nobody has rated.
		assertEquals(DetalleRecetaActivity.NO_UPDATE_OR_INSERT_SERVER, local.getEstado());
		assertFalse(servidor.valoraciones.getOrDefault("recetas/3", Map.of()).containsKey(usuarioId));
	}
}
