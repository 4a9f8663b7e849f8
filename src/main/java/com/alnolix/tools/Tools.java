/*
 * Static helpers: a whole-month age between two dates, and conversions between pixels and
 * density-independent pixels using the display metrics of the given Context.
 */
package com.alnolix.tools;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Calendar;
import java.util.Date;

public class Tools {
	/**
	 * Metodo para obtener la edad del hijo con respecto a la fecha actual
	 * 
	 * @param fechaNac
	 *       fecha de cumpleanios
	 * @param fechaAct
	 *       fecha actual
	 * @return edad en meses
	 */
	public static int obtenerEdad(Date fechaNac,Date fechaAct) {
		// Both dates are read through Calendars in the default time zone, so year, month and day
		// can be compared field by field.
		Calendar fechaNacimiento= Calendar.getInstance();
		fechaNacimiento.setTime(fechaNac);
		Calendar fechaHoy=Calendar.getInstance();
		fechaHoy.setTime(fechaAct);
	      
	      //calculamos la diferencia de años  
	      int añosHoy=fechaHoy.get(Calendar.YEAR);
	      int añosHijo=fechaNacimiento.get(Calendar.YEAR);

	      int mesesHoy=fechaHoy.get(Calendar.MONTH);
	      int mesesHijo=fechaNacimiento.get(Calendar.MONTH);

	      int diasHoy=fechaHoy.get(Calendar.DAY_OF_MONTH);
	      int diasHijo=fechaNacimiento.get(Calendar.DAY_OF_MONTH);

	       
	       int añosHijoResult=añosHoy-añosHijo;		   
	       int mesesHijoResult=mesesHoy-mesesHijo;		   
	       int diasHijoResult=diasHoy-diasHijo;
	       
	       // A day not yet reached means the current month isn't complete, so one month is taken
	       // off, and the month check below then borrows a year if needed. Example: day 20 of
	       // month index 4 to day 10 of month index 2 a year later gives 1 year, -2 months and -10
	       // days, then -3 months, then 0 years and 9 months, so 9.
	       if(diasHijoResult<0){
	    	   mesesHijoResult--;
	       } 
	      
	       if(mesesHijoResult<0){
	    	   añosHijoResult--;
	    	   mesesHijoResult+=12;
	    	   //sumamos los años en meses
	       }
	       int edadHijo= (añosHijoResult*12 + mesesHijoResult) ;
	       
	      return edadHijo;

	}
	
	public static int converterPixelesToDp(int pixeles,Context context) {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		// Rounds to nearest: at density 2.0, 101 px gives 50.5 + 0.5, so 51.
		return (int)(pixeles / dm.density + 0.5f);
	}
	
	/* Method to convert dps into pixels according to the pixel density 
	 * of specific device.
	 */
	public static int convertDpToPixel(int dpValue,Context context) {
	   Resources resources = context.getResources();
	   DisplayMetrics metrics = resources.getDisplayMetrics();
	   // densityDpi / 160 is the scale factor, 2 at 320 dpi, so 10 dp gives 20 px; the cast
	   // truncates rather than rounds.
	   float px = dpValue * (metrics.densityDpi / 160f);
	   return (int) px;
	}

	//Method to convert pixels into dps according to the pixel density 
	//of specific device.
	public static int convertPixelsToDp(int pxValue,Context context) {
	    Resources resources = context.getResources();
	    DisplayMetrics metrics = resources.getDisplayMetrics();
	    float dp = pxValue / (metrics.densityDpi / 160f);
	    return (int) dp;
	}
	
}
