/*
 * Covers the startup path: the timed splash screen, the welcome and terms screens, rejecting the
 * terms, and the start button that opens registration. The welcome and terms screens branch on
 * whether a user row exists, which registrarUsuario writes straight through UsuarioModel.
 */
package com.lanlaren.bimbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ImageView;

import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.UsuarioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.security.Permission;
import java.util.Date;

/** Arranque, bienvenida, terminos y la pantalla de inicio. */
@RunWith(RobolectricTestRunner.class)
public class ArranqueTest {

	/**
	 * Stores a user with birth date at epoch 0 and registration time now. That is enough for the
	 * welcome and terms screens to skip registration.
	 */
	private void registrarUsuario() {
		UsuarioModel modelo = new UsuarioModel(RuntimeEnvironment.getApplication());
		modelo.open();
		modelo.insert(new Usuario("U-ARRANQUE", "ANA", "PEREZ", "LOPEZ", "ana@correo.mx", "MUJER", "Jalisco",
				new Date(0), new Date(), 0, 0, null));
		modelo.close();
	}

	/**
	 * Resource id the ImageView's current drawable was created from, as recorded by Robolectric.
	 */
	private static int imagen(ImageView v) {
		return shadowOf(v.getDrawable()).getCreatedFromResId();
	}

	@Test
	public void elSplashMuestraLosAnunciosYLlevaALaBienvenida() throws Exception {
		SplashActivity splash = Pantalla.abrir(SplashActivity.class, new Intent());
		ImageView imagen = (ImageView) splash.findViewById(R.id.imageViewSplash);
		// After 1500 ms with nothing started, the image is still ad1. After 1000 ms more it is
		// ad2, and the welcome screen starts within a further 2000 ms, finishing the splash.
		assertNull(Pantalla.esperarSiguiente(1500));
		assertEquals(R.drawable.ad1, imagen(imagen));
		assertNull(Pantalla.esperarSiguiente(1000));
		assertEquals(R.drawable.ad2, imagen(imagen));
		Activity siguiente = Pantalla.esperarSiguiente(2000);
		assertTrue(siguiente instanceof BienvenidaActivity);
		assertTrue(splash.isFinishing());

		// Quien sale antes no es llevado despues a la bienvenida.
		Robolectric.buildActivity(SplashActivity.class).setup().pause().stop().destroy();
		// 3500 ms covers the whole 1500 + 1000 + up to 2000 ms sequence, so any timer left by the
		// destroyed splash would have fired.
		assertNull(Pantalla.esperarSiguiente(3500));
	}

	@Test
	public void laPrimeraVezLaBienvenidaLlevaALosTerminosYEstosAlRegistro() throws Exception {
		BienvenidaActivity bienvenida = Pantalla.abrir(BienvenidaActivity.class, new Intent());
		assertNull(Pantalla.siguiente());
		bienvenida.findViewById(R.id.buttonIAceptar).performClick();
		Activity legales = Pantalla.siguiente();
		assertTrue(legales instanceof LegalesActivity);
		legales.findViewById(R.id.buttonIAceptar).performClick();
		Activity usuario = Pantalla.siguiente();
		assertTrue(usuario instanceof UsuarioActivity);
		// -1 is only the default for a missing extra; registration must be opened with KEY 0.
		assertEquals(0, usuario.getIntent().getIntExtra("KEY", -1));
	}

	@Test
	public void conUsuarioLaBienvenidaYLosTerminosVanALaPantallaPrincipal() throws Exception {
		registrarUsuario();
		BienvenidaActivity bienvenida = Pantalla.abrir(BienvenidaActivity.class, new Intent());
		// With a user stored, the welcome screen finishes during creation and goes straight to the
		// main screen.
		assertTrue(bienvenida.isFinishing());
		assertTrue(Pantalla.siguiente() instanceof BimboActivity);

		LegalesActivity legales = Pantalla.abrir(LegalesActivity.class, new Intent());
		legales.findViewById(R.id.buttonIAceptar).performClick();
		assertTrue(Pantalla.siguiente() instanceof BimboActivity);
	}

	@SuppressWarnings("removal")
	@Test
	public void rechazarLosTerminosTerminaLaAplicacion() {
		LegalesActivity legales = Pantalla.abrir(LegalesActivity.class, new Intent());
		SecurityManager anterior = System.getSecurityManager();
		// Turns System.exit into a SecurityException carrying the exit status, so the test JVM
		// keeps running. checkPermission is emptied so every other check passes, including
		// restoring the old manager in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission p) {
			}

			@Override
			public void checkExit(int estado) {
				throw new SecurityException("exit " + estado);
			}
		});
		try {
			legales.rechazarLegales(null);
			// Reached only if rechazarLegales returns. AssertionError is not a SecurityException,
			// so the catch below does not swallow it.
			throw new AssertionError("la aplicacion siguio");
		} catch (SecurityException e) {
			assertEquals("exit 0", e.getMessage());
		} finally {
			System.setSecurityManager(anterior);
		}
	}

	@Test
	public void elBotonDeInicioAbreElRegistro() throws Exception {
		InicioActivity inicio = Pantalla.abrir(InicioActivity.class, new Intent());
		inicio.findViewById(R.id.buttonIAceptar).performClick();
		Activity usuario = Pantalla.siguiente();
		assertTrue(usuario instanceof UsuarioActivity);
		assertTrue(Pantalla.textos(usuario).length() > 0);
	}
}
