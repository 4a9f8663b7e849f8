/*
 * Stores and reads tip ratings in the RatingTips SQLite table through the db handle inherited from
 * BaseModel. Writes flatten a RatingTips object into the rating, tip id, user id, estado and a
 * yyyy-MM-dd date. Reads turn rows back into objects: the tip is resolved through TipsModel and
 * the user through UsuarioModel, and each helper is opened only while its lookups run. Rows with
 * estado 0 can be listed as a batch, and the newest rating of a tip is the one with the highest
 * ratingTipsId.
 */
package com.lanlaren.bimbo.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanlaren.bimbo.VO.RatingTips;
import com.lanlaren.bimbo.VO.Tips;
import com.lanlaren.bimbo.VO.Usuario;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

@SuppressLint("SimpleDateFormat")
public class RatingTipsModel extends BaseModel{

	
	/**
	 * AQUI INICIA EL MODEL
	 * EMPIEZA LA TABLA SQLITE
	 */
	public static final String DB_TABLE= "RatingTips";
	/**
	 * Column names for the table; cols lists all six in the order the queries here read them.
	 */
	public static final String KEY_ID="ratingTipsId";
	public static final String KEY_VAL = "valoracion";
	public static final String KEY_TI="tipId";
	public static final String KEY_UI="usuarioId";
	public static final String KEY_FV ="fechaVal";
	public static final String KEY_EDO ="estado";
	
	// ARREGLO DE STRINGS DE LAS TABLAS SQLITE
	private final static String[] cols = new String[]{ KEY_ID, KEY_VAL, KEY_TI, KEY_UI, KEY_FV, KEY_EDO};

	/**
	 * 
	 * @param context pare activity
	 */
	public RatingTipsModel(Context context) {
		super(context);
	}

	/**
	 * 
	 * Inserta objetos de conteos RatingTips en la BD
	 * 
	 */
	@SuppressLint("SimpleDateFormat") public boolean insert(RatingTips objeto){
		// ratingTipsId is not put, so the table's autoincrement key assigns it. db.insert returns
		// that row id or -1, so success means a positive id.
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_VAL,objeto.getValoracion());
		newObject.put(KEY_TI, objeto.getTip().getTipId());
		newObject.put(KEY_UI, objeto.getUsuario().getUsuarioId());
		// Only the calendar day is stored. A rating made at 18:40 on 5 March 2014 is written as
		// 2014-03-05, and the time is lost when it is read back.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStart = sdf.format(objeto.getFechaValoracion());
		newObject.put(KEY_FV, dateStart);
		newObject.put(KEY_EDO, objeto.getEstado());

		return db.insert(DB_TABLE, null, newObject) > 0;
	}

	/**
	 * Actualiza el estado de la base de datos Rating Tips
	 */
	public boolean update(RatingTips objeto) {
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_VAL,objeto.getValoracion());
		newObject.put(KEY_TI, objeto.getTip().getTipId());
		newObject.put(KEY_UI, objeto.getUsuario().getUsuarioId());
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStart = sdf.format(objeto.getFechaValoracion());
		newObject.put(KEY_FV, dateStart);
		newObject.put(KEY_EDO, objeto.getEstado());

		// The row is matched on its ratingTipsId. Returns true when it changed.
		return db.update(DB_TABLE, newObject, KEY_ID+" = ?", new String[]{String.valueOf(objeto.getRatingTipsId())}) > 0;
	}


	/**
	 * 	Obtiene la valoracion mas reciente de un tip
	 * 
	 *  @return regresa el ultimo hallado segun id de Tips
	 */
	@SuppressLint("SimpleDateFormat") public RatingTips getRatingByTipId(int id){
		RatingTips objeto = null;

		//seleccionar el ultimo ratingTipsId
		Cursor result = db.query(DB_TABLE, cols, KEY_TI+"='"+id+"'", null, null, null, KEY_ID+" DESC ", "1");
		// Sorting by ratingTipsId descending with a limit of 1 yields only the newest row for the
		// tip. For ids 3, 7 and 12 on tip 4, row 12 is returned.
		if(result.moveToFirst()){
			db.close();
			UsuarioModel um = new UsuarioModel(myContext);
			TipsModel rm = new TipsModel(myContext);
			try {
				int keyId = result.getInt(result.getColumnIndex(KEY_ID));
				int keyVal = result.getInt(result.getColumnIndex(KEY_VAL));
				// Each helper model is opened just around its own lookup and closed right after
				// it.
				rm.open();
				Tips keyTi = rm.getTipById(result.getInt(result.getColumnIndex(KEY_TI)));
				rm.close();
				um.open();
				// usuarioId is read as text, matching the string key that getUsuarioById takes.
				Usuario keyUi = um.getUsuarioById(result.getString(result.getColumnIndex(KEY_UI)));
				um.close();
				Date date = new SimpleDateFormat("yyyy-MM-dd").parse(result.getString(result.getColumnIndex(KEY_FV)));
				int keyEdo = result.getInt(result.getColumnIndex(KEY_EDO));
				objeto=new RatingTips(keyId, keyVal, keyTi, keyUi, date, keyEdo);
			} catch (ParseException e) {
				// A date that fails to parse leaves objeto null, so the caller gets the same null
				// as when the tip has no rating.
				e.printStackTrace();
			}
		}
		result.close();
		return objeto;
	}


	/**
	 * 	Obtiene todos los valores de tipos valorados estado=0
	 *  @return regresa una list de Tipos tipo RatingTips
	 */

	@SuppressLint("SimpleDateFormat") public ArrayList<RatingTips> findAllValuesLocal(){
		// Returns an empty list, not null, when no row has estado 0.
		ArrayList<RatingTips> objetos = new ArrayList<RatingTips>();

		// Rows are read in ascending ratingTipsId order.
		Cursor result = db.query(DB_TABLE, cols, KEY_EDO+"= 0" , null, null, null,KEY_ID);		
		if(result.moveToFirst()){
			db.close();
			// Both helper models stay open for the whole loop and are closed once after it, rather
			// than once per row.
			UsuarioModel um = new UsuarioModel(myContext);
			um.open();
			TipsModel rm = new TipsModel(myContext);
			rm.open();
			do{
				try {
					objetos.add(
							new RatingTips(
								result.getInt(result.getColumnIndex(KEY_ID)),
								result.getInt(result.getColumnIndex(KEY_VAL)),
								rm.getTipById(result.getInt(result.getColumnIndex(KEY_TI))),
								um.getUsuarioById(result.getString(result.getColumnIndex(KEY_UI))),
								new SimpleDateFormat("yyyy-MM-dd").parse(result.getString(result.getColumnIndex(KEY_FV))),
								result.getInt(result.getColumnIndex(KEY_EDO))
									)
							);
				} catch (ParseException e) {
					// Only the row whose date failed is dropped; the loop carries on with the next
					// row.
					e.printStackTrace();
				}
			}while(result.moveToNext());
			um.close();
			rm.close();
		}
		result.close();
		return objetos;
	}
}
