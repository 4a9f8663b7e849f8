/*
 * Exercises the children list and a child's detail screen against the local database. Helpers
 * store a user, a child and two measurements through the models. The tests then open HijosActivity
 * or DetalleHijoActivity, click, and check which activity started next and what was stored or
 * removed. The static helpers usuario, hijo, guardado and boton are package-visible so other tests
 * here can reuse them. Every hijo call also stores a fresh usuario under the same id "u1", so each
 * child triggers its own insert of that user.
 */
package com.lanlaren.bimbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.VO.TipoDato;
import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.DatoModel;
import com.lanlaren.bimbo.model.HijoModel;
import com.lanlaren.bimbo.model.UsuarioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/** Lista de hijos y detalle de un hijo; sus ayudas las usa tambien HijosFormTest. */
@RunWith(RobolectricTestRunner.class)
public class HijosTest {

	/**
	 * Inserts a user with id "u1" through UsuarioModel and returns the same object, which hijo
	 * passes to the Hijo constructor as the owner; the model is opened before the insert and
	 * closed after it.
	 */
	static Usuario usuario() {
		Usuario usuario = new Usuario("u1", "ANA", "RUIZ", "PAZ", "ana@correo.mx", "MUJER", "Jalisco",
				new Date(), new Date(), 0, 0, new ArrayList<Hijo>());
		UsuarioModel model = new UsuarioModel(RuntimeEnvironment.getApplication());
		model.open();
		model.insert(usuario);
		model.close();
		return usuario;
	}

	static Hijo hijo(int anios) {
		return hijo(anios, 0);
	}

	/** Un hijo registrado hoy, nacido hace `anios` y `dias`, con peso y estatura de ayer. */
	static Hijo hijo(int anios, int dias) {
		Context contexto = RuntimeEnvironment.getApplication();
		// Years are subtracted first, then days: hijo(12, 14) is twelve years and fourteen days
		// old, past the limit checked below, while hijo(4) turns exactly four today.
		Calendar nacimiento = Calendar.getInstance();
		nacimiento.add(Calendar.YEAR, -anios);
		nacimiento.add(Calendar.DAY_OF_MONTH, -dias);
		Hijo hijo = new Hijo(UUID.randomUUID().toString(), usuario(), "LUIS", "PEREZ", "RUIZ", "HOMBRE", new Date(),
				nacimiento.getTime());
		HijoModel model = new HijoModel(contexto);
		model.open();
		model.insert(hijo);
		model.close();
		// Both measurements are dated exactly one day (86,400,000 ms) before now, while the
		// child's registration date is now.
		Date ayer = new Date(System.currentTimeMillis() - 24L * 3600 * 1000);
		DatoModel datos = new DatoModel(contexto);
		datos.open();
		// Only the id of each TipoDato is filled; its name is null.
		datos.insert(new Dato(UUID.randomUUID().toString(), new TipoDato("1", null, 1), hijo, ayer, "16.5"));
		datos.insert(new Dato(UUID.randomUUID().toString(), new TipoDato("2", null, 1), hijo, ayer, "100"));
		datos.close();
		return hijo;
	}

	/**
	 * Reads the child back by id with a new HijoModel; the result is null once the row is deleted,
	 * which the deletion check relies on.
	 */
	static Hijo guardado(String id) {
		HijoModel model = new HijoModel(RuntimeEnvironment.getApplication());
		model.open();
		return model.getHijoById(id);
	}

	/** Pulsa un boton del ultimo dialogo y deja correr el hilo principal. */
	static void boton(int cual) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(cual).performClick();
		// Idling the main looper runs whatever the click posted to the main thread before the test
		// inspects dialogs or stored rows.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the list with an empty intent and asserts exactly one row, the child inserted by the
	 * current test; it then clicks a row view built for position 0, with position 0 and id 0.
	 */
	private static void tocarPrimero() {
		HijosActivity lista = Pantalla.abrir(HijosActivity.class, new Intent());
		ListView l = lista.getListView();
		assertEquals(1, l.getAdapter().getCount());
		l.performItemClick(l.getAdapter().getView(0, null, l), 0, 0);
	}

	@Test
	public void listaAbreDetalle() throws Exception {
		Hijo hijo = hijo(4);
		tocarPrimero();
		// Pantalla.siguiente consumes the intent the list started and builds that activity, so the
		// child id must arrive as its KEY_ID extra.
		Activity detalle = Pantalla.siguiente();
		assertTrue(detalle instanceof DetalleHijoActivity);
		assertEquals(hijo.getHijoId(), detalle.getIntent().getStringExtra("KEY_ID"));
	}

	@Test
	public void mayorDeDoceAniosNoAbreDetalle() throws Exception {
		// Twelve years and fourteen days is just past twelve years, so the click only shows a
		// toast and starts no activity.
		hijo(12, 14);
		tocarPrimero();
		assertNull(Pantalla.siguiente());
		assertEquals("No hay información para niños mayores de 12 años", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Pops the next intent this activity started and returns its target class name; each call
	 * consumes one intent.
	 */
	private static String siguienteClase(Activity a) {
		return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void detalleTipsRecetasYEliminar() {
		Hijo hijo = hijo(4);
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), DetalleHijoActivity.class)
				.putExtra("KEY_ID", hijo.getHijoId());
		DetalleHijoActivity detalle = Pantalla.abrir(DetalleHijoActivity.class, intent);
		String textos = Pantalla.textos(detalle);
		// The name appears between bars as Pantalla.textos writes texts, followed by the birth
		// date in dd/MM/yyyy.
		assertTrue(textos, textos.contains("| LUIS PEREZ RUIZ | "
				+ new SimpleDateFormat("dd/MM/yyyy").format(hijo.getFechaNacimiento())));

		detalle.findViewById(R.id.buttonTips).performClick();
		assertEquals(TipsActivity.class.getName(), siguienteClase(detalle));
		// Tips finishes the detail, so a fresh detail is opened before the Recetas button is
		// tried.
		assertTrue(detalle.isFinishing());
		detalle = Pantalla.abrir(DetalleHijoActivity.class, intent);
		detalle.findViewById(R.id.buttonRecetas).performClick();
		assertEquals(RecetasActivity.class.getName(), siguienteClase(detalle));

		detalle = Pantalla.abrir(DetalleHijoActivity.class, intent);
		detalle.findViewById(R.id.buttonEliminar).performClick();
		assertEquals(detalle.getString(R.string.eliminar_hijo),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
		// The negative answer keeps the row. The positive answer deletes it and then shows another
		// dialog, whose positive button finishes the activity.
		boton(DialogInterface.BUTTON_NEGATIVE);
		assertNotNull(guardado(hijo.getHijoId()));
		detalle.findViewById(R.id.buttonEliminar).performClick();
		boton(DialogInterface.BUTTON_POSITIVE);
		assertNull(guardado(hijo.getHijoId()));
		// This press goes to the latest dialog, the one shown after deleting, not the confirmation
		// dialog.
		boton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(detalle.isFinishing());
	}
}
