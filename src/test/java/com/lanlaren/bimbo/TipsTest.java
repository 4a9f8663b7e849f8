/*
 * Mirrors RecetasTest for tips: refresh from the local Servidor, compare the list with the tips
 * catalog, open a tip's detail, rate it with stars and check where the rating was stored. It
 * reuses RecetasTest.usuario, catalogo and esperar. descripcion is static so UsuarioActivityTest
 * can check a downloaded description.
 */
package com.lanlaren.bimbo;

import static com.lanlaren.bimbo.RecetasTest.esperar;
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
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ListView;

import com.lanlaren.bimbo.VO.RatingTips;
import com.lanlaren.bimbo.VO.Tips;
import com.lanlaren.bimbo.model.RatingTipsModel;
import com.lanlaren.bimbo.model.TipsModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.Date;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import servidor.Servidor;

/** Lista de tips, su descarga del servidor, su detalle y su valoracion. */
@RunWith(RobolectricTestRunner.class)
public class TipsTest {

	private final Context contexto = RuntimeEnvironment.getApplication();

	private TipsActivity lista() {
		return Pantalla.abrir(TipsActivity.class, new Intent(contexto, TipsActivity.class));
	}

	/**
	 * Scans every stored tip and keeps the description of the last one whose id matches; returns
	 * null when none matches. The model is closed before returning.
	 */
	static String descripcion(int tipId) {
		TipsModel model = new TipsModel(RuntimeEnvironment.getApplication());
		model.open();
		String descripcion = null;
		for (Tips t : model.findAll()) {
			descripcion = t.getTipId() == tipId ? t.getDescripcion() : descripcion;
		}
		model.close();
		return descripcion;
	}

	private RatingTips valoracion(int tipId) {
		RatingTipsModel model = new RatingTipsModel(contexto);
		model.open();
		return model.getRatingByTipId(tipId);
	}

	@Test
	public void actualizarAbrirYValorar() throws Exception {
		Servidor servidor = Pantalla.servidor();
		Pantalla.red(true);
		String usuarioId = RecetasTest.usuario(contexto);
		TipsActivity tips = lista();
		ListView lista = tips.getListView();
		tips.findViewById(R.id.buttonActualizar).performClick();
		// Waits until the progress dialog exists and is hidden, since the field stays null until
		// the refresh begins.
		esperar(() -> tips.authProgressDialog != null && !tips.authProgressDialog.isShowing());
		Set<String> mostrados = new TreeSet<>();
		for (int i = 0; i < lista.getCount(); i++) {
			Tips t = (Tips) lista.getItemAtPosition(i);
			mostrados.add(t.getTipId() + " " + t.getNombre());
		}
		assertEquals(RecetasTest.catalogo("tips"), mostrados);
		// Tip 2's description must come through the download intact, including accented characters
		// and the exclamation mark.
		assertEquals("El agua natural es la mejor bebida para los niños!", descripcion(2));

		Tips tip = (Tips) lista.getItemAtPosition(0);
		lista.performItemClick(lista.getAdapter().getView(0, null, lista), 0, 0);
		DetalleTipActivity detalle = (DetalleTipActivity) Pantalla.siguiente();
		// The tip detail loads HTML data straight into the web view instead of a URL, so the check
		// reads the last loaded data.
		assertTrue(shadowOf((WebView) detalle.findViewById(R.id.webViewTip)).getLastLoadData().data
				.contains(tip.getNombre()));

		detalle.findViewById(R.id.star5).performClick();
		detalle.onBackPressed();
		// Guarda con el dialogo a la vista y cierra despues de quitarlo.
		esperar(() -> detalle.authProgressDialog != null);
		assertFalse(detalle.isFinishing());
		esperar(() -> !detalle.authProgressDialog.isShowing());
		assertTrue(detalle.isFinishing());
		// Tip ratings on the server are keyed by "tips/<id>" and then by user id; the five stars
		// must be stored as 5 for this user.
		Map<String, Integer> valoraciones = servidor.valoraciones.get("tips/" + tip.getTipId());
		assertEquals(Integer.valueOf(5), valoraciones.get(usuarioId));
		RatingTips local = valoracion(tip.getTipId());
		assertEquals(5, local.getValoracion());
		assertEquals(DetalleTipActivity.UPDATE_OR_INSERT_SERVER, local.getEstado());

		// Averages all server ratings for this tip; the reopened list must show that value for it
		// within 1e-9.
		double promedio = valoraciones.values().stream().mapToInt(Integer::intValue).average().getAsDouble();
		ListView nueva = lista().getListView();
		int i = 0;
		// Locates the tip by id rather than by position in the reopened list.
		while (((Tips) nueva.getItemAtPosition(i)).getTipId() != tip.getTipId()) {
			i++;
		}
		assertEquals(promedio, ((Tips) nueva.getItemAtPosition(i)).getPromedio(), 1e-9);
	}

	@Test
	public void sinRed() throws Exception {
		Servidor servidor = Pantalla.servidor();
		Pantalla.red(false);
		String usuarioId = RecetasTest.usuario(contexto);
		TipsActivity tips = lista();
		// With no network, a refresh asks through the mensage_datos dialog, and the negative
		// answer leaves authProgressDialog null.
		tips.findViewById(R.id.buttonActualizar).performClick();
		AlertDialog dialogo = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		assertNotNull(dialogo);
		assertEquals(contexto.getString(R.string.mensage_datos), shadowOf(dialogo).getMessage());
		dialogo.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(tips.authProgressDialog);

		// Un tip ya descargado se valora sin red: queda local, sin enviar.
		TipsModel model = new TipsModel(contexto);
		model.open();
		// Tip 3 is written straight into the local table, so its detail opens without any
		// download.
		model.insert(new Tips(3, "Un desayuno completo", "", "", new Date(), "<p>Desayuno</p>", 0, 0, 0, new Date()));
		model.close();
		DetalleTipActivity detalle = Pantalla.abrir(DetalleTipActivity.class,
				new Intent(contexto, DetalleTipActivity.class).putExtra("ID", "3"));
		detalle.findViewById(R.id.star2).performClick();
		detalle.onBackPressed();
		esperar(() -> detalle.authProgressDialog != null && !detalle.authProgressDialog.isShowing());
		RatingTips local = valoracion(3);
		assertEquals(2, local.getValoracion());
		assertEquals(DetalleTipActivity.NO_UPDATE_OR_INSERT_SERVER, local.getEstado());
		// Stored locally as NO_UPDATE_OR_INSERT_SERVER and absent from the server; the empty
		// default map covers a tip nobody has rated.
		assertFalse(servidor.valoraciones.getOrDefault("tips/3", Map.of()).containsKey(usuarioId));
	}
}
