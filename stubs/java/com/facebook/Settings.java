// Stand-in for the Facebook SDK's install tracking (com.facebook.Settings). It sends nothing.
package com.facebook;

import android.content.Context;

public final class Settings {

	public static void publishInstallAsync(Context context, String applicationId) {
	}
}
