/*
 * Shows one tip from the local database and lets the user rate it with stars before leaving.
 * onCreate loads the tip by the "ID" extra, writes its HTML under /Bimbo/ on external storage and
 * renders it in a WebView, attaches a Socialize action bar, and draws any saved rating. Star taps
 * update punctuation and isChange. Pressing back with a changed rating hops from a plain thread
 * through a Handler to TheTask. TheTask runs contentStars, which posts the rating to the server,
 * stores it locally with a sync flag, and refreshes the tip averages from the server reply. Only
 * after that does the activity finish.
 */
package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import com.lanlaren.bimbo.VO.RatingTips;
import com.lanlaren.bimbo.VO.Tips;
import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.RatingTipsModel;
import com.lanlaren.bimbo.model.TipsModel;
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

/**
 * The field df writes and reads full timestamps in "yyyy-MM-dd HH:mm:ss", both for the upload JSON
 * and for the fechaPromedio values the server returns.
 */
@SuppressLint("SimpleDateFormat")
public class DetalleTipActivity extends Activity implements Runnable {
	RelativeLayout relativeLayoutStars;
	int punctuation;
	boolean isChange;
	int status;
	private boolean acceso;
	public ProgressDialog authProgressDialog;
	public static final int EXIST_RATING_TIP = 1;
	public static final int NULL_RATING_TIP = 0;
	public static final int UPDATE_OR_INSERT_SERVER = 1;
	public static final int NO_UPDATE_OR_INSERT_SERVER = 0;

	private RatingTipsModel ratingTipsModel;
	private RatingTips ratingTips;
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	Thread thread;
	Tips tip = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_vista_tip);

		Typeface myTypeface = Typeface.createFromAsset(getAssets(),
				"fonts/GothamHTF-Ultra.otf");
		TextView textViewTipsTitulo = (TextView) findViewById(R.id.textViewTitleGraph);
		textViewTipsTitulo.setTypeface(myTypeface);
		Intent intent = getIntent();
		Bundle extras = intent.getExtras();

		// The launching Intent must carry "ID" as a numeric string. Missing extras or a
		// non-numeric value throws here, before any view is filled.
		int key = Integer.parseInt(extras.getString("ID"));

		TipsModel tipsModel = new TipsModel(this);
		tipsModel.open();
		tip = tipsModel.getTipById(key);
		tipsModel.close();
		String html = tip.getContenido();

		File file = new File(Environment.getExternalStorageDirectory()
				+ "/Bimbo/");
		if (!file.exists()) {
			if (file.mkdirs()) {
				Log.i("Ruta Creada", "/Bimbo/");
			}
		}

		try {

			// The whole tip HTML overwrites the single file /Bimbo/html on each visit. Any failure
			// is only logged, and the page still renders from the in-memory string below.
			File myFile = new File(Environment.getExternalStorageDirectory()
					+ "/Bimbo/html");
			myFile.createNewFile();
			FileOutputStream fOut = new FileOutputStream(myFile);
			OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
			try {
				myOutWriter.append(html);
			} finally {
				myOutWriter.close();
				fOut.close();
			}

			Log.i("Notificacion file", "Archivo creado");
		} catch (Exception e) {
			Log.e("Error file", "Error al escribir");
		}

		WebView webView = (WebView) findViewById(R.id.webViewTip);

		String ext = Environment.getExternalStorageState();
		// Without mounted external storage, loadData takes the markup as its data string, so each
		// '%' becomes its HTML entity and is not read as a percent escape. With storage mounted,
		// the base URL is the written file, so relative references in the HTML resolve inside
		// /Bimbo/.
		if (!ext.equals(android.os.Environment.MEDIA_MOUNTED)) {
			html = html.replace("%", "&#37;");
			webView.loadData(html, "text/html", null);
			Log.i("Error", "No SDCARD");
		} else {
			webView.loadDataWithBaseURL("file://"
					+ Environment.getExternalStorageDirectory() + "/Bimbo/html",
					html, "text/html", "UTF-8", null);
		}
		ActionBarView actionBar = (ActionBarView) this
				.findViewById(R.id.socializeActionBar);
		Entity entity = Entity.newInstance("Tip ID: " + tip.getTipId(),
				"#Actileche " + tip.getNombre());
		entity.setMetaData("{\"szsd_description\":\"Pan Blanco Bimbo ahora con Actileche, te ayuda a cuidar el desarrollo y crecimiento de tus peque\u00d4\u00f8\u03a9\u00d4\u00f8\u03a9os\",\"szsd_title\":"
				+ JSONObject.quote(tip.getNombre()) + "}");
		actionBar.setEntity(entity);
		actionBar.refresh();

		relativeLayoutStars = (RelativeLayout) findViewById(R.id.relativeStars);

		ratingTipsModel = new RatingTipsModel(this);
		ratingTipsModel.open();
		ratingTips = ratingTipsModel.getRatingByTipId(key);
		ratingTipsModel.close();

		// status records whether a rating row already existed. checkingDataTipsLocal uses it later
		// to choose update over insert.
		if (ratingTips != null) {
			setStars(ratingTips.getValoracion());
			status = EXIST_RATING_TIP;
		} else {
			ratingTips = new RatingTips();
			status = NULL_RATING_TIP;
		}
	}

	/**
	 * Used for the stored rating on load. It clears isChange, so back presses finish at once until
	 * the user taps a star.
	 */
	public void setStars(int valoracion) {
		setImageStar(valoracion);
		isChange = false;

	}

	/**
	 * Star views call this on tap, and each view's tag holds its star value. Setting isChange
	 * makes onBackPressed save before finishing.
	 */
	public void changeStar(View v) {
		setImageStar(Integer.parseInt(v.getTag().toString()));
		isChange = true;
	}

	/**
	 * Every child of relativeStars must be an ImageView with a numeric tag. A star is filled when
	 * its tag is at most the score: with score 3 and tags 1 to 5, stars 1 to 3 are full and 4 and
	 * 5 are empty.
	 */
	public void setImageStar(int punctuation) {
		this.punctuation = punctuation;
		for (int i = 0; i < relativeLayoutStars.getChildCount(); i++) {
			ImageView star = (ImageView) relativeLayoutStars.getChildAt(i);
			if (Integer.parseInt(star.getTag().toString()) <= this.punctuation) {
				star.setImageResource(R.drawable.full_star);
			} else {
				star.setImageResource(R.drawable.empty_star);
			}
		}
	}

	/**
	 * Returns false when there is no active network, or the active one is not available or not
	 * connected.
	 */
	public boolean isNetworkAvailable() {
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isInternet = true;
		// test for connection
		if (cm.getActiveNetworkInfo() == null
				|| !cm.getActiveNetworkInfo().isAvailable()
				|| !cm.getActiveNetworkInfo().isConnected()) {
			Log.v("Error ****", "Internet Connection Not Present");
			isInternet = false;

		}
		return isInternet;
	}

	/**
	 * Posts the rating as a multipart "CheckingDataTips" request, with the date sent as day only.
	 * The loop condition is false after one pass, so it returns the first response line. It
	 * returns null if the body is empty or the request throws; contentStars treats only "1" as
	 * accepted.
	 */
	public String checkingDataTips(RatingTips rt) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				BuildConfig.SERVIDOR + "/~app/api/");
		String linea = null;
		try {

			MultipartEntity multipartContent = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartContent.addPart("action", new StringBody(
					"CheckingDataTips"));
			multipartContent.addPart("valoracion", new StringBody(String
					.valueOf(rt.getValoracion())));
			multipartContent.addPart("tipId", new StringBody(String.valueOf(rt
					.getTip().getTipId())));
			multipartContent.addPart("usuarioId", new StringBody(rt
					.getUsuario().getUsuarioId()));
			multipartContent.addPart("fechaVal", new StringBody(new SimpleDateFormat(
					"yyyy-MM-dd").format(rt.getFechaValoracion())));
			
			httppost.setEntity(multipartContent);
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));

			// only the first line of the response is used
			String line = null;
			int cont = 0;
			do {
				line = br.readLine();
				if (line == null)
					break;
			} while (++cont >= 2);
			linea = line;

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
	 * Writes ratingTips, including its estado flag, to the local table. It inserts when no row
	 * existed at load and updates otherwise.
	 */
	public void checkingDataTipsLocal(int status) {
		ratingTipsModel.open();
		if (status == NULL_RATING_TIP) {
			ratingTipsModel.insert(ratingTips);
		} else {
			ratingTipsModel.update(ratingTips);
		}
		ratingTipsModel.close();

	}

	/**
	 * Sends the tip list as a "LoadJSON" request and stores the first reply line. A reply of "0"
	 * skips the update. Otherwise the reply must be an object whose "tips" value is "null" or an
	 * array of tipId, promedio and fechaPromedio entries, each written to the local tip through
	 * updateJson.
	 */
	private void upJson(JSONObject objetos) {

		StringBuilder sb = new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(
				BuildConfig.SERVIDOR + "/~app/api/");
		try {

			MultipartEntity multipartContent = new MultipartEntity(
					HttpMultipartMode.BROWSER_COMPATIBLE);
			multipartContent.addPart("action", new StringBody("LoadJSON"));
			multipartContent.addPart("json",
					new StringBody(String.valueOf(objetos)));

			httppost.setEntity(multipartContent);
			HttpResponse response = httpclient.execute(httppost);

			InputStream is = response.getEntity().getContent();
			BufferedReader br = new BufferedReader(new InputStreamReader(is));
			// only the first line of the response is used
			String line = null;
			int cont = 0;
			do {
				line = br.readLine();
				if (line == null)
					break;
			} while (++cont >= 2);
			String linea = line;
			sb.append(linea);

			Log.i("Insert datos en Web", "Json devolucion= " + linea);

		} catch (ClientProtocolException e) {
			Log.e("error", "" + e.getMessage());
		} catch (IOException e) {
			Log.e("error", "" + e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// After a failed request sb is empty, and a null line appends as "null". Neither equals
		// "0", so both reach the JSON parse, which throws and is logged.
		if (!sb.toString().equals("0")) {
			TipsModel tipsModel = new TipsModel(this);
			tipsModel.open();

			try {
				JSONObject json = new JSONObject(sb.toString());
				if (!json.getString("tips").equals("null")) {
					JSONArray jsonTips = new JSONArray(json.getString("tips"));

					// The try sits outside the loop, so one malformed entry or bad date stops the
					// entries after it.
					for (int i = 0; i < jsonTips.length(); i++) {
						Tips t = new Tips();
						t.setTipId(jsonTips.getJSONObject(i).getInt("tipId"));
						t.setPromedio(jsonTips.getJSONObject(i).getDouble(
								"promedio"));
						t.setFechaPromedio(df.parse(jsonTips.getJSONObject(i)
								.getString("fechaPromedio")));
						tipsModel.updateJson(t);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", "" + e.getMessage());
			}
			tipsModel.close();
		}

	}

	// Pause the Socialize session
	protected void onPause() {
		super.onPause();
		Socialize.onPause(this);
	}

	/**
	 * TheTask must be started from the main thread. The new thread only posts to handler, which
	 * was created on the main thread and starts the task there. finish is left to onPostExecute,
	 * after saving.
	 */
	@Override
	public void onBackPressed() {
		if (isChange) {
			acceso = true;
			thread = new Thread(this);
			thread.start();
			Log.i("on pause", "Back");
		} else {
			finish();

		}
	}

	// Tell Facebook to try to capture install stats, resume the Socialize
	// session, incrementing the app open
	// counter for tracking purposes
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(
				R.string.app_id));
		Socialize.onResume(this);
	}

	// Must call destroy the Socialize session
	protected void onDestroy() {
		Log.i("on Destroy", "Se destruye");
		Socialize.onDestroy(this);
		super.onDestroy();
	}

	/**
	 * Runs on TheTask's worker thread. It fills ratingTips with the chosen score, this tip, the
	 * first stored user and the current time. Online, estado becomes 1 only when the server
	 * answers "1", and the row is saved either way. Offline, it is saved with estado 0 to mark it
	 * not yet sent.
	 */
	public void contentStars() {

		if (isChange) {
			UsuarioModel usuarioModel = new UsuarioModel(this);
			usuarioModel.open();
			Usuario usr;
			try {
				usr = usuarioModel.getUsuarioById(usuarioModel
						.getFirstUsuarioID());
				usuarioModel.close();

				if (ratingTipsModel != null) {
					ratingTipsModel = new RatingTipsModel(this);
				}
				ratingTipsModel.open();
				ratingTips.setValoracion(punctuation);
				ratingTips.setTip(tip);
				ratingTips.setUsuario(usr);
				ratingTips.setFechaValoracion(new Date());
				ratingTipsModel.close();
				if (isNetworkAvailable()) {
					Log.i("Internet", "Existe una conexion");

					if ("1".equals(checkingDataTips(ratingTips))) {
						ratingTips.setEstado(UPDATE_OR_INSERT_SERVER);
						checkingDataTipsLocal(status);
					} else {
						ratingTips.setEstado(NO_UPDATE_OR_INSERT_SERVER);
						checkingDataTipsLocal(status);
					}
					// The upload body has the form {"tips":[{"date":<tip
					// fechaPromedio>,"id":"<tipId>"}]}. The server answers it with fresh averages
					// that upJson stores.
					JSONObject objetos = new JSONObject();
					JSONArray JSONTip = new JSONArray();

					JSONObject objetoTip = new JSONObject();

					try {

						objetoTip
								.accumulate("date", df.format(tip.getFechaPromedio()));
						objetoTip.accumulate("id",
								Integer.toString(tip.getTipId()));
						JSONTip.put(objetoTip);

						objetos.accumulate("tips", JSONTip);

						upJson(objetos);

					} catch (JSONException e) {
						e.printStackTrace();
					}
				} else {
					Log.i("Internet", "No Existe una conexion");
					ratingTips.setEstado(NO_UPDATE_OR_INSERT_SERVER);
					checkingDataTipsLocal(status);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		}

		// Clearing acceso ends the wait loop in doInBackground.
		acceso = false;

	}

	public void run() {
		handler.sendEmptyMessage(0);

	}

	@SuppressLint({ "HandlerLeak", "HandlerLeak", "HandlerLeak" })
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			new TheTask().execute();

		}
	};

	@SuppressLint("HandlerLeak")
	private class TheTask extends AsyncTask<Void, Void, Void> {

		@Override
		protected void onPreExecute() {

			// The dialog is indeterminate and not cancelable, so the user cannot leave while the
			// save runs.
			authProgressDialog = ProgressDialog.show(DetalleTipActivity.this,
					"", "Guardando...", true, false);

		}

		@Override
		protected Void doInBackground(Void... arg0) {
			// contentStars runs synchronously and clears acceso before returning, so the loop
			// sleeps one second once before onPostExecute runs.
			contentStars();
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
			// Runs on the main thread. It closes the dialog and then the activity, so the back
			// press completes only after the save.
			authProgressDialog.dismiss();
			finish();

		}

	}

}
