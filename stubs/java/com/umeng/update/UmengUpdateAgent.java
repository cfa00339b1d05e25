// Stand-in for the Umeng update agent (com.umeng.update), which can't be had here (vendor SDK, asks a remote service): does nothing.
package com.umeng.update;

import android.content.Context;

public class UmengUpdateAgent {
	public static void setUpdateCheckConfig(boolean check) {
	}

	public static void update(Context context) {
	}

	public static void setUpdateOnlyWifi(boolean onlyWifi) {
	}
}
