/*
 * Shows the legal text and handles accepting or rejecting it. When KEY_ABOUT is absent or 0,
 * accepting continues setup: it looks up the first stored user, then opens BimboActivity if one
 * exists or UsuarioActivity with KEY 0 if not. This screen finishes either way. With a non-zero
 * KEY_ABOUT, accepting just closes the screen.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.facebook.Settings;
import com.lanlaren.bimbo.model.UsuarioModel;

public class LegalesActivity extends Activity {
	
	Button buttonCancelar;
	private int extras = 0;

	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_legales);

		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothamHTF-Ultra.otf");
		TextView textViewLegalesTitulo = (TextView) findViewById(R.id.textViewLegalesTitulo);
		textViewLegalesTitulo.setTypeface(tf);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-Roman.otf");
		TextView textViewLegales = (TextView) findViewById(R.id.textViewLegales);
		textViewLegales.setTypeface(tf);
		try{
			// If there are no extras, getExtras() returns null; the resulting exception is caught
			// and extras falls back to 0.
			extras = getIntent().getExtras().getInt("KEY_ABOUT");
		}catch (Exception e) {
			extras = 0;
		}
	}
	
	public void aceptarLegales(View v){
		if(extras == 0)
		{
			UsuarioModel dbUsuario = new UsuarioModel(this);
			try {
				dbUsuario.open();
				String idUsuario = dbUsuario.getFirstUsuarioID();
				if(idUsuario != null)
				{
					Log.i("Usuario","Existe un Usuario");
					dbUsuario.close();			
					Intent mainIntent = new Intent(this, BimboActivity.class);
					startActivity(mainIntent);
					finish();
					
				}
				else
				{
					Log.e("Usuario","Es nulo");
					dbUsuario.close();	
					Intent mainIntent = new Intent(this, UsuarioActivity.class);
					mainIntent.putExtra("KEY", 0);
					startActivity(mainIntent);
					finish();
				}
			} catch (Exception e) {
				
				// On a database failure the stack trace is printed and this screen stays open.
				e.printStackTrace();
		    } 
		}
		else
		{
			finish();
		}
	}
	
	public void rechazarLegales(View v){
		// Rejecting ends the whole process with status 0, not just this activity.
		System.exit(0);
	}
}
