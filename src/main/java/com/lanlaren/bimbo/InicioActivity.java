/*
 * Start screen. Each resume reports the install through Facebook's Settings.publishInstallAsync
 * with the app id, and the getApp click handler opens UsuarioActivity with KEY set to 0.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.facebook.Settings;

public class InicioActivity extends Activity {
	
	@Override
	protected void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_inicio);
	}
	
	public void getApp (View v) {
		Intent intent = new Intent(this, UsuarioActivity.class);
		intent.putExtra("KEY", 0);
		startActivity(intent);
	}
}
