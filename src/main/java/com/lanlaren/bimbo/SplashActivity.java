package com.lanlaren.bimbo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import com.adsmovil.adsmovilSdk.Adsmovil;
import com.crashlytics.android.Crashlytics;
import com.facebook.Settings;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Clase que genera el splash (la pantalla de carga)
 * 
 * @category Activity
 *
 */
public class SplashActivity extends Activity {
	
	private Timer timer;
	private int key = 0;

	private ImageView imageViewSplash;
	
    /**
     * The constructor sets key, not run, so key already holds the next step while the task is
     * still waiting.
     */
    class PasoTask extends TimerTask 
    {
    	public PasoTask(int value)
    	{
    		key = value;
    	}
        public void run()
        {
            TimerMethod();
        }
    }
    	
    /**
     * Steps run one second apart: 1 shows ad1, 2 shows ad2 and 3 opens BienvenidaActivity, about
     * three seconds after onCreate.
     */
    private Runnable Timer_Tick = new Runnable() 
	{
		public void run() 
		{
			switch (key)
			{
				case 1:
					imageViewSplash.setImageResource(R.drawable.ad1);
					timer.schedule(new PasoTask(2), 1000);
					break;
				case 2:
					imageViewSplash.setImageResource(R.drawable.ad2);
					timer.schedule(new PasoTask(3), 1000);
					break;
				case 3:
					irBienvenida();
			}
		}
	};

	
	@Override
	protected void onResume(){
		super.onResume();
		
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
	}
	
	/*
	 * (non-Javadoc)
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// ID de la aplicacion en Adsmovil
		Adsmovil.trackApplication(0L, getApplicationContext());
		Crashlytics.start(this);
		setContentView(R.layout.activity_splash);
		imageViewSplash = (ImageView) findViewById(R.id.imageViewSplash);
		timer = new Timer();
		timer.schedule(new PasoTask(1), 1000);
	}

	/**
	 * Al terminar o al salir del splash, el Timer y su hilo terminan con el.
	 */
	@Override
	protected void onDestroy() {
		timer.cancel();
		super.onDestroy();
	}

	
	/**
	 * Timer tasks run on the Timer's own thread, and views may only be changed on the UI thread.
	 */
	private void TimerMethod()
	{

		this.runOnUiThread(Timer_Tick);
	
	}
	
	
	/**
	 * Metodo que se encarga de iniciar BienvenidaActivity
	 */
	protected void irBienvenida() {
		Intent intent = new Intent(this, BienvenidaActivity.class);
		startActivity(intent);
		// finish removes the splash, so Back from the welcome screen does not return to it.
		finish();
	}
}
