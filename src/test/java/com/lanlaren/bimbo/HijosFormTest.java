/*
 * Drives the child form end to end: adding a child from the children list and editing one from its
 * detail screen. It goes through validation errors and toasts, date pickers, photo dialogs, camera
 * and gallery results, and the weight and height seek bars. Results are checked in the database
 * through HijoModel and DatoModel, and on external storage, where a saved photo is a file named by
 * the child id in the app's folder. Dialog buttons are pressed with HijosTest.boton.
 */
package com.lanlaren.bimbo;

import static com.lanlaren.bimbo.HijosTest.boton;
import static com.lanlaren.bimbo.HijosTest.guardado;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.model.DatoModel;
import com.lanlaren.bimbo.model.HijoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;

/** Alta (KEY 0) y edicion (KEY 1) de un hijo con su peso y estatura. */
@RunWith(RobolectricTestRunner.class)
public class HijosFormTest {

	/**
	 * Measures of one type for a child, "1" for weight and "2" for height. After an edit, the
	 * newest is expected at index 0.
	 */
	private static ArrayList<Dato> datos(String hijoId, String tipo) {
		DatoModel model = new DatoModel(RuntimeEnvironment.getApplication());
		model.open();
		return model.findDatoByHijo(hijoId, tipo, null);
	}

	private static void escribir(Activity a, int id, String texto) {
		((EditText) a.findViewById(id)).setText(texto);
	}

	@Test
	public void agregarConFotoDeGaleria() throws Exception {
		HijosTest.usuario();
		Pantalla.abrir(HijosActivity.class, new Intent()).findViewById(R.id.buttonAgregar).performClick();
		Activity form = Pantalla.siguiente();
		assertEquals(Hijo.NUEVO_HIJO, form.getIntent().getIntExtra("KEY", -1));
		HijoModel hijos = new HijoModel(form);

		// Sin nombre, y luego con la fecha de hoy: no se guarda nada.
		form.findViewById(R.id.buttonIAceptar).performClick();
		// An empty name is rejected with an error on the field itself, not with a toast.
		assertNotNull(((EditText) form.findViewById(R.id.editTextNombre)).getError());
		escribir(form, R.id.editTextNombre, "Luis");
		escribir(form, R.id.editTextAPaterno, "Perez");
		escribir(form, R.id.editTextAMaterno, "Ruiz");
		form.findViewById(R.id.radioHombre).performClick();
		form.findViewById(R.id.buttonIAceptar).performClick();
		// The picker still holds today's date, which counts as wrong, so even a full name saves
		// nothing.
		assertEquals("Fecha Incorrecta", ShadowToast.getTextOfLatestToast());
		hijos.open();
		assertEquals(0, hijos.findAll().size());

		// Doce anios y dos semanas: ya no.
		form.findViewById(R.id.buttonFecha).performClick();
		Calendar doce = Calendar.getInstance();
		doce.add(Calendar.YEAR, -12);
		// Twelve years and fourteen days back is past the twelve-year limit, which has its own
		// message.
		doce.add(Calendar.DAY_OF_MONTH, -14);
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(doce.get(Calendar.YEAR),
				doce.get(Calendar.MONTH), doce.get(Calendar.DAY_OF_MONTH));
		boton(DialogInterface.BUTTON_POSITIVE);
		form.findViewById(R.id.buttonIAceptar).performClick();
		assertEquals("Fecha Incorrecta, Solo para niños menores de 12 años", ShadowToast.getTextOfLatestToast());

		// La camara cancelada no muestra la foto temporal que haya.
		ImageView foto = (ImageView) form.findViewById(R.id.imageViewFoto);
		Drawable antes = foto.getDrawable();
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
		// Plants a PNG at the temporary camera path to show that a cancelled capture ignores
		// whatever file is there.
		Files.write(new File(Environment.getExternalStorageDirectory(), "temporalFotoBimbo0011001").toPath(), png.toByteArray());
		((HijosFormActivity) form).onActivityResult(0 /* TAKE_PICTURE */, Activity.RESULT_CANCELED, null);
		assertSame(antes, foto.getDrawable());

		form.findViewById(R.id.imageViewFoto).performClick();
		// Item 1 of the photo dialog is the gallery. Its pick intent is answered with an image URI
		// whose stream Robolectric serves from the same PNG bytes.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		boton(DialogInterface.BUTTON_POSITIVE);
		IntentForResult galeria = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(Intent.ACTION_PICK, galeria.intent.getAction());
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, galeria.intent.getData());
		Uri imagen = Uri.parse("content://media/external/images/media/7");
		shadowOf(form.getContentResolver()).registerInputStream(imagen, new ByteArrayInputStream(png.toByteArray()));
		shadowOf(form).receiveResult(galeria.intent, Activity.RESULT_OK, new Intent().setData(imagen));

		// 15 January three years back is inside the accepted range.
		int anio = Calendar.getInstance().get(Calendar.YEAR) - 3;
		form.findViewById(R.id.buttonFecha).performClick();
		((DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog()).updateDate(anio, 0, 15);
		boton(DialogInterface.BUTTON_POSITIVE);
		((SeekBar) form.findViewById(R.id.seekBarPeso)).setProgress(1450);
		((SeekBar) form.findViewById(R.id.seekBarAltura)).setProgress(9525);
		// The seek bars above are in hundredths: 1450 is saved as 14.5 kg and 9525 as 95.25 cm.
		form.findViewById(R.id.buttonIAceptar).performClick();
		// Saving raises one more dialog; after its positive button the form has finished.
		boton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());

		hijos.open();
		Hijo hijo = hijos.findAll().get(0);
		// Names come back uppercased, so "Luis" is stored as "LUIS", and the date is stored as
		// picked.
		assertEquals("LUIS PEREZ RUIZ HOMBRE 15/01/" + anio, hijo.getNombre() + " " + hijo.getApaterno() + " "
				+ hijo.getAmaterno() + " " + hijo.getGenero() + " "
				+ new SimpleDateFormat("dd/MM/yyyy").format(hijo.getFechaNacimiento()));
		assertEquals("14.5", datos(hijo.getHijoId(), "1").get(0).getValor());
		assertEquals("95.25", datos(hijo.getHijoId(), "2").get(0).getValor());
		assertTrue(new File(Environment.getExternalStorageDirectory() + "/Bimbo/", hijo.getHijoId()).exists());
	}

	@Test
	public void editarUnaVezAlDia() throws Exception {
		Hijo hijo = HijosTest.hijo(4);
		// Una foto que otro formulario dejo sin guardar no es de este hijo.
		File vieja = new File(Environment.getExternalStorageDirectory(), "temporalFotoBimbo0011001");
		vieja.createNewFile();
		DetalleHijoActivity detalle = Pantalla.abrir(DetalleHijoActivity.class,
				new Intent().putExtra("KEY_ID", hijo.getHijoId()));
		detalle.findViewById(R.id.buttonEditar).performClick();
		Activity form = Pantalla.siguiente();
		assertEquals(Hijo.EXISTENTE_HIJO, form.getIntent().getIntExtra("KEY", -1));
		assertEquals("LUIS", ((EditText) form.findViewById(R.id.editTextNombre)).getText().toString());
		escribir(form, R.id.editTextNombre, "Pedro");
		// The typed weight 17.2 is saved as typed, and the height seek bar at 10350 becomes 103.5.
		escribir(form, R.id.editTextPesoValue, "17.2");
		((SeekBar) form.findViewById(R.id.seekBarAltura)).setProgress(10350);
		form.findViewById(R.id.buttonIAceptar).performClick();
		boton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		assertEquals("PEDRO", guardado(hijo.getHijoId()).getNombre());
		assertEquals("17.2", datos(hijo.getHijoId(), "1").get(0).getValor());
		assertEquals("103.5", datos(hijo.getHijoId(), "2").get(0).getValor());
		assertFalse(new File(Environment.getExternalStorageDirectory() + "/Bimbo/", hijo.getHijoId()).exists());

		// Ya hay medidas de hoy: se niega y cierra sin agregar nada.
		form = Pantalla.abrir(HijosFormActivity.class, form.getIntent());
		escribir(form, R.id.editTextPesoValue, "18");
		form.findViewById(R.id.buttonIAceptar).performClick();
		assertEquals(form.getString(R.string.mensaje_editar),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		boton(DialogInterface.BUTTON_POSITIVE);
		assertTrue(form.isFinishing());
		assertEquals(2, datos(hijo.getHijoId(), "1").size());
		assertEquals(2, datos(hijo.getHijoId(), "2").size());

		// Sin estatura guardada: no se cae al guardar.
		DatoModel model = new DatoModel(form);
		model.open();
		// Removes every height row so the next save runs with no stored height.
		for (Dato d : datos(hijo.getHijoId(), "2")) {
			model.delete(d);
		}
		form = Pantalla.abrir(HijosFormActivity.class, form.getIntent());
		form.findViewById(R.id.buttonIAceptar).performClick();
		// Weight keeps its 2 rows; the point is that accepting does not throw without a stored
		// height.
		assertEquals(2, datos(hijo.getHijoId(), "1").size());
	}
}
