// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), which can't be had here: a request sent through IWXAPI.sendReq.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
	public String transaction;
	public String openId;
}
