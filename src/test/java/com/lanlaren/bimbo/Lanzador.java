/*
 * Runs the app from its manifest launcher activity with the local Servidor up and network on,
 * printing each screen's class name and visible texts. After opening the first screen, it loops on
 * Pantalla.esperarSiguiente, which idles the main looper for up to five seconds per step. A null
 * result means no new activity was requested in that time, and the loop ends.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * El arranque: `mvn -q test -Dtest=Lanzador`. Levanta el servidor sustituto, da red al host, abre la
 * actividad lanzadora del manifiesto, deja correr sus temporizadores e imprime cada pantalla a la que
 * llega, hasta la primera que espera al usuario.
 */
@RunWith(RobolectricTestRunner.class)
public class Lanzador {

	@Test
	public void arrancar() throws Exception {
		Pantalla.servidor();
		Pantalla.red(true);
		String paquete = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(paquete);
		@SuppressWarnings("unchecked")
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		Activity pantalla = Pantalla.abrir(clase, intent);
		while (pantalla != null) {
			System.out.println(pantalla.getClass().getSimpleName() + Pantalla.textos(pantalla));
			pantalla = Pantalla.esperarSiguiente(5000);
		}
		System.out.println("(espera al usuario)");
	}
}
