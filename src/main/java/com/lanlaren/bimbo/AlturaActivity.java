/*
 * Shows the height tab for a child. actualizarDatos clears the previous values, reads the child's
 * latest height record and the reference row for the child's age in months and gender, then places
 * the height in one of five bands. The band sets the status text and the tip that getTip returns.
 * A graph then plots the height against three monthly means from the same table. onCreate must run
 * first, because actualizarDatos writes to the views it looks up.
 */
package com.lanlaren.bimbo;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alnolix.tools.Tools;
import com.lanlaren.bimbo.VO.Dato;
import com.lanlaren.bimbo.VO.EstaturaXEdadNinas;
import com.lanlaren.bimbo.VO.EstaturaXEdadNinos;
import com.lanlaren.bimbo.VO.Hijo;
import com.lanlaren.bimbo.model.DatoModel;
import com.lanlaren.bimbo.model.EstaturaXEdadNinasModel;
import com.lanlaren.bimbo.model.EstaturaXEdadNinosModel;

import java.util.ArrayList;
import java.util.Date;

/**
 * Pestaña "ESTATURA X EDAD" de DetalleHijoActivity: la ultima estatura del hijo contra la tabla de
 * la OMS de su edad y genero, su clase, su tip y la grafica de las medias alrededor de su edad.
 */
public class AlturaActivity extends Activity {

	/** Ultimo mes de las tablas de estatura; la tabla empieza en el mes 0. */
	private static final int ULTIMO_MES = 144;

	/** DetalleHijoActivity lo pone en true cada vez que actualiza esta pestaña. */
	public boolean onResumeDetalle;
	/**
	 * Empty until a height is classified, and reset on every actualizarDatos call, so a child
	 * without data never shows the previous child's tip.
	 */
	private String tip = "";
	private ViewGroup layoutGraphTalla;
	private TextView textViewAlturaActual;
	private TextView textViewAlturaMedia;
	private TextView textViewEstado;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_altura);
		layoutGraphTalla = (ViewGroup) findViewById(R.id.layoutGraphTalla);
		textViewAlturaActual = (TextView) findViewById(R.id.TextViewAlturaActual);
		textViewAlturaMedia = (TextView) findViewById(R.id.TextViewAlturaMedia);
		textViewEstado = (TextView) findViewById(R.id.TextViewEstado);
	}

	public String getTip() {
		return tip;
	}

	public void actualizarDatos(Hijo hijo) {
		// Everything is cleared first, so an early return below leaves blank fields rather than
		// another child's values.
		tip = "";
		layoutGraphTalla.removeAllViews();
		textViewAlturaActual.setText("");
		textViewAlturaMedia.setText("");
		textViewEstado.setText("");

		boolean hombre = "HOMBRE".equals(hijo.getGenero());
		// Age in whole months as Tools.obtenerEdad computes it. It selects both the table row and
		// the graph window.
		int meses = Tools.obtenerEdad(hijo.getFechaNacimiento(), new Date());

		DatoModel datoModel = new DatoModel(this);
		datoModel.open();
		// Type 2 is height, as TipoDato lists.
		Dato dato = datoModel.getHijoByAltura(hijo.getHijoId(), "2");
		datoModel.close();

		String[] fila = getFila(hombre, meses);
		if (dato != null) {
			// Decimal commas become points, so the shown value matches what is parsed below.
			textViewAlturaActual.setText(dato.getValor().replace(",", "."));
		}
		if (fila != null) {
			textViewAlturaMedia.setText(fila[2]);
		}
		// Classifying needs both the measurement and the table row. With only one of them, its
		// text is shown and nothing else happens.
		if (dato == null || fila == null) {
			return;
		}

		double altura = Double.parseDouble(dato.getValor().replace(",", "."));
		String texto = hombre ? "o" : "a";
		// Age group for the tips: under 36 months is 1, 36 to 71 is 2, and 72 or more is 3. For
		// example, 40 months gives group 2.
		int grupo = meses < 36 ? 1 : meses < 72 ? 2 : 3;
		int estado;
		// Bands are tested from the bottom up: below N2SD, below N1SD, up to P1SD inclusive, up to
		// P2SD inclusive, otherwise above. With N2SD 80, N1SD 84, P1SD 92 and P2SD 96, a height of
		// 84 is adequate and 96.5 is very tall. Both low bands share the low tip, and both high
		// bands share the excessive one.
		if (altura < Double.parseDouble(fila[0])) {
			estado = R.string.muy_bajo;
			tip = Recomendaciones.tipAlturaBaja(grupo, texto);
		} else if (altura < Double.parseDouble(fila[1])) {
			estado = R.string.bajo;
			tip = Recomendaciones.tipAlturaBaja(grupo, texto);
		} else if (altura <= Double.parseDouble(fila[3])) {
			estado = R.string.estatura_adecuada;
			tip = Recomendaciones.tipAlturaAdecuada(grupo, texto);
		} else if (altura <= Double.parseDouble(fila[4])) {
			estado = R.string.alto;
			tip = Recomendaciones.tipAlturaExcesiva(texto);
		} else {
			estado = R.string.muy_alto;
			tip = Recomendaciones.tipAlturaExcesiva(texto);
		}
		textViewEstado.setText(estado);

		// Las medias del mes anterior, el de la edad y el siguiente; en los extremos de la tabla,
		// sus tres primeros o ultimos meses.
		int opcion = meses == 0 ? Grafica.INIT : meses == ULTIMO_MES ? Grafica.FINAL : Grafica.HALF;
		// Window start: age 0 covers months 0 to 2, age 144 covers 142 to 144, and any other age
		// covers the month before to the month after, so 20 covers 19 to 21. opcion marks which of
		// the three cases applies.
		int inicio = meses == 0 ? 0 : meses == ULTIMO_MES ? meses - 2 : meses - 1;
		Number[][] serie = getSerie(hombre, inicio);
		// A single point, the measured height, is drawn against the three means and their months.
		layoutGraphTalla.addView(new Grafica(this, new Number[] { altura }, serie[0], serie[1], opcion),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
	}

	/** N2SD, N1SD, Media, P1SD y P2SD del mes, o null si la tabla no lo tiene. */
	private String[] getFila(boolean hombre, int meses) {
		// A boy reads the boys' table and any other gender reads the girls'. Each model is opened
		// just for its one query and closed again.
		if (hombre) {
			EstaturaXEdadNinosModel model = new EstaturaXEdadNinosModel(this);
			model.open();
			EstaturaXEdadNinos f = model.getEstaturaNinosByMeses(meses);
			model.close();
			// Index order matters: actualizarDatos reads 0 and 1 as the low bounds, 2 as the mean,
			// and 3 and 4 as the high bounds.
			return f == null ? null : new String[] { f.getN2SD(), f.getN1SD(), f.getMedia(), f.getP1SD(), f.getP2SD() };
		}
		EstaturaXEdadNinasModel model = new EstaturaXEdadNinasModel(this);
		model.open();
		EstaturaXEdadNinas f = model.getEstaturaNinasByMeses(meses);
		model.close();
		return f == null ? null : new String[] { f.getN2SD(), f.getN1SD(), f.getMedia(), f.getP1SD(), f.getP2SD() };
	}

	/** Medias y meses de las tres filas que empiezan en inicio. */
	private Number[][] getSerie(boolean hombre, int inicio) {
		// Row 0 holds the means as Doubles and row 1 the months, both in the order the query
		// returns them.
		Number[][] serie = new Number[2][3];
		if (hombre) {
			EstaturaXEdadNinosModel model = new EstaturaXEdadNinosModel(this);
			model.open();
			// The start month and a count of 3 are passed as strings, and the loop reads exactly
			// rows 0 to 2.
			ArrayList<EstaturaXEdadNinos> filas = model.getArrayEstaruraNinos(String.valueOf(inicio), "3");
			model.close();
			for (int i = 0; i < 3; i++) {
				serie[0][i] = Double.parseDouble(filas.get(i).getMedia());
				serie[1][i] = filas.get(i).getMeses();
			}
		} else {
			EstaturaXEdadNinasModel model = new EstaturaXEdadNinasModel(this);
			model.open();
			ArrayList<EstaturaXEdadNinas> filas = model.getArrayEstaturasNinas(String.valueOf(inicio), "3");
			model.close();
			for (int i = 0; i < 3; i++) {
				serie[0][i] = Double.parseDouble(filas.get(i).getMedia());
				serie[1][i] = filas.get(i).getMeses();
			}
		}
		return serie;
	}
}
