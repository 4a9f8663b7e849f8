/*
 * Shows the about screen: it styles its title and four buttons with fonts loaded from assets, and
 * its four handlers open BienvenidaActivity, LegalesActivity, AcercaDeActivity and
 * SoporteTecnicoActivity. The first two receive the KEY_ABOUT extra. With it, BienvenidaActivity
 * skips its stored-user redirect, and its goLegales step just closes instead of opening
 * LegalesActivity.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Settings;

public class AboutActivity extends Activity {

    /**
     * Sent under the "KEY_ABOUT" extra and compared by BienvenidaActivity; it must differ from 0,
     * the value used there when the extra is absent.
     */
    static int KEY_ABOUT = 1;
	
	@Override
	protected void onResume() {
		super.onResume();	
		 // Reports the app launch to the Facebook SDK under the app_id string resource on every
		 // resume; the other activities repeat this call.
		 Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		
		Typeface typeface = Typeface.createFromAsset(getAssets(),
                "fonts/GothamHTF-Ultra.otf");
		
        TextView textViewAcercaTitulo =(TextView) findViewById(R.id.textViewAcercaTitulo);
	    textViewAcercaTitulo.setTypeface(typeface);
	   
	    typeface = Typeface.createFromAsset(getAssets(),
                "fonts/HelveticaNeueLTPro-Cn.otf");
	    
	    Button buttonAboutAcercaDe =(Button) findViewById(R.id.buttonAboutAcercaDe);
	    buttonAboutAcercaDe.setTypeface(typeface);
	    Button buttonAboutBienvenida =(Button) findViewById(R.id.buttonAboutBienvenida);
	    buttonAboutBienvenida.setTypeface(typeface);
	    Button buttonAboutLegales =(Button) findViewById(R.id.buttonAboutLegales);
	    buttonAboutLegales.setTypeface(typeface);
	    Button buttonAboutSoporte =(Button) findViewById(R.id.buttonAboutSoporte);
	    buttonAboutSoporte.setTypeface(typeface);

	}
	
    /**
     * The public (View) signature is the form Android requires for click handlers declared in a
     * layout.
     */
    public void mostrarBienvenida(View v){
    	Intent intent = new Intent(this, BienvenidaActivity.class);
    	intent.putExtra( "KEY_ABOUT" ,KEY_ABOUT);
    	startActivity(intent);
    }
    
    public void mostrarTerminosYCondiciones(View v){
    	Intent intent = new Intent(this, LegalesActivity.class);
    	intent.putExtra( "KEY_ABOUT" ,KEY_ABOUT);
    	startActivity(intent);
    }
    
    public void mostrarAcercaDe(View v){
    	Intent intent = new Intent(this, AcercaDeActivity.class);
    	startActivity(intent);
    }
    
    public void mostrarSoporteTecnico(View v){
    	Intent intent = new Intent(this, SoporteTecnicoActivity.class);
    	startActivity(intent);
    }
}
