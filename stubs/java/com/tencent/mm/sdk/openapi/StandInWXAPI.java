// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), which can't be had here:
// WeChat is a host program and its pay a billing service, neither is here, so registerApp answers true and
// sendReq hands nothing on and answers false: a share or a payment never completes.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;

class StandInWXAPI implements IWXAPI {
	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		return false;
	}
}
