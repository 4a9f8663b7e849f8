/*
 * Robolectric shadows. The two TabHost shadows declare no overrides, so TabHost and TabSpec run
 * their real code and each tab's activity starts. SinSandbox reports every intent as not being an
 * SDK sandbox activity intent.
 */
package com.lanlaren.bimbo;

import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Sombras del host: dejan correr el TabHost real para que arranquen las actividades de cada pestana. */
public class Sombras {

	@Implements(TabHost.class)
	public static class TabHostReal extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecReal {
	}

	@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
	public static class SinSandbox {
		@Implementation
		protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
			return false;
		}
	}
}
