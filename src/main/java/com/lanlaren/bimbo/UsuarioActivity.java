/*
 * Runs the sign-up and profile-edit screen: it fills a form from the local user table or leaves it
 * blank, checks the input, and saves a Usuario locally and optionally to the server. The intent
 * extra KEY picks the mode, and accionBoton sends a valid form to registrar (new user) or
 * actualizar (existing user). Each path goes through a confirmation dialog and then a network
 * check. A first registration with network starts the Runnable thread, whose handler runs TheTask.
 * TheTask shows a progress dialog, pulls recipes and tips into local tables through
 * descargarContenido, and then opens the next activity. The UsuarioModel field is opened and
 * closed around every use rather than held open.
 */
package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Settings;
import com.alnolix.http.HttpMultipartMode;
import com.alnolix.http.MultipartEntity;
import com.alnolix.http.StringBody;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.VO.Tips;
import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.RecetasModel;
import com.lanlaren.bimbo.model.TipsModel;
import com.lanlaren.bimbo.model.UsuarioModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The class is also its own Runnable, so the thread created in onCreate runs run() below, which
 * only hands work back to the handler.
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class UsuarioActivity extends Activity implements Runnable {

	// calendarToDay is fixed when the screen is created and is the upper bound for the birth date;
	// calendarEdit holds the chosen birth date and starts as a copy of it.
	Calendar calendarEdit, calendarToDay;
	// The birth-date format is for display on the button; the registration format is not used in
	// this class's shown methods, since the server calls build their own formats.
	SimpleDateFormat simpleDFormatFechaNacimiento, simpleDFormatFechaRegistro;

	// Opened and closed around each insert, update or lookup instead of staying open for the
	// activity's life.
	private UsuarioModel dbUsuario;

	private EditText editTextNombre;
	private EditText editTextAPaterno;
	private EditText editTextAMaterno;
	private EditText editTextCorreo;
	private RadioButton radioMujer;
	private RadioButton radioHombre;
	private Spinner spinnerEstados;
	private Button buttonFecha;
	private Usuario usr;

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the app install to the Facebook SDK on every resume, using the app id string
		// resource.
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}

	/** Clave para saver el activo, UpdateUsuario(1), RegistroUsuario(0). */
	private int key;
	// acceso keeps TheTask's wait loop running and is only cleared at the end of
	// descargarContenido.
	boolean seRegistro = false;
	boolean acceso = true;
	// Assigned at the end of onCreate and used by dialog callbacks and TheTask to build dialogs
	// and intents.
	Context context;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_usuario);

		Typeface etype = Typeface.createFromAsset(getAssets(), "fonts/GothamHTF-Ultra.otf");
		TextView textViewUsuarioTitulo = (TextView) findViewById(R.id.textViewUsuarioTitulo);
		textViewUsuarioTitulo.setTypeface(etype);

		etype = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-Cn.otf");
		TextView textViewNombre = (TextView) findViewById(R.id.textViewNombre);
		textViewNombre.setTypeface(etype);
		TextView textViewAPaterno = (TextView) findViewById(R.id.textViewAp);
		textViewAPaterno.setTypeface(etype);
		TextView textViewAMaterno = (TextView) findViewById(R.id.textViewAm);
		textViewAMaterno.setTypeface(etype);
		TextView textViewCorreo = (TextView) findViewById(R.id.textViewCorreo);
		textViewCorreo.setTypeface(etype);
		TextView textViewFechaNacimiento = (TextView) findViewById(R.id.textViewFechaNacimiento);
		textViewFechaNacimiento.setTypeface(etype);
		TextView textViewEstado = (TextView) findViewById(R.id.textViewEstado);
		textViewEstado.setTypeface(etype);
		radioMujer = (RadioButton) findViewById(R.id.radioMujer);
		radioMujer.setTypeface(etype);
		radioHombre = (RadioButton) findViewById(R.id.radioHombre);
		radioHombre.setTypeface(etype);

		editTextNombre = (EditText) findViewById(R.id.editTextNombre);
		editTextNombre.setTypeface(etype);
		editTextAPaterno = (EditText) findViewById(R.id.editTextAPaterno);
		editTextAPaterno.setTypeface(etype);
		editTextAMaterno = (EditText) findViewById(R.id.editTextAMaterno);
		editTextAMaterno.setTypeface(etype);
		editTextCorreo = (EditText) findViewById(R.id.editTextCorreo);
		editTextCorreo.setTypeface(etype);
		buttonFecha = (Button) findViewById(R.id.buttonFecha);
		buttonFecha.setTypeface(etype);

		spinnerEstados = (Spinner) findViewById(R.id.spinnerEstados);

		simpleDFormatFechaNacimiento = new SimpleDateFormat("dd/MM/yyyy");
		simpleDFormatFechaRegistro = new SimpleDateFormat("dd-MM-yyyy HH:mm:ss Z");
		calendarToDay = Calendar.getInstance();
		// Cloning keeps the time of day equal to calendarToDay, so a birth date set to today is
		// not "after" today and still passes isCorrectFecha.
		calendarEdit = (Calendar) calendarToDay.clone();

		dbUsuario = new UsuarioModel(this);
		dbUsuario.open();

		/*
		 * Obtenemos el parametro KEY que indica que operacion vamos a realizar: 0.- Registrar Usuario, 1.-
		 * Actualizar Usuario.
		 */
		Bundle extras = getIntent().getExtras();
		try {
			// ParseException can only come from the UsuarioModel lookups in case 1; other KEY
			// values leave the form blank without a preset date text.
			key = extras.getInt("KEY");
			switch (key) {
			case 0:
				Log.i("onCreate", "Nuevo Usuario");
				buttonFecha.setText(simpleDFormatFechaNacimiento.format(calendarToDay.getTime()));
				break;
			case 1:
				Log.i("onCreate", "Usuario Exixtente");
				// Edit mode always loads the first stored user, so the screen assumes a single
				// local user.
				usr = dbUsuario.getUsuarioById(dbUsuario.getFirstUsuarioID());
				asignarTextosView(usr);
				break;
			}

		} catch (ParseException e) {

			e.printStackTrace();
		}
		// The database is closed here, and later saves reopen it.
		dbUsuario.close();

		// Only created here; it is started at most once per screen, because a Java Thread cannot
		// be started twice.
		thread = new Thread(this);
		context = this;
	}

	/**
	 * Obtiene el boton activo desde el XML
	 * 
	 * @param v
	 */
	public void accionBoton(View v) {
		// The checks run left to right with &&, so only the first failing field gets its error or
		// toast; for example, an empty name stops the mail check from running.
		if (isCorrectText(editTextNombre) && isCorrectText(editTextAPaterno) && isCorrectText(editTextAMaterno) && isCorrectMail(editTextCorreo) && isCorrectGenero(radioHombre, radioMujer) && isCorrectEstados(spinnerEstados) && isCorrectFecha(calendarEdit)) {
			switch (key) {
			case 0:
				Log.i("onCreate", "Nuevo Usuario");
				registrar();
				break;
			case 1:
				Log.i("onCreate", "Nuevo Actualizar");
				actualizar();
				break;
			}
		}
	}

	/**
	 * Comprueba el genero
	 * 
	 * @param radioHombreLocal
	 * @param radioMujerLocal
	 * @return boolean
	 */
	private boolean isCorrectGenero(RadioButton radioHombreLocal, RadioButton radioMujerLocal) {
		boolean isCorrect = true;

		if (radioHombreLocal.isChecked() || radioMujerLocal.isChecked()) {
			// Everything is good. return true
		} else {
			Toast toast = Toast.makeText(this, "Seleccione Pap\u00e1 o Mam\u00e1", Toast.LENGTH_LONG);
			toast.show();
			isCorrect = false;
		}
		return isCorrect;
	}

	/**
	 * Comprueba el estado
	 * 
	 * @param spinnerEstados
	 * @return boolean
	 */
	private boolean isCorrectEstados(Spinner spinnerEstados) {
		boolean isCorrect = true;

		// Position 0 of the states spinner counts as "no state chosen".
		if (spinnerEstados.getSelectedItemPosition() != 0) {
			// Everything is good. return true
		} else {
			Toast toast = Toast.makeText(this, "Seleccione su Estado", Toast.LENGTH_LONG);
			toast.show();
			isCorrect = false;
		}
		return isCorrect;
	}

	/**
	 * Comprueba la fecha
	 * 
	 * @param calendarEdit
	 * @return boolean
	 */
	private boolean isCorrectFecha(Calendar calendarEdit) {
		boolean isCorrect = true;

		// The check is strictly after, so today passes, while the day after the screen was opened
		// (for example 11/05 when opened 10/05) is rejected.
		if (calendarEdit.after(calendarToDay)) {
			Toast toast = Toast.makeText(this, "Fecha Incorrecta", Toast.LENGTH_LONG);
			toast.show();
			isCorrect = false;
		}

		return isCorrect;
	}

	/**
	 * Comprueba el correo
	 * 
	 * @param editTextValue
	 */
	private boolean isCorrectMail(EditText editTextValue) {
		boolean isCorrect = true;
		Pattern pattern = Pattern.compile(".+@.+\\.[a-z]+");
		Matcher matcher = pattern.matcher(editTextValue.getText().toString());
		if (!matcher.matches()) {
			editTextValue.setError(getString(R.string.error_verificar));
			isCorrect = false;
		}
		return isCorrect;
	}

	/**
	 * Comprueba el text
	 * 
	 * @param editTextValue
	 */
	private boolean isCorrectText(EditText editTextValue) {
		boolean isCorrect = true;

		// Only the empty string fails, so a field of spaces counts as filled.
		if (!editTextValue.getText().toString().equals(""))
			isCorrect = true;
		else {
			editTextValue.setError(getString(R.string.error_verificar));
			isCorrect = false;
		}

		return isCorrect;
	}

	/**
	 * Muestra el aparatado para seleccionar una fecha
	 * 
	 * @param v
	 */
	public void showPicker(View v) {
		Log.d("showPicker", "Show Aparatdo de Fechas");

		/* Método que se llama al momento de una selección */
		DatePickerDialog.OnDateSetListener pickerListener = new DatePickerDialog.OnDateSetListener() {

			public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				// DatePicker and Calendar both use 0-based months, so monthOfYear is stored
				// unchanged.
				calendarEdit.set(Calendar.YEAR, year);
				calendarEdit.set(Calendar.MONTH, monthOfYear);
				calendarEdit.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				// Se muestra la fecha al usuario
				buttonFecha.setText(simpleDFormatFechaNacimiento.format(calendarEdit.getTime()));
			}
		};

		/* Mostramos el Dialog */
		DatePickerDialog dialog = new DatePickerDialog(this, pickerListener, calendarEdit.get(Calendar.YEAR), calendarEdit.get(Calendar.MONTH), calendarEdit.get(Calendar.DAY_OF_MONTH));
		// The dialog opens on the date currently in calendarEdit, which is today for a new user or
		// the stored birth date when editing.
		dialog.show();
	}

	/**
	 * Se actualiza el usuario
	 */
	public void actualizar() {
		AlertDialog alertDialogConfirmacion = new AlertDialog.Builder(this).create();
		alertDialogConfirmacion.setTitle("Actualizar");
		alertDialogConfirmacion.setMessage(getResources().getString(R.string.texto_registro));
		alertDialogConfirmacion.setButton("Aceptar", new DialogInterface.OnClickListener() {
			@SuppressLint("DefaultLocale")
			public void onClick(DialogInterface dialog, int which) {
				// Accepting tries the local update and the server upload together, and only when a
				// network is present.
				checkNetworkForUpdate();
			}
		});
		alertDialogConfirmacion.setButton2("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Cancelling still saves the form, but only locally, leaving the stored status and
				// aceptaUpload flags as they were.
				if (usr != null) {
					usr = setUsuario(usr);
					dbUsuario.open();
					if (dbUsuario.update(usr)) {
						dbUsuario.close();
						AlertDialog a = new AlertDialog.Builder(UsuarioActivity.this).create();
						a.setTitle("Actualizacion");
						a.setMessage("Usuario actualizado exitosamente");
						a.setButton("OK", new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int which) {
							}
						});
						a.setIcon(android.R.drawable.ic_dialog_alert);
						a.show();
					} else {
						dbUsuario.close();
					}
				}
			}
		});
		alertDialogConfirmacion.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogConfirmacion.show();
	}

	// With network it marks the user as status 1 and aceptaUpload 1, updates the local row, and
	// only then sends EditUser to the server. Without network it offers the wireless settings and
	// saves nothing.
	public void checkNetworkForUpdate() {
		if (isNetworkAvailable()) {
			if (usr != null) {
				usr = setUsuario(usr);
				usr.setAceptaUpload(1);
				usr.setStatus(1);
				dbUsuario.open();
				if (dbUsuario.update(usr)) {
					// aceptaUpload was set to 1 just above, so the upload runs whenever the local
					// update succeeds.
					if (usr.getAceptaUpload() == 1) {
						// Called synchronously from the dialog click, before the success dialog
						// appears.
						updateInfoCloud(usr);
					}
					dbUsuario.close();
					AlertDialog a = new AlertDialog.Builder(context).create();
					a.setTitle("Actualizacion");
					a.setMessage("Usuario actualizado exitosamente");
					a.setButton("OK", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					a.setIcon(android.R.drawable.ic_dialog_alert);
					a.show();
				} else {
					dbUsuario.close();
				}
			}
		} else {
			AlertDialog alertDialogConfirmacion = new AlertDialog.Builder(this).create();
			alertDialogConfirmacion.setTitle("Error");
			alertDialogConfirmacion.setMessage(getResources().getString(R.string.mensage_user));
			alertDialogConfirmacion.setButton("Si", new DialogInterface.OnClickListener() {
				@SuppressLint("DefaultLocale")
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));

				}
			});
			alertDialogConfirmacion.setButton2("No", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			});
			alertDialogConfirmacion.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialogConfirmacion.show();

		}

	}

	/**
	 * Registra el usuario si existe red; si no, ofrece continuar sin internet
	 * 
	 * @param key
	 * @param status
	 */
	public void checkNetworkForData(final int key, final int status) {

		// With network the user is stored (and uploaded if key is 1), and then the download thread
		// starts. Without network the user can still store the user locally and skip the content
		// download.
		if (isNetworkAvailable()) {
			registroUsuario(key, status);
			// This leads through run(), the handler and TheTask to the content download and then
			// to the next activity.
			thread.start();
		} else {
			AlertDialog alertDialogConfirmacion = new AlertDialog.Builder(this).create();
			alertDialogConfirmacion.setTitle("Error");
			alertDialogConfirmacion.setMessage(getResources().getString(R.string.mensage_datos));
			alertDialogConfirmacion.setButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
				}
			});
			alertDialogConfirmacion.setButton2("Continuar sin internet", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The key and status given by the caller are kept, so the row records the
					// user's choice even though nothing is uploaded here.
					registroUsuario(key, status);
					Intent next = new Intent(context, BimboActivity.class);
					startActivity(next);
					finish();
				}
			});
			alertDialogConfirmacion.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialogConfirmacion.show();
		}

	}

	public void checkNetworkForUserNormal() {
		// keyOption -1 never matches the upload case, and status 0 marks the user as not accepting
		// upload.
		checkNetworkForData(-1, 0);
	}

	/**
	 * Registar un usuario con el status indicado
	 * 
	 * @param keyOption
	 * @param status
	 */
	@SuppressLint("DefaultLocale")
	public void registroUsuario(int keyOption, int status) {
		// Reuses usr when it is already set, so repeated attempts overwrite the same object but
		// give it a new id below.
		usr = setUsuario(usr);
		usr.setStatus(status);
		// The same value is stored as both status and aceptaUpload, so both are 1 for a cloud
		// registration and 0 otherwise.
		usr.setAceptaUpload(status);
		UUID uuid = UUID.randomUUID();
		String uuidString = uuid.toString().toUpperCase();
		// The id is an upper-case random UUID with "-AND" appended, for example
		// "1B4E28BA-2FA1-11D2-883F-0016D3CCA427-AND".
		usr.setUsuarioId(uuidString + "-AND".toUpperCase());
		usr.setFechaRegistro(new Date());
		dbUsuario.open();
		if (dbUsuario.insert(usr)) {
			dbUsuario.close();
			// The server registration only happens when status is 1 and keyOption is 1; the
			// offline path calls with keyOption 0, so it stores status 1 without uploading.
			if (status == 1) {
				switch (keyOption) {
				case 1:
					saveInfoCloud(usr);
					break;
				}
			}

			// The toast shows even when the cloud save failed, because saveInfoCloud reports its
			// own errors.
			Toast toast = Toast.makeText(context, "Usuario registrado exitosamente", Toast.LENGTH_SHORT);
			toast.show();
		} else {
			dbUsuario.close();
			new AlertDialog.Builder(context).setTitle("Error").setMessage("No se pudo realizar el registro.").setIcon(android.R.drawable.ic_dialog_alert).setNeutralButton("Close", null).show();
		}
	}

	/**
	 * Registar un usuario con status 1
	 */
	public void checkNetworkForUserCloud() {
		// The network is checked here and again inside checkNetworkForData; the "continue without
		// internet" choice here stores status 1 with no upload.
		if (isNetworkAvailable()) {
			checkNetworkForData(1, 1);
		} else {
			AlertDialog alertDialogConfirmacion = new AlertDialog.Builder(this).create();
			alertDialogConfirmacion.setTitle("Error");
			alertDialogConfirmacion.setMessage(getResources().getString(R.string.mensage_user));
			alertDialogConfirmacion.setButton("Si", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					startActivity(new Intent("android.settings.WIRELESS_SETTINGS"));
				}
			});
			alertDialogConfirmacion.setButton2("Continuar sin internet", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					registroUsuario(0, 1);
					Intent next = new Intent(context, BimboActivity.class);
					startActivity(next);
					finish();
				}
			});
			alertDialogConfirmacion.setIcon(android.R.drawable.ic_dialog_alert);
			alertDialogConfirmacion.show();
		}

	}

	/**
	 * Método para registar al usuario
	 */
	public void registrar() {
		// Aceptar chooses a cloud registration (status 1) and Cancelar a local-only one (status
		// 0). Both then go through a network check, and a download follows when a network is
		// present.
		AlertDialog alertDialogConfirmacion = new AlertDialog.Builder(context).create();
		alertDialogConfirmacion.setTitle("Registro");
		alertDialogConfirmacion.setMessage(getResources().getString(R.string.texto_registro));
		alertDialogConfirmacion.setButton("Aceptar", new DialogInterface.OnClickListener() {
			@SuppressLint("DefaultLocale")
			public void onClick(DialogInterface dialog, int which) {
				checkNetworkForUserCloud();
			}
		});
		alertDialogConfirmacion.setButton2("Cancelar", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkNetworkForUserNormal();
			}
		});
		alertDialogConfirmacion.setIcon(android.R.drawable.ic_dialog_alert);
		alertDialogConfirmacion.show();
	}

	/**
	 * Este método descarga las recetas y los tips del servidor y guarda los nuevos en la base local.
	 */
	@SuppressLint("SimpleDateFormat")
	public void descargarContenido() {
		/* ********************************************************* */
		StringBuilder builder = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		// The recipes and the tips are fetched from the same endpoint, and the form field "action"
		// chooses which list comes back.
		HttpPost post = new HttpPost(BuildConfig.SERVIDOR + "/~appuser/appservice/");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("action", "GetRecetas"));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.d("demo", "HTTP Get succeeded");
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					// Lines are joined without separators; this is harmless for JSON but drops
					// newlines inside string values that span lines.
					builder.append(line);
				}
			} else {
				Log.e("Descarga de recetas", "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("demo", e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}

		Log.d("demo", "Done with HTTP getting");

		// The local list is read once and used below to skip ids that are already stored.
		RecetasModel dbRecetas = new RecetasModel(this);
		dbRecetas.open();
		ArrayList<Recetas> rLocales = dbRecetas.findAll();
		dbRecetas.close();
		try {
			String inString = builder.toString();
			// If the request failed, the text is empty, the JSONArray constructor throws, and the
			// outer catch skips all recipes.
			JSONArray jsonData = new JSONArray(inString);

			for (int i = 0; i < jsonData.length(); i++) {
				// Each item has its own try, so a missing field or a bad date only skips that
				// item.
				try {
					Recetas r = new Recetas();
					JSONObject object = jsonData.getJSONObject(i);

					boolean guardarRecetas = true;
					for (int j = 0; j < rLocales.toArray().length; j++) {
						if (rLocales.get(j).getRecetaId() == object.getInt("id")) {
							guardarRecetas = false;
							// A recipe that is already stored still has its photo downloaded
							// again, using the stored file name.
							downloadFotoReceta(rLocales.get(j).getFoto());
							break;
						}
					}

					if (guardarRecetas) {
						r.setDescripcion(object.getString("descripcion"));
						SimpleDateFormat simpleDFormatFecha = new SimpleDateFormat("yyyy-MM-dd");
						// Server dates use "yyyy-MM-dd"; another format throws ParseException and
						// skips the item.
						r.setFecha(simpleDFormatFecha.parse(object.getString("fecha")));
						r.setFoto(object.getString("foto"));
						r.setNombre(object.getString("nombre"));
						r.setRecetaId(object.getInt("id"));
						r.setContenido(object.getString("contenido"));
						r.setPromedio(object.getDouble("promedio"));
						SimpleDateFormat simpleDFormatFechaPromedio = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						r.setFechaPromedio(simpleDFormatFechaPromedio.parse(object.getString("fechaPromedio")));
						if (r.getFoto() != null) {
							downloadFotoReceta(r.getFoto());
						}
						dbRecetas.open();
						if (dbRecetas.insert(r)) {
							dbRecetas.close();
						} else {
							dbRecetas.close();
						}
						// Adding the new recipe to the local list means a second copy of the same
						// id later in the response is skipped.
						rLocales.add(r);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		/* ********************************************************* */
		builder = new StringBuilder();
		client = new DefaultHttpClient();
		post = new HttpPost(BuildConfig.SERVIDOR + "/~appuser/appservice/");

		try {
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("action", "GetTips"));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			HttpResponse response = client.execute(post);
			if (response.getStatusLine().getStatusCode() == 200) {
				Log.d("demo", "HTTP Get succeeded");
				HttpEntity entity = response.getEntity();
				InputStream content = entity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(content));
				String line;
				while ((line = reader.readLine()) != null) {
					builder.append(line);
				}
			} else {
				Log.e("Descarga de tips", "Failed to download file");
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (Exception e) {
			Log.e("demo", e.getMessage());
		} finally {
			client.getConnectionManager().shutdown();
		}

		Log.d("demo", "Done with HTTP getting");

		TipsModel dbTips = new TipsModel(this);
		dbTips.open();
		ArrayList<Tips> tLocales = dbTips.findAll();
		dbTips.close();
		try {
			String inString = builder.toString();
			JSONArray jsonData = new JSONArray(inString);

			for (int i = 0; i < jsonData.length(); i++) {
				try {
					Tips t = new Tips();
					JSONObject object = jsonData.getJSONObject(i);

					boolean guardarTip = true;
					for (int j = 0; j < tLocales.toArray().length; j++) {
						// Unlike recipes, tips that are already stored trigger no further work.
						if (tLocales.get(j).getTipId() == object.getInt("id")) {
							guardarTip = false;
							break;
						}
					}

					if (guardarTip) {
						t.setDescripcion(remplasarAcutes(object.getString("descripcion")));
						SimpleDateFormat simpleDFormatFecha = new SimpleDateFormat("yyyy-MM-dd");
						t.setFecha(simpleDFormatFecha.parse(object.getString("fecha")));
						t.setFoto(object.getString("foto"));
						t.setNombre(object.getString("nombre"));
						t.setTipId(object.getInt("id"));
						t.setContenido(object.getString("contenido"));
						t.setPromedio(object.getDouble("promedio"));
						SimpleDateFormat simpleDFormatFechaPromedio = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						t.setFechaPromedio(simpleDFormatFechaPromedio.parse(object.getString("fechaPromedio")));

						// inicio and fin are optional in the response; a missing or non-integer
						// value leaves 0.
						int inicio = 0, fin = 0;
						try {
							inicio = object.getInt("inicio");
						} catch (Exception e) {

						}
						try {
							fin = object.getInt("fin");
						} catch (Exception e) {

						}
						t.setEdadInicio(inicio);
						t.setEdadFin(fin);

						dbTips.open();
						if (dbTips.insert(t)) {
							dbTips.close();
						} else {
							dbTips.close();
						}
						tLocales.add(t);
					}

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Clearing the flag lets TheTask's polling loop end; it is reached even when either
		// download failed, because all failures above are caught.
		acceso = false;
	}

	// Saves one recipe photo under the external-storage folder "Bimbo", downloading it from the
	// recipes images path of the same server. Failures are only logged.
	public void downloadFotoReceta(String filename) {
		try {
			File directory = new File(Environment.getExternalStorageDirectory() + "/Bimbo/");
			File file = new File(directory, filename);
			// Canonical paths turn "../" and similar segments into their real form, so a name such
			// as "../x.jpg" resolves outside the folder and is refused before any request is made.
			if (!file.getCanonicalPath().startsWith(directory.getCanonicalPath() + File.separator)) {
				Log.e("Descarga de foto", "Nombre de archivo no valido: " + filename);
				return;
			}

			URL url = new URL(BuildConfig.SERVIDOR + "/~appuser/appservice/images/recetas/" + filename);
			HttpURLConnection c = (HttpURLConnection) url.openConnection();
			c.setRequestMethod("GET");
			c.connect();
			try {
				InputStream is = c.getInputStream();

				if (!directory.exists()) {
					if (directory.mkdirs()) {
						Log.i("Ruta Creada", "/Bimbo/");
					}
				}
				if (file.createNewFile()) {
					file.createNewFile();
				}
				// FileOutputStream truncates an existing file, so a photo that is downloaded again
				// replaces the old copy.
				FileOutputStream fos = new FileOutputStream(file);
				try {
					int len1 = 0;
					byte[] buffer = new byte[1024];
					// Copies in 1024-byte chunks until read returns -1 at the end of the stream.
					while ((len1 = is.read(buffer)) > 0) {
						fos.write(buffer, 0, len1);
					}
				} finally {
					fos.close();
					is.close();
				}
			} finally {
				c.disconnect();
			}

		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reemplaza las entidades HTML de acentos y signos por sus caracteres.
	 * 
	 * @param string
	 * @return
	 */
	private String remplasarAcutes(String string) {
		String acentos = "&oacute;";
		String minuscula = "ó";

		string = string.replace(acentos, minuscula);

		acentos = "&aacute;";
		minuscula = "á";

		string = string.replace(acentos, minuscula);

		acentos = "&iacute;";
		minuscula = "í";

		string = string.replace(acentos, minuscula);

		acentos = "&eacute;";
		minuscula = "é";

		string = string.replace(acentos, minuscula);

		acentos = "&uacute;";
		minuscula = "ú";

		string = string.replace(acentos, minuscula);

		acentos = "&iquest;";
		minuscula = "¿";

		string = string.replace(acentos, minuscula);

		acentos = "&iexcl;";
		minuscula = "¡";

		string = string.replace(acentos, minuscula);

		acentos = "&#33;";
		minuscula = "!";

		string = string.replace(acentos, minuscula);

		acentos = "&ntilde;";
		minuscula = "ñ";

		string = string.replace(acentos, minuscula);
		return string;
	}

	/**
	 * Envia al servidor los datos actualizados del usuario.
	 * 
	 * @param usr
	 */
	public void updateInfoCloud(Usuario usr) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(BuildConfig.SERVIDOR + "/~appuser/appservice/");

		try {
			/* Llenamos la informacion del usuario */
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("action", new StringBody("EditUser"));
			reqEntity.addPart("usuarioId", new StringBody(usr.getUsuarioId()));
			reqEntity.addPart("nombre", new StringBody(usr.getNombre()));
			reqEntity.addPart("apaterno", new StringBody(usr.getApaterno()));
			reqEntity.addPart("amaterno", new StringBody(usr.getAmaterno()));
			reqEntity.addPart("mail", new StringBody(usr.getMail()));
			reqEntity.addPart("genero", new StringBody(usr.getGenero()));
			reqEntity.addPart("estado", new StringBody(usr.getEstado()));
			reqEntity.addPart("fechaNacimiento", new StringBody(new SimpleDateFormat("yyyy/MM/dd").format(usr.getFechaNacimiento())));
			reqEntity.addPart("status", new StringBody(String.valueOf(usr.getStatus())));
			reqEntity.addPart("aceptaUpload", new StringBody(String.valueOf(usr.getAceptaUpload())));
			/* Establecemos la paticion y la enviamos */
			httppost.setEntity(reqEntity);
			String linea;
			HttpResponse response = httpclient.execute(httppost);
			InputStream input = response.getEntity().getContent();
			BufferedReader di = new BufferedReader(new InputStreamReader(input));
			int j = 0;
			// Solo se lee la primera linea de la respuesta
			do {
				linea = di.readLine();
				if (linea == null)
					break;
				linea = linea + "*\n";
			} while (++j >= 2);
			// The reason phrase, the first line of the body and every header value are joined with
			// "*\n" as separators.
			Header h[] = response.getAllHeaders();
			String mensaje = "";
			mensaje += response.getStatusLine().getReasonPhrase() + "*\n";
			mensaje += linea + "*\n";
			for (int i = 0; i < h.length; i++) {
				mensaje += h[i].getValue() + "*\n";
			}
		} catch (ClientProtocolException e) {
			Log.e("ClientProtocolException", e.getMessage());
		} catch (IOException e) {
			Log.e("IOException", e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Registra al usuario en el servidor.
	 * 
	 * @param usr
	 */
	public void saveInfoCloud(Usuario usr) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(BuildConfig.SERVIDOR + "/~appuser/appservice/");
		try {
			/* Llenamos la informacion del usuario */
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("action", new StringBody("AddUser"));
			reqEntity.addPart("usuarioId", new StringBody(usr.getUsuarioId()));
			reqEntity.addPart("nombre", new StringBody(usr.getNombre()));
			reqEntity.addPart("apaterno", new StringBody(usr.getApaterno()));
			reqEntity.addPart("amaterno", new StringBody(usr.getAmaterno()));
			reqEntity.addPart("mail", new StringBody(usr.getMail()));
			reqEntity.addPart("genero", new StringBody(usr.getGenero()));
			reqEntity.addPart("estado", new StringBody(usr.getEstado()));
			reqEntity.addPart("fechaNacimiento", new StringBody(new SimpleDateFormat("yyyy/MM/dd").format(usr.getFechaNacimiento())));
			reqEntity.addPart("fechaRegistro", new StringBody(new SimpleDateFormat("yyyy/MM/dd HH:mm:ss Z").format(usr.getFechaRegistro())));
			reqEntity.addPart("status", new StringBody(String.valueOf(usr.getStatus())));
			reqEntity.addPart("aceptaUpload", new StringBody(String.valueOf(usr.getAceptaUpload())));
			/* Establecemos la paticion */
			httppost.setEntity(reqEntity);

			String linea;
			HttpResponse response = httpclient.execute(httppost);
			/* Leemos la respuesta del servidor */
			InputStream input = response.getEntity().getContent();
			BufferedReader di = new BufferedReader(new InputStreamReader(input));
			int j = 0;
			// Solo se lee la primera linea de la respuesta
			do {
				linea = di.readLine();
				if (linea == null)
					break;
				linea = linea + "*\n";
			} while (++j >= 2);
			Header h[] = response.getAllHeaders();
			String mensaje = "";
			mensaje += response.getStatusLine().getReasonPhrase() + "*\n";
			mensaje += linea + "*\n";
			for (int i = 0; i < h.length; i++) {
				mensaje += h[i].getValue() + "*\n";
			}
			Log.i("Registro en Web", mensaje);
		} catch (ClientProtocolException e) {
			Toast.makeText(this, "Error 0x1 " + e.getMessage(), Toast.LENGTH_LONG).show();
		} catch (IOException e) {
			Toast.makeText(this, "Error 0x2 " + e.getMessage(), Toast.LENGTH_LONG).show();
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
	}

	/**
	 * Asigna a un usuario un valor.
	 * 
	 * @param user
	 * @return
	 */
	@SuppressLint("DefaultLocale")
	private Usuario setUsuario(Usuario user) {
		// Set data to user
		if (user == null) {
			user = new Usuario();
		}
		// Names are upper-cased with the default locale, while the mail address keeps the case it
		// was typed in.
		user.setNombre(editTextNombre.getText().toString().toUpperCase());
		user.setApaterno(editTextAPaterno.getText().toString().toUpperCase());
		user.setAmaterno(editTextAMaterno.getText().toString().toUpperCase());
		user.setMail(editTextCorreo.getText().toString());
		// If neither radio is checked, the previous gender is kept; accionBoton's validation stops
		// that case before saving.
		if (radioHombre.isChecked()) {
			user.setGenero("HOMBRE");
		} else if (radioMujer.isChecked()) {
			user.setGenero("MUJER");
		}
		// The state is stored as the spinner's display text, which asignarTextosView later matches
		// to restore the selection.
		user.setEstado(spinnerEstados.getSelectedItem().toString());
		user.setFechaNacimiento(calendarEdit.getTime());
		return user;
	}

	/**
	 * Muestra en la pantalla los datos del usuario.
	 * 
	 * @param user
	 */
	private void asignarTextosView(Usuario user) {
		Resources res = getResources();

		editTextNombre.setText(user.getNombre());
		editTextAPaterno.setText(user.getApaterno());
		editTextAMaterno.setText(user.getAmaterno());
		editTextCorreo.setText(user.getMail());
		calendarEdit.setTime(user.getFechaNacimiento());
		buttonFecha.setText(simpleDFormatFechaNacimiento.format(user.getFechaNacimiento()));

		// A gender other than these two values leaves both radios as they were.
		if ("HOMBRE".equals(user.getGenero())) {
			radioHombre.setChecked(true);
			radioMujer.setChecked(false);
		} else if ("MUJER".equals(user.getGenero())) {
			radioHombre.setChecked(false);
			radioMujer.setChecked(true);
		}

		String[] estados = res.getStringArray(R.array.estados_republica_mexicana);
		// The stored state is found by exact text in the states array; if there is no match, the
		// spinner stays on its default position.
		for (int i = 0; i < estados.length; i++) {
			String string = estados[i];
			if (string.equals(user.getEstado())) {
				spinnerEstados.setSelection(i);
				break;
			}
		}

	}

	Thread thread;
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			new TheTask().execute();
		};
	};

	public ProgressDialog authProgressDialog;

	@SuppressLint("HandlerLeak")
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			// The progress dialog is indeterminate and cannot be cancelled, so the user waits
			// until onPostExecute.
			authProgressDialog = ProgressDialog.show(UsuarioActivity.this, "", "Cargando...", true, false);
		}

		@Override
		protected Void doInBackground(Void... params) {
			// Runs the whole download off the main thread; afterwards the loop sleeps in
			// one-second steps until acceso is false, which descargarContenido has already done,
			// so there is usually a single one-second pause.
			descargarContenido();
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (acceso);
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			authProgressDialog.dismiss();
			Intent next = new Intent(context, BimboActivity.class);
			startActivity(next);
			// Finishing removes this form from the back stack, so Back does not return to it after
			// a registration.
			finish();
		}
	}

	@Override
	public void run() {
		// Only posts a message, so all the work happens in TheTask.
		handler.sendEmptyMessage(0);
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager connectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// A network counts as present only when there is an active network that is both available
		// and connected; the active network is looked up again for each check.
		if ((connectivity.getActiveNetworkInfo() != null) && connectivity.getActiveNetworkInfo().isAvailable() && connectivity.getActiveNetworkInfo().isConnected())
			return true;
		else {
			Log.v("Error ****", "Internet Connection Not Present");
			return false;
		}
	}
}
