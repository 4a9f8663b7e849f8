/*
 * Draws a chart of ideal and real measurements against age on a custom View. Each onDraw reads the
 * current size and takes the larger maximum of both series, so they share one vertical scale. It
 * then draws the two axes, the ideal series, and finally the real series on top. getPositionX
 * spreads points evenly across the width and getPositionY maps a value to a height. Both read the
 * w, h and max fields that onDraw has just set, so they give correct positions only during a draw.
 * Every point gets a value label above it, and ideal points also get their age, in years and
 * months, below the axis.
 */
package com.lanlaren.bimbo;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.Log;
import android.view.View;

import com.alnolix.tools.Tools;

@SuppressLint({ "DrawAllocation", "ViewConstructor" })
public class Grafica extends View {
	
	
	//-------------------------LISTA DE MEDIDAS REALES-----------------------------
	private Number[] real;
	
	//-------------------------LISTA DE MEDIDAS IDEALES----------------------------
	private Number[] ideal;
			
	//-------------------------LISTA DE EDADES-------------------------------------
	private Number[] ages;
	
	//-------------------------MARGEN QUE DEJA LA GRAFICA--------------------------
	public int marginY = 20;
	// marginY, above, is the strip below the horizontal axis that holds the age labels. marginT
	// plus marginF is the gap between the top edge and a point equal to the maximum.
	public int marginT = 8;
	public int marginX = 1;
	// marginG keeps the first and last points this far in from the vertical axis and from the
	// right edge.
	public int marginG = 22;
	// marginF lifts a zero value above the horizontal axis and is also kept under the top edge,
	// together with marginT.
	public int marginF = 25;
	
	//-------------------------TAMANO DEL TEXTO------------------------------------
	public int textSize = 10;
	// textSize is used for the white age labels, and labelSize for the value labels above the
	// points.
	public int labelSize = 10;
	
	//-------------------------ALTURA DE LINES DE COORDENADAS----------------------
	public int lineMarc = 2;
	// lineMarc is the stroke width of the axes, and lineGraph the stroke width of the series
	// lines.
	public int lineGraph = 3;
	
	//-------------------------RADIO DE LOS CIRCULOS DE LAS MEDIDAS----------------
	public int RADIUS = 5;
	
	//-------------------------TAMANO DEL TEXTO DE AÑOS Y MESES--------------------
	private int sizeYear = 15;
	private int sizeYears = 20;
	private int sizeMonth = 15;
	private int sizeMonths = 25;
	// The base widths above are used to center the age labels; sizeLetter is added per digit. Like
	// RADIUS, sizeLetter is not converted from dp.
	private int sizeLetter = 5;
	// Canvas size, refreshed at the start of each onDraw.
	private int h,w;	
	// Larger maximum of the two series; getPositionY divides by it.
	private double max;
		
	// Column of the ideal grid where a single real point is drawn. NONE means the whole real
	// series is drawn instead.
	private int index;
	public static int INIT = 0;
	public static int HALF = 1;
	public static int FINAL = 2;
	// Any index above NONE selects single-point mode in drawGraficReal.
	public static int NONE = -1;
	
	// Positions of the minimum and maximum in the two-element array returned by getMinMax.
	public static final int ARRAY_MIN = 0;
	public static final int ARRAY_MAX = 1;
	
	//-------------------------TIPO DE LETRA---------------------------------------
	Typeface tf = Typeface.create("Helvetica", Typeface.NORMAL);
	
	//-------------------------CONSTRUCTOR DE LA CLASE-----------------------------
	public Grafica(Context context, Number[] real, Number[] ideal, Number[] edades, int option) {
		
		// The arrays are stored as given. ages holds months and is read at the same index as
		// ideal, so it needs at least as many entries as ideal.
		super(context);
		this.real = real;
		this.ideal = ideal;
		this.ages = edades;
		this.index = option;
		//-------------------------CONVERSION DE DP A PIXELES--------------------------
		marginY = Tools.convertDpToPixel(marginY, context);
		marginT = Tools.convertDpToPixel(marginT, context);
		marginX = Tools.convertDpToPixel(marginX, context);
		marginG = Tools.convertDpToPixel(marginG, context);
		textSize = Tools.convertDpToPixel(textSize, context);
		labelSize = Tools.convertDpToPixel(labelSize, context);
		lineMarc = Tools.convertDpToPixel(lineMarc, context);
		lineGraph = Tools.convertDpToPixel(lineGraph, context);
		sizeYear = Tools.convertDpToPixel(sizeYear, context);
		sizeYears = Tools.convertDpToPixel(sizeYears, context);
		sizeMonth = Tools.convertDpToPixel(sizeMonth, context);
		sizeMonths = Tools.convertDpToPixel(sizeMonths, context);
		marginF = Tools.convertDpToPixel(marginF, context);
		
	}

	@Override
	protected void onDraw(Canvas canvas) {
		
		//-------------------------TAMAÑO DEL LIENZO-----------------------------------
		w = getWidth();
		h = getHeight();
		
		
		
		// Both series must be non-empty, because getMinMax reads their first element.
		Number[] arrayRealMinMax = getMinMax(real);
		Number[] arrayIdealMinMax = getMinMax(ideal);
		// Using the larger of the two maxima lets the tallest point of either series reach the top
		// of the plot area.
		max = getMaxOf(arrayRealMinMax[ARRAY_MAX].doubleValue(),arrayIdealMinMax[ARRAY_MAX].doubleValue());
		
		//-------------------------LINEAS DE MARCADO-----------------------------------
		Paint paint = new Paint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(lineMarc);
		// The vertical axis runs at x = marginX from the top down to the horizontal axis, which
		// sits marginY above the bottom.
		canvas.drawLine(marginX,0 , marginX, h-marginY, paint);
		canvas.drawLine(marginX, h - marginY, w, h - marginY, paint);
		
		// The ideal series is drawn first, so the real series and its labels paint over it.
		drawGraficIdeal(canvas);

		drawGraficReal(canvas);

		
	}
	
	//-------------------------METODO PARA DIBUJAR LA GRAFICA IDEAL----------------
	private void drawGraficIdeal(Canvas canvas){
		
		//-------------------------CIRCULOS GRAFICA IDEAL------------------------------
		Paint paintCircle = new Paint();
		paintCircle.setColor(Color.rgb(4, 74, 132));
		
		//-------------------------LINEAS DE GRAFICA IDEAL-----------------------------
		Paint paintLineIdeal = new Paint();
		paintLineIdeal.setColor(Color.rgb(4, 74, 132));
        paintLineIdeal.setStrokeWidth(lineGraph);
        
        //----------------------TEXTO DE LAS MEDIDAS IDEALES---------------------------
        Paint paintTextNorm = new Paint();
        paintTextNorm.setColor(Color.rgb(4, 74, 132));
        paintTextNorm.setTextSize(labelSize);
        
        
        //-------------------TEXTO DE FORMATO BLANCO,TIPO DE FUENTE Y TAMANO------------
        Paint paintText = new Paint();
        paintText.setColor(Color.WHITE);
        paintText.setTextSize(textSize);
        paintText.setTypeface(tf);
        
        //----------------------POSICION INICIAL DE LAS LINEAS-------------------------
        int lastX = getPositionX(ideal.length,0);
		int lastY = getPositionY(ideal[0].doubleValue());
		int length;
		
		
        for (int i = 0; i < ideal.length; i++) {
        
        //----------------------DIBUJO DE LOS CIRCULOS---------------------------------
        canvas.drawCircle(getPositionX(ideal.length,i), getPositionY(ideal[i].doubleValue()), RADIUS, paintCircle);
        
        //----------------------DIBUJO DE LAS LINEAS-----------------------------------
        canvas.drawLine(lastX, lastY, getPositionX(ideal.length,i), getPositionY(ideal[i].doubleValue()), paintLineIdeal);
        
        //----------------------NUEVAS POSICIONES DE LINEAS----------------------------
        lastX = getPositionX(ideal.length,i);
        lastY = getPositionY(ideal[i].doubleValue());
        
        //----------------------OBTENER EL LARGO DE CADENA-----------------------------
        length = Double.toString(ideal[i].doubleValue()).length();
        switch (length) {
		case 2:
			length = 5;
			break;
		case 3:
			length = 5;
			break;
		case 4:
			length = 8;
			break;
		case 5:
			length = 10;
			break;
		case 6:
			length = 13;
			break;
		default:
			Log.i("Length","No se logro calcular el largo de string");;
			break;
		}
        // The label's baseline sits RADIUS+1 px above the circle's center.
        canvas.drawText(Double.toString(ideal[i].doubleValue()), getPositionX(ideal.length,i)-length, getPositionY(ideal[i].doubleValue())-(RADIUS+1), paintTextNorm);
        
        
        // Ages are in months: 30 gives 2 years and 6 months, and 11 gives 0 years and 11 months.
        // Years print at half of marginY above the bottom edge and months on the bottom row. A
        // count of 1 uses the singular string, and any other count the plural.
        int meses = ages[i].intValue();
        int anio = (meses/12);
        int mes;
        if(meses<12) mes = meses;
		else mes = meses%12;
		
		
        //---------------AJUSTE DE POSICION DE AÑOS DEPENDE CUANTOS CARACTERES SEA-------------
		if(anio == 1)
		canvas.drawText(anio + getResources().getString(R.string.anio), getPositionX(ideal.length,i)-getSizeYear(anio), h-(marginY/2), paintText);
		else
		canvas.drawText(anio + getResources().getString(R.string.anios), getPositionX(ideal.length,i)-getSizeYears(anio), h-(marginY/2), paintText);
        
        
        //---------------AJUSTE DE POSICION DE MESES DEPENDE DEL VALOR--------------------------------
		if(mes == 1)
		canvas.drawText(mes + getResources().getString(R.string.mes), getPositionX(ideal.length,i)-getSizeMonth(mes), h-1, paintText);
		else
		canvas.drawText(mes + getResources().getString(R.string.meses), getPositionX(ideal.length,i)-getSizeMonths(mes), h-1, paintText);
		

        }
	}
	
	//-------------------------METODO PARA DIBUJAR LA GRAFICA REAL----------------
	private void drawGraficReal(Canvas canvas){
		
		//-------------------------CIRCULOS DE GRAFICA REAL----------------------------
		Paint paintCircleBimbo = new Paint();
		
		
		paintCircleBimbo.setColor(Color.rgb(140, 198, 63));
		//-------------------------LINEAS DE GRAFICA OBTENIDA--------------------------
		Paint paintLineReal = new Paint();
		paintLineReal.setColor(Color.rgb(140, 198, 63));
        paintLineReal.setStrokeWidth(lineGraph);
        
      //----------------------TEXTO DE LAS MEDIDAS REALES----------------------------
        Paint paintTextBimbo = new Paint();
        paintTextBimbo.setColor(Color.rgb(140, 198, 63));
        paintTextBimbo.setTextSize(labelSize);
        
        // Column 0 is marginX+marginG for any array length, so this matches the first real point
        // in both modes.
        int lastX = getPositionX(ideal.length,0);
		int lastY = getPositionY(real[0].doubleValue());
		int length;
		// In single-point mode only real[0] is drawn, at column index of the ideal spacing, with
		// no line. Otherwise every real value is drawn and joined, spaced by real's own length. A
		// shorter real series therefore spreads over the same width as the ideal one.
		if(index > NONE){
			
			canvas.drawCircle(getPositionX(ideal.length,index), getPositionY(real[0].doubleValue()), RADIUS, paintCircleBimbo);
			// Uses the same text-length offset table as the ideal labels.
			length = Double.toString(real[0].doubleValue()).length();
			switch (length) {
			case 2:
				length = 5;
				break;
			case 3:
				length = 5;
				break;
			case 4:
				length = 8;
				break;
			case 5:
				length = 10;
				break;
			case 6:
				length = 13;
				break;
			default:
				Log.i("Length","No se logro calcular el largo de string");;
				break;
			}
		    canvas.drawText(Double.toString(real[0].doubleValue()), getPositionX(ideal.length,index)-length, getPositionY(real[0].doubleValue())-(RADIUS+1), paintTextBimbo);
			
		}
		else{
			//----------------------CICLO PARA DIBUJAR LOS CIRCULOS------------------------
	        for (int i = 0; i < real.length; i++) {
	        
	        //----------------------DIBUJO DE LOS CIRCULOS---------------------------------
	        canvas.drawCircle(getPositionX(real.length,i), getPositionY(real[i].doubleValue()), RADIUS, paintCircleBimbo);
	        
	        length = Double.toString(real[i].doubleValue()).length();
			switch (length) {
			case 2:
				length = 5;
				break;
			case 3:
				length = 5;
				break;
			case 4:
				length = 8;
				break;
			case 5:
				length = 10;
				break;
			case 6:
				length = 13;
				break;
			default:
				Log.i("Length","No se logro calcular el largo de string");;
				break;
			}
		    canvas.drawText(Double.toString(real[i].doubleValue()), getPositionX(real.length,i)-length, getPositionY(real[i].doubleValue())-(RADIUS+1), paintTextBimbo);
	        
	        
	        //----------------------DIBUJO DE LAS LINEAS-----------------------------------
	        canvas.drawLine(lastX, lastY, getPositionX(real.length,i), getPositionY(real[i].doubleValue()), paintLineReal);
	        
	        //----------------------NUEVAS POSICIONES DE LINEAS----------------------------
	        lastX = getPositionX(real.length,i);
	        lastY = getPositionY(real[i].doubleValue());
	        
	        }
		}
        
	}
	
	// Returns {min, max} as doubles, and a single element as both. max starts from the second
	// element, but the loop compares every element, so both results are exact.
	private Number[] getMinMax(Number[] points){
		
		if (points.length == 1)
			return new Number[] { points[0].doubleValue(), points[0].doubleValue() };
		
		double min = points[0].doubleValue();
		double max = points[1].doubleValue();
		
		for(int i = 0; i < points.length; i++)
		{	
			double point = points[i].doubleValue();
			min = getMinOf(point, min);
			max = getMaxOf(point, max);
		}
		return new Number[] { min, max };			
	}
	
	//-------------------------REGRESA EL VALOR DE LA POSICION Y SEGUN LA MEDIDA----------
	private int getPositionY(double value){
		int position;
		// A zero value sits marginF above the axis, and a value equal to max sits marginT+marginF
		// below the top. Example: h=400, marginY=40, marginT=16, marginF=50, max=10, value=5 gives
		// 310 - (244*5/10) = 188.
		position = (int)(h-marginY-marginF-(((h-marginT-marginY-(marginF*2))*value)/max));
		return position;
	}
	
	//-------------------------REGRESA EL VALOR DE LA POSICION X SEGUN LA MEDIDA----------
	private int getPositionX(int largo,int i){
		int position;
		// The column step is found by integer division before multiplying, so the remainder is
		// dropped. Example: w=300, marginX=2, marginG=44, 5 points, i=2 gives (210/4=52)*2 + 46 =
		// 150. Math.max keeps a single point from dividing by zero.
		position = ((w-(marginX+(marginG*2)))/Math.max(largo-1,1)*(i))+(marginX+marginG);
		return position;
	}
	
	//-------------------------REGRESA EL VALOR MINIMO------------------------------------
	private double getMinOf(double valor1, double valor2){
		return (valor1<valor2) ? valor1 : valor2;
	}
	
	//-------------------------REGRESA EL VALOR MAXIMO------------------------------------
	private double getMaxOf(double valor1, double valor2){
		return (valor1>valor2) ? valor1 : valor2;
	}
	
	private int getSizeYear(int valueAnio){
		
		// Half of the estimated label width, used as a left shift so the text centers under its
		// point.
		int tab_anio = sizeYear+(sizeLetter*2);
		return tab_anio/2;
	}
	
	private int getSizeYears(int valueAnios){
		
		int tab_anios;
		// Two or more digits add one more sizeLetter. Example: with sizeYears 40 and sizeLetter 5,
		// 9 years gives (40+10)/2 = 25 and 10 years gives (40+15)/2 = 27.
		if(valueAnios<10)
		{
			tab_anios = sizeYears+(sizeLetter*2);
		}
		else
		{
			tab_anios = sizeYears+(sizeLetter*3);
		}
		return tab_anios/2;
	}
	
	private int getSizeMonth(int valueMes){
		
		int tab_month = sizeMonth+(sizeLetter*2);
		return tab_month/2;
	}
	
	private int getSizeMonths(int valueMeses){

		int tab_months;
		// Same rule for the plural month label: one digit adds two sizeLetter, and more digits add
		// three.
		if(valueMeses<10)
		{
			tab_months = sizeMonths+(sizeLetter*2);
		}
		else
		{
			tab_months = sizeMonths+(sizeLetter*3);
		}
		return tab_months/2;
	}
}
