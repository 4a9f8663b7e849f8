package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.app.ListActivity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.Settings;
import com.alnolix.adapter.HijoAdapter;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.model.HijoModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * Lists stored children. Tapping one opens its detail only if its birth date falls between
 * the age cutoff and today.
 */
public class HijosActivity extends ListActivity {
	
	private HijoModel hijoModel;
	private HijoAdapter hijoAdapter;
	private ArrayList<Hijo> hijosArrayList;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hijos);
		
		TextView textViewHijoTitulo = (TextView) findViewById(R.id.textViewHijoTitulo);
		Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/GothamHTF-Ultra.otf");
		textViewHijoTitulo.setTypeface(tf);
		
		tf = Typeface.createFromAsset(getAssets(), "fonts/HelveticaNeueLTPro-Cn.otf");
		Button buttonAgregar = (Button) findViewById(R.id.buttonAgregar);
		buttonAgregar.setTypeface(tf);
	}

	public void agregarHijo(View v){
		Intent hijoIntent = new Intent(this, HijosFormActivity.class);
		hijoIntent.putExtra("KEY", Hijo.NUEVO_HIJO);
		startActivity(hijoIntent);
	}

	
	@Override
	@SuppressLint("ShowToast")
	protected void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		
		// Both dates are set to midnight so only the calendar day counts.
		Calendar calendarToday = Calendar.getInstance();
		calendarToday.set(calendarToday.get(Calendar.YEAR), calendarToday.get(Calendar.MONTH), calendarToday.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		calendarToday.set(Calendar.MILLISECOND, 0);
		
		Calendar calendarHijo = Calendar.getInstance();
		// hijosArrayList is only filled in onResume.
		calendarHijo.setTime(hijosArrayList.get(position).getFechaNacimiento());
		calendarHijo.set(calendarHijo.get(Calendar.YEAR), calendarHijo.get(Calendar.MONTH), calendarHijo.get(Calendar.DAY_OF_MONTH), 0, 0, 0);
		Log.i("Fecha Hijo",calendarHijo.getTime().toString());
		// A birth date of today or later gets the same message as one past the cutoff.
		if(calendarToday.after(calendarHijo))
		{
			// Fecha límite: 12 años antes de hoy (Date usa años desde 1900)
			Calendar calendarAtras = Calendar.getInstance();
			// Date months are 0-based like Calendar.MONTH; the +1 moves the cutoff one day later.
			// Out-of-range values roll over.
			calendarAtras.setTime(new Date(calendarToday.get(Calendar.YEAR)-1912,calendarToday.get(Calendar.MONTH),calendarToday.get(Calendar.DAY_OF_MONTH)+1));
			Log.i("Fecha Atras",calendarAtras.getTime().toString()+"   "+calendarAtras.compareTo(calendarToday));
			Log.i("Fecha Hoy",calendarToday.getTime().toString()+"     "+calendarToday.compareTo(calendarAtras));
			if(calendarAtras.after(calendarHijo))
			{
				Toast.makeText(this, "No hay información para niños mayores de 12 años", Toast.LENGTH_SHORT).show();
			}
			else
			{
				Intent hijoIntent = new Intent(this, DetalleHijoActivity.class);
				hijoIntent.putExtra("KEY_ID", hijosArrayList.get(position).getHijoId());
				startActivity(hijoIntent);
			}
		}
		else
		{
			Toast.makeText(this, "No hay información para niños mayores de 12 años", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getResources().getString(R.string.app_id));
		// Reloaded on every resume so entries added in HijosFormActivity show up on return.
		hijoModel = new HijoModel(this);
		hijoModel.open();
		hijosArrayList = hijoModel.findAll();
		hijoModel.close();
		hijoAdapter = new HijoAdapter(this, hijosArrayList);
		setListAdapter(hijoAdapter);
	}
	
}
