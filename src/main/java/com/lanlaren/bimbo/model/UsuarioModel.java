/*
 * Maps Usuario objects to and from rows of the Usuario table through the db handle inherited from
 * BaseModel. Rows are read back into Usuario values, and insert, update and delete write them.
 * Both dates are stored as text. insert and update format them with the same patterns that
 * getUsuarioById uses to parse them, so those patterns must stay in step or reads will throw
 * ParseException. Each method closes its cursor before returning.
 */
package com.lanlaren.bimbo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.VO.Usuario;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class UsuarioModel extends BaseModel {
	
	public UsuarioModel(Context context) {
		super(context);
	}

	public static final String DB_TABLE = "Usuario";
	public static final String KEY_ID = "usuarioId";
	public static final String KEY_NOM = "nombre";
	public static final String KEY_AP = "apaterno";
	public static final String KEY_AM = "amaterno";
	public static final String KEY_MAIL = "mail";
	public static final String KEY_GEN = "genero";
	public static final String KEY_EDO = "estado";
	public static final String KEY_FEC = "fechaNacimiento";
	public static final String KEY_FREG = "fechaRegistro";
	public static final String KEY_ST = "status";
	public static final String KEY_ACUP = "aceptaUpload";
	/**
	 * Nombre de los campos para extraer de la tabla
	 */
	private static final String[] cols = {KEY_ID, KEY_NOM, KEY_AP, KEY_AM, KEY_MAIL,
			KEY_GEN, KEY_EDO, KEY_FEC, KEY_FREG, KEY_ST, KEY_ACUP };

	/**
	 * Runs a distinct query with limit "1" and returns the id column of that single row, or null
	 * when the table is empty. The cursor is closed on both branches.
	 */
	public String getFirstUsuarioID() {
		String valueQuery = null;
		Cursor result = db.query(true, DB_TABLE, cols, null, null, null, null, null, "1");
		Log.i("getFirstUsuarioID", "Count = " + result.getCount());
		if(result.moveToFirst()) {
			valueQuery = result.getString(result.getColumnIndex(KEY_ID));
			Log.i("getFirstUsuarioID", valueQuery);
			result.close();
		} else {
			Log.i("getFirstUsuarioID", "NULL");
			result.close();
		}
		return valueQuery;
	}

	/**
	 * Returns null when no row has this id. A found row becomes a Usuario with an empty Hijo list.
	 * Birth date is parsed as year-month-day, and registration date as date, time and numeric zone
	 * offset.
	 */
	public Usuario getUsuarioById(String ID) throws ParseException {
		Usuario usr = null;
		Cursor result = db.query(true, DB_TABLE, cols, KEY_ID + " = ?", new String[] { String.valueOf(ID) }, null, null, null, null);
		if (result.getCount() != 0) {
			if (result.moveToFirst()) {
				if (result.moveToFirst()) {
					usr = new Usuario(
							result.getString(result.getColumnIndex(KEY_ID)), 
							result.getString(result.getColumnIndex(KEY_NOM)),
							result.getString(result.getColumnIndex(KEY_AP)), 
							result.getString(result.getColumnIndex(KEY_AM)), 
							result.getString(result.getColumnIndex(KEY_MAIL)), 
							result.getString(result.getColumnIndex(KEY_GEN)), 
							result.getString(result.getColumnIndex(KEY_EDO)),
							new SimpleDateFormat("yyyy-MM-dd").parse(result.getString(result.getColumnIndex(KEY_FEC))), 
							new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").parse(result.getString(result.getColumnIndex(KEY_FREG))), 
							result.getInt(result.getColumnIndex(KEY_ST)), 
							result.getInt(result.getColumnIndex(KEY_ACUP)), 
							new ArrayList<Hijo>());
					
				}
			}
		}
		result.close();
		return usr;
	}

	/**
	 * Writes every column, including the caller-supplied id. SQLiteDatabase.insert returns the new
	 * row id, or -1 on failure, so a positive result counts as success.
	 */
	public boolean insert(Usuario usr) {
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_ID, usr.getUsuarioId());
		newObject.put(KEY_NOM, usr.getNombre());
		newObject.put(KEY_AP, usr.getApaterno());
		newObject.put(KEY_AM, usr.getAmaterno());
		newObject.put(KEY_MAIL, usr.getMail());
		newObject.put(KEY_GEN, usr.getGenero());
		newObject.put(KEY_EDO, usr.getEstado());
		newObject.put(KEY_FEC, new SimpleDateFormat("yyyy-MM-dd").format(usr.getFechaNacimiento()));
		// The zone offset (Z) is kept in the text so that the parse in getUsuarioById can rebuild
		// the same instant.
		newObject.put(KEY_FREG, new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z").format(usr.getFechaRegistro()));
		newObject.put(KEY_ST, usr.getStatus());
		newObject.put(KEY_ACUP, usr.getAceptaUpload());

		return db.insert(DB_TABLE, null, newObject)>0;
	}

	/**
	 * Rewrites only the name, mail, genero, estado and birth date columns. fechaRegistro, status
	 * and aceptaUpload keep their stored values. Returns true when at least one row with the id
	 * was changed.
	 */
	public boolean update(Usuario usr) {
		ContentValues newObject = new ContentValues();
		newObject.put(KEY_NOM, usr.getNombre());
		newObject.put(KEY_AP, usr.getApaterno());
		newObject.put(KEY_AM, usr.getAmaterno());
		newObject.put(KEY_MAIL, usr.getMail());
		newObject.put(KEY_GEN, usr.getGenero());
		newObject.put(KEY_EDO, usr.getEstado());
		newObject.put(KEY_FEC, new SimpleDateFormat("yyyy-MM-dd").format(usr.getFechaNacimiento()));

		return db.update(DB_TABLE, newObject, KEY_ID + " = ?", new String[] { String.valueOf(usr.getUsuarioId()) })>0;
	}
	
	/**
	 * Matches on id alone and returns true when at least one row was removed.
	 */
	public boolean delete(Usuario usr) {
		return db.delete(DB_TABLE, KEY_ID + " = ?", new String[] { String.valueOf(usr.getUsuarioId()) })>0;
	}
	
} //<-- Class
