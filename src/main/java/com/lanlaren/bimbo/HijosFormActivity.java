/*
 * A form for adding or editing a child record, with names, gender, birth date, weight, height and
 * an optional photo. onCreate reads the "KEY" extra to choose the mode, and in edit mode it fills
 * the form from the stored child and its weight and height readings. accionBoton checks the fields
 * and then calls agregarHijo for a new child or actualizar for an existing one. calendarEdit holds
 * the birth date for the picker, the checks and both saves, and each seek bar's progress is a
 * value in hundredths that is mirrored in its text field. A photo from the camera or gallery is
 * kept in a temporary file on external storage and moved to Bimbo/<child id> once a save succeeds.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Typeface;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Settings;
import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.VO.TipoDato;
import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.BaseModel;
import com.lanlaren.bimbo.model.DatoModel;
import com.lanlaren.bimbo.model.HijoModel;
import com.lanlaren.bimbo.model.TipoDatoModel;
import com.lanlaren.bimbo.model.UsuarioModel;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

public class HijosFormActivity extends Activity {

	/**
	 * Runs on every resume and reports the install to the Facebook SDK, using the app_id string
	 * resource.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}

	/**
	 * Request codes that let onActivityResult tell a camera result from a gallery pick.
	 */
	private final static int TAKE_PICTURE = 0;
	private final static int SELECT_PICTURE = 1;

	/**
	 * Index of the last item clicked in the photo-source list, read when Aceptar is pressed.
	 */
	private int opcion;

	private SeekBar seekBarAltura;
	private SeekBar seekBarPeso;
	private EditText textViewAlturaValue;
	private EditText textViewPesoValue;
	private Button buttonFecha;

	private SimpleDateFormat simpleDateFormat;

	/**
	 * The birth date on the form. It starts as now, is replaced by a loaded child's date in edit
	 * mode, and is changed by the date picker.
	 */
	private Calendar calendarEdit;

    private EditText editTextNombre;
    private EditText editTextAPaterno;
    private EditText editTextAMaterno;
    private RadioButton radioHombre;
    private RadioButton radioMujer;

	/**
	 * Path of the temporary photo file, set in onCreate and used by the camera intent, the media
	 * scan and the decode.
	 */
	private String name = "";

	private String genero;

	private Hijo hijo;

	/**
	 * Mode taken from the "KEY" extra, which decides what accionBoton does.
	 */
	private int key;

	/**
	 * Shared by agregarHijo and setHijo, and each of them opens and closes it around its own user
	 * lookup.
	 */
	private UsuarioModel usuarioModel = new UsuarioModel(this);

	private HijoModel hijoModel;
	private DatoModel datoModelPeso;
	private DatoModel datoModelAltura;

	/**
	 * In edit mode these hold the readings loaded by asignarTextosView, and actualizar refills
	 * them and inserts them again.
	 */
	private Dato datoPeso;
	private Dato datoAltura;

	/**
	 * Type ids passed to getTipoDatoById and to the reading lookups in asignarTextosView.
	 */
	private String altura = "2";
	private String peso = "1";

	/**
	 * Set only in edit mode; setPeso and setAltura reload the child through it.
	 */
	private String hijoid;
	/**
	 * In edit mode these are the ids of the loaded readings, and agregarHijo sets them to the new
	 * readings' ids.
	 */
	private String uuidAltura;
	private String uuidPeso;

	@SuppressWarnings("deprecation")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_hijos_form);

		// The heavy font is used for the title only, and the condensed font for every other label
		// and field.
		Typeface tipoFont = Typeface.createFromAsset(getAssets(),
				"fonts/GothamHTF-Ultra.otf");
		TextView textViewHijoTitulo = (TextView) findViewById(R.id.textViewHijoTitulo);
		textViewHijoTitulo.setTypeface(tipoFont);

		tipoFont = Typeface.createFromAsset(getAssets(),
				"fonts/HelveticaNeueLTPro-Cn.otf");

		TextView textViewFechaNacimiento = (TextView) findViewById(R.id.textViewFechaNacimiento);
		textViewFechaNacimiento.setTypeface(tipoFont);
		TextView textViewNombre = (TextView) findViewById(R.id.textViewNombre);
		textViewNombre.setTypeface(tipoFont);
		TextView textViewAPaterno = (TextView) findViewById(R.id.textViewAp);
		textViewAPaterno.setTypeface(tipoFont);
		TextView textViewAMaterno = (TextView) findViewById(R.id.textViewAm);
		textViewAMaterno.setTypeface(tipoFont);
		TextView textViewPeso = (TextView) findViewById(R.id.textViewPeso);
		textViewPeso.setTypeface(tipoFont);
		TextView textViewAltura = (TextView) findViewById(R.id.textViewAltura);
		textViewAltura.setTypeface(tipoFont);

		seekBarAltura = (SeekBar) findViewById(R.id.seekBarAltura);
		textViewAlturaValue = (EditText) findViewById(R.id.editTextAlturaValue);
		textViewAlturaValue.setTypeface(tipoFont);

		seekBarPeso = (SeekBar) findViewById(R.id.seekBarPeso);
		textViewPesoValue = (EditText) findViewById(R.id.editTextPesoValue);
		textViewPesoValue.setTypeface(tipoFont);

		buttonFecha = (Button) findViewById(R.id.buttonFecha);
		buttonFecha.setTypeface(tipoFont);

		editTextNombre = (EditText) findViewById(R.id.editTextNombre);
		editTextNombre.setTypeface(tipoFont);
		editTextAPaterno = (EditText) findViewById(R.id.editTextAPaterno);
		editTextAPaterno.setTypeface(tipoFont);
		editTextAMaterno = (EditText) findViewById(R.id.editTextAMaterno);
		editTextAMaterno.setTypeface(tipoFont);

		radioHombre = (RadioButton) findViewById(R.id.radioHombre);
		radioMujer = (RadioButton) findViewById(R.id.radioMujer);

		simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy");
		calendarEdit = Calendar.getInstance();

		hijoModel = new HijoModel(this);
		// The model is opened just for the lookup in the switch and is closed after it, whatever
		// the outcome.
		hijoModel.open();
		Bundle extras = getIntent().getExtras();

		// If the extras are missing, or loading the child or its readings throws, the stack trace
		// is printed and the form keeps whatever was filled before the failure.
		try {
			key = extras.getInt("KEY");

			switch (key) {
			// A new child starts with today's date on the button.
			case Hijo.NUEVO_HIJO:
				Log.i("on", "Nuevo hijo");
				buttonFecha.setText(simpleDateFormat.format(calendarEdit
						.getTime()));

				break;
			case Hijo.EXISTENTE_HIJO:
				hijoid = extras.getString("KEY_ID");
				Log.i("on", "existe hijo");
				hijo = hijoModel.getHijoById(extras.getString("KEY_ID"));
				asignarTextosView(hijo, extras.getString("KEY_ID"));
				Log.i("", "Funcio");
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		hijoModel.close();

		// Progress is in hundredths: 175 becomes 1.75, and "###.##" drops trailing zeros, so 150
		// shows as "1.5" and 100 as "1". The decimal separator follows the default locale, which
		// is why asignarTextosView turns commas back into dots before parsing.
		seekBarAltura.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				DecimalFormat decf = new DecimalFormat("###.##");
				double progres = progress * .01;
				textViewAlturaValue.setText(String.valueOf(decf.format(progres)));
			}
		});

		// The weight bar uses the same hundredths scale as the height bar.
		seekBarPeso.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {

				DecimalFormat decf = new DecimalFormat("###.##");
				double pesoBar = progress * .01;
				textViewPesoValue.setText(String.valueOf(decf.format(pesoBar)));

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onStopTrackingTouch(SeekBar seekBar) {
			}
		});

		// Creates the Bimbo folder on external storage if needed, because saved photos are moved
		// into it under the child id.
		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Bimbo/");
		if (!file.exists()) {
			if (file.mkdirs()) {
				Log.i("Ruta Creada", "/Bimbo/");
			}
		}
		name = Environment.getExternalStorageDirectory()
				+ "/temporalFotoBimbo0011001";
		// A photo left by a form that was not saved belongs to no child.
		new File(name).delete();

	}

	public void accionBoton(View view) {

		// The && chain stops at the first failing check, so only that field's error or toast
		// appears. For example, an empty name marks the name field and leaves gender and date
		// unchecked.
		if (isCorrectText(editTextNombre) && isCorrectText(editTextAPaterno)
				&& isCorrectText(editTextAMaterno)
				&& isCorrectGenero(radioHombre, radioMujer)
				&& isCorrectFecha(calendarEdit)) {

			switch (key) {

			case Hijo.NUEVO_HIJO:
				Log.i("onCreate", "Nuevo Hijo");
				agregarHijo(view);
				break;
			case Hijo.EXISTENTE_HIJO:
				Log.i("onCreate", "Hijo Actualizar");
				actualizar(view);
				break;
			}
		}

	}

	/**
	 * Valid when either radio button is checked, and a toast asks for a gender otherwise.
	 */
	private boolean isCorrectGenero(RadioButton radioHombreValue,
			RadioButton radioMujerValue) {
		boolean valid = true;

		if (!radioHombreValue.isChecked() && !radioMujerValue.isChecked()) {
			Toast.makeText(HijosFormActivity.this, "Seleccione su Genero",
					Toast.LENGTH_LONG).show();
			valid = false;
		}

		return valid;
	}

	/**
	 * Both dates are cut to midnight, and today must be strictly after the birth date, so a birth
	 * date of today or later gives "Fecha Incorrecta". An earlier date must then also be on or
	 * after the 12-year cutoff.
	 */
	private boolean isCorrectFecha(Calendar calendarHijoValue) {
		boolean valid = true;

		String message = "Fecha Incorrecta";
		Calendar calendarToday = Calendar.getInstance();
		calendarToday.set(calendarToday.get(Calendar.YEAR),
				calendarToday.get(Calendar.MONTH),
				calendarToday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Calendar calendarHijo = Calendar.getInstance();
		calendarHijo.set(calendarHijoValue.get(Calendar.YEAR),
				calendarHijoValue.get(Calendar.MONTH),
				calendarHijoValue.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		// set(y, m, d, h, m, s) leaves the milliseconds taken from getInstance, so they are
		// cleared here to keep the after() comparisons at whole-day resolution.
		calendarToday.set(Calendar.MILLISECOND, 0);
		calendarHijo.set(Calendar.MILLISECOND, 0);
		
		Log.i("Fecha Hijo", calendarHijo.getTime().toString());

		if (calendarToday.after(calendarHijo)) {
			Calendar atras12 = Calendar.getInstance();

			// Cutoff for the 12-year limit, built with the deprecated Date(year-1900, month, day)
			// constructor. Calendar.MONTH is already zero-based, and +1 puts the cutoff one day
			// later. For example, if today is day 15 of month index 5, the cutoff is day 16 of
			// month index 5, twelve years back. Day overflow rolls into the next month. Birth
			// dates after or on the cutoff pass.
			@SuppressWarnings("deprecation")
			Date date12years = new Date(
					(calendarToday.get(Calendar.YEAR)-1900-12),
					calendarToday.get(Calendar.MONTH),
					calendarToday.get(Calendar.DAY_OF_MONTH)+1);

			atras12.setTime(date12years);
			Log.i("Fecha Atras", atras12.getTime().toString() +"   "+atras12.compareTo(calendarToday));
			Log.i("Fecha Hoy", calendarToday.getTime().toString() +"     "+calendarToday.compareTo(atras12));
			// A birth date before the cutoff means the child is 12 or older, and the date is
			// rejected.
			if (atras12.after(calendarHijo)) {

				message = "Fecha Incorrecta, Solo para niños menores de 12 años";
				valid = false;
				Toast.makeText(HijosFormActivity.this, message,
						Toast.LENGTH_LONG).show();
			}
		} else {
			valid = false;
			Toast.makeText(HijosFormActivity.this, message, Toast.LENGTH_LONG)
					.show();

		}
		return valid;

	}

	/**
	 * Used by actualizar on the stored height reading's date. Both sides are cut to midnight, so a
	 * date on an earlier day passes and a date of today or later fails.
	 */
	private boolean isCorrectFechaEdit(Calendar calendarRegistroHijo) {
		boolean valid = false;

		Calendar calendarToday = Calendar.getInstance();
		calendarToday.set(calendarToday.get(Calendar.YEAR),
				calendarToday.get(Calendar.MONTH),
				calendarToday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Calendar calendarDato = Calendar.getInstance();
		calendarDato.set(calendarRegistroHijo.get(Calendar.YEAR),
				calendarRegistroHijo.get(Calendar.MONTH),
				calendarRegistroHijo.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Log.i("Fecha Dato",calendarDato.getTime().toString());
        if (calendarToday.after(calendarDato)) {
        	Log.i("Message", "La Fecha es posterior");
        	valid = true;
		}else{
			Log.i("Message", "La Fecha es incorrecta");
		}
		return valid;

	}

	/**
	 * Only an empty string fails, so a field of spaces passes, and a failure sets the
	 * error_verificar message on the field itself.
	 */
	private boolean isCorrectText(EditText editTextValue) {
		boolean valid = true;

		if (editTextValue.getText().toString().equals("")) {
			editTextValue.setError(getString(R.string.error_verificar));
			valid = false;
		}

		return valid;
	}

	/**
	 * Saves in a fixed order: the child row, then the photo move, then the weight reading, then
	 * the height reading. If either reading insert fails, the child row is deleted and
	 * errorRegistro closes the open models and shows the error.
	 */
	public void agregarHijo(View view) {
		TipoDato tipoDatoPeso;
		TipoDato tipoDatoAltura;

		TipoDatoModel tipoDatoModelPeso = new TipoDatoModel(this);
		TipoDatoModel tipoDatoModelAltura = new TipoDatoModel(this);

		usuarioModel.open();

		// accionBoton has already required one radio button to be checked, so anything other than
		// Hombre is stored as MUJER.
		if (radioHombre.isChecked()) {
			genero = "HOMBRE";
		} else {
			genero = "MUJER";
		}

		try {
			Usuario usr;
			// The parent is the first user the model returns. When none comes back, the method
			// ends with no message.
			usr = usuarioModel.getUsuarioById(usuarioModel.getFirstUsuarioID());
			usuarioModel.close();
			if (usr != null) {

				hijo = new Hijo();
				datoPeso = new Dato();
				datoAltura = new Dato();
				TipoDato tipoDatoPesoInsert = new TipoDato();
				TipoDato tipoDatoAlturaInsert = new TipoDato();

				UUID uuid = UUID.randomUUID();
				String uuidhijo = uuid.toString();
				hijo.setHijoId(uuidhijo);
				hijo.setUsuario(usr);
				// Names are stored in uppercase.
				hijo.setNombre(editTextNombre.getText().toString().toUpperCase());
				hijo.setApaterno(editTextAPaterno.getText().toString().toUpperCase());
				hijo.setAmaterno(editTextAMaterno.getText().toString().toUpperCase());
				hijo.setGenero(genero);
				hijo.setFechaNacimiento(calendarEdit.getTime());
				hijo.setFechaRegistro(new Date());

				hijoModel = new HijoModel(HijosFormActivity.this);
				datoModelPeso = new DatoModel(HijosFormActivity.this);
				datoModelAltura = new DatoModel(HijosFormActivity.this);

				datoModelPeso.open();
				datoModelAltura.open();

				hijoModel.open();

				if (hijoModel.insert(hijo)) {

					// The temporary photo is moved only after the child row exists, so it is named
					// after a child id that is actually stored.
					File from = new File(Environment.getExternalStorageDirectory(),
							"/temporalFotoBimbo0011001");
					if (from.exists()) {
						File to = new File(Environment.getExternalStorageDirectory()
								+ "/Bimbo/", hijo.getHijoId());
						from.renameTo(to);
					}

					tipoDatoModelPeso.open();
					tipoDatoPeso = tipoDatoModelPeso.getTipoDatoById(peso);
					tipoDatoModelPeso.close();

					UUID uuidpeso = UUID.randomUUID();
					uuidPeso = uuidpeso.toString();
					datoPeso.setDatoId(uuidPeso);
					datoPeso.setTipoDato(tipoDatoPeso);
					datoPeso.setHijo(hijo);
					datoPeso.setFecha(new Date());
					datoPeso.setValor(textViewPesoValue.getText().toString());

					if (datoModelPeso.insert(datoPeso)) {

						tipoDatoModelAltura.open();
						tipoDatoAltura = tipoDatoModelAltura
								.getTipoDatoById(altura);
						tipoDatoModelAltura.close();

						UUID uuidaltura = UUID.randomUUID();
						uuidAltura = uuidaltura.toString();
						datoAltura.setDatoId(uuidAltura);
						datoAltura.setTipoDato(tipoDatoAltura);
						datoAltura.setHijo(hijo);
						datoAltura.setFecha(new Date());
						datoAltura.setValor(textViewAlturaValue.getText()
								.toString());

						if (datoModelAltura.insert(datoAltura)) {

							// The three models stay open while the dialog is shown and are closed
							// in its button handler, just before the activity finishes.
							AlertDialog alertDialog = new AlertDialog.Builder(
									HijosFormActivity.this).create();

							alertDialog.setTitle("Registro");
							alertDialog.setMessage("Hijo registrado exitosamente");

							alertDialog.setButton("Aceptar",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											hijoModel.close();
											datoModelPeso.close();
											datoModelAltura.close();
											finish();
										}
									});

							alertDialog
									.setIcon(android.R.drawable.ic_dialog_alert);

							alertDialog.show();
						} else {
							hijoModel.delete(hijo.getHijoId());
							errorRegistro(hijoModel, datoModelPeso, datoModelAltura);
						}

					} else {
						hijoModel.delete(hijo.getHijoId());
						errorRegistro(hijoModel, datoModelPeso, datoModelAltura);
					}
				}

				else {
					hijoModel.close();
					datoModelPeso.close();
					datoModelAltura.close();
					new AlertDialog.Builder(HijosFormActivity.this)
							.setTitle("Error")
							.setMessage("No se pudo realizar el registro.")
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setNeutralButton("Close", null).show();
				}

			}

		} catch (ParseException e) {
			e.printStackTrace();
			usuarioModel.close();
		}

	}

	/**
	 * The picker opens on calendarEdit's date. Picking changes only year, month and day, so the
	 * time of day from getInstance stays, and the button text is updated.
	 */
	public void showPicker(View view) {
		Log.d("showPicker", "Show Aparatdo de Fechas");
		DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
			public void onDateSet(DatePicker view, int year, int monthOfYear,
					int dayOfMonth) {
				calendarEdit.set(Calendar.YEAR, year);
				calendarEdit.set(Calendar.MONTH, monthOfYear);
				calendarEdit.set(Calendar.DAY_OF_MONTH, dayOfMonth);

				buttonFecha.setText(simpleDateFormat
						.format(calendarEdit.getTime()));
			}
		};
		// Show
		DatePickerDialog d = new DatePickerDialog(this, dateListener,
				calendarEdit.get(Calendar.YEAR),
				calendarEdit.get(Calendar.MONTH),
				calendarEdit.get(Calendar.DAY_OF_MONTH));
		d.show();
	}

	/**
	 * Runs only when the stored height reading's date is on a day before today. It then updates
	 * the child row and inserts new weight and height readings, opening each model just before its
	 * use and closing it after success; on failure only the model in use is passed to
	 * errorRegistro.
	 */
	public void actualizar(View view) {

		// With no loaded height reading, tmp stays at now, so the check fails and the
		// mensaje_editar dialog closes the form.
		Calendar tmp = Calendar.getInstance();
		if (datoAltura != null)
			tmp.setTime(datoAltura.getFecha());

		if (isCorrectFechaEdit(tmp)) {

			datoModelPeso = new DatoModel(HijosFormActivity.this);
			datoModelAltura = new DatoModel(HijosFormActivity.this);

			if (hijo != null) {
				if (datoPeso != null) {
					if (datoAltura != null) {

						hijo = setHijo(hijo);

						hijoModel.open();
						if (hijoModel.update(hijo)) {
							hijoModel.close();

							// setPeso refills the reading from the form and the stored child, and
							// the id is then replaced with a fresh UUID, so the insert adds a new
							// row instead of reusing the loaded id. The same is done for height
							// below.
							datoPeso = setPeso(datoPeso);
							UUID uuidpeso = UUID.randomUUID();
							datoPeso.setDatoId(uuidpeso.toString());

							datoModelPeso.open();
							if (datoModelPeso.insert(datoPeso)) {
								datoModelPeso.close();

								datoAltura = setAltura(datoAltura);
								UUID uuidAltura = UUID.randomUUID();
								datoAltura.setDatoId(uuidAltura.toString());

								datoModelAltura.open();

								if (datoModelAltura.insert(datoAltura)) {
									datoModelAltura.close();

									AlertDialog alertDialog = new AlertDialog.Builder(
											HijosFormActivity.this).create();

									alertDialog.setTitle("Actualizacion");
									alertDialog
											.setMessage("Hijo actualizado exitosamente");

									alertDialog.setButton("OK",
											new DialogInterface.OnClickListener() {

												public void onClick(
														DialogInterface dialog,
														int which) {

													// In edit mode the temporary photo is moved only
													// when OK is pressed, just before the activity
													// finishes.
													File from = new File(
															Environment
																	.getExternalStorageDirectory(),
															"/temporalFotoBimbo0011001");
													if (from.exists()) {
														File to = new File(
																Environment
																		.getExternalStorageDirectory()
																		+ "/Bimbo/",
																hijo.getHijoId());
														from.renameTo(to);
													}

													finish();

												}

											});

									alertDialog
											.setIcon(android.R.drawable.ic_dialog_alert);

									alertDialog.show();
									Log.i("onCreate", "Si Hijo Actualizar");
								} else {
									errorRegistro(datoModelAltura);
								}

							} else {
								errorRegistro(datoModelPeso);
							}

						} else {
							errorRegistro(hijoModel);
						}
					}
				} else {

					hijoModel.close();
					Log.i("onCreate", "No Hijo Actualizar");

				}
			}

		} else {
			// The date check failed, so a dialog is shown and pressing Aceptar closes the form
			// without saving.
			AlertDialog alertdialog = new AlertDialog.Builder(
					HijosFormActivity.this).setTitle(R.string.mensaje_editar)
					.setPositiveButton(R.string.aceptar,
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {

									finish();

								}
							}).create();
			alertdialog.show();
		}

	}

	/**
	 * Reloads the child by hijoid, which also replaces the hijo field, and looks up the height
	 * type. It then fills the reading with the form value and the current time. Any exception is
	 * logged and the partly filled reading is returned.
	 */
	private Dato setAltura(Dato altura2) {
		try {
			TipoDato tipoDatoAltura;
			TipoDatoModel tipoDatoModelAltura = new TipoDatoModel(this);
			hijoModel.open();
			hijo = hijoModel.getHijoById(hijoid);
			hijoModel.close();
			tipoDatoModelAltura.open();
			tipoDatoAltura = tipoDatoModelAltura.getTipoDatoById(altura);
			tipoDatoModelAltura.close();
			altura2.setDatoId(uuidAltura);
			altura2.setTipoDato(tipoDatoAltura);
			altura2.setHijo(hijo);
			altura2.setFecha(new Date());
			altura2.setValor(textViewAlturaValue.getText().toString());

		} catch (Exception e) {
			Log.i("onCreate", "no quiso");
		}
		return altura2;

	}

	/**
	 * Same steps as setAltura, but for the weight type and the weight text field.
	 */
	private Dato setPeso(Dato peso2) {
		try {
			TipoDato tipoDatoPeso;
			TipoDatoModel tipoDatoModelPeso = new TipoDatoModel(this);
			hijoModel.open();
			hijo = hijoModel.getHijoById(hijoid);
			hijoModel.close();
			tipoDatoModelPeso.open();
			tipoDatoPeso = tipoDatoModelPeso.getTipoDatoById(peso);
			tipoDatoModelPeso.close();
			peso2.setDatoId(uuidPeso);
			peso2.setTipoDato(tipoDatoPeso);
			peso2.setHijo(hijo);
			peso2.setFecha(new Date());
			peso2.setValor(textViewPesoValue.getText().toString());

		} catch (Exception e) {
			Log.i("onCreate", "no quiso");
		}
		return peso2;

	}

	/**
	 * Copies the form into the given child and sets its user to the first user again. Gender stays
	 * as it was when neither radio button is checked, and any exception leaves the child partly
	 * updated.
	 */
	private Hijo setHijo(Hijo hijo) {

		Usuario usr;
		try {

			usuarioModel.open();
			usr = usuarioModel.getUsuarioById(usuarioModel.getFirstUsuarioID());
			usuarioModel.close();

			hijo.setUsuario(usr);
			hijo.setNombre(editTextNombre.getText().toString().toUpperCase());
			hijo.setApaterno(editTextAPaterno.getText().toString().toUpperCase());
			hijo.setAmaterno(editTextAMaterno.getText().toString().toUpperCase());

			if (radioHombre.isChecked()) {
				hijo.setGenero("HOMBRE");
			} else if (radioMujer.isChecked()) {
				hijo.setGenero("MUJER");
			}

			hijo.setFechaNacimiento(calendarEdit.getTime());

		} catch (Exception e) {

		}
		return hijo;

	}

	/**
	 * Fills the form from the child. Any gender other than MUJER checks Hombre. The weight and
	 * height readings are then loaded, and if either lookup gives null, the getDatoId call throws
	 * and onCreate's catch stops the filling there.
	 */
	private void asignarTextosView(Hijo hijo, String idhijo) {

		buttonFecha.setText(simpleDateFormat.format(hijo.getFechaNacimiento()));
		calendarEdit.setTime(hijo.getFechaNacimiento());

		if ("MUJER".equals(hijo.getGenero())) {
			radioHombre.setChecked(false);
			radioMujer.setChecked(true);
		} else {
			radioHombre.setChecked(true);
			radioMujer.setChecked(false);
		}

		editTextNombre.setText(hijo.getNombre());
		editTextAPaterno.setText(hijo.getApaterno());
		editTextAMaterno.setText(hijo.getAmaterno());

		datoModelPeso = new DatoModel(this);
		datoModelAltura = new DatoModel(this);
		datoModelPeso.open();
		datoPeso = datoModelPeso.getHijoByPeso(idhijo, peso);
		datoModelPeso.close();

		datoModelAltura.open();
		datoAltura = datoModelAltura.getHijoByAltura(idhijo, altura);
		datoModelAltura.close();

		uuidPeso = datoPeso.getDatoId();
		uuidAltura = datoAltura.getDatoId();

		textViewPesoValue.setText(String.valueOf(datoPeso.getValor()).replace(
				",", "."));
		// Stored values may use a comma, so it is swapped for a dot before parsing. For example,
		// "3,25" becomes 3.25, and (int)(3.25 * 100) gives progress 325. The seek bar listeners
		// are attached only later in onCreate, so these setProgress calls do not rewrite the text
		// fields.
		double pesof = Double.parseDouble(datoPeso.getValor().replace(",", "."));
		// This local shadows the weight type-id field, and the field keeps its value.
		int peso = (int) (pesof * 100);

		seekBarPeso.setProgress(peso);

		textViewAlturaValue.setText(String.valueOf(datoAltura.getValor())
				.replace(",", "."));
		double alturaf = Double.parseDouble(datoAltura.getValor().replace(",",
				"."));
		int altura = (int) (alturaf * 100);

		seekBarAltura.setProgress(altura);

	}

	/**
	 * Shows a single-choice dialog of photo sources from R.array.opciones, with item 0 checked at
	 * first, and starts the matching activity when Aceptar is pressed.
	 */
	public void getFoto(View view) {
		Log.i("Selecionar Foto", "Foto*********");

		android.app.AlertDialog.Builder builder = new AlertDialog.Builder(
				HijosFormActivity.this);
		AlertDialog dialogo = builder
				.setTitle(R.string.seleccionar)
				.setSingleChoiceItems(R.array.opciones, 0,
						new android.content.DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog,
									int whichButton) {
								opcion = whichButton;
							}
						})
				.setPositiveButton(R.string.aceptar,
						new android.content.DialogInterface.OnClickListener() {

							private Intent intent;
							private int code;

							public void onClick(DialogInterface dialog,
									int whichButton) {
								// opcion holds the last item clicked in the list. Item 0 opens the
								// camera writing to the temp file, any other item picks from
								// the gallery.
								if (opcion == 0) {
									intent = new Intent(
											MediaStore.ACTION_IMAGE_CAPTURE);
									code = TAKE_PICTURE;

									// The camera is asked to write the full image to the temporary
									// path, where onActivityResult and the saves look for it.
									File file = new File(name);
									Uri output = Uri.fromFile(file);
									intent.putExtra(MediaStore.EXTRA_OUTPUT,
											output);
								} else {

									intent = new Intent(Intent.ACTION_PICK,
											MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

									code = SELECT_PICTURE;
								}
								startActivityForResult(intent, code);

							}
						})
				.setNegativeButton(R.string.cancelar,
						new android.content.DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,
									int whichButton) {
								dialog.cancel();
							}
						}).create();
		dialogo.show();
	}

	/**
	 * For the camera, an intent with a "data" extra gives a bitmap to show, while a null intent
	 * means the image was written to the temporary file, which is scanned and decoded from disk. A
	 * gallery pick is decoded and shown, then saved again as a JPEG at quality 90 to the same
	 * temporary file, so a later save moves it just like a camera photo. A camera result other
	 * than RESULT_OK is ignored.
	 */
	protected void onActivityResult(int requestCode, int resultCode,
			Intent intent) {

		ImageView iv = (ImageView) findViewById(R.id.imageViewFoto);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK) {

			if (intent != null) {

				if (intent.hasExtra("data")) {
					Bitmap bitmap = (Bitmap) intent.getParcelableExtra("data");
					iv.setImageBitmap(bitmap);
				}
			} else {

				// Scans the saved photo so it shows up in the media store
				MediaScannerConnection.MediaScannerConnectionClient mediaScannerConnectionClient = new MediaScannerConnection.MediaScannerConnectionClient() {
					// The instance initializer connects as soon as the client is built, so the
					// scan runs on its own while the file is decoded below.
					private MediaScannerConnection msc = null;
					{
						msc = new MediaScannerConnection(
								getApplicationContext(),
								this);
						msc.connect();
					}

					public void onMediaScannerConnected() {
						msc.scanFile(name, null);
					}

					public void onScanCompleted(String path, Uri uri) {
						msc.disconnect();
					}
				};
				Bitmap bitmap = BitmapFactory.decodeFile(name);
				iv.setImageBitmap(bitmap);
			}

		} else if (requestCode == SELECT_PICTURE && intent != null) {

			File sd = Environment.getExternalStorageDirectory();
			File f = new File(sd, "temporalFotoBimbo0011001");
			Uri selectedImage = intent.getData();
			try {
				InputStream is = getContentResolver().openInputStream(
						selectedImage);
				BufferedInputStream bis = new BufferedInputStream(is);
				Bitmap bitmap = BitmapFactory.decodeStream(bis);
				bis.close();
				iv.setImageBitmap(bitmap);
				// The copy is written only when the external storage root can be written, and the
				// picked image is still shown either way.
				if (sd.canWrite()) {
					f.createNewFile();
					OutputStream os = new FileOutputStream(f);
					try {
						bitmap.compress(Bitmap.CompressFormat.JPEG, 90, os);
					} finally {
						os.close();
					}

				}
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

		}
	}

	// Closes the models left open by a failed save and says so.
	private void errorRegistro(BaseModel... modelos) {
		// Varargs lets each failure path pass only the models it has open.
		for (BaseModel modelo : modelos) {
			modelo.close();
		}
		new AlertDialog.Builder(HijosFormActivity.this)
				.setTitle("Error")
				.setMessage("No se pudo realizar el registro.")
				.setIcon(android.R.drawable.ic_dialog_alert)
				.setNeutralButton("Close", null).show();
	}

}
