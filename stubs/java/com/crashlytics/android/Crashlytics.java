// Stand-in for the Crashlytics crash-report SDK. It reports nothing.
package com.crashlytics.android;

import android.content.Context;

public final class Crashlytics {

	public static void start(Context context) {
	}
}
