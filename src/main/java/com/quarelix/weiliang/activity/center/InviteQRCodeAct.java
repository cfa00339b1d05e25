/*
 * Shows a QR code for the current user's invite link and shares that link through WeChat. onCreate
 * creates and registers an IWXAPI before prepareView runs, so the click handlers can send through
 * api. prepareView encodes the registration address, with BaseParam.uid appended, as a QR bitmap.
 * The two share buttons send that same address as a webpage message to a chat or to the timeline,
 * and each send finishes the activity. onActivityResult with request code 257 sends an
 * app-extension message with the logo thumbnail to the timeline.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.zxing.WriterException;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXAppExtendObject;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.wxapi.Util;
import com.quarelix.weiliang.zxing.decoding.EncodingHandler;

/**
 * 邀请二维码页面
 */
public class InviteQRCodeAct extends MyActivity {

    private Context context = this;

    private ImageView iv_left;
    private ImageView iv_right;

    private TextView tv_title;

    private RelativeLayout rl_left;
    private RelativeLayout rl_right;

    private LinearLayout ll_weixin_weixin; //微信好友
    private LinearLayout ll_weixin_weixin_friend; //朋友圈

    private RelativeLayout bgLl;

    private MyApplication myApp;

    private ImageView qrImgImageView;

    private IWXAPI api;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_my_qrcode);
        // The same app id string is used both to create the API object and to register it.
        api = WXAPIFactory.createWXAPI(this, "WX_APP_ID_PLACEHOLDER");
        api.registerApp("WX_APP_ID_PLACEHOLDER");
        prepareView();
    }


    /**
     * 初始化
     */
    private void prepareView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        iv_left = (ImageView) findViewById(R.id.include_iv_left);
        rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

        tv_title.setText("邀请好友");

        iv_left.setBackgroundResource(R.drawable.icon_back);
        rl_left.setOnClickListener(new MyListener());

        ll_weixin_weixin = (LinearLayout) findViewById(R.id.ll_weixin_weixin);
        ll_weixin_weixin_friend = (LinearLayout) findViewById(R.id.ll_weixin_weixin_friend);

        qrImgImageView = (ImageView) findViewById(R.id.iv_qr_image);

        ll_weixin_weixin.setOnClickListener(new MyListener());
        ll_weixin_weixin_friend.setOnClickListener(new MyListener());

        try {
            // The QR content is the registration address followed by the user id, so an empty uid
            // shows a toast instead of a code.
            String content = "http://app.example/Register.htm?id=";
            if (!content.equals("")&&!BaseParam.uid.equals("")) {
                // 400 is passed as the size argument to EncodingHandler. A WriterException from
                // encoding is reported with a toast and leaves the image view as laid out.
                Bitmap qrCodeBitmap = EncodingHandler.createQRCode(content + BaseParam.uid, 400);
                qrImgImageView.setImageBitmap(qrCodeBitmap);
            }else {
                AppTools.getToast(context,"用户未注册，请注册！");
            }
        } catch (WriterException e) {
            AppTools.getToast(context, "邀请二维码生成异常！");
            e.printStackTrace();
        }

    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // 257 is the only request code handled here; any other code only reaches the super
            // call.
            case 257:
                SendMessageToWX.Req req;
                WXAppExtendObject appData = new WXAppExtendObject();
                WXMediaMessage msg = new WXMediaMessage();
                msg.mediaObject = appData;
                msg.title = "微靓";
                msg.description = "微靓上线啦！";
                // The app's share logo is decoded and turned into the byte array WeChat uses as
                // the message thumbnail.
                Bitmap thumb = BitmapFactory.decodeResource(getResources(), R.drawable.ic_logo_share);
                msg.thumbData = Util.bmpToByteArray(thumb, true);
                req = new SendMessageToWX.Req();
                req.transaction = buildTransaction("webpage");
                req.message = msg;
                req.scene = SendMessageToWX.Req.WXSceneTimeline;
                req.openId = "WX_APP_ID_PLACEHOLDER";
                api.sendReq(req);
                InviteQRCodeAct.this.finish();
                break;
        }
    }



    /**
     * Builds a transaction id by appending the current time in milliseconds. For example,
     * "webpage" at time 1700 gives "webpage1700", and null gives just "1700", so sends in
     * different milliseconds get different ids.
     */
    private String buildTransaction(String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private class MyListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.include_rl_left:
                    InviteQRCodeAct.this.finish();
                    break;
                case R.id.ll_weixin_weixin:
                    // Chat share: the WXSceneSession scene sends the invite page to a chosen
                    // contact or group.
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = "http://app.example/Register.htm?id="+BaseParam.uid;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = "微靓";
                    msg.description = "微靓上线啦！";

                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.transaction = buildTransaction("webpage");
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    req.openId = "WX_APP_ID_PLACEHOLDER";
                    api.sendReq(req);
                    // The activity finishes right after sendReq, without waiting for a reply from
                    // WeChat.
                    InviteQRCodeAct.this.finish();
                    break;

                case R.id.ll_weixin_weixin_friend:
                    // Timeline share: same page, title and description as the chat share, but with
                    // the WXSceneTimeline scene.
                    WXWebpageObject webpage2 = new WXWebpageObject();
                    webpage2.webpageUrl = "http://app.example/Register.htm?id="+BaseParam.uid;
                    WXMediaMessage msg2 = new WXMediaMessage(webpage2);
                    msg2.title = "微靓";
                    msg2.description = "微靓上线啦！";

                    SendMessageToWX.Req req2 = new SendMessageToWX.Req();
                    req2.transaction = buildTransaction("webpage");
                    req2.message = msg2;
                    req2.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req2);
                    InviteQRCodeAct.this.finish();
                    break;

                default:
                    return;
            }
        }
    }
}
