package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Settings;
import com.alnolix.adapter.RecetasAdapter;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.model.RecetasModel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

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
 * Esta clase funciona como contenedor de la lista de recetas
 *
 */
@SuppressLint("SimpleDateFormat")
public class RecetasActivity extends ListActivity implements Runnable{

	//recetas mostradas en el listview
	private ArrayList<Recetas> recetasArrayList;
	
	/**
	 * Set to true when a download starts and cleared by descargarContenido once the feed is
	 * processed. TheTask keeps its progress dialog up while it stays true.
	 */
	private boolean acceso;

	Thread thread;
	
	/** Progress Dialog */
	public ProgressDialog authProgressDialog;
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 * Asignar fuente a los textview y crear la carpeta de las fotos.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recetas);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/GothamHTF-Ultra.otf");
		TextView textViewRecetasTitulo = (TextView) findViewById(R.id.textViewRecetasTitulo);
		textViewRecetasTitulo.setTypeface(typeface);
		
		typeface = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTPro-Cn.otf");
		Button buttonActualizar = (Button) findViewById(R.id.buttonActualizar);
		buttonActualizar.setTypeface(typeface);
		
		
		// Photos from downloadFotoReceta are written into this folder. If it cannot be created,
		// each download throws an IOException, which is caught and logged.
		File file = new File(Environment.getExternalStorageDirectory()+"/Bimbo/");
		if(!file.exists()){
			if(file.mkdirs()) Log.i("Ruta Creada", "/Bimbo/");
		}
	}
	
	@Override
	public void onStart(){
		super.onStart();
		Log.i("Metodo onStar", "entra al metodo onStart de Recetas Activity");
	}
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onResume()
	 * Inicia el metodo para facebook
	 */
	@Override
	public void onResume() {
		super.onResume();
		
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
		
		// Reloaded from the database on every resume, so the list shows rows written while another
		// activity was in front.
		getRecetasBD();
		setAdapter();
	}
	
	/**
	 * Obtenemos las recetas de la base de datos
	 */
	public void getRecetasBD(){
		RecetasModel recetasModel = new RecetasModel(this);
		recetasModel.open();
		recetasArrayList = recetasModel.findAll();
		recetasModel.close();
	}
	
	/**
	 * Obtenemos las recetas del servidor
	 * @param v
	 */
	public void getRecetasServer(View v){
		// With no usable connection nothing is downloaded. The dialog's "Si" button opens the
		// wireless settings screen and "No" only dismisses it.
		if(isNetworkAvailable()){
			acceso = true;
			// This thread only posts to handler. The download itself runs in TheTask, which has to
			// be started from the main thread.
			thread = new Thread(this);
			thread.start();

		}else{
			AlertDialog alertDialogConfirmacion = new AlertDialog.Builder(this).create();
			alertDialogConfirmacion.setTitle("Error");
			alertDialogConfirmacion.setMessage(getResources().getString(R.string.mensage_datos));
			
			alertDialogConfirmacion.setButton("Si", new DialogInterface.OnClickListener() {
				
				@Override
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
	 * Verificamos si hay internet disponible
	 * @return
	 */
	public boolean isNetworkAvailable() {
	    ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
	    // getActiveNetworkInfo returns null when there is no active network, so it is checked
	    // before the other calls.
	    if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() && cm.getActiveNetworkInfo().isConnected()) {
	        return true;
	    }
	    Log.v("Error ****", "Internet Connection Not Present");
	    return false;
	}
	
	/**
	 * Metodo para asignar la informacion del servidor al a base de datos y descargar las fotos de las recetas.
	 */
	public void descargarContenido(){
		// acceso is cleared even when the feed is empty or cannot be parsed, so TheTask can still
		// finish.
		setFeeds(readFeed());
		acceso = false;
	}
	
	/**
	 * Obtenemos las recetas y las guardamos en la base de datos
	 * @param feed
	 */
	@SuppressLint("SimpleDateFormat")
	private void setFeeds(String feed) {
		
		@SuppressWarnings("unused")
		ArrayList<Recetas> recetasArrayList = new ArrayList<Recetas>();
		
		RecetasModel dbRecetas = new RecetasModel(this);
		dbRecetas.open();
		
		// The stored ids are read once, before the loop. A receta whose id is already stored is
		// updated and any other is inserted.
		ArrayList<Recetas> recetas = dbRecetas.findAll();
		dbRecetas.close();
		
		
		try {
			// An empty feed, which is what readFeed returns on failure, makes this constructor
			// throw, so nothing is stored. A missing key or a bad date skips only that item.
			JSONArray jsonArray = new JSONArray(feed);
			for(int i = 0; i < jsonArray.length(); i++){
				try {
					Recetas r = new Recetas();  
				
					JSONObject jsonObject = jsonArray.getJSONObject(i);
				
					boolean guardarRecetas = true;
				
					for(int j = 0; j < recetas.toArray().length; j++){
						if(recetas.get(j).getRecetaId() == jsonObject.getInt("id")){
							guardarRecetas = false;
							break;
						}
					}
				
					if(guardarRecetas){
						r.setDescripcion(jsonObject.getString("descripcion"));
						// Dates must arrive as yyyy-MM-dd. Any other shape throws ParseException and
						// skips the item.
						r.setFecha(new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getString("fecha")));
						r.setFoto(jsonObject.getString("foto"));
						r.setNombre(jsonObject.getString("nombre"));
						r.setRecetaId(jsonObject.getInt("id"));
						r.setContenido(jsonObject.getString("contenido"));
					
						r.setPromedio(jsonObject.getDouble("promedio"));
						r.setFechaPromedio(new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getString("fechaPromedio")));
					
						if(r.getFoto() != null){
							// Runs before the row is written. Download errors are caught inside, so
							// the row is saved even without its photo.
							downloadFotoReceta(r.getFoto());
						}
					
						dbRecetas.open();
						if(dbRecetas.insert(r)){
							dbRecetas.close();
						}
						else{
							dbRecetas.close();
						}
					} else{
						r.setDescripcion(jsonObject.getString("descripcion"));
						r.setFecha(new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getString("fecha")));
						r.setFoto(jsonObject.getString("foto"));
						r.setNombre(jsonObject.getString("nombre"));
						r.setRecetaId(jsonObject.getInt("id"));
						r.setContenido(jsonObject.getString("contenido"));
					
						r.setPromedio(jsonObject.getDouble("promedio"));
						r.setFechaPromedio(new SimpleDateFormat("yyyy-MM-dd").parse(jsonObject.getString("fechaPromedio")));
					
						if(r.getFoto() != null){
							downloadFotoReceta(r.getFoto());
						}
					
						dbRecetas.open();
						if(dbRecetas.update(r)){
							dbRecetas.close();
						}
						else{
							dbRecetas.close();
						}
					}
				
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		

	}
	
	/**
	 * Descargar Fotos recetas
	 * @param file
	 */
	public void downloadFotoReceta(String file){
		
		FileOutputStream fileOutput = null;


		try {
			File carpeta = new File(Environment.getExternalStorageDirectory()+"/Bimbo/");
			File archivoFoto = new File(carpeta, file);
			// Rejects names that resolve outside the folder, such as "../x.jpg". The separator is
			// appended so that a sibling folder whose name merely starts with "Bimbo" fails the
			// prefix test.
			if(!archivoFoto.getCanonicalPath().startsWith(carpeta.getCanonicalPath() + File.separator)){
				throw new IOException("Ruta fuera de la carpeta: " + file);
			}
			
			URL url = new URL(BuildConfig.SERVIDOR + "/~recetario/app/images/recetas/" + file);
			
			HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("GET");
			
			urlConnection.connect();//vamos a conectarnos
			try {
				//Leemos lo que manda el servidor; sin foto no se crea el archivo
				InputStream inputStream = urlConnection.getInputStream();
			
				if(archivoFoto.createNewFile()){
					archivoFoto.createNewFile();
				}
			
				// An existing file with the same name is overwritten.
				fileOutput = new FileOutputStream(archivoFoto);
				try {
					byte[] buffer = new byte[1024];
			
					int bufferLength = 0;//lo usaremos para controlar las lecturas
			
					// read returns -1 at the end of the stream, which ends the loop.
					while ((bufferLength = inputStream.read(buffer)) > 0)
					{
						fileOutput.write(buffer, 0, bufferLength);
					}
				} finally {
					//cerramos el stream del archivo
					fileOutput.close();
					inputStream.close();
				}
			} finally {
				urlConnection.disconnect();
			}
			
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}
	
	/**
	 * Metodo para obtener la informacion de las recetas del servidor, regresara un JSON
	 * @return
	 */
	private String readFeed() {
		  Log.d("demo", "Going to make a get request");
		  StringBuilder builder = new StringBuilder();
		 HttpClient client = new DefaultHttpClient();
		  // Sent as a form POST with action=GetRecetas. setFeeds expects the body to be a JSON
		  // array of recetas.
		  HttpPost httpPost = new HttpPost(BuildConfig.SERVIDOR + "/~recetario/app/");

		  try 
		  {
			  List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			  nameValuePairs.add(new BasicNameValuePair("action","GetRecetas")); 

			  httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs));

		   HttpResponse response = client.execute(httpPost);

		   int statusCode = response.getStatusLine().getStatusCode();

		   // Any status other than 200, and any exception, leaves the builder empty, so the caller
		   // receives "".
		   if (statusCode == 200) {
		    Log.d("StatusLine", "HTTP Get succeeded");
		    HttpEntity entity = response.getEntity();
		    InputStream content = entity.getContent();
		    BufferedReader reader = new BufferedReader(new InputStreamReader(content));
		    String line;

		    while ((line = reader.readLine()) != null) {
		     // Lines are joined without separators, which does not affect JSON parsing.
		     builder.append(line);
		    }
		   } else {
		    Log.e("Error", "Failed to download file");
		   }
		  } catch (ClientProtocolException e) {
		   e.printStackTrace();
		  } catch (IOException e) {
		   e.printStackTrace();
		  } catch (Exception e){
		   Log.e("Exception", e.getMessage());
		  } finally {
		   client.getConnectionManager().shutdown();
		  }

		  return builder.toString();
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.ListActivity#onListItemClick(android.widget.ListView, android.view.View, int, long)
	 * En un click se llama a la actividad de detalles de receta y se le envia el id de la receta
	 */
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent intent = new Intent(this, DetalleRecetaActivity.class);
		// position indexes recetasArrayList, so this must be the same list that setAdapter gave to
		// the adapter. The id travels as a String under "ID".
		intent.putExtra("ID", ""+recetasArrayList.get(position).getRecetaId());
		startActivity(intent);
	}
	
	/**
	 * Metodo que asigna el adapter con la informacion de recetas al listview
	 */
	private void setAdapter(){
		
		
		RecetasAdapter recetasAdapter = new RecetasAdapter(this, recetasArrayList);
		setListAdapter(recetasAdapter);
	}
	
	/**
	 * Cuando se inicializa el servicio se llama al thread para ejecutar el run
	 */
	@Override
	public void run() {
		// Runs on the background thread. The message is handled on the main thread, where handler
		// was created.
		handler.sendEmptyMessage(0);
	}
	
	/**
	 * Handler que lanza la tarea de descarga en el hilo principal
	 */
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A new TheTask is created per message because an AsyncTask instance can only be
			// executed once.
			new TheTask().execute();
		}
	};
	
	/**
	 * Tarea para la descarga de informacion, para evitar los errores en el main thread, e indicador
	 * de descarga de imagenes y de recetas.
	 * 
	 * @category Thread 
	 *
	 */
	@SuppressLint("HandlerLeak")
	private class TheTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			
			authProgressDialog = ProgressDialog.show(RecetasActivity.this, "",
					"Actualizando...", true,false);
		}
		@Override
		protected Void doInBackground(Void... unused) {
			descargarContenido();
			// descargarContenido has already cleared acceso, so this loop sleeps once and the
			// dialog stays up at least one more second.
			do {
				try {
					Thread.sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} while (acceso);
			return (null);
		}
		@Override
		protected void onPostExecute(Void unused) {
			// Runs on the main thread after the download and reloads from the database, so new and
			// updated rows appear.
			getRecetasBD();
			setAdapter();
			authProgressDialog.dismiss();
		}
		
	}
}
