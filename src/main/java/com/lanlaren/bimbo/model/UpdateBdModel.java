package com.lanlaren.bimbo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.util.Log;

public class UpdateBdModel extends BaseModel{

	
	
	/**
	 * AQUI INICIA EL MODEL
	 * EMPIEZA LA TABLA SQLITE
	 */
	public static final String DB_TABLE_VERC= "Vercion";
	public static final String KEY_VERC="vercion";

	
	// ARREGLO DE STRINGS DE LAS TABLAS SQLITE
	private final static String[] colsVerc = new String[]{ KEY_VERC};
	

	/**
	 * 
	 * @param context pare activity
	 */
	public UpdateBdModel(Context context) {
		super(context);
	}
	

	/**
	 * The upgrade runs when the Vercion table is missing (the query throws) or empty. If the table
	 * has rows, they are only logged and nothing changes.
	 */
	public void updateBd(){
		Cursor result;
		boolean actual = false;
		//Comprobar la existencia de la tabla vercion
		//En caso de no existir la tabla ejecuta actualizacion
		try{
			result = db.query(DB_TABLE_VERC, colsVerc , null , null, null, null, null);
			if(( result.getCount() != 0) && (result.moveToFirst())){
				actual=false;
				if(result.moveToFirst()){
					do{
						Log.i("Vercion de BD", result.getString(result.getColumnIndex(KEY_VERC)));
					}while(result.moveToNext());
				}
			}else {
				actual=true;
			}
			result.close();
		}catch(SQLiteException e){
			actual = true;
		}
		
		//Actualizar base de Datos
		if(actual){
			db.beginTransaction();
			try{
				db.execSQL("CREATE TABLE IF NOT EXISTS \"RatingRecetas\" " +
						"(\"ratingRecetasId\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, \"valoracion\"  INTEGER," +
						"\"recetaId\"  INTEGER, " +
						"\"usuarioId\"  TEXT(100), " +
						"\"fechaVal\"  TEXT, " +
						"\"estado\"  INTEGER " + 
						");");
				
				db.execSQL("CREATE TABLE IF NOT EXISTS \"RatingTips\" " +
						"( \"ratingTipsId\"  INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
						"\"valoracion\"  INTEGER, \"tipId\"  INTEGER, \"usuarioId\"  TEXT(100), " +
						"\"fechaVal\"  TEXT, " +
						"\"estado\"  INTEGER " + 
						");");
							
				// Vercion is dropped and rebuilt, so it ends up holding the single row 2.
				db.execSQL("DROP TABLE IF EXISTS \"Vercion\";");
				db.execSQL("CREATE TABLE IF NOT EXISTS"+
						"\"Vercion\" (\"vercion\" integer NOT NULL,PRIMARY KEY(\"vercion\")"+
						");");
				
				ContentValues newObject = new ContentValues();
				newObject.put(KEY_VERC, 2);
				// The version row is written before the ALTERs, in the same transaction: if one of
				// them throws, none of the block is kept and a later call runs it again.
				db.insert(DB_TABLE_VERC, null, newObject);
				
				

				// These columns back promedio and fechaPromedio in RecetasModel and TipsModel.
				// Existing rows get 0 and the default date text.
				db.execSQL("ALTER TABLE main.Receta ADD \"promedio\" REAL DEFAULT 0"); 
				db.execSQL("ALTER TABLE main.Receta ADD \"fechaPromedio\" TEXT DEFAULT \"2000-00-00 00:00:00\"" );

				db.execSQL("ALTER TABLE main.Tip ADD \"promedio\" REAL DEFAULT 0"); 
				db.execSQL("ALTER TABLE main.Tip ADD \"fechaPromedio\" TEXT DEFAULT \"2000-00-00 00:00:00\"" );
				db.setTransactionSuccessful();
			}finally{
				db.endTransaction();
			}

		}
	}
	

}
