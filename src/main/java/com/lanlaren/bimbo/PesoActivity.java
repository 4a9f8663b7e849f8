/*
 * Shows the weight tab for a child. actualizarDatos clears the previous values, reads the child's
 * latest weight record and the reference row for the child's age in months and gender, then places
 * the weight in one of five bands. The band sets the status text and the tip that getTip returns,
 * and a graph plots the weight against three monthly means. It also remembers the child, so
 * mostrarMasaCorporal can open the body mass screen for that same child.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolix.tools.Tools;
import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.VO.PesoXEdadNinas;
import com.lanlaren.bimbo.VO.PesoXEdadNinos;
import com.lanlaren.bimbo.model.DatoModel;
import com.lanlaren.bimbo.model.PesoXEdadNinasModel;
import com.lanlaren.bimbo.model.PesoXEdadNinosModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * Pestaña "PESO X EDAD" de DetalleHijoActivity: el ultimo peso del hijo contra la tabla de la OMS
 * de su edad y genero, su clase, su tip y la grafica de las medias alrededor de su edad.
 */
public class PesoActivity extends Activity {

	/** Ultimo mes de las tablas de peso; la tabla empieza en el mes 0. */
	private static final int ULTIMO_MES = 120;

	/** DetalleHijoActivity lo pone en true cada vez que actualiza esta pestaña. */
	public boolean onResumeDetalle;
	/**
	 * Reset on each actualizarDatos call. It stays empty when no weight or table row exists.
	 */
	private String tip = "";
	/**
	 * Kept from the last actualizarDatos call for mostrarMasaCorporal. It stays null until that
	 * first call.
	 */
	private Hijo hijo;
	private ViewGroup layoutGraphPeso;
	private TextView textViewPesoActual;
	private TextView textViewPesoMedia;
	private TextView textViewEstado;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_peso);
		layoutGraphPeso = (ViewGroup) findViewById(R.id.layoutGraphPeso);
		textViewPesoActual = (TextView) findViewById(R.id.TextViewPesoActual);
		textViewPesoMedia = (TextView) findViewById(R.id.TextViewPesoMedia);
		textViewEstado = (TextView) findViewById(R.id.TextViewEstado);
	}

	public String getTip() {
		return tip;
	}

	public void actualizarDatos(Hijo hijo) {
		this.hijo = hijo;
		// Clearing comes first, so an early return leaves empty fields instead of the previous
		// child's data.
		tip = "";
		layoutGraphPeso.removeAllViews();
		textViewPesoActual.setText("");
		textViewPesoMedia.setText("");
		textViewEstado.setText("");

		boolean hombre = "HOMBRE".equals(hijo.getGenero());
		// Age in whole months from Tools.obtenerEdad. It selects the table row and the window of
		// the graph.
		int meses = Tools.obtenerEdad(hijo.getFechaNacimiento(), new Date());

		DatoModel datoModel = new DatoModel(this);
		datoModel.open();
		// Type 1 is weight, as TipoDato lists.
		Dato dato = datoModel.getHijoByPeso(hijo.getHijoId(), "1");
		datoModel.close();

		String[] fila = getFila(hombre, meses);
		if (dato != null) {
			// Decimal commas are swapped for points, so the shown text and the parsed number
			// agree.
			textViewPesoActual.setText(dato.getValor().replace(",", "."));
		}
		if (fila != null) {
			textViewPesoMedia.setText(fila[2]);
		}
		// With only the measurement or only the row, that text is shown and no class, tip or graph
		// is produced.
		if (dato == null || fila == null) {
			return;
		}

		double peso = Double.parseDouble(dato.getValor().replace(",", "."));
		String texto = hombre ? "o" : "a";
		// Tip age group: 1 under 36 months, 2 from 36 to 71, 3 from 72 on. For example, 80 months
		// gives 3.
		int grupo = meses < 36 ? 1 : meses < 72 ? 2 : 3;
		int estado;
		// Bands from the bottom: below N2SD, below N1SD, up to P1SD inclusive, up to P2SD
		// inclusive, else above. With N2SD 10, N1SD 11, P1SD 14 and P2SD 15, a weight of 14 is
		// adequate and 14.2 is overweight. Both thin bands share one tip, while overweight and
		// obesity each have their own.
		if (peso < Double.parseDouble(fila[0])) {
			estado = R.string.adelgazamiento_severo;
			tip = Recomendaciones.tipPesoBajoMuyBajo(grupo, texto);
		} else if (peso < Double.parseDouble(fila[1])) {
			estado = R.string.adelgazamiento;
			tip = Recomendaciones.tipPesoBajoMuyBajo(grupo, texto);
		} else if (peso <= Double.parseDouble(fila[3])) {
			estado = R.string.peso_adecuado;
			tip = Recomendaciones.tipPesoAdecuado(grupo, texto);
		} else if (peso <= Double.parseDouble(fila[4])) {
			estado = R.string.sobrepeso;
			tip = Recomendaciones.tipSobrepeso(grupo, texto);
		} else {
			estado = R.string.obesidad;
			tip = Recomendaciones.tipObesidad(grupo, texto);
		}
		textViewEstado.setText(estado);

		// Las medias del mes anterior, el de la edad y el siguiente; en los extremos de la tabla,
		// sus tres primeros o ultimos meses.
		int opcion = meses == 0 ? Grafica.INIT : meses == ULTIMO_MES ? Grafica.FINAL : Grafica.HALF;
		// Window start: age 0 covers months 0 to 2, age 120 covers 118 to 120, and any other age
		// covers the month before to the month after, so 50 covers 49 to 51. opcion tells which
		// case was taken.
		int inicio = meses == 0 ? 0 : meses == ULTIMO_MES ? meses - 2 : meses - 1;
		Number[][] serie = getSerie(hombre, inicio);
		// The single measured weight is drawn against the three means and their months.
		layoutGraphPeso.addView(new Grafica(this, new Number[] { peso }, serie[0], serie[1], opcion),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** N2SD, N1SD, Media, P1SD y P2SD del mes, o null si la tabla no lo tiene. */
	private String[] getFila(boolean hombre, int meses) {
		// A boy reads the boys' table and any other gender reads the girls'. The model is closed
		// right after its one query.
		if (hombre) {
			PesoXEdadNinosModel model = new PesoXEdadNinosModel(this);
			model.open();
			PesoXEdadNinos f = model.getPesoNinosByMeses(meses);
			model.close();
			// actualizarDatos depends on this order: 0 and 1 are the low bounds, 2 is the mean,
			// and 3 and 4 are the high bounds.
			return f == null ? null : new String[] { f.getN2SD(), f.getN1SD(), f.getMedia(), f.getP1SD(), f.getP2SD() };
		}
		PesoXEdadNinasModel model = new PesoXEdadNinasModel(this);
		model.open();
		PesoXEdadNinas f = model.getPesoNinasByMeses(meses);
		model.close();
		return f == null ? null : new String[] { f.getN2SD(), f.getN1SD(), f.getMedia(), f.getP1SD(), f.getP2SD() };
	}

	/** Medias y meses de las tres filas que empiezan en inicio. */
	private Number[][] getSerie(boolean hombre, int inicio) {
		// Row 0 holds the means as Doubles and row 1 their months, in query order.
		Number[][] serie = new Number[2][3];
		if (hombre) {
			PesoXEdadNinosModel model = new PesoXEdadNinosModel(this);
			model.open();
			// The start month and a count of 3 are passed as strings, and the loop reads rows 0 to
			// 2.
			ArrayList<PesoXEdadNinos> filas = model.getArrayPesoNinos(String.valueOf(inicio), "3");
			model.close();
			for (int i = 0; i < 3; i++) {
				serie[0][i] = Double.parseDouble(filas.get(i).getMedia());
				serie[1][i] = filas.get(i).getMeses();
			}
		} else {
			PesoXEdadNinasModel model = new PesoXEdadNinasModel(this);
			model.open();
			ArrayList<PesoXEdadNinas> filas = model.getArrayPesoNinas(String.valueOf(inicio), "3");
			model.close();
			for (int i = 0; i < 3; i++) {
				serie[0][i] = Double.parseDouble(filas.get(i).getMedia());
				serie[1][i] = filas.get(i).getMeses();
			}
		}
		return serie;
	}

	/**
	 * Opens MasaCorporalActivity for the child last shown, with its id under the KEY_ID extra. It
	 * relies on actualizarDatos having run, since hijo is set there.
	 */
	public void mostrarMasaCorporal(View v) {
		Intent intent = new Intent(this, MasaCorporalActivity.class);
		intent.putExtra("KEY_ID", hijo.getHijoId());
		startActivity(intent);
	}
}
