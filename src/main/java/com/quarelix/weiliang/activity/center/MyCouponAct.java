/*
 * Lists the current user's coupons in a pull-to-refresh list and lets one be picked. onCreate
 * reads the is_select extra, binds the title bar and list, then requests page 1 from the coupon
 * endpoint. Each reply is decrypted with AppStatic.AES_KEY, parsed into MyCouponParam rows and
 * merged by setData. Pulling down reloads from page 1, and pulling up fetches the next page while
 * the page/pageend tally says more rows may exist. Tapping a row publishes its list index through
 * the static AccountPayAct.selectedCouponIndex and closes the screen.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.MyCouponListAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.MyCouponParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCouponAct extends MyActivity {
    private MyApplication myApp;

    private Context context = this;
    private RelativeLayout bgLl;//底布局
    private TextView tv_title;//标题
    private TextView tv_about_us;//正文
    private ImageView iv_left;//返回
    private RelativeLayout rl_left;//返回
    private ImageView iv_right;//更多
    private RelativeLayout rl_right;//更多
    /**
     * is_select holds the launching intent's extra of that name, which is null when the extra was
     * not supplied.
     */
    private String id,is_select;

    /**
     * Current 1-based page index; setData clears the list only when this is 1.
     */
    public int page = 1;
    private int size =10;
    /**
     * Starts at 1 and adds each reply's row count, so the pull-up check can compare it with page
     * times size.
     */
    private int pageend = 1;

    private PullToRefreshListView listView;
    private List<MyCouponParam> listItems;
    private MyCouponListAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_official_new);
        this.is_select = getIntent().getStringExtra("is_select");
        this.initList();
        this.request();
    }
    private void initList() {
        this.tv_title = (TextView) this.findViewById(R.id.include_tv_title);
        this.iv_left = (ImageView) this.findViewById(R.id.include_iv_left);
        this.rl_left = (RelativeLayout)
                this.findViewById(R.id.include_rl_left);
        this.tv_title.setText("我的优惠券");
        this.iv_left.setBackgroundResource(R.drawable.icon_back);
        this.rl_left.setOnClickListener(new MyListener());

        this.listView = (PullToRefreshListView) this
                .findViewById(R.id.listview);
        this.listItems = new ArrayList<MyCouponParam>();
        this.listViewAdapter = new MyCouponListAdapter(this,listItems);
        this.listView.setAdapter(this.listViewAdapter);
        // BOTH enables the pull-down and pull-up gestures, which are delivered to the two methods
        // of the OnRefreshListener2 below.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // 列表头占一行，所以下标减一
                String id = String.valueOf(listItems.get(arg2 - 1).getId());
                // The stored value indexes listItems, not the list view; tapping the first coupon
                // gives arg2 1, so 0 is stored.
                AccountPayAct.selectedCouponIndex=arg2-1;
                AppTools.getToast(context,"优惠券已选择！");
                finish();

            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // Both values are reset so that the reply clears the old rows in setData and the
                // row tally restarts from 1.
                page = 1;
                pageend = 1;
                request();
                AppTools.getToast(context, "已刷新！");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                // With size 10, a full first page sets pageend to 11, and 10 < 11 asks for page 2.
                // If page 2 brings 4 rows, pageend becomes 15, and 20 < 15 fails, so paging stops.
                if (page * size < pageend) {
                    page++;
                    request();
                } else {
                    AppTools.getToast(context, "已经是最后一页！");
                    // No request is sent on this branch, so nothing else would end the pull
                    // indicator; it is closed from a post 300 ms later.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 300);
                }
            }
        });

    }


    /**
     * Builds the name/value pairs for one coupon page of type 0, then shows the progress dialog
     * until the reply comes back.
     */
    private void request() {
        this.initWeb();

        this.param.add("userid");
        this.value.add(BaseParam.uid);
        this.param.add("pageindex");
        this.value.add(String.valueOf(page));
        this.param.add("pagesize");
        this.value.add(String.valueOf(size));
        this.param.add("type");
        this.value.add("0");


        this.progressDialog = this.dia.getLoginDialog(context,
                this.getString(R.string.dialog_msg));
        this.progressDialog.show();

        HttpApi.generalRequest(BaseParam.URL_MY_COUPON, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // The pull indicator is ended on every reply, before parsing, so it stops for both
                // success and failure.
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                try {
                   // The body is decrypted before JSON parsing; a decrypt or parse failure falls
                   // into the catch and shows the network error.
                   String result2 = BackAES.decrypt(result,AppStatic.AES_KEY,1);

                    JSONObject json = new JSONObject(result2);
                    // "1" carries the coupon array in msg and "0" carries an error text there;
                    // other result values change nothing.
                    if (json.getString("result").equals("1")) {
                        int m_count = json.getJSONArray("msg").length();
                        pageend = pageend + m_count;

                        JSONArray jsonArray = json.getJSONArray("msg");
                        List<MyCouponParam> params = new ArrayList<MyCouponParam>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            MyCouponParam param = gson.fromJson(object.toString(), MyCouponParam.class);
                            params.add(param);
                        }
                        setData(params);
                    } else if (json.getString("result").equals("0")) {
                        String msg = json.getString("msg");
                        AppTools.getToast(context, msg);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppTools.getToast(context, getString(R.string.network_err));
                }

            }
        }, this.param, this.value, true, false, true);

    }
    /**
     * On page 1 the old rows are replaced; on later pages the new rows are appended, and the
     * adapter is then told to redraw.
     */
    private void setData(List<MyCouponParam> params) {
        if (page == 1) {
            listItems.clear();
        }
        for (MyCouponParam param : params) {
            listItems.add(param);
        }
        listViewAdapter.notifyDataSetChanged();
    }
    /**
     * Handles the title-bar back area by finishing the activity; any other id does nothing.
     */
    private class MyListener implements View.OnClickListener {

        @Override
        public void onClick(View v) {
            Intent intent = new Intent();
            switch (v.getId()) {
                case R.id.include_rl_left:
                    finish();
                    break;
                default:
                    break;
            }
        }

    }


}
