// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), which can't be had here: the message a share carries.
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage() {
	}

	public WXMediaMessage(IMediaObject mediaObject) {
		this.mediaObject = mediaObject;
	}

	public interface IMediaObject {
	}
}
