/*
 * Shows a WebView that loads a fixed mobile web page with JavaScript enabled. It reports the
 * launch to the Facebook SDK on each resume and inflates its options menu.
 */
package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.facebook.Settings;

/**
 * Suppresses the lint warning raised by setJavaScriptEnabled(true) below.
 */
@SuppressLint("SetJavaScriptEnabled")
public class AcercaDeActivity extends Activity {

	@Override
	protected void onResume() {
		super.onResume();	
		 Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_acerca_de);
		
		 WebView webView = (WebView) findViewById(R.id.webViewAcercaDe);
		 WebSettings webSettings = webView.getSettings();
		 webSettings.setJavaScriptEnabled(true);
		 webView.loadUrl("http://m.panaderia.example/");
        
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.activity_acerca_de, menu);
		// Returning true lets the inflated menu be shown.
		return true;
	}

}
