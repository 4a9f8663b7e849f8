// Stand-in for the Socialize social SDK's session calls. There is no session.
package com.socialize;

import android.app.Activity;

public final class Socialize {

	public static void onPause(Activity activity) {
	}

	public static void onResume(Activity activity) {
	}

	public static void onDestroy(Activity activity) {
	}
}
