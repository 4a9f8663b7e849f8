package com.lanlaren.bimbo.model;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.lanlaren.bimbo.VO.RatingRecetas;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.VO.Usuario;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * Clase que implementa el modelo de valoraciones de recetas.<br>
 * Basado en el patrón MVC.
 *
 */
@SuppressLint("SimpleDateFormat")
public class RatingRecetasModel extends BaseModel {

    public static final String DB_TABLE = "RatingRecetas";
    public static final String KEY_ID = "ratingRecetasId";
    public static final String KEY_VAL = "valoracion";
    public static final String KEY_RI = "recetaId";
    public static final String KEY_UI = "usuarioId";
    public static final String KEY_FV = "fechaVal";
    public static final String KEY_EDO = "estado";

    /**Arreglo que guarda las columnas de la tabla.**/
    private static final String[] cols = new String[]{KEY_ID, KEY_VAL, KEY_RI,
            KEY_UI, KEY_FV, KEY_EDO};

    /**
     * @param context Contexto dónde se instancia.
     */
    public RatingRecetasModel(Context context) {
        super(context);
    }

    /*******************************Proceso CRUD ********************************/

    /**
     * Método que se utiliza para insertar una nueva valoración en la base de datos para una receta en específico.
     * @param rating Objeto que contiene los datos de la nueva valoración.
     * @return boolean Indica si hubo éxito o no al realizar la inserción.
     */
    @SuppressLint("SimpleDateFormat")
    public boolean insert(RatingRecetas rating) {

        ContentValues newObject = new ContentValues();

        // No ratingRecetasId is put, so that column is left to the database.
        newObject.put(KEY_VAL, rating.getValoracion());
        newObject.put(KEY_RI, rating.getReceta().getRecetaId());
        newObject.put(KEY_UI, rating.getUsuario().getUsuarioId());
        // yyyy-MM-dd keeps only the day and sorts as text in date order. The read methods parse
        // the same pattern.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        newObject.put(KEY_FV, formatter.format(rating.getFechaValoracion()));
        newObject.put(KEY_EDO, rating.getEstado());

        // insert returns -1 on error, so only a positive row id counts as success.
        return db.insert(DB_TABLE, null, newObject) > 0;
    }


    /**
     * Método que se utiliza para actualizar la valoración de una receta registrada en la base de datos.
     * @param rating Objeto con los datos a actualizar.
     * @return Indica si la operación tuvo éxito.
     */
    public boolean update(RatingRecetas rating) {

        ContentValues newObject = new ContentValues();

        newObject.put(KEY_VAL, rating.getValoracion());
        newObject.put(KEY_RI, rating.getReceta().getRecetaId());
        newObject.put(KEY_UI, rating.getUsuario().getUsuarioId());
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        newObject.put(KEY_FV, format.format(rating.getFechaValoracion()));
        newObject.put(KEY_EDO, rating.getEstado());

        // The row is matched by its ratingRecetasId. True when it was changed.
        return db.update(DB_TABLE, newObject, KEY_ID + " = ?", new String[]{String.valueOf(rating.getRatingRecetasId())}) > 0;
    }

    /**
     * Obtiene la última valoración registrada para una receta.
     * @param id Id de la receta.
     * @return Última valoración de la receta.
     */
    @SuppressLint("SimpleDateFormat")
    public RatingRecetas getRatingByRecetaId(int id) {
        // Stays null when the recipe has no rating or its date fails to parse.
        RatingRecetas objeto = null;
        // Sorting by ratingRecetasId descending with limit 1 makes "last" mean the highest id, not
        // the latest fechaVal.
        Cursor result = db.query(DB_TABLE, cols, KEY_RI + "='" + id + "'", null,
                null, null, KEY_ID + " DESC ", "1");


        if (result.moveToFirst()) {
            db.close();

            // The user and recipe models are opened only when a row exists. Both are closed after
            // the read whether or not the date parsed.
            UsuarioModel usuarioModel = new UsuarioModel(myContext);
            usuarioModel.open();

            RecetasModel recetasModel = new RecetasModel(myContext);
            recetasModel.open();


            try {

                int keyId = result.getInt(result.getColumnIndex(KEY_ID));
                int keyVal = result.getInt(result.getColumnIndex(KEY_VAL));
                Recetas keyRi = recetasModel.getReceta(result.getInt(result.getColumnIndex(KEY_RI)));
                Usuario keyUi = usuarioModel.getUsuarioById(result.getString(result.getColumnIndex(KEY_UI)));
                Date date = new SimpleDateFormat("yyyy-MM-dd").parse(result.getString(result.getColumnIndex(KEY_FV)));
                int keyEdo = result.getInt(result.getColumnIndex(KEY_EDO));

                objeto = new RatingRecetas(keyId,
                        keyVal,
                        keyRi,
                        keyUi,
                        date,
                        keyEdo);

            } catch (ParseException e) {

                e.printStackTrace();
            }

            usuarioModel.close();
            recetasModel.close();
        }

        result.close();
        return objeto;
    }

    /**
     * Obtiene todas las valoraciones con estado local (estado 0).
     * @return Valoraciones hechas en local.
     */
    @SuppressLint("SimpleDateFormat")
    public ArrayList<RatingRecetas> findAllValuesLocal() {
        ArrayList<RatingRecetas> objetos = new ArrayList<RatingRecetas>();
        // Only rows with estado 0 are returned, in ascending ratingRecetasId order. None gives an
        // empty list.
        Cursor result = db.query(DB_TABLE, cols, KEY_EDO + "= 0", null, null, null, KEY_ID);

        if (result.moveToFirst()) {
            db.close();

            // Both models are opened once for the whole loop and closed after it, not per row.
            UsuarioModel usuarioModel = new UsuarioModel(myContext);
            usuarioModel.open();

            RecetasModel recetasModel = new RecetasModel(myContext);
            recetasModel.open();


            do {
                try {


                    objetos.add(new RatingRecetas(result.getInt(result.getColumnIndex(KEY_ID)),
                            result.getInt(result.getColumnIndex(KEY_VAL)),
                            recetasModel.getReceta(result.getInt(result.getColumnIndex(KEY_RI))),
                            usuarioModel.getUsuarioById(result.getString(result.getColumnIndex(KEY_UI))),
                            new SimpleDateFormat("yyyy-MM-dd").parse(result.getString(result.getColumnIndex(KEY_FV))),
                            result.getInt(result.getColumnIndex(KEY_EDO))
                    ));

                } catch (ParseException e) {

                    // A row with an unparsable date is logged and left out of the list.
                    e.printStackTrace();
                }

            } while (result.moveToNext());

            usuarioModel.close();
            recetasModel.close();
        }

        result.close();
        return objetos;
    }

}
