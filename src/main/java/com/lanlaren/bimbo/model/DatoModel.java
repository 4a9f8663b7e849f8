package com.lanlaren.bimbo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanlaren.bimbo.VO.Dato;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Reads and writes Dato rows through the inherited db handle. fecha is stored as text in the
 * pattern written by insert and update.
 */
public class DatoModel extends BaseModel
{
	
	//Tabla de SQLite
	public static final String DB_TABLE = "Dato";
	
	//Columnas de SQLite
	public static final String KEY_ID = "datoId";
	public static final String KEY_TD = "tipoDatoId";
	public static final String KEY_HI = "hijoId";
	public static final String KEY_FEC = "fecha";
	public static final String KEY_VAL = "valor";

	
	//Columnas del registro.
	private static final String[] cols = {KEY_ID, KEY_TD, KEY_HI, KEY_FEC, KEY_VAL};
	private Context context;
	
	//Constructor
	public DatoModel(Context context) {
		super(context);
		this.context=context;
	}

	//Metodo para obtener un dato a traves del id
	public Dato getDatoById(String id) {
		Dato dato = null;
		// Returns null when no row matches, and also when fecha cannot be parsed, because the
		// catch leaves dato unset.
		Cursor datoObtenido = db.query(true, DB_TABLE, cols, KEY_ID+"=?", new String[]{String.valueOf(id)}, null, null, null, null);
		if(datoObtenido.getCount() == 0)
		{
			datoObtenido.close();
			return null;
		}
		else if (datoObtenido.moveToFirst())
		{
			if (datoObtenido.moveToFirst())
			{
				db.close();
				TipoDatoModel tipoDatoModel = new TipoDatoModel(context);
				tipoDatoModel.open();
				HijoModel hijoModel = new HijoModel(this.myContext);
				hijoModel.open();
				try {
					// The pattern is the one insert writes, so the time and zone are kept.
					dato = new Dato(datoObtenido.getString(datoObtenido.getColumnIndex(KEY_ID)), tipoDatoModel.getTipoDatoById(datoObtenido.getString(datoObtenido.getColumnIndex(KEY_TD))), hijoModel.getHijoById(datoObtenido.getString(datoObtenido.getColumnIndex(KEY_HI))), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse(datoObtenido.getString(datoObtenido.getColumnIndex(KEY_FEC))), datoObtenido.getString(datoObtenido.getColumnIndex(KEY_VAL)));
					tipoDatoModel.close();
					hijoModel.close();
				} catch (ParseException e) {
					tipoDatoModel.close();
					hijoModel.close();
					e.printStackTrace();
				}
			}
		}
		datoObtenido.close();
		return dato;
	}
	
	//Metodo que nos traer dastos a traves del hijo
	public ArrayList<Dato> findDatoByHijo(String hijoId, String tipoDatoId, String datoLimite) {
		
		//Creamos un arraylist para colocar los objetos que se retornaran.
		ArrayList<Dato> objetos = new ArrayList<Dato>();
				
		//Creamos un Cursor el cual nos almacenara los objetos que se obtendran
		Cursor datosObtenidos = db.query(DB_TABLE, cols, KEY_HI+"=? and "+KEY_TD+"=?", new String[]{String.valueOf(hijoId), String.valueOf(tipoDatoId)}, null, null, KEY_FEC+" DESC ", datoLimite);
		
		//lo movemos a la primera posicion
		if (datosObtenidos.moveToFirst())
		{
			//Cerramos la base de datos
			db.close();
			//Recorremos todos los Dato hasta que nos hayamos llegado la ultima posicion
			do
			{
				//Agregamos los objetos en el arraylist
				try {
					// Rows come newest fecha first, and datoLimite is the LIMIT text, so null
					// returns every row. Text order matches time order because fecha is written
					// year first with fixed-width fields. No match gives an empty list, never
					// null.
					Log.w("ID DE DATO", datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_ID)));
					Log.i("Fecha", datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_FEC)));
					// Tipo and hijo are left null here. A row whose fecha fails to parse is
					// skipped and the remaining rows are still returned.
					objetos.add(new Dato(datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_ID)), null, null, new SimpleDateFormat("yyyy-MM-dd").parse(datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_FEC))), datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_VAL))));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			} while (datosObtenidos.moveToNext());
		}
		//Cerramos el Cursor
		datosObtenidos.close();
		//Retornamos lo objetos.
		
		return objetos;
	}
	
	//Metodo para obtener el peso del hijo
	public Dato getHijoByPeso(String hijoid, String tipoDatoId) {

		Dato dato = null;
		// Only the newest row for this hijo and tipo is read, because of LIMIT 1. Returns null
		// when there is none or when fecha fails to parse.
		Cursor hijoObtenido = db.query(DB_TABLE, cols, KEY_HI+"=? and "+KEY_TD+"=?", new String[]{String.valueOf(hijoid), String.valueOf(tipoDatoId)}, null, null, KEY_FEC+" DESC ", "1");
		if(hijoObtenido.getCount() == 0)
		{
			hijoObtenido.close();
			return null;
		}
		else if (hijoObtenido.moveToFirst())
		{
			if (hijoObtenido.moveToFirst())
			{
				TipoDatoModel tipoDatoModel = new TipoDatoModel(context);
				tipoDatoModel.open();
				HijoModel hijoModel = new HijoModel(this.myContext);
				hijoModel.open();
				try {
					// The trailing zone written by insert is not part of this pattern and is
					// ignored, so the time is read in the device's default zone.
					dato = new Dato(hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_ID)), tipoDatoModel.getTipoDatoById(hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_TD))), hijoModel.getHijoById(hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_HI))), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_FEC))), hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_VAL)));
					tipoDatoModel.close();
					hijoModel.close();
				} catch (ParseException e) {
					tipoDatoModel.close();
					hijoModel.close();
					e.printStackTrace();
				}
			}
		}
		hijoObtenido.close();
		return dato;

		
	}
	
	//Metodo para obtener la altura del hijo
	public Dato getHijoByAltura(String hijoid, String tipoDatoId) {
	
		Dato dato = null;
		// Same query and result as getHijoByPeso. Which measurement comes back depends only on
		// tipoDatoId.
		Cursor hijoObtenido = db.query(DB_TABLE, cols, KEY_HI+"=? and "+KEY_TD+"=?", new String[]{String.valueOf(hijoid), String.valueOf(tipoDatoId)}, null, null, KEY_FEC+" DESC ", "1");
		if(hijoObtenido.getCount() == 0)
		{
			hijoObtenido.close();
			return null;
		}
		else if (hijoObtenido.moveToFirst())
		{
			if (hijoObtenido.moveToFirst())
			{
				TipoDatoModel tipoDatoModel = new TipoDatoModel(context);
				tipoDatoModel.open();
				HijoModel hijoModel = new HijoModel(this.myContext);
				hijoModel.open();
				try {
					dato = new Dato(hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_ID)), tipoDatoModel.getTipoDatoById(hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_TD))), hijoModel.getHijoById(hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_HI))), new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_FEC))), hijoObtenido.getString(hijoObtenido.getColumnIndex(KEY_VAL)));
					tipoDatoModel.close();
					hijoModel.close();
				} catch (ParseException e) {
					tipoDatoModel.close();
					hijoModel.close();
					e.printStackTrace();
				}
			}
		}
		hijoObtenido.close();
		return dato;

		
		}
	
	//Metodo para insertar un objeto en la base de datos.
	public boolean insert(Dato dato) {
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_ID, dato.getDatoId());
		// getTipoDato() and getHijo() must be non-null here, or a NullPointerException is thrown
		// before anything is written.
		newObject.put(KEY_TD, dato.getTipoDato().getTipoDatoId());
		newObject.put(KEY_HI, dato.getHijo().getHijoId());
		// Written as yyyy-MM-dd HH:mm:ss followed by the zone offset. The readers parse only the
		// leading part of this text.
		newObject.put(KEY_FEC, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(dato.getFecha()));
		newObject.put(KEY_VAL, dato.getValor());
	
		// insert returns -1 on failure, so false means no row was added.
		return db.insert(DB_TABLE, null, newObject) > 0;
	}
	
	//Actualizar un objeto en la base de datos
	public boolean update(Dato dato)
	{
		ContentValues newObject = new ContentValues();
		// datoId is only the match key and is never changed here. The same non-null rules as
		// insert apply.
		newObject.put(KEY_TD, dato.getTipoDato().getTipoDatoId());
		newObject.put(KEY_HI, dato.getHijo().getHijoId());
		newObject.put(KEY_FEC, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(dato.getFecha()));
		newObject.put(KEY_VAL, dato.getValor());
	
		// True when at least one row had this datoId.
		return db.update(DB_TABLE, newObject, KEY_ID + " = ?", new String[]{String.valueOf(dato.getDatoId())}) > 0;
	}
	
	//Elimina un objeto en la base de datos
	public boolean delete(Dato dato)
	{
		// Only datoId is used for matching; the other fields of dato are ignored.
		return db.delete(DB_TABLE, KEY_ID + " = ?", new String[]{String.valueOf(dato.getDatoId())}) > 0;
	}
}
