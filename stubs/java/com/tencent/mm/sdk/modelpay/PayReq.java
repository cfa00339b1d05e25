// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), which can't be had here: the parameters of a WeChat payment request.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String nonceStr;
	public String timeStamp;
	public String packageValue;
	public String sign;
}
