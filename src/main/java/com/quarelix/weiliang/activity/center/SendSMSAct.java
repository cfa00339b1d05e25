/*
 * Runs the SMS verification step before changing the login password, setting the trade password or
 * recovering a forgotten password, chosen by the "sms_type" intent extra. The extra sets the title
 * and decides which code request is made. The forget flow sends the entered phone number as
 * username to the forget-code endpoint; the other two send only the stored user id to the
 * change-code endpoint. Both responses are AES-decrypted into CommonParam and handled the same
 * way. Next passes the type, the typed code and, for the forget flow, the phone number to
 * ChangeLoginPwd and closes this screen.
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
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.Countdown;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.CommonParam;

/**
 * 修改登录密码、设置交易密码、忘记密码的短信验证
 */

public class SendSMSAct extends MyActivity {

    private Context context = this;
    private MyApplication myApp;

    private ImageView iv_left;
    private ImageView iv_right;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;
    private TextView tv_title;

    private EditText et_sms_name;
    private EditText et_sms_code;
    private TextView btn_send_code;
    private TextView btn_next;

    private String phone;
    private String phoneCode;
    /**
     * Expected to be sms_login, sms_pay or sms_forget; equals is called on this value itself, so
     * the starting intent must supply it.
     */
    private String sms_type; //判断短信类型

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_pwd_sms);
        //获取短信类型
        sms_type = getIntent().getStringExtra("sms_type");
        prepareView();
    }

    private void prepareView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        iv_left = (ImageView) findViewById(R.id.include_iv_left);
        rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

        // Any other type leaves the title text unchanged.
        if (sms_type.equals("sms_login")) {
            tv_title.setText("修改登录密码");
        } else if (sms_type.equals("sms_pay")) {
            tv_title.setText("设置交易密码");
        } else if (sms_type.equals("sms_forget")) {
            tv_title.setText("忘记密码");
        }

        iv_left.setBackgroundResource(R.drawable.icon_back);
        rl_left.setOnClickListener(new MyListener());

        et_sms_name = (EditText) findViewById(R.id.et_sms_name);
        // Prefilled with the stored user name, which the send-code checks below validate as a
        // phone number.
        et_sms_name.setText(AppStatic.USER_NAME);

        et_sms_code = (EditText) findViewById(R.id.et_sms_code);

        btn_send_code = (TextView) findViewById(R.id.btn_send_code);
        btn_next = (TextView) findViewById(R.id.btn_next);
        btn_send_code.setOnClickListener(new MyListener());
        btn_next.setOnClickListener(new MyListener());
    }

    /**
     * 获取验证码
     */
    private void requestPhoneCode() {
        // Checked before the request is built, so an offline tap only shows a toast and never
        // opens the progress dialog.
        if (!AppTools.hasInternet(context)) {
            // 网络异常
            Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
        } else {
            initWeb();
            // Only the user id is sent here; the number in the name field is validated but not
            // included.
            param.add("userid"); // 用户id
            value.add(BaseParam.uid);

            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();

            // 网络请求
            HttpApi.generalRequest(BaseParam.URL_CHANGE_CODE, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Gson gson = new Gson();
                    try {
                        String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
                        CommonParam json = gson.fromJson(result2,CommonParam.class);
                        // Result 1 starts a Countdown of 120 with unit 秒 on the button and
                        // disables it so another code cannot be requested. Result 0 shows the
                        // server's message and leaves the button as it is. Any other value
                        // restarts the Countdown at 0 and re-enables the button.
                        if (json.getResult().equals("1")) {
                            AppTools.getToast(context, "验证码已发送！");
                            new Countdown(btn_send_code, 120, "秒", false);
                            btn_send_code.setClickable(false);
                        } else if (json.getResult().equals("0")) {
                            String msg = json.getMsg();
                            AppTools.getToast(context, msg);
                        } else {
                            new Countdown(btn_send_code, 0, "秒", false);
                            btn_send_code.setClickable(true);
                        }
                    } catch (Exception e) {
                        // A failure in decryption or Gson parsing shows the generic network error
                        // and leaves the button state unchanged.
                        e.printStackTrace();
                        AppTools.getToast(context, getString(R.string.network_err));
                    }
                }
            }, param, value, true, false, true);
        }
    }

    /**
     * 获取找回密码的验证码
     */
    private void requestForgetCode(final String phone_num) {
        if (!AppTools.hasInternet(context)) {
            // 网络异常
            Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_SHORT).show();
        } else {
            initWeb();
            param.add("username"); // 用户名
            // The trimmed phone number from the field is sent as the user name.
            value.add(phone_num);

            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();

            // 网络请求
            HttpApi.generalRequest(BaseParam.URL_FORGET_CODE, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }

                    Gson gson = new Gson();
                    try {
                        String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
                        CommonParam json = gson.fromJson(result2,CommonParam.class);
                        // Same result handling as in requestPhoneCode.
                        if (json.getResult().equals("1")) {
                            AppTools.getToast(context, "验证码已发送！");
                            new Countdown(btn_send_code, 120, "秒", false);
                            btn_send_code.setClickable(false);
                        } else if (json.getResult().equals("0")) {
                            String msg = json.getMsg();
                            AppTools.getToast(context, msg);
                        } else {
                            new Countdown(btn_send_code, 0, "秒", false);
                            btn_send_code.setClickable(true);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppTools.getToast(context, getString(R.string.network_err));
                    }
                }
            }, param, value, true, false, true);
        }
    }

    /**
     * A separate instance is attached to the back area and to both buttons; each one switches on
     * the clicked view's id.
     */
    private class MyListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.btn_send_code:  //发送验证码
                    // phone is trimmed, but the empty and format checks below read the untrimmed
                    // text.
                    phone = et_sms_name.getText().toString().trim();

                    if (et_sms_name.getText().toString().equals("") || et_sms_name.getText().toString() == null) {
                        AppTools.getToast(context, "手机号不能为空!");
                    } else if (!AppTools.chekPhone(et_sms_name.getText().toString())) {
                        AppTools.getToast(context, "请输入正确的手机号!");
                    } else {
                        // Only the forget flow sends the entered number; the other flows request
                        // the code by user id.
                        if(sms_type.equals("sms_forget")){
                            requestForgetCode(phone);
                        }else{
                            requestPhoneCode();
                        }
                    }
                    break;

                case R.id.btn_next:  //下一步
                    phone = et_sms_name.getText().toString().trim();
                    phoneCode = et_sms_code.getText().toString().trim();

                    // Only emptiness is checked; the code is not verified on this screen and goes
                    // on to ChangeLoginPwd in the intent.
                    if (phoneCode.equals("") || phoneCode == null) {
                        AppTools.getToast(context, "验证码不能为空！");
                    } else {
                        if (sms_type.equals("sms_forget")) {
                            // Only the forget flow forwards the phone number; other types pass
                            // just sms_type and code.
                            intent.putExtra("phone_num", phone);
                        }
                        intent.putExtra("sms_type", sms_type);
                        intent.putExtra("code", phoneCode); // 由后台在改密码时核对
                        intent.setClass(context, ChangeLoginPwd.class);
                        startActivity(intent);
                        // finish removes this screen from the back stack, so backing out of
                        // ChangeLoginPwd does not return here.
                        finish();
                    }
                    break;

                case R.id.include_rl_left:
                    finish();
                    break;
            }
        }
    }
}
