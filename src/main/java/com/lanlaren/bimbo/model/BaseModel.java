/*
 * Opens the app's SQLite database and, the first time the file is created, builds every table and
 * fills the fixed data. Models extend BaseModel, must call open() before touching db, and call
 * close() when done. Each open() builds a new BaseDatos helper, whose onCreate runs only when the
 * database file does not exist yet. onCreate creates the user, child, measure, recipe, tip and
 * rating tables and the IMC and growth reference tables. It then seeds Vercion and TipoDeDato, and
 * finally cargarReferenciaOms copies the reference rows from the asset file.
 */
package com.lanlaren.bimbo.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Base de los modelos: guarda el contexto y abre la base de datos de la aplicación.
 * Cada open() abre su propia conexión, así un modelo que cierra su db no cierra la de otro.
 */
public class BaseModel {

	static final String BD_NOMBRE = "bimbo.db";
	/**
	 * Passed to SQLiteOpenHelper, which compares it with the version stored in an existing file to
	 * decide between onCreate and onUpgrade.
	 */
	static final int BD_VERSION = 1;
	/** Tablas de la OMS, en src/main/assets. */
	static final String REFERENCIA_OMS = "referencia-oms.tsv";

	/**
	 * Set by open() and null until then, so calling close() before open() throws a
	 * NullPointerException.
	 */
	protected SQLiteDatabase db;
	protected Context myContext;

	public BaseModel(Context context) {
		this.myContext = context;
	}

	public void open() {
		// getWritableDatabase() runs onCreate on first use, so the reference asset is read during
		// the first open() of any model.
		db = new BaseDatos(myContext).getWritableDatabase();
	}

	public void close() {
		db.close();
	}

	/**
	 * Crea el esquema actual (Vercion 2) y carga las tablas de la OMS.
	 */
	static class BaseDatos extends SQLiteOpenHelper {

		private final Context context;

		BaseDatos(Context context) {
			super(context, BD_NOMBRE, null, BD_VERSION);
			this.context = context;
		}

		@Override
		public void onCreate(SQLiteDatabase bd) {
			bd.execSQL("CREATE TABLE Usuario (usuarioId TEXT PRIMARY KEY, nombre TEXT, apaterno TEXT, amaterno TEXT, "
					+ "mail TEXT, genero TEXT, estado TEXT, fechaNacimiento TEXT, fechaRegistro TEXT, status INTEGER, aceptaUpload INTEGER)");
			bd.execSQL("CREATE TABLE Hijo (hijoId TEXT PRIMARY KEY, usuarioId TEXT, nombre TEXT, apaterno TEXT, amaterno TEXT, "
					+ "genero TEXT, fechaNacimiento TEXT, fechaRegistro TEXT)");
			bd.execSQL("CREATE TABLE TipoDeDato (tipoDatoId INTEGER PRIMARY KEY, nombre TEXT, status INTEGER)");
			bd.execSQL("CREATE TABLE Dato (datoId TEXT PRIMARY KEY, tipoDatoId INTEGER, hijoId TEXT, fecha TEXT, valor TEXT)");
			bd.execSQL("CREATE TABLE Receta (recetaId INTEGER PRIMARY KEY, nombre TEXT, descripcion TEXT, foto TEXT, fecha TEXT, "
					+ "contenido TEXT, promedio REAL DEFAULT 0, fechaPromedio TEXT)");
			bd.execSQL("CREATE TABLE Tip (tipId INTEGER PRIMARY KEY, nombre TEXT, descripcion TEXT, foto TEXT, fecha TEXT, "
					+ "contenido TEXT, edadInicio INTEGER, edadFin INTEGER, promedio REAL DEFAULT 0, fechaPromedio TEXT)");
			bd.execSQL("CREATE TABLE RatingRecetas (ratingRecetasId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, valoracion INTEGER, "
					+ "recetaId INTEGER, usuarioId TEXT(100), fechaVal TEXT, estado INTEGER)");
			bd.execSQL("CREATE TABLE RatingTips (ratingTipsId INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, valoracion INTEGER, "
					+ "tipId INTEGER, usuarioId TEXT(100), fechaVal TEXT, estado INTEGER)");
			bd.execSQL("CREATE TABLE Vercion (vercion INTEGER NOT NULL PRIMARY KEY)");
			for (String tabla : new String[]{"IMCMujer", "IMCHombre"}) {
				bd.execSQL("CREATE TABLE " + tabla + " (EdadId INTEGER PRIMARY KEY, IMCBajo REAL, IMCNormal REAL, SobrePeso REAL, Obecidad REAL)");
			}
			// Meses es la llave, así las tablas se recorren mes a mes (los modelos piden rebanadas con LIMIT sin ORDER BY).
			for (String tabla : new String[]{"PesoXEdadNinos", "PesoXEdadNinas", "EstaturaXEdadNinos", "EstaturaXEdadNinas"}) {
				bd.execSQL("CREATE TABLE " + tabla + " (Anios INTEGER, Mes INTEGER, Meses INTEGER PRIMARY KEY, "
						+ "N3SD REAL, N2SD REAL, N1SD REAL, Media REAL, P1SD REAL, P2SD REAL, P3SD REAL)");
			}

			ContentValues valores = new ContentValues();
			valores.put("vercion", 2);
			bd.insert("Vercion", null, valores);
			String[] tipos = {"Peso", "Altura"};
			// Ids start at 1, so Peso gets 1 and Altura gets 2. These are the tipoDatoId values
			// that Dato rows carry.
			for (int i = 0; i < tipos.length; i++) {
				valores = new ContentValues();
				valores.put("tipoDatoId", i + 1);
				valores.put("nombre", tipos[i]);
				valores.put("status", 1);
				bd.insert("TipoDeDato", null, valores);
			}
			// Runs last, after the reference tables exist. An exception here propagates out of
			// onCreate, so no half-built database is kept.
			cargarReferenciaOms(bd);
		}

		/**
		 * Cada renglón del archivo: tabla, Anios, Mes, Meses y las siete columnas de N3SD a P3SD.
		 */
		private void cargarReferenciaOms(SQLiteDatabase bd) {
			try {
				BufferedReader lector = new BufferedReader(new InputStreamReader(context.getAssets().open(REFERENCIA_OMS), "UTF-8"));
				// The header row names the columns. Column 0 holds the target table name, so the
				// copy loop starts at 1 and never writes it as a value.
				String[] columnas = lector.readLine().split("\t");
				String linea;
				while ((linea = lector.readLine()) != null) {
					String[] campos = linea.split("\t");
					ContentValues valores = new ContentValues();
					for (int i = 1; i < columnas.length; i++) {
						// Every value is put as a string, and the REAL and INTEGER column
						// affinities convert numeric text when it is stored.
						valores.put(columnas[i], campos[i]);
					}
					// insertOrThrow throws on a duplicate Meses key or an unknown table name
					// instead of returning -1 and skipping the row.
					bd.insertOrThrow(campos[0], null, valores);
				}
				lector.close();
			} catch (IOException e) {
				// Wrapping the read error makes creation fail instead of leaving the reference
				// tables empty.
				throw new RuntimeException(e);
			}
		}

		@Override
		public void onUpgrade(SQLiteDatabase bd, int anterior, int nueva) {
		}
	}
}
