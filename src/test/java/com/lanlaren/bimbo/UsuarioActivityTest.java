/*
 * Covers the parent form, where KEY 0 registers a new user and KEY 1 edits the stored one.
 * registrar fills every field, picks a date, accepts and answers the registration dialog. The
 * tests then check the local user and the Servidor's usuarios map. They also check that
 * BimboActivity starts once 3 recipes and 3 tips have been downloaded. Each test instance starts
 * the Servidor and uses a random mail address.
 */
package com.lanlaren.bimbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.RecetasModel;
import com.lanlaren.bimbo.model.TipsModel;
import com.lanlaren.bimbo.model.UsuarioModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.UUID;

import servidor.Servidor;

/** Registro del padre (KEY 0) y edicion del perfil (KEY 1). */
@RunWith(RobolectricTestRunner.class)
public class UsuarioActivityTest {

	private final Context contexto = RuntimeEnvironment.getApplication();
	/**
	 * Field initializers run for every test instance, so the server is started before each test
	 * body.
	 */
	private final Servidor servidor = Pantalla.servidor();
	private final String correo = UUID.randomUUID() + "@correo.mx";

	private UsuarioActivity formulario(int key) {
		return Pantalla.abrir(UsuarioActivity.class, new Intent(contexto, UsuarioActivity.class).putExtra("KEY", key));
	}

	private static void escribir(UsuarioActivity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	/**
	 * Presses a button of the latest dialog, then runs the main-thread work that the press posted.
	 */
	private static void boton(int cual) {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(cual).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Llena el formulario, acepta y contesta el dialogo de registro con `cual`. */
	private UsuarioActivity registrar(int cual) {
		UsuarioActivity a = formulario(0);
		escribir(a, R.id.editTextNombre, "Ana");
		escribir(a, R.id.editTextAPaterno, "Perez");
		escribir(a, R.id.editTextAMaterno, "Lopez");
		escribir(a, R.id.editTextCorreo, correo);
		((RadioButton) a.findViewById(R.id.radioMujer)).setChecked(true);
		((Spinner) a.findViewById(R.id.spinnerEstados)).setSelection(3);
		a.findViewById(R.id.buttonFecha).performClick();
		((DatePickerDialog) ShadowDialog.getLatestDialog()).updateDate(1985, 4, 12);
		// The positive button of the date dialog confirms the date before the form is accepted.
		boton(DialogInterface.BUTTON_POSITIVE);
		a.findViewById(R.id.buttonIAceptar).performClick();
		// cual answers the dialog shown after accepting: positive registers on the server,
		// negative keeps the user only locally.
		boton(cual);
		return a;
	}

	private Usuario local() throws Exception {
		UsuarioModel model = new UsuarioModel(contexto);
		model.open();
		// Takes the first stored user id, which is null when the table is empty, as after an
		// incomplete form.
		String id = model.getFirstUsuarioID();
		Usuario usr = id == null ? null : model.getUsuarioById(id);
		model.close();
		return usr;
	}

	private void descargado() throws Exception {
		// Waits up to ten seconds for BimboActivity. It then requires 3 stored recipes, 3 stored
		// tips, tip 2's description and a nonempty receta1.png under Bimbo in external storage.
		assertTrue(Pantalla.esperarSiguiente(10000) instanceof BimboActivity);
		RecetasModel recetas = new RecetasModel(contexto);
		recetas.open();
		assertEquals(3, recetas.findAll().size());
		recetas.close();
		TipsModel tips = new TipsModel(contexto);
		tips.open();
		assertEquals(3, tips.findAll().size());
		tips.close();
		assertEquals("El agua natural es la mejor bebida para los niños!", TipsTest.descripcion(2));
		assertTrue(new File(Environment.getExternalStorageDirectory(), "Bimbo/receta1.png").length() > 0);
	}

	@Test
	public void aceptarRegistraEnElServidorYDescarga() throws Exception {
		Pantalla.red(true);
		registrar(DialogInterface.BUTTON_POSITIVE);
		Usuario usr = local();
		assertEquals(correo, usr.getMail());
		// The server stores the typed name upper-cased: "Ana" becomes "ANA".
		assertEquals("ANA", servidor.usuarios.get(usr.getUsuarioId()).get("nombre"));
		assertEquals(correo, servidor.usuarios.get(usr.getUsuarioId()).get("mail"));
		descargado();
	}

	@Test
	public void cancelarRegistraSoloEnLocalYDescarga() throws Exception {
		Pantalla.red(true);
		registrar(DialogInterface.BUTTON_NEGATIVE);
		Usuario usr = local();
		assertEquals(correo, usr.getMail());
		assertFalse(servidor.usuarios.containsKey(usr.getUsuarioId()));
		descargado();
	}

	@Test
	public void sinInternetContinuaEnLocal() throws Exception {
		Pantalla.red(false);
		registrar(DialogInterface.BUTTON_POSITIVE);
		// Without network, an extra dialog appears after registering; its negative button
		// continues locally, and BimboActivity is started right away.
		boton(DialogInterface.BUTTON_NEGATIVE);
		Usuario usr = local();
		assertEquals(correo, usr.getMail());
		assertFalse(servidor.usuarios.containsKey(usr.getUsuarioId()));
		assertTrue(Pantalla.siguiente() instanceof BimboActivity);
	}

	@Test
	public void formularioIncompletoNoRegistra() throws Exception {
		UsuarioActivity a = formulario(0);
		escribir(a, R.id.editTextNombre, "Ana");
		a.findViewById(R.id.buttonIAceptar).performClick();
		// Only the name was filled, so the paternal surname gets an error, no dialog appears and
		// no user is stored.
		assertNotNull(((EditText) a.findViewById(R.id.editTextAPaterno)).getError());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		assertNull(local());
	}

	@Test
	public void editarActualizaLocalYServidor() throws Exception {
		Pantalla.red(true);
		// Stores a user directly so that form KEY 1 has one to load; the untouched state Campeche
		// must still reach the server after the edit.
		String id = UUID.randomUUID() + "-AND";
		UsuarioModel model = new UsuarioModel(contexto);
		model.open();
		model.insert(new Usuario(id, "ANA", "PEREZ", "LOPEZ", correo, "MUJER", "Campeche", new Date(0), new Date(), 1, 1,
				new ArrayList<>()));
		model.close();
		UsuarioActivity a = formulario(1);
		escribir(a, R.id.editTextNombre, "Rosa");
		a.findViewById(R.id.buttonIAceptar).performClick();
		boton(DialogInterface.BUTTON_POSITIVE);
		// The new name is stored upper-cased, both locally and on the server.
		assertEquals("ROSA", local().getNombre());
		assertEquals("ROSA", servidor.usuarios.get(id).get("nombre"));
		assertEquals("Campeche", servidor.usuarios.get(id).get("estado"));
	}
}
