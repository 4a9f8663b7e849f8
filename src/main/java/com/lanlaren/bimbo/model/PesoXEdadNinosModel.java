/*
 * Reads weight-for-age reference rows from the PesoXEdadNinos table and turns each one into a
 * PesoXEdadNinos object. Each method queries through the db handle inherited from BaseModel,
 * builds the object from the cursor, and closes only its own cursor, never the database. The two
 * single-row lookups match either on year and month or on total months, and return null when no
 * row matches or a column read throws. The paged lookup returns a list that may be empty.
 */
package com.lanlaren.bimbo.model;

import android.content.Context;
import android.database.Cursor;

import com.lanlaren.bimbo.VO.PesoXEdadNinos;

import java.util.ArrayList;

/**
 * Clase que implementa el modelo de peso por edad.<br>
 * Basado en el patrón MVC.
 *
 */
public class PesoXEdadNinosModel extends BaseModel {

    public static final String DB_TABLE = "PesoXEdadNinos";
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

    /**
     * Projection shared by all three queries, so every cursor carries the ten columns that the
     * PesoXEdadNinos constructor reads.
     */
    private static final String[] cols = new String[]{KEY_AN, KEY_MES, KEY_MSES,
            KEY_N3SD, KEY_N2SD, KEY_N1SD, KEY_MED, KEY_1SD, KEY_2SD, KEY_3SD};

    public PesoXEdadNinosModel(Context context) {
        super(context);
    }

    /**
     * Both ints are written into the WHERE text as quoted literals; for example, anio 2 and mes 5
     * give Anios='2' AND Mes='5'. Only the first row of the distinct result is used, and the
     * method returns null when nothing matches.
     */
    public PesoXEdadNinos getPesoNinosByAnioYMes(int anio, int mes) {
        PesoXEdadNinos pesoXEdadNinos = null;

        Cursor result = db.query(true, DB_TABLE, cols, KEY_AN + "='"
                        + anio + "' AND " + KEY_MES + "='"+ mes + "'", null,
                null, null, null, null);

        if ((result.getCount() != 0) && (result.moveToFirst())) {
            if (result.moveToFirst()) {

                try {
                    pesoXEdadNinos = new PesoXEdadNinos(result.getInt(result.getColumnIndex(KEY_AN)),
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
                    // A failed read is only printed, so the method returns null instead of
                    // throwing.
                    e.printStackTrace();
                }
            }
        }

        // The cursor is closed on every path, including when no row matches.
        result.close();
        return pesoXEdadNinos;
    }


    /**
     * Both strings go straight into the LIMIT clause, so they must be numeric text. Here cont is
     * the number of rows skipped and valor is the number of rows returned.
     */
    public ArrayList<PesoXEdadNinos> getArrayPesoNinos(String cont, String valor) {

        ArrayList<PesoXEdadNinos> objetos = new ArrayList<PesoXEdadNinos>();
        // Limite "posición , cantidad"
        Cursor result = db.query(DB_TABLE, cols, null, null, null, null, null, cont + " , "+ valor);

        // For example, cont "24" with valor "12" skips 24 rows and reads the next 12. No ORDER BY
        // is given, so which rows fall in that window depends on the order SQLite returns them.
        if (result.moveToFirst()) {

            do {

                try {

                    objetos.add(new PesoXEdadNinos(result.getInt(result.getColumnIndex(KEY_AN)),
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

                    // A row whose read throws is left out, and the loop goes on with the next row.
                    e.printStackTrace();
                }
            } while (result.moveToNext());

        }

        result.close();
        return objetos;
    }


    /**
     * Matches on the Meses column alone; for example, mesPeso 30 gives Meses='30'. The method
     * returns null when no row has that month count.
     */
    public PesoXEdadNinos getPesoNinosByMeses(int mesPeso) {

        PesoXEdadNinos pesoXEdadNinos = null;

        Cursor result = db.query(true, DB_TABLE, cols, KEY_MSES + "='"+ mesPeso + "'", null, null, null, null, null);

        if ((result.getCount() != 0) && (result.moveToFirst())) {
            if (result.moveToFirst()) {

                try {
                    pesoXEdadNinos = new PesoXEdadNinos(result.getInt(result.getColumnIndex(KEY_AN)),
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

        return pesoXEdadNinos;
    }
}
