/*
 * Shared helpers: start the Servidor, switch the shadowed network on or off, build activities
 * through their full start-up, follow activities the app starts, and collect visible texts.
 * siguiente and esperarSiguiente read the application's queue of started intents. Each intent is
 * therefore consumed once, and screens must be followed in the order they were started.
 */
package com.lanlaren.bimbo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.DetailedState;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import servidor.Servidor;

/** Ayuda comun del arranque y de las pruebas: servidor sustituto, red, pantallas y sus textos. */
public class Pantalla {

	public static Servidor servidor() {
		// The port comes from the system property servidor.puerto and defaults to 18080.
		return Servidor.iniciar(Integer.getInteger("servidor.puerto", 18080));
	}

	/** Con red el host da una conexion disponible; sin ella, ninguna. */
	public static void red(boolean conectada) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		shadowOf(cm).setActiveNetworkInfo(conectada ? ShadowNetworkInfo.newInstance(DetailedState.CONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED) : null);
	}

	public static <T extends Activity> T abrir(Class<T> clase, Intent intent) {
		// setup runs the activity through create, start and resume and makes it visible, so its
		// views and onCreate work are ready when it is returned.
		return Robolectric.buildActivity(clase, intent).setup().get();
	}

	/** Abre la actividad que se pidio despues, o null si no se pidio ninguna. */
	@SuppressWarnings("unchecked")
	public static Activity siguiente() throws ClassNotFoundException {
		// Reads from the application's shadow, so it sees intents started by any activity.
		Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		if (intent == null) {
			return null;
		}
		Class<? extends Activity> clase = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
		return abrir(clase, intent);
	}

	/** Espera hasta `ms` a que el hilo principal (temporizadores, AsyncTask) pida otra pantalla. */
	public static Activity esperarSiguiente(long ms) throws Exception {
		long fin = System.currentTimeMillis() + ms;
		// Runs at least once even when ms is 0. Each pass idles the main looper, checks for a
		// started activity, then sleeps 50 ms so background threads can post results; 5000 ms
		// allows roughly a hundred passes.
		do {
			shadowOf(Looper.getMainLooper()).idle();
			Activity a = siguiente();
			if (a != null) {
				return a;
			}
			Thread.sleep(50);
		} while (System.currentTimeMillis() < fin);
		return null;
	}

	/** Los textos visibles de la pantalla, en orden. */
	public static String textos(Activity a) {
		StringBuilder sb = new StringBuilder();
		textos(a.getWindow().getDecorView(), sb);
		return sb.toString();
	}

	private static void textos(View v, StringBuilder sb) {
		// Views that are not visible are skipped together with all their children.
		if (v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Only nonempty texts are added, each prefixed by " | ", so texts A and B give " | A | B".
		// Children are visited depth first in index order.
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
			sb.append(" | ").append(((TextView) v).getText());
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				textos(((ViewGroup) v).getChildAt(i), sb);
			}
		}
	}
}
