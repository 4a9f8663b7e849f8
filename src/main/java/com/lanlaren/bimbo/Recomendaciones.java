package com.lanlaren.bimbo;

import android.util.Log;

import java.util.Random;

public class Recomendaciones{
	
	/**
	 * keyEdad selects the text. A key other than 1, 2 or 3 matches no case, so msj keeps its
	 * initial "" and the caller gets an empty string.
	 */
	public static String tipObesidad(int keyEdad,String texto){
		String msj = "";
		String resultado;
		
		switch(keyEdad){
		case 1: 
			// Neither text here contains "%@", so replace returns it unchanged. texto is still
			// passed to replace, so it must not be null.
			String[] texto1 = {"Durante  los primeros 3 a\u00f1os de vida el ni\u00f1o forma los adipocitos que tendr\u00e1 el resto de su vida. Cuida su alimentaci\u00f3n con Pan Blanco Bimbo con Actileche.".replace("%@", texto),
							   "El peso en los primeros 3 a\u00f1os de vida, influir\u00e1 en el peso que tendr\u00e1 el resto de su vida.  Cuida su alimentaci\u00f3n con Pan Blanco Bimbo con Actileche".replace("%@", texto)};
			
			Random rnd = new Random();
			// nextInt(2) yields 0 or 1, exactly the valid indexes of texto1. A new Random is
			// created on each call, so repeated calls can return either text.
			int result = rnd.nextInt(2);
			
			
			Log.i("Obecidad 1,0",texto1[0]);
			Log.i("Obecidad 1,1",texto1[1]);
			Log.i("salida de random ",String.valueOf(result));
			
			resultado = texto1[result];
			
			msj = resultado;
			
			break;
		case 2:
			
			
			msj = "En \u00e9sta etapa tu ni\u00f1%@ formar\u00e1 los h\u00e1bitos que mantendr\u00e1 a lo largo de su vida. No lo fuerces a comer ni lo premies con alimentos. Recuerda incluir alimentos nutritivos como Pan Blanco con Actileche.";
			// This logs the text before the replacement, so the log shows the raw "%@" rather than
			// the caller's texto.
			Log.i("Obecidad 2",msj);
			msj = msj.replace("%@", texto);
			
			
			break;
		case 3:
			msj = "La obesidad en los peque\u00f1os los predispone a enfermedades cardiovasculares y limita que alcancen su estatura m\u00e1xima. Potenc\u00eda su crecimiento equilibrando su dieta  con pan blanco Bimbo con Actileche.";
			Log.i("Obecidad 3",msj);
			msj = msj.replace("%@", texto);
			break;
		
		}
		return msj;
	}
	
	/**
	 * Same key rule as tipObesidad: keys 1 to 3 pick a text, and anything else returns "". The
	 * texts for keys 1 and 3 have no "%@", so texto does not change them.
	 */
	public static String tipSobrepeso(int keyEdad,String texto){
		String msj = "";
		switch(keyEdad){
		case 1: 
			
			msj = "El peso en los primeros 3 a\u00f1os de vida, influir\u00e1 en el peso que tendr\u00e1 el resto de su vida.  Cuida su alimentaci\u00f3n con Pan Blanco Bimbo con Actileche";
			msj = msj.replace("%@", texto);
			break;
		case 2:
			
			msj = "En \u00e9sta etapa tu ni\u00f1%@ formar\u00e1 los h\u00e1bitos que mantendr\u00e1 toda su vida. No lo fuerces a comer ni lo premies con alimentos. Recuerda incluir alimentos nutritivos como Pan Blanco con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		case 3:
			
			msj = "El sobrepeso en los peque\u00f1os puede afectar su desarrollo f\u00edsico y social.  Incluye en su alimentaci\u00f3n alimentos que potencien su desarrollo como Pan Blanco Bimbo con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		
		}
		return msj;
	}
	
	public static String tipPesoAdecuado(int keyEdad,String texto){
		String msj = "";
		switch(keyEdad){
		case 1: 
			msj = "Mantener un peso adecuado en \u00e9sta etapa, influir\u00e1 el resto de su vida. \u00a1Felicidades!, recuerda cuidar su alimentaci\u00f3n incluyendo Pan Blanco Bimbo con Actileche";
			msj = msj.replace("%@", texto);
			break;
		case 2:
			msj = "\u00a1El peso de tu ni\u00f1%@ est\u00e1 ideal!. Sigue cuidando su desarrollo incluyendo en su dieta Pan Blanco Bimbo con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		case 3:
			msj = "Un peso adecuado en la infancia es se\u00f1al de un estado nutricio \u00f3ptimo. Sigue cuidando su alimentaci\u00f3n con Pan Blanco Bimbo con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		
		}
		return msj;
	}
	
	public static String tipPesoBajoMuyBajo(int keyEdad,String texto){
		String msj = "";
		switch(keyEdad){
		case 1: 
			msj = "Sabemos que en \u00e9sta etapa a veces se niega a comer, por eso es importante que los alimentos que incluyas sean ricos en nutrimentos como vitamina A y hierro.  Actileche cubre el 28% de los requerimientos de Vitamina A.";
			msj = msj.replace("%@", texto);
			break;
		case 2:
			msj = "El peso bajo en \u00e9sta edad puede afectar su desarrollo f\u00edsico y cognitivo. Ofr\u00e9cele alimentos fuentes de hierro y vitamina A, como Pan Blanco Bimbo con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		case 3:
			msj = "Un peso bajo en la infancia puede afectar su crecimiento y su rendimiento escolar. Ofr\u00e9cele alimentos ricos en hierro y vitamina A, como Pan Blanco Bimbo con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		
		}
		return msj;
	}
	
	public static String tipAlturaBaja(int keyEdad,String texto){
		String msj = "";
		switch(keyEdad){
		case 1: 
			msj = "Los primeros a\u00f1os de vida son cr\u00edticos para desarrollar los huesos y alcanzar un crecimiento \u00f3ptimo. Aseg\u00farate que tu peque\u00f1%@ tome leche y fuentes de hierro y vitamina A como Pan Blanco Bimbo con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		case 2:
			msj = "Una forma de ayudar a que tu ni\u00f1%@ alcance su estatura ideal para su edad es asegurando que incluya leche y alimentos ricos en vitamina A y D, como Pan Blanco Bimbo con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		case 3:
			// This text holds two placeholders, and replace substitutes every occurrence. With
			// texto "o", "hij%@" becomes "hijo" and "l%@" becomes "lo".
			msj = "Recuerda que tu hij%@ puede alcanzar una mayor estatura si l%@ alimentas correctamente. Incluye calcio y vitamina A en su dieta. Pan Blanco Bimbo con Actileche aporta el 28% de los requerimientos de vitamina A.";
			msj = msj.replace("%@", texto);
			break;
		
		}
		return msj;
	}
	
	public static String tipAlturaAdecuada(int keyEdad,String texto){
		String msj = "";
		switch(keyEdad){
		case 1: 
			msj = "\u00bfFelicidades!. Sigue cuidando su salud d\u00e1ndole a tu hij%@ una alimentaci\u00f3n correcta  que incluya Pan Blanco Bimbo con Actileche y actividad f\u00edsica.";
			msj = msj.replace("%@", texto);
			break;
		case 2:
			// Both texts are filled in, but entry 0 is returned. Its wording matches case 1, so
			// keys 1 and 2 give the same message.
			String[] texto2 = {"\u00bfFelicidades!. Sigue cuidando su salud d\u00e1ndole a tu hij%@ una alimentaci\u00f3n correcta  que incluya Pan Blanco Bimbo con Actileche y actividad f\u00edsica.".replace("%@", texto),
							   "Tu hij%@ tiene una estatura adecuada para su edad, s\u00edguele dando alimentos que potencien su crecimiento como Pan Blanco Bimbo con Actileche. ".replace("%@", texto)};
			msj = texto2[0];
			break;
		case 3:
			msj = "Tu hij%@ tiene una estatura adecuada para su edad, s\u00edguele dando alimentos que potencien su crecimiento como Pan Blanco Bimbo con Actileche.";
			msj = msj.replace("%@", texto);
			break;
		
		}
		return msj;
	}
	
	public static String tipAlturaExcesiva(String texto) {
		String msj = "\u00a1Tu peque\u00f1%@ es alt%@!, ahora s\u00f3lo tienes que garantizar que siga alcanzando su m\u00e1ximo desarrollo, incluyendo en su dieta variada Pan Blanco Bimbo con Actileche.";
		msj = msj.replace("%@", texto);
		return msj;
	}
	
	
}
