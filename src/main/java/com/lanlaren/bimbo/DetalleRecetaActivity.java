/*
 * Shows one recipe whose id arrives as the "ID" intent extra: it loads the recipe's HTML from the
 * local model, writes it to an internal file for a WebView, attaches a Socialize entity to the
 * share bar, and draws the user's saved star rating. Tapping stars changes the rating only in
 * memory. On back, a changed rating starts the save chain: run posts to the handler, which starts
 * TheTask. The task shows a dialog, calls contentStars to post the rating and the recipe's average
 * date to the server, stores the rating locally, and finishes the activity. The status field set
 * in onCreate decides whether the local row is inserted or updated.
 */
package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.alnolix.http.HttpMultipartMode;
import com.alnolix.http.MultipartEntity;
import com.alnolix.http.StringBody;
import com.lanlaren.bimbo.VO.RatingRecetas;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.RatingRecetasModel;
import com.lanlaren.bimbo.model.RecetasModel;
import com.lanlaren.bimbo.model.UsuarioModel;
import com.socialize.Socialize;
import com.socialize.entity.Entity;
import com.socialize.ui.actionbar.ActionBarView;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("SimpleDateFormat")
public class DetalleRecetaActivity extends Activity implements Runnable {

	/**
	 * Loaded once in onCreate; contentStars later attaches it to the rating and reads its id and
	 * fechaPromedio.
	 */
	Recetas receta = null;

	/**
	 * Shared second-precision format: it formats the recipe's fechaPromedio for upload and parses
	 * each fechaPromedio the server returns in upJson.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	/**
	 * Values for status: whether onCreate found a stored rating, so checkingDataRecetasLocal
	 * chooses update or insert.
	 */
	public static final int NULL_RATING_RECETA = 0;
	public static final int EXIST_RATING_RECETA = 1;

	/**
	 * Values stored with setEstado on the rating: 1 only when the server answered "1" to
	 * CheckingDataRecetas.
	 */
	public static final int NO_UPDATE_OR_INSERT_SERVER = 0;
	public static final int UPDATE_OR_INSERT_SERVER = 1;

	public ProgressDialog authProgressDialog;

	/**
	 * Set true in onBackPressed and false at the end of contentStars; TheTask keeps sleeping while
	 * it is true.
	 */
	private boolean acceso;

	RelativeLayout relativeLayoutStars;
	/**
	 * punctuation holds the star value last drawn; isChange is true only after a user tap, so a
	 * rating that was just loaded is never saved again.
	 */
	int punctuation;
	boolean isChange;

	private RatingRecetasModel ratingRecetasModel;
	private RatingRecetas ratingRecetas;

	/**
	 * key is the recipe id from the intent; status is one of the *_RATING_RECETA values.
	 */
	int key;
	int status;

	Thread thread;

	/**
	 * Created while the activity is built, so it handles messages on the main thread, and TheTask
	 * is started from there even though run is called on a worker thread.
	 */
	@SuppressLint("HandlerLeak")
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			TheTask d = new TheTask();
			d.execute();

		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vista_receta);

		Typeface typeface = Typeface.createFromAsset(this.getAssets(),
				"fonts/GothamHTF-Ultra.otf");

		TextView textViewRecetasTitulo = (TextView) findViewById(R.id.textViewTitleGraph);
		textViewRecetasTitulo.setTypeface(typeface);

		// The id comes as a string extra; parseInt throws if it is missing from the number format
		// or not numeric.
		Bundle objetoBundle = this.getIntent().getExtras();
		key = Integer.parseInt(objetoBundle.getString("ID"));

		RecetasModel recetasModel = new RecetasModel(this);
		recetasModel.open();

		receta = recetasModel.getReceta(key);
		String html = receta.getContenido();

		recetasModel.close();

		// Rewrites one CSS rule into its WebKit-prefixed form and adds a background colour, so the
		// WebView draws the rounded box.
		html = html.replace("-moz-border-radius: 10px 10px 10px 0;",
				"-webkit-border-radius: 10px 10px 10px 0; background-color: #5B91CF;");

		// Makes a directory on external storage if none exists; a failed mkdirs only means the log
		// line is skipped.
		File dirPath = new File(Environment.getExternalStorageDirectory()
				+ "/Bimbo/");
		if (!dirPath.exists()) {
			if (dirPath.mkdirs()) {
				Log.i("Ruta Creada", "/Bimbo/");
			}
		}

		// The HTML goes to a private file named "html" that is overwritten on each open;
		// archivoEscrito becomes true only when both writers have closed without an exception.
		File myFile = new File(getFilesDir(), "html");
		boolean archivoEscrito = false;
		try {
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			try {
				myOutWriter.append(html);
			} finally {
				myOutWriter.close();
				fOut.close();
			}
			archivoEscrito = true;
			Log.i("Notificacion file", "Archivo creado");
		} catch (Exception e) {
			Log.e("Error file", "Error al escribir");
		}

		WebView webView = (WebView) findViewById(R.id.webViewReceta);

		// When the file could not be written, the HTML is passed inline; loadData with no base64
		// reads its data as percent-encoded, so each literal % is first turned into an HTML
		// entity.
		if (!archivoEscrito) {
			html = html.replace("%", "&#37;");
			webView.loadData(html, "text/html", null);
			Log.i("Error", "Archivo no disponible");
		} else {
			webView.loadUrl("file://" + myFile.getAbsolutePath());
		}

		// Socialize:
		ActionBarView socializeActionBarView = (ActionBarView) findViewById(R.id.socializeActionBar);
		Entity entity = Entity.newInstance("Tip ID: " + receta.getRecetaId(),
				"#Actileche " + receta.getNombre());
		// JSONObject.quote escapes the recipe name and wraps it in quotes, so a name holding a
		// quote or a backslash still yields valid JSON.
		entity.setMetaData("{\"szsd_description\":\"Pan Blanco Bimbo ahora con Actileche, te ayuda a cuidar el desarrollo y crecimiento de tus peque&ntilde;os\",\"szsd_title\":"
				+ JSONObject.quote(receta.getNombre()) + "}");
		socializeActionBarView.setEntity(entity);
		socializeActionBarView.refresh();

		// RatingStars:
		relativeLayoutStars = (RelativeLayout) findViewById(R.id.relativeStars);

		ratingRecetasModel = new RatingRecetasModel(this);
		ratingRecetasModel.open();
		ratingRecetas = ratingRecetasModel.getRatingByRecetaId(key);
		ratingRecetasModel.close();
		// A stored rating is drawn with setStars, which leaves isChange false; otherwise an empty
		// RatingRecetas is made for contentStars to fill in.
		if (ratingRecetas != null) {
			setStars(ratingRecetas.getValoracion());
			status = EXIST_RATING_RECETA;
		} else {
			ratingRecetas = new RatingRecetas();
			status = NULL_RATING_RECETA;
		}
	}

	/**
	 * Draws a saved value without marking it as a change, so backing out right away skips the
	 * save.
	 */
	public void setStars(int valuation) {
		setImageStar(valuation);
		isChange = false;
	}

	/**
	 * Each star view carries its value as a numeric tag; a tap draws up to that value and marks
	 * the rating for saving on back.
	 */
	public void changeStar(View v) {		
		setImageStar(Integer.parseInt(v.getTag().toString()));
		isChange = true;
	}

	/**
	 * Fills every child whose tag is at most the value: with tags 1 to 5 and a value of 3, stars
	 * 1–3 are full and 4–5 are empty. A value of 0 empties all of them.
	 */
	public void setImageStar(int valuation) {
		punctuation = valuation;
		ImageView tmp;
		for (int i = 0; i < relativeLayoutStars.getChildCount(); i++) {
			tmp = (ImageView) relativeLayoutStars.getChildAt(i);

			if (Integer.parseInt(tmp.getTag().toString()) <= punctuation)
				tmp.setImageResource(R.drawable.full_star);
			else
				tmp.setImageResource(R.drawable.empty_star);
		}
	}

	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);

		// The null test comes first and short-circuits, so the two later calls never run on a
		// missing network info.
		if (cm.getActiveNetworkInfo() == null
				|| !cm.getActiveNetworkInfo().isAvailable()
				|| !cm.getActiveNetworkInfo().isConnected()) {
			Log.v("Error ****", "Internet Connection Not Present");
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Posts the rating as a multipart form and returns the reply's first line, or null when the
	 * request or the read fails or the body is empty; the connection manager is shut down either
	 * way.
	 */
	public String checkingDataRecetas(RatingRecetas valoration) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(BuildConfig.SERVIDOR + "/~app/appserver/");

		String linea = null;

		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("action",
					new StringBody("CheckingDataRecetas"));
			reqEntity.addPart("valoracion", new StringBody(
					String.valueOf(valoration.getValoracion())));
			reqEntity.addPart("recetaId", new StringBody(
					String.valueOf(valoration.getReceta().getRecetaId())));
			reqEntity.addPart("usuarioId", new StringBody(valoration
					.getUsuario().getUsuarioId()));
			// The date is sent as day only, unlike the second-precision df used for the recipe
			// upload.
			reqEntity.addPart("fechaVal", new StringBody(
					new SimpleDateFormat("yyyy-MM-dd")
							.format(valoration.getFechaValoracion())));
			httppost.setEntity(reqEntity);

			HttpResponse response = httpclient.execute(httppost);
			InputStream input = response.getEntity().getContent();
			BufferedReader di = new BufferedReader(
					new InputStreamReader(input));

			int i = 0;

			// Only the first line of the response is read
			do {
				linea = di.readLine();
				if (linea == null)
					break;
			} while (++i >= 2);

			Log.i("Insert rating receta en Web", "Estado Insert= " + linea);

		} catch (ClientProtocolException e) {
			Log.e("error", "" + e.getMessage());
		} catch (IOException e) {
			Log.e("error", "" + e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return linea;
	}

	/**
	 * Writes the current ratingRecetas to the local database, inserting when onCreate found no row
	 * and updating otherwise.
	 */
	public void checkingDataRecetasLocal(int status) {
		ratingRecetasModel.open();
		if (status == NULL_RATING_RECETA) {
			ratingRecetasModel.insert(ratingRecetas);
		} else {
			ratingRecetasModel.update(ratingRecetas);
		}
		ratingRecetasModel.close();
	}

	/**
	 * Sends the JSON under action LoadJSON and, unless the reply is "0", copies each returned
	 * recetaId, promedio and fechaPromedio into the local recipe via updateJson.
	 */
	private void upJson(JSONObject arrayObjetos) {
		StringBuilder total = new StringBuilder();

		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(BuildConfig.SERVIDOR + "/~app/appserver/");
		String linea;
		try {
			MultipartEntity reqEntity = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("action", new StringBody("LoadJSON"));
			reqEntity.addPart("json", new StringBody(String.valueOf(arrayObjetos)));
			httppost.setEntity(reqEntity);

			HttpResponse response = httpclient.execute(httppost);

			InputStream input = response.getEntity().getContent();
			BufferedReader di = new BufferedReader(
					new InputStreamReader(input));

			int i = 0;

			// Only the first line of the response is read
			do {
				linea = di.readLine();
				if (linea == null)
					break;
			} while (++i >= 2);

			total.append(linea);

			Log.i("Insert datos en Web", "Json devolucion= " + linea);
		} catch (ClientProtocolException e) {
			Log.e("error", "" + e.getMessage());
		} catch (IOException e) {
			Log.e("error", "" + e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// When no line was read, append stores the text "null"; that text is not "0", fails to
		// parse as a JSONObject, and ends up only logged.
		if (!total.toString().equals("0")) {
			RecetasModel recetasModel = new RecetasModel(this);
			recetasModel.open();

			try {
				JSONObject jsonObjectReceta = new JSONObject(total.toString());
				// The server reports no recipes by sending the recetas field as the string "null"
				// rather than as an array.
				if (!(jsonObjectReceta.getString("recetas").equals("null"))) {
					JSONArray jsonRecetas = new JSONArray(
							jsonObjectReceta.getString("recetas"));

					for (int i = 0; i < jsonRecetas.length(); i++) {
						Recetas r = new Recetas();
						r.setRecetaId(jsonRecetas.getJSONObject(i).getInt(
								"recetaId"));
						r.setPromedio(jsonRecetas.getJSONObject(i).getDouble(
								"promedio"));
						// The server date has to match df exactly; a ParseException is caught
						// below and stops the loop, leaving earlier rows already updated.
						r.setFechaPromedio(df.parse(jsonRecetas.getJSONObject(i)
								.getString("fechaPromedio")));
						recetasModel.updateJson(r);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", "" + e.getMessage());
			}
			recetasModel.close();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		Log.i("on pause", "Se pausa");
		Socialize.onPause(this);
	}

	/**
	 * Finishing is put off while a changed rating is saved: the worker thread only posts to
	 * handler, and TheTask calls finish when it is done.
	 */
	@Override
	public void onBackPressed() {
		if (isChange) {
			acceso = true;
			thread = new Thread(this);
			thread.start();
		} else {
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
		Socialize.onResume(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.i("Metodo onStop", "entra al metodo onStop de DetalleRecetaActivity");
	}

	@Override
	protected void onDestroy() {
		Log.i("on Destroy", "Se destruye");
		Socialize.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * Runs on TheTask's background thread. It fills in the rating with value, recipe, first local
	 * user and the current time, then either posts it and the recipe date to the server or, when
	 * offline, stores it as not sent.
	 */
	public void contentStars() {
		if (isChange) {
			UsuarioModel usuarioModel = new UsuarioModel(this);
			usuarioModel.open();
			try {
				Usuario usr = usuarioModel.getUsuarioById(usuarioModel
						.getFirstUsuarioID());
				usuarioModel.close();

				if (ratingRecetasModel != null) {
					ratingRecetasModel = new RatingRecetasModel(this);
				}
				ratingRecetasModel.open();
				ratingRecetas.setValoracion(punctuation);
				ratingRecetas.setReceta(receta);
				ratingRecetas.setUsuario(usr);
				ratingRecetas.setFechaValoracion(new Date());

				ratingRecetasModel.close();

				if (isNetworkAvailable()) {
					Log.i("Internet", "Existe una conexion");

					// Any reply other than "1", including null after a network error, stores the
					// rating as not sent; the local write happens in both branches.
					if ("1".equals(checkingDataRecetas(ratingRecetas))) {
						ratingRecetas.setEstado(UPDATE_OR_INSERT_SERVER);
						checkingDataRecetasLocal(status);
					} else {
						ratingRecetas.setEstado(NO_UPDATE_OR_INSERT_SERVER);
						checkingDataRecetasLocal(status);
					}

					// Receta JSON para enviar al servidor web
					JSONObject arrayObjetos = new JSONObject();
					JSONArray jsonArrayReceta = new JSONArray();
					JSONObject objetoReceta = new JSONObject();
					try {
						// For recipe 12 this builds {"recetas":[{"date":"<fechaPromedio as
						// yyyy-MM-dd HH:mm:ss>","id":"12"}]}; accumulate on a new key acts like
						// put.
						objetoReceta.accumulate("date",
								df.format(receta.getFechaPromedio()));
						objetoReceta.accumulate("id", Integer.toString(receta
								.getRecetaId()));
						jsonArrayReceta.put(objetoReceta);
						arrayObjetos.accumulate("recetas", jsonArrayReceta);

						upJson(arrayObjetos);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.i("Internet", "No Existe una conexion");
					ratingRecetas.setEstado(NO_UPDATE_OR_INSERT_SERVER);
					checkingDataRecetasLocal(status);
				}

			} catch (ParseException e) {
				e.printStackTrace();
			}

		}
		// Cleared even when nothing changed, which releases TheTask's wait loop.
		acceso = false;
	}

	/**
	 * Called on the thread started in onBackPressed; it only signals the main-thread handler.
	 */
	@Override
	public void run() {
		handler.sendEmptyMessage(0);
	}

	/**
	 * Shows a dialog that cannot be cancelled, saves through contentStars off the main thread,
	 * then dismisses the dialog and closes the activity.
	 */
	@SuppressLint("HandlerLeak")
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {
			authProgressDialog = ProgressDialog.show(
					DetalleRecetaActivity.this, "", "Guardando...", true, false);
		}

		@Override
		protected Void doInBackground(Void... voids) {
			contentStars();

			// contentStars has already cleared acceso by this point, so this normally sleeps a
			// single second before returning.
			do {
				try {
					Thread.sleep(1 * 1000);
				} catch (InterruptedException ie) {
					ie.printStackTrace();
				}
			} while (acceso);
			return null;
		}

		/**
		 * Runs on the main thread after the save and the wait, so the dialog is closed before
		 * finish.
		 */
		@Override
		protected void onPostExecute(Void aVoid) {
			authProgressDialog.dismiss();
			finish();
		}
	}

}
