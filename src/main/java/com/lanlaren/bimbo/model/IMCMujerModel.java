package com.lanlaren.bimbo.model;

import android.content.Context;
import android.database.Cursor;

import com.lanlaren.bimbo.VO.IMCMujer;

/**
 * Clase que implementa el modelo de IMC de mujeres.<br>
 * Basado en el patrón MVC.
 *
 */
public class IMCMujerModel extends BaseModel {


    public static final String DB_TABLE = "IMCMujer";
    public static final String KEY_ID = "EdadId";
    public static final String KEY_IMCBA = "IMCBajo";
    public static final String KEY_IMCNOR = "IMCNormal";
    public static final String KEY_SOPE = "SobrePeso";
    public static final String KEY_OBE = "Obecidad";

    /**Arreglo que guarda las columnas de la tabla.**/
    private static final String[] cols = new String[]{KEY_ID, KEY_IMCBA, KEY_IMCNOR,
            KEY_SOPE, KEY_OBE};

    /**
     * @param context Contexto dónde se instancia.
     */
    public IMCMujerModel(Context context) {
        super(context);
    }

    /**
     * Obtiene el objeto IMC Mujer en base a la edad del albergado.
     * @param imc Instancia de IMCMujer
     * @return Información nutricional de mujer de acuerdo a la edad
     */
    public IMCMujer getImcMujerByEdad(IMCMujer imc) {

        // Stays null when no row matches the age or reading a column throws.
        IMCMujer imcMujer = null;

        // The age id goes into the where clause as a quoted literal. Distinct query; only the
        // first matching row is read.
        Cursor result = db.query(true, DB_TABLE, cols, KEY_ID + "='"
                        + imc.getEdadId() + "'", null, null, null, null, null);

        if ((result.getCount() != 0) && (result.moveToFirst())) {
            if (result.moveToFirst()) {

                try {
                    imcMujer = new IMCMujer(result.getInt(result.getColumnIndex(KEY_ID)),
                            result.getFloat(result.getColumnIndex(KEY_IMCBA)),
                            result.getFloat(result.getColumnIndex(KEY_IMCNOR)),
                            result.getFloat(result.getColumnIndex(KEY_SOPE)),
                            result.getFloat(result.getColumnIndex(KEY_OBE)));
                } catch (Exception e) {
                    // Any read failure is logged and swallowed, so the caller gets null instead of
                    // an exception.
                    e.printStackTrace();
                }
            }
        }

        result.close();
        return imcMujer;
    }

}
