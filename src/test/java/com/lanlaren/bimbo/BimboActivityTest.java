/*
 * Seeds one user, one recipe, one tip and one pending rating for each, then opens the main screen
 * against the Pantalla test server with the network on. It checks that the ratings reached the
 * server, left the local queue, and that the local averages were refreshed from the server's
 * values. It then walks the five tabs in order.
 */
package com.lanlaren.bimbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import com.lanlaren.bimbo.VO.RatingRecetas;
import com.lanlaren.bimbo.VO.RatingTips;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.VO.Tips;
import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.RatingRecetasModel;
import com.lanlaren.bimbo.model.RatingTipsModel;
import com.lanlaren.bimbo.model.RecetasModel;
import com.lanlaren.bimbo.model.TipsModel;
import com.lanlaren.bimbo.model.UsuarioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;
import java.util.Map;
import java.util.UUID;

import servidor.Servidor;

/** Pantalla principal: sus cinco pestañas y, al iniciar, el envio de valoraciones pendientes. */
@RunWith(RobolectricTestRunner.class)
public class BimboActivityTest {

	private final Context contexto = RuntimeEnvironment.getApplication();

	/**
	 * Mean of the ratings the server holds for one item. getAsDouble throws on an empty map, so
	 * this is only called after the upload has been asserted.
	 */
	private static double promedio(Map<String, Integer> valoraciones) {
		return valoraciones.values().stream().mapToInt(Integer::intValue).average().getAsDouble();
	}

	@Test
	public void enviaValoracionesPendientesYRefrescaPromedios() throws Exception {
		Servidor servidor = Pantalla.servidor();
		Pantalla.red(true);
		Date antes = new Date(0);
		// A random id keeps this user distinct in the server's rating maps, which are keyed by
		// user id.
		Usuario usr = new Usuario(UUID.randomUUID() + "-AND", "ANA", "PEREZ", "LOPEZ", "ana@correo.mx", "MUJER",
				"Campeche", antes, new Date(), 1, 1, new ArrayList<>());
		UsuarioModel usuarios = new UsuarioModel(contexto);
		usuarios.open();
		usuarios.insert(usr);
		usuarios.close();
		// Recipe id 1 and tip id 2 become the server keys recetas/1 and tips/2. Both averages
		// start at 0, so a refreshed value is visible.
		Recetas receta = new Recetas(1, "Receta", "", "receta1.png", antes, "<html></html>", 0, antes);
		RecetasModel recetas = new RecetasModel(contexto);
		recetas.open();
		recetas.insert(receta);
		recetas.close();
		Tips tip = new Tips(2, "Tip", "", "", antes, "<html></html>", 0, 0, 0, antes);
		TipsModel tips = new TipsModel(contexto);
		tips.open();
		tips.insert(tip);
		tips.close();
		RatingRecetasModel ratingRecetas = new RatingRecetasModel(contexto);
		ratingRecetas.open();
		ratingRecetas.insert(new RatingRecetas(0, 4, receta, usr, new Date(), 0));
		ratingRecetas.close();
		RatingTipsModel ratingTips = new RatingTipsModel(contexto);
		ratingTips.open();
		ratingTips.insert(new RatingTips(0, 2, tip, usr, new Date(), 0));
		ratingTips.close();

		// Opening the main screen is what triggers the upload of pending ratings; the asserts
		// below run right after it returns.
		BimboActivity bimbo = Pantalla.abrir(BimboActivity.class, new Intent(contexto, BimboActivity.class));

		assertEquals(Integer.valueOf(4), servidor.valoraciones.get("recetas/1").get(usr.getUsuarioId()));
		assertEquals(Integer.valueOf(2), servidor.valoraciones.get("tips/2").get(usr.getUsuarioId()));
		ratingRecetas.open();
		assertEquals(0, ratingRecetas.findAllValuesLocal().size());
		ratingRecetas.close();
		ratingTips.open();
		assertEquals(0, ratingTips.findAllValuesLocal().size());
		ratingTips.close();
		recetas.open();
		// If only this user's ratings are on the server, the expected averages are 4.0 for the
		// recipe and 2.0 for the tip.
		assertEquals(promedio(servidor.valoraciones.get("recetas/1")), recetas.findAll().get(0).getPromedio(), 1e-9);
		recetas.close();
		tips.open();
		assertEquals(promedio(servidor.valoraciones.get("tips/2")), tips.findAll().get(0).getPromedio(), 1e-9);
		tips.close();

		TabHost pestanas = (TabHost) bimbo.findViewById(android.R.id.tabhost);
		Class<?>[] clases = { UsuarioActivity.class, HijosActivity.class, RecetasActivity.class, TipsActivity.class,
				AboutActivity.class };
		// Tab order is registration, children, recipes, tips, about. setCurrentTab starts each
		// embedded activity, which is read back through the LocalActivityManager.
		assertEquals(clases.length, pestanas.getTabWidget().getTabCount());
		for (int i = 0; i < clases.length; i++) {
			pestanas.setCurrentTab(i);
			assertTrue(clases[i].isInstance(bimbo.getLocalActivityManager().getCurrentActivity()));
		}
	}
}
