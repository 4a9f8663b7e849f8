/*
 * Opens the about screen through the Pantalla helper, clicks each of its buttons and checks which
 * screen starts next and how that screen closes. Unlike the startup flow, screens opened from here
 * lead nowhere else.
 */
package com.lanlaren.bimbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;

/** La pestana "acerca de" y las pantallas que abre. */
@RunWith(RobolectricTestRunner.class)
public class AcercaDeTest {

	@Test
	public void bienvenidaYTerminosDesdeAcercaDeSoloSeCierran() throws Exception {
		AboutActivity about = Pantalla.abrir(AboutActivity.class, new Intent());
		about.findViewById(R.id.buttonAboutBienvenida).performClick();
		Activity bienvenida = Pantalla.siguiente();
		assertTrue(bienvenida instanceof BienvenidaActivity);
		bienvenida.findViewById(R.id.buttonIAceptar).performClick();
		assertTrue(bienvenida.isFinishing());
		// Accepting here only finishes the welcome screen. Unlike at startup, no terms screen
		// follows.
		assertNull(Pantalla.siguiente());

		about.findViewById(R.id.buttonAboutLegales).performClick();
		Activity legales = Pantalla.siguiente();
		assertTrue(legales instanceof LegalesActivity);
		legales.findViewById(R.id.buttonIAceptar).performClick();
		assertTrue(legales.isFinishing());
		// Same for the terms screen: finishing returns to the about screen instead of opening
		// registration or the main screen.
		assertNull(Pantalla.siguiente());
	}

	@Test
	public void laPaginaAcercaDeYSuMenu() throws Exception {
		AboutActivity about = Pantalla.abrir(AboutActivity.class, new Intent());
		about.findViewById(R.id.buttonAboutAcercaDe).performClick();
		Activity acercaDe = Pantalla.siguiente();
		assertTrue(acercaDe instanceof AcercaDeActivity);
		WebView web = (WebView) acercaDe.findViewById(R.id.webViewAcercaDe);
		// Robolectric's shadow records the last URL the WebView was asked to load, so no page is
		// fetched.
		assertEquals("http://m.panaderia.example/", shadowOf(web).getLastLoadedUrl());
		RoboMenu menu = new RoboMenu(acercaDe);
		assertTrue(acercaDe.onCreateOptionsMenu(menu));
		// onCreateOptionsMenu must return true and add exactly one item.
		assertEquals(1, menu.size());
	}

	@Test
	public void soporteSeCierraAlAceptar() throws Exception {
		AboutActivity about = Pantalla.abrir(AboutActivity.class, new Intent());
		about.findViewById(R.id.buttonAboutSoporte).performClick();
		Activity soporte = Pantalla.siguiente();
		assertTrue(soporte instanceof SoporteTecnicoActivity);
		// Only checks that Pantalla.textos finds some text on the support screen.
		assertTrue(Pantalla.textos(soporte).length() > 0);
		soporte.findViewById(R.id.buttonIAceptar).performClick();
		assertTrue(soporte.isFinishing());
	}
}
