/*
 * Lets the user rate and review a consumed order. The previous screen passes the order id, an
 * image path and a product name, which prepareView shows alongside two five-star rating layouts
 * and two text boxes. Tapping submit calls requestComment, which posts the order id, both texts
 * and two scores, decrypts the reply, and shows a success toast for result "1" or the server
 * message for "0". The screen stays open after submitting, so a second tap sends another request.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velnovex.base64.aes.BackAES;
import com.star.ratingbar.util.StarLayoutParams;
import com.star.ratingbar.util.StarLinearLayout;
import com.star.ratingbar.util.StarLinearLayout2;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.tools.ImageLoader;
import com.quarelix.weiliang.vo.BaseParam;

import org.json.JSONObject;

public class CommentAct extends MyActivity {



    private Context context = this;
    private ImageView iv_left;
    private ImageView iv_right;

    private TextView tv_title;

    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private MyApplication myApp;

    /**
     * requestComment sends whatever these public static fields hold at tap time as the product and
     * merchant scores; nothing in this class assigns them.
     */
    public static String service_num;
    public static String shop_num ;
    /**
     * Filled from intent extras in onCreate and read later by prepareView and requestComment.
     */
    private String consumeid ; //消费订单ID
    private String img; //商品图片
    private String packagename ; //商品名称

    private ImageView iv_comment_img;
    private TextView tv_comment_name;

    private EditText et_comment_service;
    private EditText et_comment_shop;
    private TextView btn_comment_sure;
    private StarLinearLayout starsLayout_service;
    private StarLinearLayout2 starsLayout_shop;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_comment);

        Intent intent = getIntent();
        consumeid = intent.getStringExtra("consumeid");
        img = intent.getStringExtra("img");
        packagename = intent.getStringExtra("packagename");
        prepareView();
    }

    /**
     * 初始化
     */
    private void prepareView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        iv_left = (ImageView) findViewById(R.id.include_iv_left);
        rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

        tv_title.setText("我的评论");

        iv_left.setBackgroundResource(R.drawable.icon_back);
        rl_left.setOnClickListener(new MyListener());

        iv_comment_img = (ImageView) findViewById(R.id.iv_comment_img);
        tv_comment_name = (TextView) findViewById(R.id.tv_comment_name);

        // The image extra is a path relative to BaseParam.URL, which is prefixed to it to form the
        // address loaded into the thumbnail.
        ImageLoader.getInstances(context).DisplayImage(BaseParam.URL+img ,iv_comment_img);
        tv_comment_name.setText(packagename);

        et_comment_service = (EditText) findViewById(R.id.et_comment_service);
        et_comment_shop = (EditText) findViewById(R.id.et_comment_shop);

        btn_comment_sure = (TextView) findViewById(R.id.btn_comment_sure);
        btn_comment_sure.setOnClickListener(new MyListener());

        // Each rating layout gets its own params object. Both start with zero of five stars
        // selected, and the user can change the count.
        StarLayoutParams starParams = new StarLayoutParams();
        starsLayout_service = (StarLinearLayout) findViewById(R.id.starsLayout_service);
        starParams.setNormalStar(getResources().getDrawable(R.drawable.star_normal)) 	//设置普通状态下显示的图片
                .setSelectedStar(getResources().getDrawable(R.drawable.star_selected))	//设置选中状态下显示的图片
                .setSelectable(true)																	//设置是否能够改变选中数量
                .setSelectedStarNum(0)																	//设置初始选中数量
                .setTotalStarNum(5)																		//设置总的Star数量
                .setStarHorizontalSpace(30);															//设置Star之间的水平间距
        starsLayout_service.setStarParams(starParams);

        StarLayoutParams starParams2 = new StarLayoutParams();
        // The merchant rating uses StarLinearLayout2, a different layout class from the product
        // rating's StarLinearLayout.
        starsLayout_shop = (StarLinearLayout2) findViewById(R.id.starsLayout_shop);
        starParams2.setNormalStar(getResources().getDrawable(R.drawable.star_normal)) 		//设置普通状态下显示的图片
                .setSelectedStar(getResources().getDrawable(R.drawable.star_selected))	//设置选中状态下显示的图片
                .setSelectable(true)																	//设置是否能够改变选中数量
                .setSelectedStarNum(0)																	//设置初始选中数量
                .setTotalStarNum(5)																		//设置总的Star数量
                .setStarHorizontalSpace(30);															//设置Star之间的水平间距
        starsLayout_shop.setStarParams(starParams2);

    }


    /**
     * 提交评论
     */
    private void requestComment (){
        // param and value are filled in matching order, and type is always sent as "0" from this
        // screen.
        initWeb();
        param.add("userid");
        value.add(BaseParam.uid);
        param.add("type");
        value.add("0");
        param.add("consumeid");
        value.add(consumeid);
        param.add("prodcut_content");
        // Texts are trimmed, and an empty box is sent as an empty string because nothing here
        // requires text.
        value.add(et_comment_service.getText().toString().trim());
        param.add("merchant_content");
        value.add(et_comment_shop.getText().toString().trim());
        param.add("prodcut_score");
        value.add(service_num);
        param.add("merchant_score");
        value.add(shop_num);

        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_COMMENT_SUBMIT, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    result = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
                    // Parsed with JSONObject rather than Gson. A missing "result" or "msg" key
                    // throws JSONException, which the catch turns into the network-error toast
                    // after printing the stack trace.
                    JSONObject obj = new JSONObject(result);
                    if (obj.getString("result").equals("1")) {
                        AppTools.getToast(context, "评论提交成功！");
                    }else if (obj.getString("result").equals("0")){
                        String msg = obj.getString("msg");
                        AppTools.getToast(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppTools.getToast(context, getString(R.string.network_err));
                }
            }
        }, param, value, true , false , true);

    }




    /**
     * Back closes the screen and the submit button sends the review; clicks from any other view
     * are ignored.
     */
    private class MyListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.include_rl_left:
                    CommentAct.this.finish();
                    break;
                case R.id.btn_comment_sure:
                    requestComment();
                    break;
                default:
                    return;
            }
        }
    }
}
