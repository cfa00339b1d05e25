// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), which can't be had here: makes the IWXAPI.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {
	public static IWXAPI createWXAPI(Context context, String appId) {
		// Context and appId are ignored, and each call returns a new object. In the WeChat SDK,
		// the API returned here is bound to the given appId.
		return new StandInWXAPI();
	}
}
