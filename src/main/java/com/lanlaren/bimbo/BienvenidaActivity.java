/*
 * Welcome screen that also acts as a gate. Unless opened from AboutActivity, it looks up a stored
 * user in the local database; if one exists, it refreshes the database and jumps straight to
 * BimboActivity. Otherwise it shows the welcome text in a transparent WebView. The extras field
 * carries the launch origin from onCreate to goLegales, which either moves on to LegalesActivity
 * or, when opened from About, just closes.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.Settings;
import com.lanlaren.bimbo.model.UpdateBdModel;
import com.lanlaren.bimbo.model.UsuarioModel;

public class BienvenidaActivity extends Activity {
	
	WebView mWebView;
	int extras=0;
	
	@Override
	protected void onResume() {
		super.onResume();	
		 Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}
	
	  @Override
	  public void onCreate(Bundle savedInstanceState) {
	      super.onCreate(savedInstanceState);
	      setContentView(R.layout.activity_bienvenida);
	      
	      try {
	          // getExtras() is null when no extras were sent, and the resulting exception lands in
	          // the catch; a missing key gives 0 from getInt, so both cases count as not opened
	          // from About.
	          extras = getIntent().getExtras().getInt("KEY_ABOUT");	
			} catch (Exception e) {
				extras=0;
			}

	       
	      if(extras!=AboutActivity.KEY_ABOUT){
	          UsuarioModel dbUsuario = new UsuarioModel(this);	        
	        	try {
					dbUsuario.open();	        		
					String idUsuario=dbUsuario.getFirstUsuarioID();	        	
					dbUsuario.close();
					
					if(idUsuario!=null){
						updateBD();
						Log.i("Usuario","Existe un Usuario");	            	
	            	
						Intent intent = new Intent(this, BimboActivity.class);
						startActivity(intent);
						// finish() doesn't end onCreate, so the view setup below still runs before
						// the activity closes.
						finish();
					}					
					
				} catch (Exception e) {
					// Reached when open, the read or updateBD throws; the model is closed here as
					// well before the trace is printed.
					dbUsuario.close();
					e.printStackTrace();
				}	      
	      }

	      
	      Typeface typeface = Typeface.createFromAsset(getAssets(),
                  "fonts/GothamHTF-Ultra.otf");
	      TextView textViewTitulo = (TextView) findViewById(R.id.textViewTitleGraph);
		  textViewTitulo.setTypeface(typeface);
		  
		  typeface = Typeface.createFromAsset(getAssets(),
                  "fonts/HelveticaNeueLTPro-Roman.otf");
		  
		  mWebView= (WebView) findViewById(R.id.webview);  
		  
		  String text="<html><body style=\"text-align:justify;color:white;\">" +
		  		"Sabemos la dedicaci&oacute;n y empe&ntilde;o que tienes cuando se trata de mantener la salud de tus hijos.<br><br>" +
		  		"Monitorear su  alimentaci&oacute;n y desarrollo garantizan que crezcan sanos y fuertes. Adem&aacute;s de cuidar el desarrollo y crecimiento de tus peque&ntilde;os, Pan Blanco Trigal ahora con Actileche, te ayuda con esta herramienta para que puedas medir los cambios de peso y talla de tus hijos, adem&aacute;s de brindarte informaci&oacute;n y consejos &uacute;tiles para el cuidado de su salud durante esta etapa tan importante.</body></html>";
	
		  
	      mWebView.loadData(text, "text/html", "fonts/GothamHTF-Ultra.otf");
	      // 0 is a fully transparent colour, so the white text shows over the layout's own
	      // background.
	      mWebView.setBackgroundColor(0);

	      
	  }

	/**
	 * Runs updateBd between open and close, the same bracket the other models here use.
	 */
	public void updateBD() {
		UpdateBdModel updateBdModel=new UpdateBdModel(this);
		updateBdModel.open();
		updateBdModel.updateBd();
		updateBdModel.close();
	}

	public void goLegales(View v) {
		if (extras==AboutActivity.KEY_ABOUT) {
			finish();
		}else{
			// Finishing after the start keeps Back from returning to the welcome screen.
			Intent intent = new Intent(this, LegalesActivity.class);
			startActivity(intent);
			finish();		  
		}
	 }	

}
