package com.lanlaren.bimbo.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.VO.PesoXEdadNinos;
import com.lanlaren.bimbo.VO.RatingRecetas;
import com.lanlaren.bimbo.VO.Recetas;
import com.lanlaren.bimbo.VO.Usuario;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class ModelosTest {

	private final Context context = RuntimeEnvironment.getApplication();
	private static final long DIA = 24L * 3600 * 1000;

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
		assertEquals("12", pesos.get(0).getValor());
		assertEquals("10", pesos.get(2).getValor());
	}

	@Test
	public void referenciaOmsPorMesYRebanada() {
		PesoXEdadNinosModel model = new PesoXEdadNinosModel(context);
		model.open();
		PesoXEdadNinos fila = model.getPesoNinosByMeses(13);
		assertEquals(1, fila.getAnios());
		assertEquals(1, fila.getMes());
		assertEquals("9.9", fila.getMedia());
		model.open();
		ArrayList<PesoXEdadNinos> filas = model.getArrayPesoNinos("12", "3");
		assertEquals(3, filas.size());
		assertEquals(12, filas.get(0).getMeses());
		assertEquals(14, filas.get(2).getMeses());
		EstaturaXEdadNinasModel estatura = new EstaturaXEdadNinasModel(context);
		estatura.open();
		assertEquals("151.2", estatura.getEstaturaNinasByMeses(144).getMedia());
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
		model.insert(new RatingRecetas(0, 4, receta, usr, new Date(), 0));
		model.close();
		model.open();
		ArrayList<RatingRecetas> locales = model.findAllValuesLocal();
		assertEquals(1, locales.size());
		RatingRecetas rating = locales.get(0);
		assertEquals("Avena", rating.getReceta().getNombre());
		assertEquals("U1", rating.getUsuario().getUsuarioId());
		rating.setEstado(1);
		model.open();
		model.update(rating);
		model.close();
		model.open();
		assertTrue(model.findAllValuesLocal().isEmpty());
		model.close();
	}
}
