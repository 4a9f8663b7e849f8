/*
 * Shows a list of tips stored in the local TipsModel database and lets the user refresh them from
 * the server. onResume loads tipsArrayList from the database and binds it through TipsAdapter, and
 * onListItemClick opens DetalleTipActivity for the tapped tip. A refresh goes from getTipServer to
 * a new thread whose run posts to handler; the handler executes TheTask, which downloads the JSON
 * feed with readFeed, merges it into the database with setFeeds, then reloads the list. The acceso
 * flag is shared between the download and TheTask's wait loop.
 */
package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Settings;
import com.alnolix.adapter.TipsAdapter;
import com.lanlaren.bimbo.VO.Tips;
import com.lanlaren.bimbo.model.TipsModel;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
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
 * Implements Runnable only so that getTipServer can hand this activity to a new Thread; see run.
 */
public class TipsActivity extends ListActivity implements Runnable{

	/**
	 * Set true by getTipServer before a download starts and false by descargarContenido once the
	 * feed is merged; TheTask keeps sleeping while it is true.
	 */
	private boolean acceso;
	/**
	 * Created in TheTask.onPreExecute and dismissed in onPostExecute; the user cannot cancel it
	 * because the cancelable argument is false.
	 */
	public ProgressDialog authProgressDialog;
	/**
	 * Holds the latest worker thread; each refresh replaces it without waiting for the previous
	 * one.
	 */
	Thread thread;
	/**
	 * Backs the list adapter, so a list position is also an index here, which onListItemClick
	 * relies on.
	 */
	private ArrayList<Tips> tipsArrayList;
	
	/**
	 * Created on the main thread with the activity, so handleMessage runs there; the worker thread
	 * posts here instead of starting TheTask itself because an AsyncTask is started from the UI
	 * thread.
	 */
	@SuppressLint({ "HandlerLeak", "HandlerLeak" })
	private Handler handler = new Handler()
	   {
	    @Override
	public void handleMessage( Message msg )
	    {
	        // Any message, whatever its what value, starts a new download task.
	        new TheTask().execute();
	    }
	 };
	 
	/**
	 * Loads the layout and applies asset fonts to the title and the refresh button; the list is
	 * filled later, in onResume.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tips);

		//tipografia
		Typeface font = Typeface.createFromAsset( getAssets(), "fonts/GothamHTF-Ultra.otf" );
		TextView title = (TextView) findViewById(R.id.textViewTipsTitulo);
		title.setTypeface(font);

		//tipografia
		font = Typeface.createFromAsset( getAssets(), "fonts/HelveticaNeueLTPro-Cn.otf" );
		Button buttonActualizar = (Button) findViewById(R.id.buttonActualizar);
		buttonActualizar.setTypeface(font);
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("Metodo onStar", "entra al metodo onStart de Tips Activity");
	}

	/**
	 * Runs on every return to this screen, so the list is reloaded from the database each time,
	 * including after DetalleTipActivity closes.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		//Se notifica la instalacion de la aplicacion a Facebook
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));  	
		// getTipBD must run before setAdapter, which wraps whatever list tipsArrayList holds at
		// that moment.
		getTipBD();
		setAdapter();
	}

	/**
	 * Replaces tipsArrayList with every row findAll returns, opening the database only for this
	 * read.
	 */
	public void getTipBD(){
		TipsModel dbTips = new TipsModel(this);		
		dbTips.open();
		tipsArrayList =  dbTips.findAll();      	
		dbTips.close();
	}

	/**
	 * Starts a refresh when a network is connected; otherwise shows a dialog whose Si button opens
	 * the system wireless settings and whose No button only closes it. The View parameter is not
	 * read.
	 */
	public void getTipServer(View view)
	{
		if(isNetworkAvailable())
		{
			// Set before the thread starts, so TheTask sees it true until descargarContenido has
			// finished.
			acceso = true;
			thread = new Thread(this);
			thread.start();
		}
		else
		{
			AlertDialog alertDialogConfirmacion = new AlertDialog.Builder(this).create();
			alertDialogConfirmacion.setTitle("Error");
			alertDialogConfirmacion.setMessage(getResources().getString(R.string.mensage_datos));
			alertDialogConfirmacion.setButton("Si", new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which)
				{
					startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
				} 
			});
			alertDialogConfirmacion.setButton2("No", new DialogInterface.OnClickListener() 
			{ 
				public void onClick(DialogInterface dialog, int which)
				{
					
				} 
			});
			alertDialogConfirmacion.setIcon (android.R.drawable.ic_dialog_alert);
			alertDialogConfirmacion.show();
		}
	}

	
	/**
	 * Returns true only when there is an active network that reports itself both available and
	 * connected; with no active network getActiveNetworkInfo returns null and the result is false.
	 */
	public boolean isNetworkAvailable() {
		boolean internet;
		ConnectivityManager cm = (ConnectivityManager) getSystemService(this.CONNECTIVITY_SERVICE);

		if (cm.getActiveNetworkInfo() != null && cm.getActiveNetworkInfo().isAvailable() &&
				cm.getActiveNetworkInfo().isConnected()) {
			internet = true;
		} else {
			Log.v("Error ****", "Internet Connection Not Present");
			internet = false;
		}
		return internet;
	}
	
	/**
	 * Turns the listed HTML entities into their characters, for example "Mam&aacute;
	 * &iquest;s&iacute;?" becomes "Mamá ¿sí?"; any other entity stays as written. Only the
	 * description field passes through here.
	 */
	private String remplasarAcutes(String cadena)
	{
		cadena = cadena.replace("&oacute;", "ó");
		cadena = cadena.replace("&aacute;", "á");
		cadena = cadena.replace("&iacute;", "í");
		cadena = cadena.replace("&eacute;", "é");
		cadena = cadena.replace("&uacute;", "ú");
		cadena = cadena.replace("&iquest;", "¿");
		cadena = cadena.replace("&iexcl;", "¡");
		cadena = cadena.replace("&#33;", "!");
		cadena = cadena.replace("&ntilde;", "ñ");
		return cadena;
	}
	
	/**
	 * Runs on TheTask's background thread: downloads, merges into the database, then clears acceso
	 * so the wait loop in doInBackground can end.
	 */
	public void descargarContenido() {
		String feed = readFeed();
		setFeeds(feed);
		acceso = false;
	}

	/**
	 * Merges a JSON array of tips into the database: ids already stored are updated and the rest
	 * are inserted. If feeds is empty or not a JSON array, as when readFeed failed, the outer
	 * catch leaves the database unchanged.
	 */
	@SuppressLint("SimpleDateFormat")
	private void setFeeds(String feeds)
	{
		ArrayList<Tips> lstTips = new  ArrayList<Tips>();

		TipsModel dbTips = new TipsModel(this);		
		dbTips.open();
		// The stored tips are read once here, before the loop, and serve as the id list for every
		// item.
		ArrayList<Tips> lstTipsInBD =  dbTips.findAll();      	
		dbTips.close();	

		try
		{
			JSONArray jsonArray = new JSONArray( feeds );
			for(int i = 0; i < jsonArray.length(); i++)
			{
				try
				{
					Tips tips = new Tips();
					JSONObject jsonObj = jsonArray.getJSONObject(i);
					boolean isNew = true;
					// Linear search by id, so n stored tips and m feed items cost up to n times m
					// comparisons.
					for(int j = 0; j < lstTipsInBD.toArray().length; j++)
					{
						if(lstTipsInBD.get(j).getTipId() == jsonObj.getInt("id"))
						{
							isNew = false;
							break;
						}
					}
				
					// A missing field here or below, or a date not in year-month-day form, throws,
					// and the inner catch skips only this item.
					tips.setDescripcion(remplasarAcutes(jsonObj.getString("descripcion")));
					tips.setFecha(new SimpleDateFormat("yyyy-MM-dd").parse(jsonObj.getString("fecha")));
					tips.setFoto(jsonObj.getString("foto"));
					tips.setNombre(jsonObj.getString("nombre"));
					tips.setTipId(jsonObj.getInt("id"));
					tips.setContenido(jsonObj.getString("contenido"));
					tips.setPromedio(jsonObj.getDouble("promedio"));
					tips.setFechaPromedio(new SimpleDateFormat("yyyy-MM-dd").parse(jsonObj.getString("fechaPromedio")));
			
			
					// inicio and fin are optional: when absent or not an integer they become 0,
					// unlike the fields above, whose absence skips the whole item.
					if(isNew)
					{
						int edadInicio = 0;
						try
						{
							edadInicio = jsonObj.getInt("inicio");
						}
						catch (Exception e) {
							edadInicio = 0;
						}
						tips.setEdadInicio(edadInicio);
				
						int edadFin = 0;
						try
						{
							edadFin = jsonObj.getInt("fin");
						}
						catch (Exception e) {
							edadFin = 0;
						}
						tips.setEdadFin(edadFin);
					
						dbTips.open();
						// The database is closed whether insert succeeds or not; the result has no
						// other effect.
						if(dbTips.insert(tips)){
							dbTips.close();
						}else{
							dbTips.close();
						}
						// Adding the new tip keeps the id list current, so a repeated id later in
						// the same feed is updated instead of inserted twice.
						lstTipsInBD.add(tips);
					}
					else
					{
						int edadInicio = 0;
						try
						{
							edadInicio = jsonObj.getInt("inicio");
						}
						catch (Exception e) {
							edadInicio = 0;
						}
						tips.setEdadInicio(edadInicio);
				
						int edadFin = 0;
						try
						{
							edadFin = jsonObj.getInt("fin");
						}
						catch (Exception e) {
							edadFin = 0;
						}
						tips.setEdadFin(edadFin);
						dbTips.open();
						// As with insert, the database is closed on both outcomes of update.
						if(dbTips.update(tips)){
							dbTips.close();
						}else{
							dbTips.close();
						}
					}
				}
				catch (Exception e)
				{
					// A failure in one item is only printed, and the loop moves on to the next
					// item.
					e.printStackTrace();
				}
			}
		}
		catch ( Exception ex )    
		{
			ex.printStackTrace();    
		}
	}

	/**
	 * Sends a form POST with action=GetTips to the tips API under BuildConfig.SERVIDOR and returns
	 * the body as one string, with the lines joined without their line breaks. Any status other
	 * than 200, or any exception, yields an empty string or whatever was read before the error.
	 */
	private String readFeed() 
	{

		//Inicializamos nuestros bufferes de entrada y salida
		Log.d("demo", "Going to make a get request");
		StringBuilder feedResult = new StringBuilder();
		HttpClient client = new DefaultHttpClient();
		// URL a la que se manda el post con el parametro action que indica la accion a realizar
		HttpPost post = new HttpPost( BuildConfig.SERVIDOR + "/~tipsapp/api/" );
		try
		{
			List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(1);
			nameValuePairs.add(new BasicNameValuePair("action", "GetTips"));
			post.setEntity(new UrlEncodedFormEntity(nameValuePairs));

			//Ejecutamos el post
			HttpResponse response = client.execute(post);
			//Comprobamos el codigo enviado por la respuesta del servidor se el codigo es 200 la conección es exitosa
			if (response.getStatusLine().getStatusCode()== 200)
			{
				Log.d("demo", "HTTP Get succeeded");
				HttpEntity entity = response.getEntity(); 
				InputStream inputStream = entity.getContent();
				//Creamos nuestro BufferedReader para ir leyendo el resultado de entrada
				BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
				String line;
				while ((line = reader.readLine()) != null)
				{
					//Mientras no se me acabe el BufferedReader sigo agregando a mi objeto $feedResult
					feedResult.append(line);
				}
			} 
			else
			{	
				//Si llegamos acá es que hubo un error al descargar el archivo :(
				Log.e("Descarga de tips", "Failed to download file"); 
			}
		}
		catch (ClientProtocolException e) 
		{
			e.printStackTrace();
		} 
		catch (IOException e) 
		{
			e.printStackTrace();
		}
		catch(Exception e)
		{
			Log.e("demo", e.getMessage());
		}
		finally
		{
			// Shutting down the connection manager in finally releases the connection on every
			// path, including errors.
			client.getConnectionManager().shutdown();
		}
		Log.d("demo", "Done with HTTP getting");
		//Retornamos en un String los resultados del buffer que obtuvimos cuando descargamos el contenido
		return feedResult.toString();
	}
	
	@Override
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		Intent detailIntent = new Intent(TipsActivity.this,DetalleTipActivity.class);
		// The id is sent as a String extra named ID, not as an int, so the receiving activity must
		// read it as a string.
		detailIntent.putExtra("ID", ""+tipsArrayList.get(position).getTipId());
		startActivity(detailIntent);
	}

	/**
	 * A new adapter is made on every call, so the list always shows the tipsArrayList object
	 * current at that time.
	 */
	private void setAdapter()
	{
		TipsAdapter adapter = new TipsAdapter(this, tipsArrayList);
		setListAdapter(adapter);
	}

	/**
	 * Runs on the worker thread and only posts an empty message, so the download itself happens in
	 * TheTask, not on this thread.
	 */
	public void run()
	{
		handler.sendEmptyMessage(0);
	}

	/**
	 * Does a refresh in three steps: show a progress dialog on the UI thread, download and merge
	 * in the background, then reload the list from the database and close the dialog back on the
	 * UI thread.
	 */
	@SuppressLint("HandlerLeak")
	private class TheTask extends AsyncTask<Void, Void, Void>
	{
	     protected void onPreExecute()
	     {	      
	    	 authProgressDialog = ProgressDialog.show(TipsActivity.this, 
				"",  "Actualizando...", true, false);
	     }

	     protected Void doInBackground(Void...params)
	     {
	    	 descargarContenido();
 
	    	 // Waits while acceso is true, checking once a second; descargarContenido has already
	    	 // cleared it, so there is one pause unless a new refresh has set it true again.
	    	 do
	    	 {
	    		 try
	    		 {
	    			 Thread.sleep(1000);
	    		 } 
	    		 catch (InterruptedException e)
	    		 {
	    			 e.printStackTrace();
	    		 }
	    	 }while(acceso);

	    	 return null;
	     }

	     /**
	      * Runs on the UI thread after the background work, and rebuilds the list from the
	      * database rather than from the parsed feed.
	      */
	     protected void onPostExecute(Void params)
	     {
    		 getTipBD();
			 setAdapter();
			 authProgressDialog.dismiss();
	    }
	}
}
