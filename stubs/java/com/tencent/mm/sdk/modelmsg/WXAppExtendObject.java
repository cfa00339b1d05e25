// Stand-in for the old WeChat SDK (com.tencent.mm.sdk, libammsdk.jar), which can't be had here: app data shared in a message (no members are used).
package com.tencent.mm.sdk.modelmsg;

public class WXAppExtendObject implements WXMediaMessage.IMediaObject {
}
