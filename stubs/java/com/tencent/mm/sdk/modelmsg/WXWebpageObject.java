// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), which can't be had here: a web page shared in a message.
package com.tencent.mm.sdk.modelmsg;

public class WXWebpageObject implements WXMediaMessage.IMediaObject {
	public String webpageUrl;
}
