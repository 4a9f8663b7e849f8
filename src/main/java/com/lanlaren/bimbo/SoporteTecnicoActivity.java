/*
 * Shows a technical support screen with custom fonts on its title and body text. It reports the
 * app install on each resume, and it closes when its accept action fires.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.facebook.Settings;

/**
 * Clase que extiende a Activity en la que se muestra el soporte tecnico
 * 
 * @category Activity
 *
 */
public class SoporteTecnicoActivity extends Activity {
	
	
	@Override
	protected void onResume(){
		super.onResume();
		
		// This runs on every resume, not only on creation, using the app id from the string
		// resources.
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_soporte_tecnico);
		
		// Two fonts are loaded from assets: one for the title and one for the support text.
		Typeface typeface = Typeface.createFromAsset(getAssets(),"fonts/GothamHTF-Ultra.otf");
		TextView textViewTitulo = (TextView) findViewById(R.id.textViewTitleGraph);
		textViewTitulo.setTypeface(typeface);
		
		typeface = Typeface.createFromAsset(getAssets(),"fonts/HelveticaNeueLTPro-Cn.otf");
		TextView textViewSoporte = (TextView) findViewById(R.id.textViewSoporte);
		textViewSoporte.setTypeface(typeface);
	}
	
	/**
	 * The View parameter is the signature Android needs for a click handler named in a layout.
	 * Calling finish closes this screen.
	 */
	public void aceptarSoportes(View v){
		finish();
	}
	
}
