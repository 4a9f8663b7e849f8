/*
 * Maps Recetas objects to and from the Receta table of the SQLite database inherited from
 * BaseModel. Two date layouts are kept. fecha is written as dd/MM/yyyy HH:mm:ss plus a zone offset
 * and is read back by its leading part, while fechaPromedio uses yyyy-MM-dd HH:mm:ss. Lookups by
 * id return a partly filled object or just the HTML content, and findAll builds complete objects
 * ordered by fecha. updateJson touches only the average and its date, so the other columns keep
 * their values.
 */
package com.lanlaren.bimbo.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanlaren.bimbo.VO.Recetas;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

@SuppressLint("SimpleDateFormat")
public class RecetasModel extends BaseModel{

	
	/**
	 * AQUI INICIA EL MODEL
	 * EMPIEZA LA TABLA SQLITE
	 */
	public static final String DB_TABLE= "Receta";
	/**
	 * Column names; KEY_VAL holds the recipe name. cols lists all eight columns in the order
	 * findAll reads them.
	 */
	public static final String KEY_ID="recetaId";
	public static final String KEY_VAL = "nombre";
	public static final String KEY_DES="descripcion";
	public static final String KEY_FOT="foto";
	public static final String KEY_FEC ="fecha";
	public static final String KEY_CONT="contenido";
	public static final String KEY_PROM = "promedio";
	public static final String KEY_FP ="fechaPromedio";
	// ARREGLO DE STRINGS DE LAS TABLAS SQLITE
	private final static String[] cols = new String[]{ KEY_ID, KEY_VAL, KEY_DES, KEY_FOT, KEY_FEC, KEY_CONT, KEY_PROM, KEY_FP};

	/**
	 * 
	 * @param context pare activity
	 */
	public RecetasModel(Context context) {
		super(context);
	}
	
	/**
	 * Obtiene la receta con su id, nombre, contenido y fecha del promedio
	 * 
	 */
	public Recetas getReceta(int id){
		Recetas receta=null;
		// Only the id, name, content and fechaPromedio are read, so the returned Recetas has null
		// descripcion, foto and fecha and a promedio of 0.
		Cursor result = db.query(true, DB_TABLE, new String[] { KEY_ID, KEY_VAL, KEY_CONT, KEY_FP},  KEY_ID+"='"+id+"'", null, null, null, null, null);
		// Returns null when no row has the id. A fechaPromedio that fails to parse also leaves
		// receta null.
		if(( result.getCount() != 0) && (result.moveToFirst())){
			if(result.moveToFirst()){
				try {
					receta=new Recetas(
							result.getInt(result.getColumnIndex(KEY_ID)),
							result.getString(result.getColumnIndex(KEY_VAL)),
							null,
							null,
							null,
							result.getString(result.getColumnIndex(KEY_CONT)),
							0,
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(result.getString(result.getColumnIndex(KEY_FP)))
						);

				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
		}
	    result.close();		
		return receta;
	}

	/**
	 * Obtiene el contenido de la receta en HTML
	 * 
	 */
	public String getHTMLReceta(int id) throws ParseException {
		String receta=null;
		
		Cursor result = db.query(true, DB_TABLE, new String[] { KEY_CONT },  KEY_ID+"='"+id+"'", null, null, null, null, null);
		if(( result.getCount() != 0) && (result.moveToFirst())){
			if(result.moveToFirst()){
				// The query selects one column, so index 0 is the contenido text. An unknown id
				// gives null.
				receta=result.getString(0);
			}
		}
		
	    result.close();		
		return receta;
	}
	@SuppressLint("SimpleDateFormat") public ArrayList<Recetas> findAll() {
		// Returns an empty list when the table is empty.
		ArrayList<Recetas> objetos = new ArrayList<Recetas>();
		// Fecha is dd/MM/yyyy HH:mm:ss, so rows are sorted on its year, month, day and time parts.
		Cursor result = db.query(DB_TABLE, cols, null , null, null, null, "substr(fecha,7,4), substr(fecha,4,2), substr(fecha,1,2), substr(fecha,12,8)");
		// A fecha of 05/03/2014 09:30:00 -0600 gives the sort keys 2014, 03, 05 and 09:30:00, so
		// the zone offset after the time never affects the order.
		if(result.moveToFirst()){
			do{
				// The dd/MM/yyyy HH:mm:ss parse stops after the seconds and ignores the zone
				// offset that insert appends. A row whose fecha or fechaPromedio fails to parse is
				// left out of the list, and the loop goes on.
				try {
					objetos.add(
							new Recetas(
								result.getInt(result.getColumnIndex(KEY_ID)),
								result.getString(result.getColumnIndex(KEY_VAL)),
								result.getString(result.getColumnIndex(KEY_DES)),
								result.getString(result.getColumnIndex(KEY_FOT)),
								new SimpleDateFormat("dd/MM/yyyy HH:mm:ss").parse(result.getString(result.getColumnIndex(KEY_FEC))),
								result.getString(result.getColumnIndex(KEY_CONT)),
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
	 * Inserta un nuevo objeto Receta con los datos proporcionados
	 * y regresa si se inserto.
	 */
	public boolean insert(Recetas objeto){
		ContentValues newObject = new ContentValues();
		// Unlike RatingTips, the id is put explicitly, so the caller's recetaId becomes the row
		// key.
		newObject.put(KEY_ID, objeto.getRecetaId());
		newObject.put(KEY_VAL, objeto.getNombre());
		newObject.put(KEY_DES, objeto.getDescripcion());
		newObject.put(KEY_FOT, objeto.getFoto());
		// The Z pattern appends a numeric offset, as in 05/03/2014 09:30:00 -0600.
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z");
		String dateStart = sdf.format(objeto.getFecha());
		newObject.put(KEY_FEC, dateStart);
		newObject.put(KEY_CONT, objeto.getContenido());
		newObject.put(KEY_PROM, objeto.getPromedio());
		SimpleDateFormat fp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fechaP = fp.format(objeto.getFechaPromedio());
		newObject.put(KEY_FP, fechaP);
		
		// Success means db.insert returned a positive row id rather than -1.
		return db.insert(DB_TABLE, null, newObject) > 0;
	}

	/**
	 * Actualiza el registro de la receta con los valores
	 * proporcionados.
	 * 
	 */
	public boolean update(Recetas objeto) {
		// Rewrites every column except recetaId and contenido, matching the row on recetaId, and
		// returns true only when a row changed.
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_VAL, objeto.getNombre());
		newObject.put(KEY_DES, objeto.getDescripcion());
		newObject.put(KEY_FOT, objeto.getFoto());
		SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z");
		String dateStart = sdf.format(objeto.getFecha());
		newObject.put(KEY_FEC, dateStart);
		newObject.put(KEY_PROM, objeto.getPromedio());
		SimpleDateFormat fp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fechaP = fp.format(objeto.getFechaPromedio());
		newObject.put(KEY_FP, fechaP);
		return db.update(DB_TABLE, newObject, "recetaId = '"+objeto.getRecetaId()+"'", null) > 0;
	}

	/**
	 * Actualiza el promedio y la fecha del promedio de la receta.
	 * 
	 */
	public boolean updateJson(Recetas objeto) {
		// Only promedio and fechaPromedio are written, so the name, content and other columns are
		// kept.
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_PROM, objeto.getPromedio());
		SimpleDateFormat fp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String fechaP = fp.format(objeto.getFechaPromedio());
		newObject.put(KEY_FP, fechaP);
		return db.update(DB_TABLE, newObject, "recetaId = '"+objeto.getRecetaId()+"'", null) > 0;
	}
	/**
	 * Elimina la receta.
	 */
	public boolean delete(Recetas objeto) {		
		// Returns false when no row has the id.
		return db.delete(DB_TABLE, "recetaId = '"+objeto.getRecetaId()+"'", null) > 0;
	}
	
		


}
