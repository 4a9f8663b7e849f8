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

/**
 * Clase que implementa el modelo de hijos.<br>
 * Basado en el patrón MVC.
 *
 */
public class HijoModel extends BaseModel {

    public static final String DB_TABLE = "Hijo";
    public static final String KEY_ID = "hijoId";
    public static final String KEY_UI = "usuarioId";
    public static final String KEY_NOM = "nombre";
    public static final String KEY_AP = "apaterno";
    public static final String KEY_AM = "amaterno";
    public static final String KEY_GEN = "genero";
    public static final String KEY_FN = "fechaNacimiento";
    public static final String KEY_FR = "fechaRegistro";

    /**Arreglo que guarda las columnas de la tabla.**/
    private static final String[] cols = new String[]{KEY_ID, KEY_UI, KEY_NOM,
            KEY_AP, KEY_AM, KEY_GEN, KEY_FN, KEY_FR};

    /**
     * Constructor de la clase.
     * @param context Contexto donde se instancia.
     */
    public HijoModel(Context context) {
        super(context);
    }


    /**
     * Sin implementar.
     * @param usr Usuario dado.
     * @return Siempre null.
     */
    public ArrayList<Hijo> getHijosByPadreId(Usuario usr) {
        return null;
    }

    /*******************************Proceso CRUD ********************************/

    /**
     * Obtiene todos los hijos guardados en la base de datos.
     * @return Arreglo con todos los hijos registrados en la base de datos.
     */
    public ArrayList<Hijo> findAll() {

        // Rows come back in hijoId order. An empty table gives an empty list, never null.
        ArrayList<Hijo> objetos = new ArrayList<Hijo>();
        Cursor result = db.query(DB_TABLE, cols, null, null, null, null, KEY_ID);

        if (result.moveToFirst()) {
            db.close();

            // One UsuarioModel is opened for the whole loop and closed after it. It turns each
            // row's usuarioId into a Usuario.
            UsuarioModel usuarioModel = new UsuarioModel(myContext);
            usuarioModel.open();
            do{

                try {
                    Log.w("Id usuario", result.getString(result.getColumnIndex(KEY_UI)));

                    // The registration date is parsed with the offset written by insert.
                    objetos.add(new Hijo(result.getString(result.getColumnIndex(KEY_ID)),
                            usuarioModel.getUsuarioById(result.getString(result.getColumnIndex(KEY_UI))),
                            result.getString(result.getColumnIndex(KEY_NOM)),
                            result.getString(result.getColumnIndex(KEY_AP)),
                            result.getString(result.getColumnIndex(KEY_AM)),
                            result.getString(result.getColumnIndex(KEY_GEN)),
                            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z").parse(result.getString(result.getColumnIndex(KEY_FR))),
                            new SimpleDateFormat("dd/MM/yyyy").parse(result.getString(result.getColumnIndex(KEY_FN)))));

                } catch (ParseException e) {
                    // A row whose dates fail to parse is logged and left out of the list, and the
                    // loop goes on with the next row.
                    e.printStackTrace();
                }

            }while(result.moveToNext());

            usuarioModel.close();

        }

        result.close();
        return objetos;
    }

    /**
     * Obtiene el hijo indicado por su Id
     * @param id ID del hijo
     * @return Objeto hijo con ese ID
     */
    public Hijo getHijoById(String id) {
        // Stays null when no row has this id or its dates fail to parse.
        Hijo h = null;

        // Distinct query with a bound parameter. If several rows share the id, only the first is
        // used.
        Cursor result = db.query(true,
                DB_TABLE, cols, KEY_ID + "=?", new String[]{String.valueOf(id)}, null,
                null, null, null);

        if ((result.getCount() != 0) && (result.moveToFirst())) {
            if (result.moveToFirst()) {
                db.close();

                UsuarioModel usuarioModel = new UsuarioModel(myContext);
                usuarioModel.open();

                try {
                    h = new Hijo(result.getString(result.getColumnIndex(KEY_ID)),
                            usuarioModel.getUsuarioById(result.getString(result.getColumnIndex(KEY_UI))),
                            result.getString(result.getColumnIndex(KEY_NOM)),
                            result.getString(result.getColumnIndex(KEY_AP)),
                            result.getString(result.getColumnIndex(KEY_AM)),
                            result.getString(result.getColumnIndex(KEY_GEN)),
                            new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z").parse(result.getString(result.getColumnIndex(KEY_FR))),
                            new SimpleDateFormat("dd/MM/yyyy").parse(result.getString(result.getColumnIndex(KEY_FN)))
                    );
                    usuarioModel.close();

                } catch (ParseException e) {

                    // Closed here too, so a parse failure does not leave the user model open.
                    usuarioModel.close();
                    e.printStackTrace();
                }

            }
        }
        result.close();
        return h;
    }

    /**
     * Método que se utiliza para insertar un nuevo hijo en la base de datos.
     * @param hijo Objeto que contiene los datos del nuevo hijo.
     * @return boolean Indica si hubo éxito o no al realizar la inserción.
     */
    public boolean insert(Hijo hijo) {

        ContentValues newObject = new ContentValues();

        // Concatenating with "" stores the id as text whatever type getHijoId returns.
        newObject.put(KEY_ID, "" + hijo.getHijoId() );
        newObject.put(KEY_UI, hijo.getUsuario().getUsuarioId() );
        newObject.put(KEY_NOM, hijo.getNombre() );
        newObject.put(KEY_AP, hijo.getApaterno() );
        newObject.put(KEY_AM, hijo.getAmaterno() );
        newObject.put(KEY_GEN, hijo.getGenero() );
        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");

        // The birth date keeps only the day; the time of day is dropped.
        newObject.put(KEY_FN, format.format(hijo.getFechaNacimiento()));

        // The registration date carries time and zone offset, as dd/MM/yyyy HH:mm:ss followed by
        // an offset such as -0600.
        format = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss Z");
        newObject.put(KEY_FR, format.format(hijo.getFechaRegistro()));

        // insert returns -1 on error, so only a positive row id counts as success.
        return db.insert(DB_TABLE, null, newObject) > 0;
    }

    /**
     * Método que se utiliza para actualizar los datos de un hijo registrado en la base de datos
     * @param hijo Hijo con los datos actualizados
     * @return Indica si la operación tuvo éxito
     */
    public boolean update(Hijo hijo) {

        // Neither hijoId nor fechaRegistro is written, so both keep their stored values.
        ContentValues newObject = new ContentValues();
        newObject.put(KEY_UI, hijo.getUsuario().getUsuarioId() );
        newObject.put(KEY_NOM, hijo.getNombre() );
        newObject.put(KEY_AP, hijo.getApaterno() );
        newObject.put(KEY_AM, hijo.getAmaterno() );
        newObject.put(KEY_GEN, hijo.getGenero() );

        SimpleDateFormat format = new SimpleDateFormat("dd/MM/yyyy");
        newObject.put(KEY_FN,  format.format(hijo.getFechaNacimiento()));

        // True when at least one row with this id was changed.
        return db.update(DB_TABLE, newObject, KEY_ID + " = ?", new String[]{String.valueOf(hijo.getHijoId())}) > 0;
    }

    /**
     * Método que se utiliza para eliminar un hijo de la base de datos.
     * @param hijoid Id del hijo que va a ser eliminado.
     * @return boolean Indica si hubo éxito o no al realizar la eliminación.
     */
    public boolean delete(String hijoid) {
        // True when at least one row was removed. An unknown id returns false.
        return db.delete(DB_TABLE, KEY_ID + " = ?", new String[]{String.valueOf(hijoid)}) > 0;

    }
}
