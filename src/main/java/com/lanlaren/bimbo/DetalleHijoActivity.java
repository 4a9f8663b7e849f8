/*
 * Shows one child's detail screen. It loads the child record by the id passed in the intent,
 * derives the age in whole years and remaining months, and fills in the name, the birth date and
 * an avatar. It hosts two tabs that embed PesoActivity and AlturaActivity. The flags onResumPeso
 * and onResumAltura let each tab's activity be refreshed with the child at most once per resume,
 * and the tip text always follows the selected tab. Buttons open the edit form, tips and recipes,
 * or delete the child after confirmation.
 */
package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.TabActivity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.ThumbnailUtils;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.facebook.Settings;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.model.HijoModel;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Clase contiene la logica del detalle de un hijo, con pestañas de peso y
 * estatura por edad
 * 
 */
@SuppressWarnings("deprecation")
public class DetalleHijoActivity extends TabActivity implements
		TabHost.OnTabChangeListener {

	/**
	 * These tags also serve as tab ids. onTabChanged compares against TEXT_TAB_PESO only, so any
	 * other id is handled as the height tab.
	 */
	private static final String TEXT_TAB_PESO = "PESO X EDAD";
	private static final String TEXT_TAB_ESTATURA = "ESTATURA X EDAD";
	private TabHost tabHost;
	private Hijo hijo;
	/**
	 * Read from the KEY_ID extra. It is used for the database lookup and for delete, and it is
	 * forwarded to the edit form.
	 */
	private String id;
	/**
	 * Filled by getHijo as full years of age plus the leftover months (0 to 11).
	 */
	private int anioHijo;
	private int mesHijo;
	private String genero;
	private TextView nombre;
	private TextView fechaNacimiento;
	private SimpleDateFormat simpleDateFormat;
	private ImageView imagenViewHijo;
	private TextView textViewTip;
	/**
	 * Both flags are set true on every resume. Each is cleared once its tab's activity has
	 * received actualizarDatos, so switching tabs does not refresh the same tab twice in one
	 * resume.
	 */
	private boolean onResumPeso;
	private boolean onResumAltura;
	/**
	 * True only between onCreate and the first onResume, so that first resume skips reloading data
	 * that onCreate just loaded.
	 */
	private boolean onCreateBool;;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vista_hijo);
		Typeface fontButtons = Typeface.createFromAsset(getAssets(),
				"fonts/GothamHTF-Ultra.otf");

		// Type face de textos
		Typeface fontText = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTPro-Cn.otf");
		// obtener los botones
		Button buttonEditar = (Button) findViewById(R.id.buttonEditar);
		buttonEditar.setTypeface(fontText);
		Button buttonEliminar = (Button) findViewById(R.id.buttonEliminar);
		buttonEliminar.setTypeface(fontText);
		Button buttonTips = (Button) findViewById(R.id.buttonTips);
		buttonTips.setTypeface(fontText);
		Button buttonRecetas = (Button) findViewById(R.id.buttonRecetas);
		buttonRecetas.setTypeface(fontText);

		// Campos;
		imagenViewHijo = (ImageView) findViewById(R.id.backgroundGraph);
		nombre = (TextView) findViewById(R.id.textViewNombre);
		nombre.setTypeface(fontText);
		fechaNacimiento = (TextView) findViewById(R.id.textViewFechaNacimiento);
		fechaNacimiento.setTypeface(fontText);
		// Text view Tips
		textViewTip = (TextView) findViewById(R.id.textViewTip);
		textViewTip.setTypeface(fontText);

		// Formato de la fecha
		simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		// PARAMETROS
		// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		id = getIntent().getExtras().getString("KEY_ID");
		// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		// Obtener Hijo
		// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		getHijo();

		// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		// Programacion Tabs
		// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		this.tabHost = (TabHost) findViewById(android.R.id.tabhost);
		// Tab contents here are Intents that launch activities, and that requires setting up the
		// host with the local activity manager.
		this.tabHost.setup(this.getLocalActivityManager());
		// Pestaña Peso///
		TextView tabsTextLeft = new TextView(this);
		setupTabLeft(tabsTextLeft, TEXT_TAB_PESO);
		// Pestaña Estatura///
		TextView tabsTextRight = new TextView(this);
		// The weight tab is added first, so it gets index 0, which is the one setCurrentTab(0)
		// selects.
		setupTabRight(tabsTextRight, TEXT_TAB_ESTATURA);
		// Seleccion de la primera Tab ///
		this.tabHost.setCurrentTab(0);
		// E scuchador de pestaña
		this.tabHost.setOnTabChangedListener(this);
		
		// Set last so the following onResume knows the child was just loaded.
		onCreateBool = true;
	}

	/**
	 * Opens the model, fetches by id and closes it, then derives the age. It writes to nombre and
	 * fechaNacimiento, so those views must already be looked up; the fetched hijo is used without
	 * a null check.
	 */
	private void getHijo() {
		// Instanciar modelo
		HijoModel hijoModel = new HijoModel(this);
		// abrir DB
		hijoModel.open();
		// obtener hijo
		hijo = hijoModel.getHijoById(id);
		// Cerrar
		hijoModel.close();

		// Obtener la fecha de nacimiento del hijo
		Calendar calendarHijo = Calendar.getInstance();
		calendarHijo.setTime(hijo.getFechaNacimiento());
		Calendar calendarHoy = Calendar.getInstance();

		int aniosHoyTmp = calendarHoy.get(Calendar.YEAR);
		int aniosHijoTmp = calendarHijo.get(Calendar.YEAR);
		int mesesHoyTmp = calendarHoy.get(Calendar.MONTH);
		int mesesHijoTmp = calendarHijo.get(Calendar.MONTH);
		int diaHoyTmp = calendarHoy.get(Calendar.DAY_OF_MONTH);
		int diaHijoTmp = calendarHijo.get(Calendar.DAY_OF_MONTH);
		// Example: birth month index 7, day 20; today month index 2, day 10; year difference 5.
		// That gives months -5 and days -10. Months drop to -6, then years become 4 and months 6.
		// Zero-based months do not affect the differences.
		anioHijo = aniosHoyTmp - aniosHijoTmp;
		mesHijo = mesesHoyTmp - mesesHijoTmp;
		int diaHijo = diaHoyTmp - diaHijoTmp;

		// Verificar que mes se va a usar hoy o el que se obtuvo

		if (diaHijo < 0) {
			// The current month is not complete yet while today's day is before the birth day.
			mesHijo--;
		}
		if (mesHijo < 0) {
			anioHijo--;
			mesHijo += 12;
		}
		nombre.setText(hijo.getNombre() + " " + hijo.getApaterno() + " "
				+ hijo.getAmaterno());
		fechaNacimiento.setText(simpleDateFormat.format(hijo
				.getFechaNacimiento()));
		// Kept so onResume can pick the default avatar.
		genero = hijo.getGenero();

	}

	@Override
	@SuppressLint("NewApi")
	public void onResume() {
		super.onResume();
		// track app installs
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
		// Both tabs need a fresh refresh after every resume.
		onResumPeso = true;
		onResumAltura = true;

		// Actualizar la imagen
		if(!onCreateBool){
			// Later resumes reload the record, so changes saved in the edit form appear when
			// returning.
			getHijo();
		}else{
			onCreateBool = false;
		}
		
		// The photo file is named by the child's id inside a folder on external storage. If the
		// file is missing, a default avatar is shown instead.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Bimbo/" + hijo.getHijoId());
		if (file.exists()) {
			// Converts 82 dp to pixels for this screen. extractThumbnail scales and center-crops
			// the decoded image to that square size.
			int value = (int) TypedValue
					.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 82f,
							getResources().getDisplayMetrics());
			Bitmap ThumbImage = ThumbnailUtils.extractThumbnail(
					BitmapFactory.decodeFile(file.getAbsolutePath()), value,
					value);
			imagenViewHijo.setImageBitmap(ThumbImage);
		} else {
			// Any genero other than "HOMBRE" gets the girl avatar.
			if (genero.equals("HOMBRE")) {
				imagenViewHijo
						.setImageResource(R.drawable.default_avatar);
			} else {
				imagenViewHijo
						.setImageResource(R.drawable.default_avatar_list_girl);
			}
		}

		// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		// Establecer actividad
		// :::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::::
		// This is the activity embedded in the selected tab.
		Class claseActual = getLocalActivityManager().getCurrentActivity().getClass();
		// Whichever tab is selected gets refreshed right away. Any activity that is not
		// PesoActivity is cast to AlturaActivity. Clearing that tab's flag keeps onTabChanged from
		// refreshing it again during this resume.
		if (PesoActivity.class == claseActual) {
			PesoActivity pesoActivity = (PesoActivity) getLocalActivityManager()
					.getCurrentActivity();
			pesoActivity.onResumeDetalle = true;
			onResumPeso = false;
			pesoActivity.actualizarDatos(hijo);
			// consultar tip
			textViewTip.setText(pesoActivity.getTip());

		} else {
			AlturaActivity alturaActivity = (AlturaActivity) getLocalActivityManager()
					.getCurrentActivity();
			alturaActivity.onResumeDetalle = true;
			onResumAltura = false;
			alturaActivity.actualizarDatos(hijo);
			// consultar tip
			textViewTip.setText(alturaActivity.getTip());
		}
	}

	/**
	 * finish() drops this detail screen, so going back from recipes does not return here.
	 */
	public void mostrarRecetas(View v) {
		Intent intent = new Intent(this, RecetasActivity.class);
		startActivity(intent);
		finish();
	}

	public void mostrarTips(View v) {
		Intent intent = new Intent(this, TipsActivity.class);
		startActivity(intent);
		finish();
	}

	/**
	 * The tag is both the indicator text and the tab id that onTabChanged receives. The content
	 * Intent starts PesoActivity inside the tab.
	 */
	private void setupTabLeft(final View view, final String tag) {
		View tabview = createTabView(tabHost.getContext(), tag,R.layout.tab_layout_left,R.id.tabsTextLeft);
		 Intent intent = new Intent().setClass(this, PesoActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(intent);
		tabHost.addTab(tabSpec);
	}

	/**
	 * Same as setupTabLeft, but with the right-hand layout and AlturaActivity as the content.
	 */
	private void setupTabRight(final View view, final String tag) {
		View tabview = createTabView(tabHost.getContext(), tag,R.layout.tab_layout_right,R.id.tabsTextRight);
		 Intent intent = new Intent().setClass(this, AlturaActivity.class);
		TabHost.TabSpec tabSpec = tabHost.newTabSpec(tag).setIndicator(tabview)
				.setContent(intent);
		tabHost.addTab(tabSpec);
	}

	/**
	 * Inflates the given layout with no parent, sets the text and applies the condensed font
	 * loaded from assets.
	 */
	private static View createTabView(final Context context,
			final String text, int idRes, int idResTextView) {
		View view = LayoutInflater.from(context).inflate(idRes, null);
		TextView tv = (TextView) view.findViewById(idResTextView);
		Typeface fontText = Typeface.createFromAsset(context.getAssets(),
				"fonts/HelveticaNeueLTPro-Cn.otf");
		tv.setText(text);
		tv.setTypeface(fontText);
		return view;
	}

	/**
	 * Opens the form in existing-child mode. This activity stays open, and onResume reloads the
	 * record when the form closes.
	 */
	public void editar(View v) {
		Intent intento = new Intent(this, HijosFormActivity.class);
		intento.putExtra("KEY", Hijo.EXISTENTE_HIJO);
		intento.putExtra("KEY_ID", id);
		startActivity(intento);
	}

	/***
	 * Nombre: eliminar Descripcion: pide confirmacion y elimina el hijo
	 * 
	 * @param v
	 */
	public void eliminar(View v) {

		// Delete happens only if the user presses Aceptar in this dialog.
		final AlertDialog alertDialogConfirmacion = new AlertDialog.Builder(
				this).create();

		alertDialogConfirmacion.setTitle("Eliminar");
		alertDialogConfirmacion.setMessage(getResources().getString(
				R.string.eliminar_hijo));
		final DetalleHijoActivity activity = this;
		// Finishes only after the success dialog is dismissed. Nothing is shown if delete returns
		// false, and the model is closed either way.
		alertDialogConfirmacion.setButton("Aceptar",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						HijoModel hijoModel = new HijoModel(activity);
						hijoModel.open();
						if (hijoModel.delete(id)) {
							hijoModel.close();
							AlertDialog alertDialog = new AlertDialog.Builder(
									activity).create();
							alertDialog.setTitle("Eliminar");
							alertDialog.setMessage("Hijo eliminado exitosamente");
							alertDialog.setButton("OK",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											// Calls finish() on the detail activity, closing the
											// screen for the deleted child.
											finish();
										}
									});
							alertDialog.setIcon(android.R.drawable.ic_dialog_alert);
							alertDialog.show();
						} else {
							hijoModel.close();
						}
					}
				});

		// Cancel only dismisses the dialog; nothing changes.
		alertDialogConfirmacion.setButton2("Cancelar",
				new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {

					}
				});

		alertDialogConfirmacion.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogConfirmacion.show();

	}

	/**
	 * The tab's embedded activity gets actualizarDatos only while its flag is still set. The tip
	 * is read again on every switch so it matches the visible tab.
	 */
	@Override
	public void onTabChanged(String tabId) {
		if (TEXT_TAB_PESO.equals(tabId)) {
			Log.i("TabEvente", tabId);
			PesoActivity pesoActivity = (PesoActivity) getLocalActivityManager()
					.getCurrentActivity();
			if (onResumPeso) {
				onResumPeso = false;
				pesoActivity.onResumeDetalle = true;
				pesoActivity.actualizarDatos(hijo);

			}
			// Obtener el tip
			textViewTip.setText(pesoActivity.getTip());

		} else {
			Log.i("TabEvente", tabId);
			AlturaActivity alturaActivity = (AlturaActivity) getLocalActivityManager()
					.getCurrentActivity();
			if (onResumAltura) {
				onResumAltura = false;
				alturaActivity.onResumeDetalle = true;
				alturaActivity.actualizarDatos(hijo);
			}

			// Obtener el tip
			textViewTip.setText(alturaActivity.getTip());
		}
	}
}
