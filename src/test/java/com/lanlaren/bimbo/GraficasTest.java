/*
 * Stores a child and its latest weight and height through HijoModel and DatoModel, then opens the
 * child's detail screen or a single tab directly. It checks the category text, the tip and how
 * many Grafica charts appear. The child's age in months and gender pick the reference row, so
 * hijo() backdates the birth date and medida() stamps each value later than the one before. It
 * also checks that a single-point chart draws and that the weight tab leads to the body mass
 * screen.
 */
package com.lanlaren.bimbo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.VO.TipoDato;
import com.lanlaren.bimbo.VO.Usuario;
import com.lanlaren.bimbo.model.DatoModel;
import com.lanlaren.bimbo.model.HijoModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Calendar;
import java.util.Date;
import java.util.UUID;

/** Pestañas de peso y estatura del detalle de un hijo, y la masa corporal desde la de peso. */
@RunWith(RobolectricTestRunner.class)
public class GraficasTest {

	private final Context contexto = RuntimeEnvironment.getApplication();
	/**
	 * Offset in seconds for the next measure. JUnit makes a new instance per test, so it restarts
	 * at 0 in each test.
	 */
	private int segundos;

	private Hijo hijo(String genero, int meses) {
		Usuario usuario = new Usuario();
		usuario.setUsuarioId("u1");
		Calendar nacimiento = Calendar.getInstance();
		// Backdating by whole months makes the child exactly meses months old today; 48 gives four
		// years.
		nacimiento.add(Calendar.MONTH, -meses);
		Hijo hijo = new Hijo(UUID.randomUUID().toString(), usuario, "LUIS", "PEREZ", "RUIZ", genero, new Date(),
				nacimiento.getTime());
		HijoModel model = new HijoModel(contexto);
		model.open();
		model.insert(hijo);
		model.close();
		return hijo;
	}

	/** Cada medida queda un segundo despues de la anterior, asi es la mas reciente. */
	private void medida(Hijo hijo, String tipo, String valor) {
		DatoModel model = new DatoModel(contexto);
		model.open();
		// Type "1" is weight and "2" is height, the ids BaseModel seeds for Peso and Altura. The
		// value stays a string as typed, with a comma or a point.
		model.insert(new Dato(UUID.randomUUID().toString(), new TipoDato(tipo, null, 1), hijo,
				new Date(System.currentTimeMillis() + 1000L * segundos++), valor));
		model.close();
	}

	private static String texto(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Counts only direct children that are Grafica, so other views in the layout do not change the
	 * expected 0 or 1.
	 */
	private static int graficas(Activity a, int id) {
		ViewGroup layout = (ViewGroup) a.findViewById(id);
		int n = 0;
		for (int i = 0; i < layout.getChildCount(); i++) {
			n += layout.getChildAt(i) instanceof Grafica ? 1 : 0;
		}
		return n;
	}

	private DetalleHijoActivity detalle(Hijo hijo) {
		return Pantalla.abrir(DetalleHijoActivity.class,
				new Intent(contexto, DetalleHijoActivity.class).putExtra("KEY_ID", hijo.getHijoId()));
	}

	/**
	 * Tab 0 is weight and tab 1 is height. The tip text lives in the detail screen itself, so it
	 * is read again after switching tabs.
	 */
	private void pestanas(Hijo hijo, int estadoPeso, String tipPeso, int estadoAltura, String tipAltura) {
		DetalleHijoActivity detalle = detalle(hijo);
		Activity peso = detalle.getLocalActivityManager().getCurrentActivity();
		assertEquals(contexto.getString(estadoPeso), texto(peso, R.id.TextViewEstado));
		assertEquals(tipPeso, texto(detalle, R.id.textViewTip));
		assertEquals(1, graficas(peso, R.id.layoutGraphPeso));

		((TabHost) detalle.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Activity altura = detalle.getLocalActivityManager().getCurrentActivity();
		assertEquals(contexto.getString(estadoAltura), texto(altura, R.id.TextViewEstado));
		assertEquals(tipAltura, texto(detalle, R.id.textViewTip));
		assertEquals(1, graficas(altura, R.id.layoutGraphTalla));
	}

	// Valores que las tablas del otro genero clasificarian distinto.
	@Test
	public void ninoDeCuatroAnios() {
		Hijo hijo = hijo("HOMBRE", 48);
		// At 48 months, 21,3 kg is expected to be obesity and 99.0 cm short for a boy.
		medida(hijo, "1", "21,3");
		medida(hijo, "2", "99.0");
		pestanas(hijo, R.string.obesidad, Recomendaciones.tipObesidad(2, "o"),
				R.string.bajo, Recomendaciones.tipAlturaBaja(2, "o"));
	}

	@Test
	public void ninaDeOchoAnios() {
		Hijo hijo = hijo("MUJER", 96);
		medida(hijo, "1", "19.0");
		medida(hijo, "2", "138.4");
		pestanas(hijo, R.string.adelgazamiento, Recomendaciones.tipPesoBajoMuyBajo(3, "a"),
				R.string.muy_alto, Recomendaciones.tipAlturaExcesiva("a"));
		// Keeps the weight check meaningful: the low-weight tip must differ from the
		// adequate-weight tip.
		assertNotEquals(Recomendaciones.tipPesoAdecuado(3, "a"), Recomendaciones.tipPesoBajoMuyBajo(3, "a"));
	}

	/** Sin opcion y con una sola medida, la grafica se dibuja. */
	@Test
	public void graficaDeUnaMedida() {
		Grafica grafica = new Grafica(contexto, new Number[] { 12.0 }, new Number[] { 10.0, 11.0, 12.5 },
				new Number[] { 12, 13, 14 }, Grafica.NONE);
		// The chart gets a 300 by 200 size before drawing; the test passes if draw throws nothing.
		grafica.layout(0, 0, 300, 200);
		grafica.draw(new Canvas(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888)));
	}

	/** Cada limite de la fila y el valor del otro lado; en el ultimo mes de peso y el primero de estatura. */
	@Test
	public void limites() {
		Hijo diezAnios = hijo("HOMBRE", 120);
		PesoActivity peso = Robolectric.buildActivity(PesoActivity.class).setup().get();
		// Pairs on each side of a threshold at 120 months: 23.1 is severe thinness but 23.2 is
		// thinness, and 26.6 is thinness but 26.7 is adequate. Likewise 37.0 is adequate but 37.1
		// is overweight, and 45.0 is overweight but 45.1 is obesity.
		String[] pesos = { "23.1", "23.2", "26.6", "26.7", "37.0", "37.1", "45.0", "45.1" };
		int[] clasesPeso = { R.string.adelgazamiento_severo, R.string.adelgazamiento, R.string.adelgazamiento,
				R.string.peso_adecuado, R.string.peso_adecuado, R.string.sobrepeso, R.string.sobrepeso, R.string.obesidad };
		for (int i = 0; i < pesos.length; i++) {
			medida(diezAnios, "1", pesos[i]);
			// Each medida is newer than the last, so actualizarDatos on the same activity shows
			// only the value just added.
			peso.actualizarDatos(diezAnios);
			assertEquals(pesos[i], contexto.getString(clasesPeso[i]), texto(peso, R.id.TextViewEstado));
			assertEquals(1, graficas(peso, R.id.layoutGraphPeso));
		}

		Hijo recienNacido = hijo("HOMBRE", 0);
		AlturaActivity altura = Robolectric.buildActivity(AlturaActivity.class).setup().get();
		// At birth, 46,0 is very short and 46.1 to 47.9 is short. From 48.0 to 51.8 is adequate,
		// 51.9 is tall, and from 53.8 it is very tall.
		String[] alturas = { "46,0", "46.1", "47.9", "48.0", "51.8", "51.9", "53.7", "53.8" };
		int[] clasesAltura = { R.string.muy_bajo, R.string.bajo, R.string.bajo, R.string.estatura_adecuada,
				R.string.estatura_adecuada, R.string.alto, R.string.alto, R.string.muy_alto };
		for (int i = 0; i < alturas.length; i++) {
			medida(recienNacido, "2", alturas[i]);
			altura.actualizarDatos(recienNacido);
			assertEquals(alturas[i], contexto.getString(clasesAltura[i]), texto(altura, R.id.TextViewEstado));
			assertEquals(1, graficas(altura, R.id.layoutGraphTalla));
		}
	}

	/** Sin fila de la OMS para la edad, o sin medida: lo que hay, sin clase, grafica ni tip. */
	@Test
	public void sinFilaOSinMedida() {
		Hijo hijo = hijo("MUJER", 130);
		// At 130 months the weight tables have no row, while the height tables still give a median
		// of 143.9.
		medida(hijo, "1", "30");
		DetalleHijoActivity detalle = detalle(hijo);
		Activity peso = detalle.getLocalActivityManager().getCurrentActivity();
		assertEquals("30", texto(peso, R.id.TextViewPesoActual));
		assertEquals("", texto(peso, R.id.TextViewEstado));
		assertEquals(0, graficas(peso, R.id.layoutGraphPeso));
		assertEquals("", texto(detalle, R.id.textViewTip));

		((TabHost) detalle.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		Activity altura = detalle.getLocalActivityManager().getCurrentActivity();
		assertEquals("143.9", texto(altura, R.id.TextViewAlturaMedia));
		// No height was stored, so the current height is empty and no chart is drawn even though
		// the median is known.
		assertEquals("", texto(altura, R.id.TextViewAlturaActual));
		assertEquals(0, graficas(altura, R.id.layoutGraphTalla));
		assertEquals("", texto(detalle, R.id.textViewTip));
	}

	@Test
	public void masaCorporalDesdeLaPestanaDePeso() throws Exception {
		Hijo hijo = hijo("HOMBRE", 48);
		medida(hijo, "1", "16.5");
		medida(hijo, "2", "100");
		Activity peso = detalle(hijo).getLocalActivityManager().getCurrentActivity();
		// Clicking the weight chart image opens the body mass screen built from the latest weight
		// and height; 100 cm is taken as 1.0 m.
		peso.findViewById(R.id.imageGraphPeso).performClick();
		Activity masa = Pantalla.siguiente();
		assertTrue(masa instanceof MasaCorporalActivity);
		// 16.5 / 1.0^2 + 5
		assertTrue(Pantalla.textos(masa), Pantalla.textos(masa).contains("| 21.5"));
	}
}
