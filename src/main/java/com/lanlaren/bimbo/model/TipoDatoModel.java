package com.lanlaren.bimbo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanlaren.bimbo.VO.TipoDato;

public class TipoDatoModel extends BaseModel{

	public static final String DB_TABLE= "TipoDeDato";
	public static final String KEY_ID="tipoDatoId";
	public static final String KEY_NOM="nombre";
	public static final String KEY_STA="status";

	private final static String[] cols = new String[]{ KEY_ID, KEY_NOM, KEY_STA};
	/**
	 * Holds the result of the last getTipoDatoById call.
	 */
	TipoDato tdato=null;

	public TipoDatoModel(Context context) {
		super(context);
	}
	/**
	 * 	Obtiene un tipo de Dato por su id
	 * 
	 *  @return regresa los datos tipo de Dato
	 */
	public TipoDato getTipoDatoById(String  id){
		// The id is matched as text.
		tdato=null;
		Cursor result = db.query(true, DB_TABLE, cols,  KEY_ID+"='"+id+"'", null, null, null, null, null);
		if(( result.getCount() != 0) && (result.moveToFirst())){
			if(result.moveToFirst()){
					tdato=new TipoDato(
							result.getString(result.getColumnIndex(KEY_ID)),
							result.getString(result.getColumnIndex(KEY_NOM)),
							result.getInt(result.getColumnIndex(KEY_STA))
							);
			}
		}
	    result.close();		
		// With no matching row, this returns null.
		return tdato;
	}
	
	/**
	 * Inserta un nuevo objeto TipoDato con los datos proporcionados
	 * y regresa si se inserto.
	 */
	public boolean insert(TipoDato objeto){
		// Only nombre and status are written; tipoDatoId is not set here.
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_NOM, objeto.getNombre());
		newObject.put(KEY_STA, objeto.getStatus());
		return db.insert(DB_TABLE, null, newObject) > 0;
	}

	/**
	 * Actualiza el registro del tipo de dato con los valores
	 * proporcionados.
	 * 
	 */
	public boolean update(TipoDato objeto) {
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_NOM, objeto.getNombre());
		newObject.put(KEY_STA, objeto.getStatus());
		// The id is matched without quotes, as a number.
		return db.update(DB_TABLE, newObject, "tipoDatoId = " + objeto.getTipoDatoId(), null) > 0;
	}


	/**
	 * Elimina el tipo de dato.
	 */
	public boolean delete(TipoDato objeto) {
		return db.delete(DB_TABLE, "tipoDatoId = " + objeto.getTipoDatoId(), null) > 0;
	}



}
