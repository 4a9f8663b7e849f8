/*
 * Computes a body-mass figure for one child and shows it on the matching band of a bar strip. The
 * child id comes from the KEY_ID extra. setValoresGrafica reads the child's height and weight
 * records, computes the value and picks one of nine bands, 0 to 8. It then makes visible only the
 * child of linearLayoutBars whose tag equals that band and writes the value into it. It runs in
 * onCreate and again in onResume, so the display is rebuilt each time the screen returns.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.Settings;
import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.model.DatoModel;

import java.text.DecimalFormat;

public class MasaCorporalActivity extends Activity {
	
	/**
	 * Keys passed to getHijoByAltura to select this child's height record and weight record.
	 */
	private String altura = "2";
	private String peso = "1";
	private String id;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_masa_corporal);
		
		Bundle extras = getIntent().getExtras();
		id = extras.getString("KEY_ID");
		
		setValoresGrafica();
	}
	
	@Override
	public void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
		setValoresGrafica();
	}
	
	private void setValoresGrafica(){
		
		DatoModel datoModel = new DatoModel(this);
		Dato dAltura;
		Dato dPeso;
		datoModel.open();
		dAltura = datoModel.getHijoByAltura(id,altura);
		datoModel.close();
		
		datoModel.open();
		dPeso = datoModel.getHijoByAltura(id,peso);
		datoModel.close();
		
		// Commas become dots so that values stored with a comma decimal separator still parse, and
		// the height is divided by 100 before squaring. Example: weight 20 and height 110 give a =
		// 1.1 and 20 / 1.21 + 5 ≈ 21.53, which is band 4.
		float p = Float.parseFloat(dPeso.getValor().replace(",","."));
		float a = Float.parseFloat(dAltura.getValor().replace(",",".")) / 100;
		float x = p / (a*a) + 5;
		int color = 0;
		
		if(x < 16)
		{
			//DESNUTRICION 3ER GRADO
			Log.i("IMC","Desnutrcion 3er grado");
			color = 0;
		}
		else if(x < 17)
		{
			//DESNUTRICION 2DO GRADO
			Log.i("IMC","Desnutrcion 2do grado");
			color = 1;
		}
		else if(x < 18.5)
		{
			//DESNUTRICION 1ER GRADO
			Log.i("IMC","Desnutrcion 1er grado");
			color = 2;
		}
		else if(x < 20)
		{
			//PESO INSUFICIENTE
			Log.i("IMC","Peso insuficente");
			color = 3;
		}
		else if(x < 26.4)
		{
			//PESO NORMAL
			Log.i("IMC","Peso normal");
			color = 4;
		}
		else if(x < 30)
		{
			//SOBREPESO
			Log.i("IMC","sobrepeso");
			color = 5;
		}
		else if(x < 35)
		{
			//OBESIDAD 1ER GRADO
			Log.i("IMC","Obesidad 1er grado");
			color = 6;
		}
		else if(x < 40)
		{
			//OBESIDAD 2DO GRADO
			Log.i("IMC","Obesidad 2do grado");
			color = 7;
		}
		else
		{
			//OBESIDAD 3ER GRADO
			Log.i("IMC","Obesidad 3er grado");
			color = 8;
		}
		
		RelativeLayout logo_relative;
		TextView indicator;
		LinearLayout linearLayout = (LinearLayout)findViewById(R.id.linearLayoutBars);
		// Every bar is hidden first, so only the matching one remains visible. The first child of
		// that bar must be a TextView.
		for (int i = 0; i < linearLayout.getChildCount(); i++) { 
			logo_relative = (RelativeLayout) linearLayout.getChildAt(i);
			logo_relative.setVisibility(View.INVISIBLE);
            if (logo_relative.getTag().toString().equals(String.valueOf(color))) {
                
            	logo_relative.setVisibility(View.VISIBLE);
                // ###.## keeps at most two decimals, so 21.5289 shows as 21.53. A comma produced
                // by the locale is replaced by a dot.
                DecimalFormat decf = new DecimalFormat("###.##");
                indicator = (TextView) logo_relative.getChildAt(0);
                indicator.setText(decf.format(x).replace(",","."));
                
            } 
		}
		
		
	}

}
