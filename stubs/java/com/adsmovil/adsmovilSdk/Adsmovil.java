// Stand-in for the Adsmovil ad SDK's install tracking. It sends nothing.
package com.adsmovil.adsmovilSdk;

import android.content.Context;

public final class Adsmovil {

	public static void trackApplication(long id, Context context) {
	}
}
