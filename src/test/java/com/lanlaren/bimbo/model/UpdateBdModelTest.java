/*
 * Robolectric tests for UpdateBdModel.updateBd. Each test writes an older schema straight into the
 * app's database file, runs the update, and then checks the result through the model's own
 * connection or through TipsModel. The first test covers a full upgrade followed by a repeat call.
 * The second covers a run that fails midway and must leave no new tables behind.
 */
package com.lanlaren.bimbo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.lanlaren.bimbo.VO.Tips;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateBdModelTest {

	@Test
	public void actualizaElEsquemaAnterior() {
		Context context = RuntimeEnvironment.getApplication();
		// Esquema anterior: sin Vercion, RatingRecetas, RatingTips, promedio ni fechaPromedio.
		context.getDatabasePath(BaseModel.BD_NOMBRE).getParentFile().mkdirs();
		// Each test needs a fresh database file, because on a file that already held Receta this
		// CREATE TABLE would throw.
		SQLiteDatabase vieja = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(BaseModel.BD_NOMBRE), null);
		vieja.execSQL("CREATE TABLE Receta (recetaId INTEGER PRIMARY KEY, nombre TEXT, descripcion TEXT, foto TEXT, fecha TEXT, contenido TEXT)");
		vieja.execSQL("CREATE TABLE Tip (tipId INTEGER PRIMARY KEY, nombre TEXT, descripcion TEXT, foto TEXT, fecha TEXT, contenido TEXT, edadInicio INTEGER, edadFin INTEGER)");
		vieja.execSQL("INSERT INTO Tip (tipId, nombre, contenido) VALUES (3, 'Agua', '<p>y</p>')");
		// Stamping the current BD_VERSION leaves the schema change to updateBd itself rather than
		// to a version number.
		vieja.setVersion(BaseModel.BD_VERSION);
		vieja.close();

		UpdateBdModel update = new UpdateBdModel(context);
		update.open();
		update.updateBd();
		// Ya actual: la segunda vez no hace nada.
		update.updateBd();
		Cursor version = update.db.rawQuery("SELECT vercion FROM Vercion", null);
		version.moveToFirst();
		// One row holding 2 shows that the repeated updateBd added no second Vercion row.
		assertEquals(2, version.getInt(0));
		assertEquals(1, version.getCount());
		version.close();
		// There is no assertion here: if RatingTips lacks these columns, execSQL throws and the
		// test fails.
		update.db.execSQL("INSERT INTO RatingTips (valoracion, tipId, usuarioId, fechaVal, estado) VALUES (5, 3, 'U1', '2024-01-01', 0)");
		update.close();

		TipsModel tipsModel = new TipsModel(context);
		tipsModel.open();
		Tips tip = tipsModel.getTipById(3);
		tipsModel.close();
		// Delta zero means the tip that existed before the upgrade must read back exactly 0.0.
		assertEquals(0.0, tip.getPromedio(), 0);
		assertEquals("Agua", tip.getNombre());
	}

	@Test
	public void unaActualizacionFallidaNoQuedaAMedias() {
		Context context = RuntimeEnvironment.getApplication();
		// Tip ya tiene promedio: su ALTER falla a la mitad de la actualización.
		context.getDatabasePath(BaseModel.BD_NOMBRE).getParentFile().mkdirs();
		SQLiteDatabase vieja = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath(BaseModel.BD_NOMBRE), null);
		vieja.execSQL("CREATE TABLE Receta (recetaId INTEGER PRIMARY KEY, nombre TEXT, fecha TEXT, contenido TEXT)");
		vieja.execSQL("CREATE TABLE Tip (tipId INTEGER PRIMARY KEY, nombre TEXT, promedio REAL)");
		vieja.setVersion(BaseModel.BD_VERSION);
		vieja.close();

		UpdateBdModel update = new UpdateBdModel(context);
		update.open();
		try {
			update.updateBd();
			// fail() throws an AssertionError, which the SQLiteException catch below does not
			// swallow.
			fail();
		} catch (SQLiteException e) {
			// Nada de la actualización queda: la siguiente la corre completa.
		}
		Cursor tablas = update.db.rawQuery("SELECT name FROM sqlite_master WHERE name IN ('Vercion', 'RatingRecetas')", null);
		assertEquals(0, tablas.getCount());
		tablas.close();
		update.close();
	}
}
