package com.lanlaren.bimbo.model;

import android.content.Context;
import android.database.Cursor;
import android.util.Log;

import com.lanlaren.bimbo.VO.PesoXEdadNinas;

import java.util.ArrayList;

/**
 * Clase que implementa el modelo de peso y edad de niñas.<br>
 * Basado en el patrón MVC.
 *
 */
public class PesoXEdadNinasModel extends BaseModel {


    public static final String DB_TABLE = "PesoXEdadNinas";
    public static final String KEY_AN = "Anios";
    public static final String KEY_MES = "Mes";
    public static final String KEY_MSES = "Meses";
    public static final String KEY_N3SD = "N3SD";
    public static final String KEY_N2SD = "N2SD";
    public static final String KEY_N1SD = "N1SD";
    public static final String KEY_MED = "Media";
    public static final String KEY_1SD = "P1SD";
    public static final String KEY_2SD = "P2SD";
    public static final String KEY_3SD = "P3SD";

    /**Arreglo que guarda las columnas de la tabla.**/
    private static final String[] cols = new String[]{KEY_AN, KEY_MES, KEY_MSES,
            KEY_N3SD, KEY_N2SD, KEY_N1SD, KEY_MED, KEY_1SD, KEY_2SD, KEY_3SD};

    /**
     * @param context Contexto dónde se instancia.
     */
    public PesoXEdadNinasModel(Context context) {
        super(context);
    }

    /**
     * Obtiene el objeto PesoXEdadNinas en base a la combinación de la edad del albergado y el mes.
     * @param anioPeso Edad del albergado
     * @param mesPeso Mes dentro del año de edad del albergado
     * @return Registro de tipo peso por edad de niñas
     */
    public PesoXEdadNinas getPesoNinasByAnioYMes(int anioPeso, int mesPeso) {
        // Stays null when no row has this year and month, or when reading a column throws.
        PesoXEdadNinas pesoXEdadNinas = null;

        // Both values are matched as quoted literals in a distinct query. Only the first matching
        // row is used.
        Cursor result = db.query(true, DB_TABLE, cols, KEY_AN + "='"
                        + anioPeso + "' AND " + KEY_MES + "='"+ mesPeso + "'", null,
                null, null, null, null);

        if ((result.getCount() != 0) && (result.moveToFirst())) {
            if (result.moveToFirst()) {

                try {
                    // The seven columns from N3SD to P3SD are read as strings and passed on
                    // without conversion.
                    pesoXEdadNinas = new PesoXEdadNinas(result.getInt(result.getColumnIndex(KEY_AN)),
                            result.getInt(result.getColumnIndex(KEY_MES)),
                            result.getInt(result.getColumnIndex(KEY_MSES)),
                            result.getString(result.getColumnIndex(KEY_N3SD)),
                            result.getString(result.getColumnIndex(KEY_N2SD)),
                            result.getString(result.getColumnIndex(KEY_N1SD)),
                            result.getString(result.getColumnIndex(KEY_MED)),
                            result.getString(result.getColumnIndex(KEY_1SD)),
                            result.getString(result.getColumnIndex(KEY_2SD)),
                            result.getString(result.getColumnIndex(KEY_3SD)));
                } catch (Exception e) {
                    // Any read failure is logged and swallowed, leaving the result null.
                    e.printStackTrace();
                }
            }
        }

        result.close();
        return pesoXEdadNinas;
    }



    /**
     * Obtiene una lista de registros de tipo peso y edad de niñas a partir de una posición y una cantidad.
     * @param cont Posición del primer registro a obtener.
     * @param valor Cantidad de registros a obtener.
     * @return Lista de registros de tipo peso por edad de niñas.
     */
    public ArrayList<PesoXEdadNinas> getArrayPesoNinas(String cont, String valor) {

        ArrayList<PesoXEdadNinas> objetos = new ArrayList<PesoXEdadNinas>();
        // The limit is built as "cont , valor", which SQLite reads as offset then count. For
        // example, cont "12" and valor "6" skip 12 rows and return the next 6. No order is
        // requested, so the slice follows the order SQLite returns rows in.
        Cursor result = db.query(DB_TABLE, cols, null, null, null, null, null, cont + " , "+ valor);

        // A range with no rows gives an empty list, never null.
        if (result.moveToFirst()) {

            do {

                try {

                    objetos.add(new PesoXEdadNinas(result.getInt(result.getColumnIndex(KEY_AN)),
                            result.getInt(result.getColumnIndex(KEY_MES)),
                            result.getInt(result.getColumnIndex(KEY_MSES)),
                            result.getString(result.getColumnIndex(KEY_N3SD)),
                            result.getString(result.getColumnIndex(KEY_N2SD)),
                            result.getString(result.getColumnIndex(KEY_N1SD)),
                            result.getString(result.getColumnIndex(KEY_MED)),
                            result.getString(result.getColumnIndex(KEY_1SD)),
                            result.getString(result.getColumnIndex(KEY_2SD)),
                            result.getString(result.getColumnIndex(KEY_3SD))));

                } catch (Exception e) {

                    // A row that fails to read is logged and left out, and the loop continues with
                    // the next one.
                    e.printStackTrace();
                }
            } while (result.moveToNext());

        }

        result.close();
        return objetos;
    }

    /**
     * Obtiene el objeto PesoXEdadNinas en base a los meses desde el nacimiento del albergado.
     * @param mesPesoms Meses desde el nacimiento del albergado.
     * @return Registro de tipo peso por edad de niñas que corresponde con los meses indicados.
     */
    public PesoXEdadNinas getPesoNinasByMeses(int mesPesoms) {

        // Stays null when no row has this month count or a read fails.
        PesoXEdadNinas pesoXEdadNinas = null;

        // Looks up by Meses, the months since birth, instead of by year and month within the year.
        Cursor result = db.query(true, DB_TABLE, cols, KEY_MSES + "='"+ mesPesoms + "'", null, null, null, null, null);

        if ((result.getCount() != 0) && (result.moveToFirst())) {
            if (result.moveToFirst()) {

                try {
                    Log.i("", "" +result.getInt(result.getColumnIndex(KEY_MES)));
                    pesoXEdadNinas = new PesoXEdadNinas(result.getInt(result.getColumnIndex(KEY_AN)),
                            result.getInt(result.getColumnIndex(KEY_MES)),
                            result.getInt(result.getColumnIndex(KEY_MSES)),
                            result.getString(result.getColumnIndex(KEY_N3SD)),
                            result.getString(result.getColumnIndex(KEY_N2SD)),
                            result.getString(result.getColumnIndex(KEY_N1SD)),
                            result.getString(result.getColumnIndex(KEY_MED)),
                            result.getString(result.getColumnIndex(KEY_1SD)),
                            result.getString(result.getColumnIndex(KEY_2SD)),
                            result.getString(result.getColumnIndex(KEY_3SD)));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        result.close();

        return pesoXEdadNinas;
    }
}
