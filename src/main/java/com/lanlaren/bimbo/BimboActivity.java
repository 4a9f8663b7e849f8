/*
 * Main tabbed screen that hosts the profile, children, recipes, tips and about activities, and
 * synchronises with the server at BuildConfig.SERVIDOR when created. First it posts, one by one,
 * the ratings the rating models return from findAllValuesLocal, and marks each as synced locally
 * when the server answers "1". Then it sends the average date and id of every recipe and tip as
 * one JSON document and writes the averages from the server's JSON reply back through the models'
 * updateJson. Every request is a multipart form POST to the same path, told apart by its action
 * field, and only the first line of each reply is read.
 */
package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.widget.TabHost;

import com.facebook.Settings;
import com.alnolix.http.HttpMultipartMode;
import com.alnolix.http.MultipartEntity;
import com.alnolix.http.StringBody;
import com.lanlaren.bimbo.VO.RatingRecetas;
import com.lanlaren.bimbo.VO.RatingTips;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.VO.Tips;
import com.lanlaren.bimbo.model.RatingRecetasModel;
import com.lanlaren.bimbo.model.RatingTipsModel;
import com.lanlaren.bimbo.model.RecetasModel;
import com.lanlaren.bimbo.model.TipsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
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
public class BimboActivity extends TabActivity {

	/**
	 * Reused for each tab's content intent; after onCreate it refers to the AboutActivity intent.
	 */
	private Intent intent;
	/**
	 * Shared pattern for the recipe and tip dates sent by prepareJson and for parsing the
	 * fechaPromedio values in the reply; the single-rating posts use a date-only pattern instead.
	 */
	SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	@Override
	protected void onResume() {
		super.onResume();	
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bimbo);

		Resources res = getResources(); 
		TabHost tabs = (TabHost)findViewById(android.R.id.tabhost);		
		// Setup with the LocalActivityManager is needed before adding tabs whose content is an
		// Intent.
		tabs.setup(this.getLocalActivityManager());

		intent = new Intent().setClass(this, UsuarioActivity.class);
		// Only the profile tab gets the "KEY" extra set to 1 and FLAG_ACTIVITY_CLEAR_TOP.
		intent.putExtra( "KEY", 1 );
		TabHost.TabSpec spec = tabs.newTabSpec("perfil")				
				.setIndicator("", res.getDrawable(R.drawable.perfil_ico))
				.setContent(intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
		tabs.addTab(spec);

		intent = new Intent().setClass(this, HijosActivity.class);
		spec = tabs.newTabSpec("hijos")				
				.setIndicator("", res.getDrawable(R.drawable.hijos_ico))
				.setContent(intent);
		tabs.addTab(spec);

		intent = new Intent().setClass(this, RecetasActivity.class);
		spec = tabs.newTabSpec("recetas")				
				.setIndicator("", res.getDrawable(R.drawable.recetas_ico))
				.setContent(intent);
		tabs.addTab(spec);

		intent = new Intent().setClass(this, TipsActivity.class);
		spec = tabs.newTabSpec("tips")				
				.setIndicator("", res.getDrawable(R.drawable.tips_ico))
				.setContent(intent);
		tabs.addTab(spec);

		intent = new Intent().setClass(this, AboutActivity.class);		
		spec = tabs.newTabSpec("about")				
				.setIndicator("", res.getDrawable(R.drawable.acerca_de_ico))
				.setContent(intent);
		tabs.addTab(spec);

		// Index 1 is the second tab added, so the screen opens on "hijos" rather than on the
		// profile.
		tabs.setCurrentTab(1);		

		// Pending ratings are pushed before the averages are exchanged; each step checks
		// connectivity itself and does nothing offline.
		checkNetworkForUserCloud();
		prepareJson();	
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_bimbo, menu);
		return true;
	}

	/**
	 * Metodo para verificar si existe una conexion a internet
	 * 
	 * @return boolean
	 */
	public boolean isNetworkAvailable() {
		boolean validacion=false;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		// Needs an active network that is both available and connected; with no active network
		// getActiveNetworkInfo returns null and the check stops at the first test.
		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
			validacion=true;
		}else{
			Log.v("Error ****", "Internet Connection Not Present");
			validacion=false;
		}

		return validacion;

	}	

	/**
	 * Metodo para revisar si existe algun usuario con informacion no sincronizada
	 * e insertarlo en el cloud haciendo uso de sus respectivos metodos
	 */
	public void checkNetworkForUserCloud() {

		boolean hayConexion = this.isNetworkAvailable();
		String estado="0";

		if (hayConexion) {
			Log.i("Internet inicio", "Existe una conexion");
			ArrayList<RatingRecetas> arrayRatingRecetas= null;
			ArrayList<RatingTips> arrayRatingTips= null;
			RatingRecetasModel ratingRecetasModel = new RatingRecetasModel(this);
			ratingRecetasModel.open();
			arrayRatingRecetas= ratingRecetasModel.findAllValuesLocal();
			ratingRecetasModel.close();

			RatingTipsModel ratingTipsModel = new RatingTipsModel(this);
			ratingTipsModel.open();
			arrayRatingTips= ratingTipsModel.findAllValuesLocal();
			ratingTipsModel.close();	

			// Only an exact "1" reply marks a recipe rating synced; any other reply, or null after
			// a failed request, leaves the local row as it was. "1".equals also copes with a null
			// estado.
			if (arrayRatingRecetas.size()!=0) {				
				for (RatingRecetas ratingReceta : arrayRatingRecetas) {
					estado=upInfoCloud(ratingReceta);
					if ("1".equals(estado)) {
						updateInfoLocal(ratingReceta);
					}
				}
			}

			// Same rule for tip ratings, through the tip-specific post and update methods.
			if (arrayRatingTips.size()!=0) {				
				for (RatingTips ratingTip : arrayRatingTips) {
					estado=upInfoCloudTips(ratingTip);
					if ("1".equals(estado)) {
						updateInfoLocalTips(ratingTip);
					}
				}
			}
		}else{
			Log.i("Internet inicio", "No Existe una conexion");
		}
	}

	/**
	 * Metodo para subir la informacion de los objetos ingresados en ratingRecetasModel al cloud
	 * convirtiendo la informacion del mismo en una cadena con todos los parametros necesarios 
	 * para su insercion
	 * 
	 * @param ratingReceta
	 * @return String
	 */
	private String upInfoCloud(RatingRecetas ratingReceta) {
		HttpClient httpclient = new DefaultHttpClient();
		// A new client is made for each call, and the finally block shuts its connection manager
		// down whatever the outcome.
		HttpPost httppost = new HttpPost(BuildConfig.SERVIDOR + "/~app1/app/");
		String linea=null;
		try {
			// The action field selects the server handler; the rating value, recipe id, user id
			// and rating date travel as text parts, the date as year-month-day only.
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("action", new StringBody("CheckingDataRecetas"));
			reqEntity.addPart("valoracion", new StringBody(String.valueOf(ratingReceta.getValoracion())));
			reqEntity.addPart("recetaId", new StringBody(String.valueOf(ratingReceta.getReceta().getRecetaId())));
			reqEntity.addPart("usuarioId", new StringBody(ratingReceta.getUsuario().getUsuarioId()));			
			SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd");
			reqEntity.addPart("fechaVal", new StringBody(simpleDateFormat.format(ratingReceta.getFechaValoracion())));
			
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			InputStream input = response.getEntity().getContent();
			BufferedReader di = new BufferedReader(new InputStreamReader(input));
			int j=0;
			// solo se lee la primera linea de la respuesta
			do {
				linea=di.readLine ();
				if (linea==null) {
					break;
				}
				j++;
			}while(j>=2);
			Log.i("Insert datos en Web", "Estado Insert= "+linea);
			
		} catch (ClientProtocolException e) {
			Log.e("error", ""+e.getMessage());
		} catch (IOException e) {
			Log.e("error", ""+e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		return linea;
	}	

	/**
	 * Metodo para subir la informacion de los objetos ingresados en RatingTipsModel al cloud
	 * convirtiendo la informacion del mismo en una cadena con todos los parametros necesarios 
	 * para su insercion
	 * 
	 * @param ratingTip
	 * @return String
	 */
	private String upInfoCloudTips(RatingTips ratingTip) {
		// Mirrors upInfoCloud, with the "CheckingDataTips" action and a tipId field; reply
		// handling and cleanup are the same.
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(BuildConfig.SERVIDOR + "/~app1/app/");
		String linea=null;
		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("action", new StringBody("CheckingDataTips"));
			reqEntity.addPart("valoracion", new StringBody(String.valueOf(ratingTip.getValoracion())));
			reqEntity.addPart("tipId", new StringBody(String.valueOf(ratingTip.getTip().getTipId())));
			reqEntity.addPart("usuarioId", new StringBody(ratingTip.getUsuario().getUsuarioId()));	
			SimpleDateFormat simpleDateFormat =  new SimpleDateFormat("yyyy-MM-dd");
			
			reqEntity.addPart("fechaVal", new StringBody(simpleDateFormat.format(ratingTip.getFechaValoracion())));
			
			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			InputStream input = response.getEntity().getContent();
			BufferedReader di = new BufferedReader(new InputStreamReader (input));
			int j=0;
			// solo se lee la primera linea de la respuesta
			do{
				linea=di.readLine ();
				if (linea==null) {
					break;
				}
				j++;
			}while(j>=2);
			Log.i("Insert datos en Web", "Estado Insert= "+linea);
		} catch (ClientProtocolException e) {
			Log.e("error", ""+e.getMessage());
		} catch (IOException e) {
			Log.e("error", ""+e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}
		return linea;
	}	

	/** 
	 * Metodo para actualizar la informacion local de nuevos
	 * objetos creados en ratingRecetas a sincronizados
	 * 
	 * @param ratingReceta
	 * 
	 */
	private void updateInfoLocal(RatingRecetas ratingReceta) {
		RatingRecetasModel ratingRecetasModel = new RatingRecetasModel(this);
		ratingRecetasModel.open();
		// The stored rating date is replaced by the sync time before estado 1 is written, so the
		// row keeps when it was synced, not when it was rated.
		ratingReceta.setFechaValoracion(new Date());
		ratingReceta.setEstado(1);
		ratingRecetasModel.update(ratingReceta);
		ratingRecetasModel.close();
	}

	/** 
	 * Metodo para actualizar la informacion local de nuevos 
	 * objetos creados en ratingTips a sincronizados
	 * 
	 * @param ratingTip
	 */
	private void updateInfoLocalTips(RatingTips ratingTip) {
		RatingTipsModel ratingTipsModel = new RatingTipsModel(this);
		ratingTipsModel.open();
		// Current time and estado 1 are set on the object passed in, then written through the
		// model.
		ratingTip.setFechaValoracion(new Date());
		ratingTip.setEstado(1);
		ratingTipsModel.update(ratingTip);
		ratingTipsModel.close();
	}
	/**
	 * Metodo para preparar los datos a enviar en formato JSON
	 */
	private void prepareJson() {
		if (isNetworkAvailable()) {
			Log.i("Internet prepare Json", "Existe una conexion para mande el json");
			// The document gets a "tips" key and a "recetas" key only for non-empty lists; each
			// entry holds the date formatted with df and the id as a string.
			JSONObject arrayObjetos= new JSONObject();
			JSONArray jsonArrayTips=new JSONArray();
			JSONArray jsonArrayRecetas=new JSONArray();

			RecetasModel recetasModel= new RecetasModel(this);
			recetasModel.open();
			ArrayList<Recetas> arrayRecetas= recetasModel.findAll();
			recetasModel.close();

			TipsModel tipsModel= new TipsModel(this);
			tipsModel.open();
			ArrayList<Tips> arrayTips= tipsModel.findAll();
			tipsModel.close();

			try {
				if (arrayTips.size()!=0) {			

					JSONObject objetoTips=new JSONObject();	
					// A new JSONObject is made after each put, so every array entry is separate,
					// and accumulate on a fresh object just stores the value. Example: tips with
					// ids 3 and 7 give two entries with id "3" and "7".
					for (int i = 0; i < arrayTips.size(); i++) {
						objetoTips.accumulate("date", df.format(arrayTips.get(i).getFechaPromedio()));
						objetoTips.accumulate("id", Integer.toString(arrayTips.get(i).getTipId()));
						jsonArrayTips.put(objetoTips);
						objetoTips=new JSONObject();
					}
					arrayObjetos.accumulate("tips", jsonArrayTips);
				}
				if (arrayRecetas.size()!=0) {

					JSONObject objetoRecetas=new JSONObject();	
					for (int i = 0; i < arrayRecetas.size(); i++) {
						objetoRecetas.accumulate("date", df.format(arrayRecetas.get(i).getFechaPromedio()));
						objetoRecetas.accumulate("id", Integer.toString(arrayRecetas.get(i).getRecetaId()));
						jsonArrayRecetas.put(objetoRecetas);
						objetoRecetas=new JSONObject();				
					}
					arrayObjetos.accumulate("recetas", jsonArrayRecetas);
				}

			} catch (JSONException e) {
				e.printStackTrace();
			}

			// Nothing is posted when both tables are empty, so upJson always gets at least one
			// list.
			if (arrayRecetas.size()!=0 || arrayTips.size()!=0) {
				upJson(arrayObjetos);
			}
		}
	}	

	/**
	 * Metodo para hacer la insercion de los datos preparados en formato json 
	 * 
	 * @param arrayObjetos
	 */
	private void upJson(JSONObject arrayObjetos) {
		StringBuilder sb=new StringBuilder();
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(BuildConfig.SERVIDOR + "/~app1/app/");
		String linea = null;
		try {
			MultipartEntity reqEntity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);
			reqEntity.addPart("action", new StringBody("LoadJSON"));
			reqEntity.addPart("json", new StringBody(String.valueOf(arrayObjetos)));

			httppost.setEntity(reqEntity);
			HttpResponse response = httpclient.execute(httppost);
			InputStream input = response.getEntity().getContent();
			BufferedReader di = new BufferedReader(new InputStreamReader (input));
			int j=0;
			// solo se lee la primera linea de la respuesta
			do {
				linea=di.readLine ();
				if (linea==null) {
					break;
				}
				j++;
			}while(j>=2);
			// If no line was read, append(null) stores the text "null". That is not "0" and fails
			// to parse as a JSON object in both blocks below, so nothing is updated.
			sb.append(linea);
			Log.i("Insert datos en Web", "Json devolucion= "+linea);

		} catch (ClientProtocolException e) {
			Log.e("error", ""+e.getMessage());
		} catch (IOException e) {
			Log.e("error", ""+e.getMessage());
		} finally {
			httpclient.getConnectionManager().shutdown();
		}

		// A reply of exactly "0" skips both updates. Any other first line is parsed twice, once
		// per model, in separate try blocks, so a failing recipe section doesn't stop the tip
		// update.
		if (!sb.toString().equals("0")) {
			RecetasModel recetasModel= new RecetasModel(this);
			recetasModel.open();
			JSONArray jsonRecetas=null;
			JSONObject jsonObjectReceta;

			try {
				jsonObjectReceta = new JSONObject(sb.toString());
				// getString returns the text "null" for a JSON null, which skips the section; a
				// missing key throws and is caught below. The section's text is then parsed again
				// into a JSONArray.
				if (!jsonObjectReceta.getString("recetas").equals("null")) {
					jsonRecetas=new JSONArray(jsonObjectReceta.getString("recetas"));
					for (int i = 0; i < jsonRecetas.length(); i++) {
						Recetas r=new Recetas();
						// Each entry needs recetaId, promedio and fechaPromedio in df's pattern; a
						// missing field or a date in another pattern throws and ends the loop, and
						// earlier entries stay written.
						r.setRecetaId(jsonRecetas.getJSONObject(i).getInt("recetaId"));
						r.setPromedio(jsonRecetas.getJSONObject(i).getDouble("promedio"));
						r.setFechaPromedio(df.parse(jsonRecetas.getJSONObject(i).getString("fechaPromedio")));
						recetasModel.updateJson(r);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", ""+e.getMessage());
			}

			// Closed after the try, so the model is released even when parsing fails.
			recetasModel.close();

			TipsModel tipsModel= new TipsModel(this);
			tipsModel.open();
			JSONArray jsonArrayTips=null;
			JSONObject jsonObjectTips;

			try {
				jsonObjectTips = new JSONObject(sb.toString());
				// Same handling for the "tips" section, with tipId as the id field.
				if (!jsonObjectTips.getString("tips").equals("null")) {
					jsonArrayTips=new JSONArray(jsonObjectTips.getString("tips"));
					for (int i= 0; i < jsonArrayTips.length(); i++) {
						Tips t=new Tips();
						t.setTipId(jsonArrayTips.getJSONObject(i).getInt("tipId"));
						t.setPromedio(jsonArrayTips.getJSONObject(i).getDouble("promedio"));
						t.setFechaPromedio(df.parse(jsonArrayTips.getJSONObject(i).getString("fechaPromedio")));
						tipsModel.updateJson(t);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
				Log.e("Error", ""+e.getMessage());
			}

			tipsModel.close();

		}
	}

}
