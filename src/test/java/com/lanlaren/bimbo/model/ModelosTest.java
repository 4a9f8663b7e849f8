/*
 * Checks the model classes directly on the database. It covers children with their measurements,
 * types and users; growth reference rows looked up by month; BMI tables by sex; dates read back
 * under another time zone; recipe ordering; and local ratings later marked as sent. hijoConPesos
 * builds the common fixture: user U1, child H1 and weight rows D0, D1 and so on, all of type "1".
 * Each model is opened before its queries and closed after them.
 */
package com.lanlaren.bimbo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.VO.IMCHombre;
import com.lanlaren.bimbo.VO.IMCMujer;
import com.lanlaren.bimbo.VO.PesoXEdadNinos;
import com.lanlaren.bimbo.VO.RatingRecetas;
import com.lanlaren.bimbo.VO.RatingTips;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.VO.TipoDato;
import com.lanlaren.bimbo.VO.Tips;
import com.lanlaren.bimbo.VO.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ModelosTest {

	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * One day in milliseconds, 86,400,000.
	 */
	private static final long DIA = 24L * 3600 * 1000;

	/**
	 * Stores user U1, child H1 born at the epoch, and one Dato of type "1" per value. With no
	 * values, only the user and the child are stored.
	 */
	private Hijo hijoConPesos(String... valores) {
		UsuarioModel usuarioModel = new UsuarioModel(context);
		usuarioModel.open();
		Usuario usr = new Usuario("U1", "ANA", "PEREZ", "LOPEZ", "ana@mail.mx", "MUJER", "Jalisco",
				new Date(0), new Date(), 0, 0, new ArrayList<Hijo>());
		usuarioModel.insert(usr);
		usuarioModel.close();
		Hijo hijo = new Hijo("H1", usr, "LUIS", "PEREZ", "LOPEZ", "HOMBRE", new Date(), new Date(0));
		HijoModel hijoModel = new HijoModel(context);
		hijoModel.open();
		hijoModel.insert(hijo);
		hijoModel.close();
		DatoModel datoModel = new DatoModel(context);
		datoModel.open();
		TipoDatoModel tipoDatoModel = new TipoDatoModel(context);
		tipoDatoModel.open();
		// El primer valor es el más antiguo.
		for (int i = 0; i < valores.length; i++) {
			// Value i is dated (length - i) days ago. With "10", "11", "12" the dates fall three,
			// two and one days back, so the last value is the newest.
			datoModel.insert(new Dato("D" + i, tipoDatoModel.getTipoDatoById("1"), hijo,
					new Date(System.currentTimeMillis() - (valores.length - i) * DIA), valores[i]));
		}
		tipoDatoModel.close();
		datoModel.close();
		return hijo;
	}

	@Test
	public void hijoConSuDatoYSuUsuario() {
		hijoConPesos("12.5");
		DatoModel datoModel = new DatoModel(context);
		datoModel.open();
		// Returns the Dato for child H1 and type "1" with its type, child and the child's user
		// filled in, so the nested getters below work.
		Dato peso = datoModel.getHijoByPeso("H1", "1");
		datoModel.close();
		assertEquals("12.5", peso.getValor());
		assertEquals("Peso", peso.getTipoDato().getNombre());
		assertEquals("LUIS", peso.getHijo().getNombre());
		assertEquals("ana@mail.mx", peso.getHijo().getUsuario().getMail());
	}

	@Test
	public void medidaMasRecientePrimero() {
		hijoConPesos("10", "11", "12");
		DatoModel datoModel = new DatoModel(context);
		datoModel.open();
		ArrayList<Dato> pesos = datoModel.findDatoByHijo("H1", "1", null);
		datoModel.close();
		assertEquals(3, pesos.size());
		// Newest first: the value dated one day back comes first and the oldest comes last.
		assertEquals("12", pesos.get(0).getValor());
		assertEquals("10", pesos.get(2).getValor());
	}

	@Test
	public void referenciaOmsPorMesYRebanada() {
		PesoXEdadNinosModel model = new PesoXEdadNinosModel(context);
		model.open();
		// Month 13 is stored as year 1, month 1, with mean "9.9".
		PesoXEdadNinos fila = model.getPesoNinosByMeses(13);
		assertEquals(1, fila.getAnios());
		assertEquals(1, fila.getMes());
		assertEquals("9.9", fila.getMedia());
		// La misma apertura sirve para la siguiente consulta.
		ArrayList<PesoXEdadNinos> filas = model.getArrayPesoNinos("12", "3");
		assertEquals(3, filas.size());
		assertEquals(12, filas.get(0).getMeses());
		assertEquals(14, filas.get(2).getMeses());
		assertEquals(15, model.getArrayPesoNinos("15", "3").get(0).getMeses());
		model.close();
		EstaturaXEdadNinasModel estatura = new EstaturaXEdadNinasModel(context);
		estatura.open();
		// Girls' height at month 144, twelve years, has mean "151.2"; a lookup by year 1, month 0
		// returns a row of year 1.
		assertEquals("151.2", estatura.getEstaturaNinasByMeses(144).getMedia());
		assertEquals(1, estatura.getEstaturaNinasByAnioYMes(1, 0).getAnios());
		estatura.close();
	}

	@Test
	public void imcPorSexoYTipoDeDato() {
		IMCHombreModel hombres = new IMCHombreModel(context);
		hombres.open();
		// Age-24 rows for both sexes go in through the IMCHombreModel's db handle, and
		// IMCMujerModel later reads the woman row, so both models share one database.
		hombres.db.execSQL("INSERT INTO IMCMujer VALUES (24, 14.0, 16.0, 18.0, 19.0)");
		hombres.db.execSQL("INSERT INTO IMCHombre VALUES (24, 14.5, 16.5, 18.5, 19.5)");
		IMCHombre consulta = new IMCHombre();
		consulta.setEdadId(24);
		// Only the edadId of the query object, 24 here, is set for the lookup.
		assertEquals(14.5, hombres.getIMCHombreByEdad(consulta).getIMCBajo(), 0.001);
		hombres.close();
		IMCMujerModel mujeres = new IMCMujerModel(context);
		mujeres.open();
		IMCMujer consultaMujer = new IMCMujer();
		consultaMujer.setEdadId(24);
		assertEquals(14.0, mujeres.getImcMujerByEdad(consultaMujer).getIMCBajo(), 0.001);
		assertEquals(19.0, mujeres.getImcMujerByEdad(consultaMujer).getObecidad(), 0.001);
		mujeres.close();

		TipoDatoModel tipos = new TipoDatoModel(context);
		tipos.open();
		// A type inserted with a null id is read back under id "3", and id "9" yields null.
		assertTrue(tipos.insert(new TipoDato(null, "Perimetro", 1)));
		assertEquals("Perimetro", tipos.getTipoDatoById("3").getNombre());
		assertNull(tipos.getTipoDatoById("9"));
		tipos.close();
	}

	@Test
	public void fechasConHoraYZona() throws Exception {
		TimeZone zona = TimeZone.getDefault();
		try {
			// Data are written under one zone and read under another. Registration and measurement
			// times must still fall within a minute of now and of now minus a day, so the stored
			// dates keep their instant across the zone change.
			TimeZone.setDefault(TimeZone.getTimeZone("America/Mexico_City"));
			hijoConPesos("12.5");
			TimeZone.setDefault(TimeZone.getTimeZone("America/Tijuana"));
			HijoModel hijoModel = new HijoModel(context);
			hijoModel.open();
			Hijo hijo = hijoModel.getHijoById("H1");
			hijoModel.close();
			assertTrue(Math.abs(System.currentTimeMillis() - hijo.getFechaRegistro().getTime()) < 60000);
			DatoModel datoModel = new DatoModel(context);
			datoModel.open();
			Dato peso = datoModel.getDatoById("D0");
			datoModel.close();
			assertTrue(Math.abs(System.currentTimeMillis() - DIA - peso.getFecha().getTime()) < 60000);
		} finally {
			// Restores the original default zone even when an assertion fails, so later code sees
			// it unchanged.
			TimeZone.setDefault(zona);
		}
		RecetasModel recetasModel = new RecetasModel(context);
		recetasModel.open();
		SimpleDateFormat formato = new SimpleDateFormat("dd/MM/yyyy");
		// The dates are 2 January 2024 and 15 December 2023. findAll returns the older one first,
		// even though it was inserted second.
		recetasModel.insert(new Recetas(1, "Nueva", "d", "a.jpg", formato.parse("02/01/2024"), "x", 0, new Date()));
		recetasModel.insert(new Recetas(2, "Vieja", "d", "b.jpg", formato.parse("15/12/2023"), "y", 0, new Date()));
		ArrayList<Recetas> recetas = recetasModel.findAll();
		recetasModel.close();
		assertEquals("Vieja", recetas.get(0).getNombre());
	}

	@Test
	public void valoracionLocalLuegoEnviada() {
		Usuario usr = hijoConPesos().getUsuario();
		RecetasModel recetasModel = new RecetasModel(context);
		recetasModel.open();
		Recetas receta = new Recetas(7, "Avena", "d", "a.jpg", new Date(), "<p>x</p>", 0, new Date());
		recetasModel.insert(receta);
		recetasModel.close();
		RatingRecetasModel model = new RatingRecetasModel(context);
		model.open();
		// Two ratings with id 0 and estado 0 for the same recipe and user are both kept, and
		// findAllValuesLocal returns both.
		model.insert(new RatingRecetas(0, 4, receta, usr, new Date(), 0));
		model.insert(new RatingRecetas(0, 2, receta, usr, new Date(), 0));
		model.close();
		model.open();
		ArrayList<RatingRecetas> locales = model.findAllValuesLocal();
		assertEquals(2, locales.size());
		RatingRecetas rating = locales.get(0);
		assertEquals("Avena", rating.getReceta().getNombre());
		assertEquals("U1", rating.getUsuario().getUsuarioId());
		// Setting estado 1 on the first returned rating and updating it removes that rating from
		// the local list, leaving the rating of 2 first.
		rating.setEstado(1);
		model.open();
		model.update(rating);
		model.close();
		model.open();
		// Sólo esa valoración quedó enviada.
		assertEquals(2, model.findAllValuesLocal().get(0).getValoracion());
		model.close();
		Tips tip = new Tips(3, "Agua", "d", "a.jpg", new Date(), "<p>y</p>", 0, 12, 0, new Date());
		TipsModel tipsModel = new TipsModel(context);
		tipsModel.open();
		tipsModel.insert(tip);
		tipsModel.close();
		RatingTipsModel tips = new RatingTipsModel(context);
		tips.open();
		tips.insert(new RatingTips(0, 5, tip, usr, new Date(), 0));
		tips.insert(new RatingTips(0, 1, tip, usr, new Date(), 0));
		tips.close();
		tips.open();
		RatingTips ratingTip = tips.findAllValuesLocal().get(0);
		ratingTip.setEstado(1);
		tips.open();
		tips.update(ratingTip);
		// After one of the two tip ratings is marked with estado 1, only one local rating remains.
		assertEquals(1, tips.findAllValuesLocal().size());
		tips.close();
	}
}
