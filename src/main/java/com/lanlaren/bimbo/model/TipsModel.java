/*
 * Maps Tips objects to and from the Tip table of the inherited SQLite database. fecha is written
 * as dd/MM/yyyy HH:mm:ss with a zone offset and is read back by its leading date and time, while
 * fechaPromedio uses yyyy-MM-dd HH:mm:ss. findAll builds complete Tips ordered by tipId.
 * getTipById builds a reduced Tips that RatingTipsModel uses to resolve the tip of a rating, and
 * getHTMLTip returns just the content. updateJson writes only the average and its date, while
 * update rewrites every column but the id.
 */
package com.lanlaren.bimbo.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanlaren.bimbo.VO.Tips;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class TipsModel extends BaseModel{

	
	/**
	 * AQUI INICIA EL MODEL
	 * EMPIEZA LA TABLA SQLITE
	 */
	public static final String DB_TABLE= "Tip";
	/**
	 * Column names; edadInicio and edadFin are stored as integers. cols lists all ten columns in
	 * the order findAll reads them.
	 */
	public static final String KEY_ID="tipId";
	public static final String KEY_NOM = "nombre";
	public static final String KEY_DES="descripcion";
	public static final String KEY_FOT="foto";
	public static final String KEY_FEC ="fecha";
	public static final String KEY_CONT="contenido";
	public static final String KEY_EI = "edadInicio";
	public static final String KEY_EF = "edadFin";
	public static final String KEY_PROM = "promedio";
	public static final String KEY_FP ="fechaPromedio";



	// ARREGLO DE STRINGS DE LAS TABLAS SQLITE
	private final static String[] cols = new String[]{ KEY_ID, KEY_NOM, KEY_DES, KEY_FOT, KEY_FEC, KEY_CONT ,KEY_EI, KEY_EF, KEY_PROM, KEY_FP};

	/**
	 * 
	 * @param context pare activity
	 */
	public TipsModel(Context context) {
		super(context);
	}

	/**
	 * Obtiene el contenido d un tip
	 * 
	 */
	public String getHTMLTip(int id) throws ParseException {
		String tip=null;
		
		// With a single selected column, getString(0) is the contenido. An unknown id gives null.
		Cursor result = db.query(true, DB_TABLE, new String[] { KEY_CONT },  KEY_ID+"='"+id+"'", null, null, null, null, null);
		if(( result.getCount() != 0) && (result.moveToFirst())){
			if(result.moveToFirst()){
				tip=result.getString(0);
			}
		}
		
	    result.close();		
		return tip;
	}
	/**
	 * 	Obtiene una lista con todos los datos de la base de datos.
	 * 
	 *  @return regresa una list con todos los datos de los tips
	 */
	@SuppressLint("SimpleDateFormat") public ArrayList<Tips> findAll() {
		// An empty table gives an empty list, not null.
		ArrayList<Tips> objetos = new ArrayList<Tips>();
		// Rows come back in ascending tipId order, unlike RecetasModel.findAll, which sorts on
		// fecha.
		Cursor result = db.query(DB_TABLE, cols, null , null, null, null, KEY_ID+" ASC");
		if(result.moveToFirst()){
			do{
				// The fecha parse stops after the seconds, so the zone offset written by insert is
				// ignored. A row with a date that fails to parse is skipped, and the loop
				// continues with the rest.
				try {
					objetos.add(
							new Tips(
								result.getInt(result.getColumnIndex(KEY_ID)),
								result.getString(result.getColumnIndex(KEY_NOM)),
								result.getString(result.getColumnIndex(KEY_DES)),
								result.getString(result.getColumnIndex(KEY_FOT)),
								new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(result.getString(result.getColumnIndex(KEY_FEC))),
								result.getString(result.getColumnIndex(KEY_CONT)),
								result.getInt(result.getColumnIndex(KEY_EI)),
								result.getInt(result.getColumnIndex(KEY_EF)),
								result.getDouble(result.getColumnIndex(KEY_PROM)),
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result.getString(result.getColumnIndex(KEY_FP)))
							)
							);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}while(result.moveToNext());
		}
		result.close();
		return objetos;
	}

	/**
	 * 	Obtiene un tip por su identificador
	 * 
	 *  @return regresa los datos del tips con el identificado
	 */
	@SuppressLint("SimpleDateFormat") public Tips getTipById(int id){
		Tips objeto =null;
		
		// Only the id, name, content, promedio and fechaPromedio are selected, so the returned
		// Tips has null descripcion, foto and fecha and 0 for edadInicio and edadFin.
		Cursor result = db.query(true, DB_TABLE, new String[] { KEY_ID, KEY_NOM, KEY_CONT, KEY_PROM, KEY_FP},  KEY_ID+"="+String.valueOf(id), null, null, null, null, null);
		// Returns null when no row matches or when fechaPromedio cannot be parsed.
		if(( result.getCount() != 0) && (result.moveToFirst())){
			if(result.moveToFirst()){
					try {
						objeto=new Tips(
								result.getInt(result.getColumnIndex(KEY_ID)),
								result.getString(result.getColumnIndex(KEY_NOM)),
								null,
								null,
								null,
								result.getString(result.getColumnIndex(KEY_CONT)),
								0,
								0,
								result.getDouble(result.getColumnIndex(KEY_PROM)),
								new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result.getString(result.getColumnIndex(KEY_FP)))
								);
					} catch (ParseException e) {
						e.printStackTrace();
					}
			}
		}
	    result.close();		
		return objeto;
	}
	
	/**
	 * Inserta un nuevo objeto Tips con los datos proporcionados
	 * y regresa si se inserto.
	 */
	@SuppressLint("SimpleDateFormat") public boolean insert(Tips objeto) {
		ContentValues newObject = new ContentValues();
		// The caller's tipId is stored as the row key rather than letting the database choose one.
		newObject.put(KEY_ID, objeto.getTipId());
		newObject.put(KEY_DES, objeto.getDescripcion());
		// For example, 5 March 2014 09:30 in a UTC-6 zone is written as 05/03/2014 09:30:00 -0600,
		// the same layout RecetasModel uses.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z");
		String dateStart = sdf.format(objeto.getFecha());
		newObject.put(KEY_FEC, dateStart);
		newObject.put(KEY_FOT, objeto.getFoto());
		newObject.put(KEY_NOM, objeto.getNombre());
		newObject.put(KEY_CONT, objeto.getContenido());
		newObject.put(KEY_EI, objeto.getEdadInicio());
		newObject.put(KEY_EF, objeto.getEdadFin());
		newObject.put(KEY_PROM, objeto.getPromedio());
		SimpleDateFormat fp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fechaP = fp.format(objeto.getFechaPromedio());
		newObject.put(KEY_FP, fechaP);
		// A positive row id means the row was inserted; -1 means it failed.
		return db.insert(DB_TABLE, null, newObject) > 0;
	}

	/**
	 * Actualiza el registro del tip con los valores
	 * proporcionados.
	 * 
	 */
	public boolean update(Tips objeto) {
		// Every column except tipId is rewritten, matching the row on tipId, and the method
		// returns true when a row changed.
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_DES, objeto.getDescripcion());
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z");
		String dateStart = sdf.format(objeto.getFecha());
		newObject.put(KEY_FEC, dateStart);
		newObject.put(KEY_FOT, objeto.getFoto());
		newObject.put(KEY_NOM, objeto.getNombre());
		newObject.put(KEY_CONT, objeto.getContenido());
		newObject.put(KEY_EI, objeto.getEdadInicio());
		newObject.put(KEY_EF, objeto.getEdadFin());
		newObject.put(KEY_PROM, objeto.getPromedio());
		SimpleDateFormat fp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fechaP = fp.format(objeto.getFechaPromedio());
		newObject.put(KEY_FP, fechaP);
		return db.update(DB_TABLE, newObject, "tipId = " + objeto.getTipId(), null) > 0;
	}

	/**
	 * Actualiza el promedio y la fecha del promedio del tip.
	 * 
	 */
	public boolean updateJson(Tips objeto) {
		// Only promedio and fechaPromedio change, so the content and the ages stay as stored.
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_PROM, objeto.getPromedio());
		SimpleDateFormat fp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fechaP = fp.format(objeto.getFechaPromedio());
		newObject.put(KEY_FP, fechaP);
		return db.update(DB_TABLE, newObject, "tipId = " + objeto.getTipId(), null) > 0;
	}
	
	/**
	 * Elimina el tip.
	 */
	public boolean delete(Tips objeto) {
		// Returns false when no row has the id.
		return db.delete(DB_TABLE, "tipId = " + objeto.getTipId(), null) > 0;
	}

}
