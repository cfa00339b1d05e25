/*
 * Sets a new password after an SMS-code step. The previous screen passes sms_type, phone_num and
 * code in the intent, and sms_type picks one of three modes: a login password change, a six-digit
 * trading password, or a forgotten-password reset. prepareView sets the title and keyboard for the
 * mode. The confirm listener checks the two entries, encrypts the password with
 * AppTools.encryption and calls the request method for the mode. Each request method posts paired
 * param/value lists, AES-decrypts the reply into a CommonParam and reacts to result "1" (success)
 * or "0" (server message).
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.LoginAct;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.CommonParam;

/**
 * 修改密码
 */
public class ChangeLoginPwd extends MyActivity {

    private Context context = this;

    private ImageView iv_left;
    private ImageView iv_right;

private TextView tv_title;
    private RelativeLayout rl_left;
    private RelativeLayout rl_right;

    private MyApplication myApp;
    /**
     * Must be "sms_login", "sms_pay" or "sms_forget" to get a title and a request; any other value
     * leaves the layout's title and sends nothing after validation. It must not be null, since
     * prepareView calls equals on it.
     */
    private String change_type; //修改类型
    private String phone_num; //手机号
    private String code; //短信验证码
    /**
     * Holds the trimmed first entry until validation passes, then is overwritten with its
     * encrypted form, which is what the request methods send.
     */
    private String password; //新密码
    private String password_again;
    private TextView btn_sure;

    private EditText et_change_pwd;
    private EditText et_confirm_pwd;


    /**
     * Preference key in the weiliangdata preferences, stored as false once a trading password has
     * been set.
     */
    public static final String IS_FIRST_PAY = "is_first_pay";
    private SharedPreferences.Editor editor;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_change_pwd_sure);
        Intent intent = getIntent();
        // sms_type selects the mode; code goes unchanged into every request, while phone_num is
        // used only by the forgotten-password reset.
        change_type = intent.getStringExtra("sms_type");
        phone_num = intent.getStringExtra("phone_num");
        code = intent.getStringExtra("code");

        prepareView();
    }

    /**
     * 初始化
     */
    private void prepareView() {
        tv_title = (TextView) findViewById(R.id.include_tv_title);
        iv_left = (ImageView) findViewById(R.id.include_iv_left);
        rl_left = (RelativeLayout) findViewById(R.id.include_rl_left);

        iv_left.setBackgroundResource(R.drawable.icon_back);
        rl_left.setOnClickListener(new MyListener());

        et_change_pwd = (EditText) findViewById(R.id.et_change_pwd);
        et_confirm_pwd = (EditText) findViewById(R.id.et_confirm_pwd);
        // Only the trading-password mode switches both fields to the numeric keyboard; the other
        // modes keep the layout's input type.
        if (change_type.equals("sms_login")) {
            tv_title.setText("修改登录密码");
        }else if (change_type.equals("sms_pay")){
            tv_title.setText("设置6位数字交易密码");
            et_change_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);
            et_confirm_pwd.setInputType(InputType.TYPE_CLASS_NUMBER);

        }else if (change_type.equals("sms_forget")){
            tv_title.setText("忘记密码");
        }


        btn_sure = (TextView) findViewById(R.id.btn_sure);
        btn_sure.setOnClickListener(new MyListener());

    }



    /**
     * 修改登录密码确定
     */
    private void requestLoginSure() {
        // Without a connection nothing is sent, and a long toast shows the network error instead.
        if (AppTools.hasInternet(context)) {
            initWeb();
            // Names added to param and values added to value are paired by position, so every add
            // to one list must be matched by an add to the other, in the same order.
            param.add("userid");
            value.add(BaseParam.uid);
            param.add("pass");
            value.add(password);
            param.add("code");
            value.add(code);

            // The dialog is kept in the shared progressDialog field so the callback can dismiss
            // it; the callback dismisses it only if it is still showing.
            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_CHANGE_PWD_SURE, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    try {
                        // The reply is AES-decrypted with the app key before Gson parses it. Any
                        // failure in decrypting or parsing, or a null result, lands in the catch
                        // and shows the generic network error.
                        result = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
                        CommonParam commonParam = gson.fromJson(result, CommonParam.class);
                        // Result "1" sends the user to LoginAct and finishes this screen, so they
                        // must log in again with the new password. Result "0" shows the server
                        // message and clears both fields for another try. Any other result does
                        // nothing.
                        if (commonParam.getResult().equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(ChangeLoginPwd.this , LoginAct.class);
                            startActivity(intent);
                            ChangeLoginPwd.this.finish();
                            AppTools.getToast(context , "登录密码修改完成，请重新登录！");
                        } else if (commonParam.getResult().equals("0")) {
                            String msg = commonParam.getMsg();
                            AppTools.getToast(context, msg);
                            et_change_pwd.getText().clear();
                            et_confirm_pwd.getText().clear();
                        }

                    } catch (Exception ex) {
                        AppTools.getToast(context, getString(R.string.network_err));
                    }
                }
            }, param, value, true, false, true);
        } else {
            Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 设定交易密码
     */
    private void requestPaySure(){
        if (AppTools.hasInternet(context)) {
            initWeb();
            param.add("userid");
            value.add(BaseParam.uid);
            param.add("pass");
            value.add(password);
            param.add("code");
            value.add(code);

            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_PAY_PWD_SURE, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    try {
                        result = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
                        CommonParam commonParam = gson.fromJson(result, CommonParam.class);
                        if (commonParam.getResult().equals("1")) {
                            // On success is_first_pay is stored as false; commit writes
                            // synchronously before the screen is finished.
                            SharedPreferences spf = context.getSharedPreferences("weiliangdata", MODE_PRIVATE);
                            editor = spf.edit();
                            editor.putBoolean(IS_FIRST_PAY,false);
                            editor.commit();

                            // Unlike the two login-password modes, success here only closes the
                            // screen, and a "0" reply keeps the typed entries.
                            ChangeLoginPwd.this.finish();
                            AppTools.getToast(context , "交易密码设置成功！");
                        } else if (commonParam.getResult().equals("0")) {
                            String msg = commonParam.getMsg();
                            AppTools.getToast(context, msg);
                        }

                    } catch (Exception ex) {
                        AppTools.getToast(context, getString(R.string.network_err));
                    }
                }
            }, param, value, true, false, true);
        } else {
            Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * 忘记密码找回密码
     */
    private void requestForgetSure(String phone){
        // Identifies the user by the phone number under "username", not by BaseParam.uid as the
        // other two requests do.
        if (AppTools.hasInternet(context)) {
            initWeb();
            param.add("username");
            value.add(phone);
            param.add("pass");
            value.add(password);
            param.add("code");
            value.add(code);

            progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
            progressDialog.show();
            HttpApi.generalRequest(BaseParam.URL_FORGET_PWD_SURE, new HttpApi.HttpRequestListener<String>() {
                @Override
                public void requestListener(String result) {
                    if (progressDialog != null && progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    Gson gson = new Gson();
                    try {
                        result = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
                        CommonParam commonParam = gson.fromJson(result, CommonParam.class);
                        if (commonParam.getResult().equals("1")) {
                            Intent intent = new Intent();
                            intent.setClass(ChangeLoginPwd.this , LoginAct.class);
                            startActivity(intent);
                            ChangeLoginPwd.this.finish();
                            AppTools.getToast(context , "登录密码已找回，请重新登录！");

                        } else if (commonParam.getResult().equals("0")) {
                            String msg = commonParam.getMsg();
                            AppTools.getToast(context, msg);
                            et_change_pwd.getText().clear();
                            et_confirm_pwd.getText().clear();
                        }

                    } catch (Exception ex) {
                        AppTools.getToast(context, getString(R.string.network_err));
                    }
                }
            }, param, value, true, false, true);
        } else {
            Toast.makeText(context, getString(R.string.network_err), Toast.LENGTH_LONG).show();
        }
    }


    /**
     * Serves both the back area and the confirm button; each setOnClickListener call creates its
     * own instance, and the instances hold no state.
     */
    private class MyListener implements View.OnClickListener {
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.include_rl_left:
                    ChangeLoginPwd.this.finish();
                    break;
                case R.id.btn_sure:
                    // Both entries are trimmed, so leading and trailing spaces never become part
                    // of the password.
                    password = et_change_pwd.getText().toString().trim();
                    password_again = et_confirm_pwd.getText().toString().trim();
                    // Checks run in order: first entry empty, confirmation empty, then mismatch.
                    // Each failure shows a toast and breaks out without sending; for example,
                    // "abc" and "abd" pass both empty checks and stop at the comparison.
                    if (password.equals("")||password == null){
                        AppTools.getToast(context, "密码不能为空！");
                        break;
                    }else if (password_again.equals("")||password_again == null){
                        AppTools.getToast(context, "请再次确认密码！");
                        break;
                    }else if (!password.equals(password_again)){
                        AppTools.getToast(context, " 两次输入密码不一致！");
                        break;
                    }else   {
                        // Encryption happens before the mode dispatch, so the request methods only
                        // ever receive the encrypted text.
                        password = AppTools.encryption(password);
                        if (change_type.equals("sms_login")) {
                            requestLoginSure();
                        } else if (change_type.equals("sms_pay")) {
                            // The length is measured on the field's current text, not on password,
                            // which now holds the encrypted form. For example, "123456" passes,
                            // while "12345" shows a toast and sends nothing.
                            if (et_change_pwd.getText().toString().length() != 6 ){
                                AppTools.getToast(context, "请设置为6位数字交易密码！");
                                break;
                            }
                            requestPaySure();
                        } else if (change_type.equals("sms_forget")) {
                            requestForgetSure(phone_num);
                        }


                        break;
                    }

                default:
                    return;
            }
        }
    }

}
