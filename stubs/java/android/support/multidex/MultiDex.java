// Stand-in for android.support.multidex (Google Maven artifact, not reachable here): nothing to do on this runtime.
package android.support.multidex;

import android.content.Context;

public final class MultiDex {
	private MultiDex() {
	}

	public static void install(Context context) {
	}
}
