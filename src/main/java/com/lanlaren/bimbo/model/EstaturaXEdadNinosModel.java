/*
 * Reads rows of the EstaturaXEdadNinos SQLite table into EstaturaXEdadNinos objects through the db
 * handle inherited from BaseModel, and never writes to it. Single rows are found by Anios with Mes
 * or by Meses alone, and a run of rows is read with a LIMIT built from two caller strings as
 * offset then count, so "10" and "5" skip ten rows and return up to five. Anios, Mes and Meses are
 * read with getInt and the seven other columns are handed on as strings. Each method closes its
 * own cursor but neither opens nor closes db.
 */
package com.lanlaren.bimbo.model;

import android.content.Context;
import android.database.Cursor;

import com.lanlaren.bimbo.VO.EstaturaXEdadNinos;

import java.util.ArrayList;

public class EstaturaXEdadNinosModel extends BaseModel {
	
	//Tabla de SQLite
	public static final String DB_TABLE = "EstaturaXEdadNinos";
	
	//Columnas de SQLite
	public static final String KEY_AN = "Anios";
	/**
	 * Mes and Meses are distinct columns: the Anios-and-Mes lookup filters on Mes, while
	 * getEstaturaNinosByMeses filters on Meses alone.
	 */
	public static final String KEY_MES = "Mes";
	public static final String KEY_MSES = "Meses";
	public static final String KEY_N3SD = "N3SD";
	public static final String KEY_N2SD = "N2SD";
	public static final String KEY_N1SD = "N1SD";
	public static final String KEY_MED = "Media";
	public static final String KEY_1SD = "P1SD";
	public static final String KEY_2SD = "P2SD";
	public static final String KEY_3SD = "P3SD";
	
	//Columnas con las estaturas del registro.
		private static final String[] cols = {KEY_AN, KEY_MES, KEY_MSES, KEY_N3SD, KEY_N2SD, KEY_N1SD, KEY_MED, KEY_1SD, KEY_2SD, KEY_3SD};
		
		//Constructor
		public EstaturaXEdadNinosModel(Context context) {
			// Only hands the context to BaseModel; the db field used by every query below is not
			// declared in this class.
			super(context);
		}
		
		/**
		 * Returns the first row whose Anios and Mes match, or null when nothing matches or the row
		 * cannot be built; extra matching rows are ignored.
		 */
		public EstaturaXEdadNinos getEstaturaNinosByAnioYMes(int anios,int mes){
			EstaturaXEdadNinos estaturaXEdadNinos=null;
			// Both ints are spliced into the selection as quoted literals with no selection
			// arguments, so anios=2 and mes=5 give Anios='2' AND Mes='5'.
			Cursor estaturaObtenido=db.query(true, DB_TABLE,cols,KEY_AN+"='"+anios+"'"+" AND "+KEY_MES+"='"+mes+"'", null, null, null, null,null);
			// On an empty result the cursor is closed before the early return so it is not left
			// open.
			if(estaturaObtenido.getCount()==0){
				estaturaObtenido.close();
				return null;
			}
			else if(estaturaObtenido.moveToFirst()){
				if(estaturaObtenido.moveToFirst()){
					try{
						estaturaXEdadNinos=new EstaturaXEdadNinos(
							estaturaObtenido.getInt(estaturaObtenido.getColumnIndex(KEY_AN)),
							estaturaObtenido.getInt(estaturaObtenido.getColumnIndex(KEY_MES)),
							estaturaObtenido.getInt(estaturaObtenido.getColumnIndex(KEY_MSES)),
							estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_N3SD)),
							estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_N2SD)),
							estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_N1SD)),
							estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_MED)),
							estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_1SD)),
							estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_2SD)),
							estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_3SD)));
					}
					catch(Exception e){
						
						// Any exception while reading columns or constructing the object is only
						// printed, so the method falls through and returns null.
						e.printStackTrace();
					}
				}
			}
			estaturaObtenido.close();
			return estaturaXEdadNinos;
		}
		
		//Metodo que obtiene las estaturas del rango indicado y las coloca en un Arraylist
		public ArrayList<EstaturaXEdadNinos> getArrayEstaruraNinos(String dato_puntero, String numero_datos) {
			//Creamos un arraylist para colocar los objetos que se retornaran.
			ArrayList<EstaturaXEdadNinos> objetos = new ArrayList<EstaturaXEdadNinos>();
					
			//Creamos un Cursor el cual nos almacenara los objetos que se obtendran
			Cursor datosObtenidos = db.query(DB_TABLE, cols, null, null, null, null, null, dato_puntero+" , "+numero_datos);
			
			//lo movemos a la primera posicion
			if (datosObtenidos.moveToFirst())
			{
				//Recorremos todos los registros hasta que nos hayamos llegado la ultima posicion
				do
				{
					
					//Agregamos los objetos en el arraylist
					try {
						// A row that throws while being converted is printed and left out, and the
						// loop moves on, so the list from getArrayEstaruraNinos can be shorter
						// than the LIMIT count.
						objetos.add(new EstaturaXEdadNinos(
								datosObtenidos.getInt(datosObtenidos.getColumnIndex(KEY_AN)),
								datosObtenidos.getInt(datosObtenidos.getColumnIndex(KEY_MES)),
								datosObtenidos.getInt(datosObtenidos.getColumnIndex(KEY_MSES)),
								datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_N3SD)),
								datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_N2SD)),
								datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_N1SD)),
								datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_MED)),
								datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_1SD)),
								datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_2SD)),
								datosObtenidos.getString(datosObtenidos.getColumnIndex(KEY_3SD))));
					} catch (Exception e) {
						e.printStackTrace();
					}
				} while (datosObtenidos.moveToNext());
			}
			//Cerramos el Cursor
			datosObtenidos.close();
			//Retornamos lo objetos.
			
			return objetos;
		}
		
		//Metodo para traer un objeto a traves de la columna meses.
		public EstaturaXEdadNinos getEstaturaNinosByMeses(int pos_cs) {
			// Same pattern as the Anios-and-Mes lookup but on Meses only: pos_cs=30 gives
			// Meses='30', and only the first match is read.
			EstaturaXEdadNinos estatura = null;
			Cursor estaturaObtenido = db.query(true, DB_TABLE, cols, KEY_MSES+"='"+pos_cs+"'",  null, null, null, null, null);
			if(estaturaObtenido.getCount() == 0)
			{
				estaturaObtenido.close();
				return null;
			}
			else if (estaturaObtenido.moveToFirst())
			{
				if (estaturaObtenido.moveToFirst())
				{
					try {
						estatura = new EstaturaXEdadNinos(
								estaturaObtenido.getInt(estaturaObtenido.getColumnIndex(KEY_AN)),
								estaturaObtenido.getInt(estaturaObtenido.getColumnIndex(KEY_MES)),
								estaturaObtenido.getInt(estaturaObtenido.getColumnIndex(KEY_MSES)),
								estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_N3SD)),
								estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_N2SD)),
								estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_N1SD)),
								estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_MED)),
								estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_1SD)),
								estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_2SD)),
								estaturaObtenido.getString(estaturaObtenido.getColumnIndex(KEY_3SD)));
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			estaturaObtenido.close();
			return estatura;
		}
		
		
		

}
