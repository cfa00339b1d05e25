/*
 * Shows a pull-to-refresh list of the user's orders, loaded page by page from the order endpoint
 * with a state value of 2. onCreate builds the list and sends the first request. Pulling down
 * resets paging and reloads page 1. Pulling up asks for the next page only while the running item
 * count suggests more exist. Each response is AES-decrypted, parsed as JSON, mapped item by item
 * to AccountOrderParam with Gson and passed to setData, which fills the list the adapter reads.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;

import com.google.gson.Gson;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.velnovex.base64.aes.BackAES;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.OrderTabAct4Adapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.AccountOrderParam;
import com.quarelix.weiliang.vo.BaseParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderTabAct4 extends MyActivity {

    /** 上下文 */
    private Context context = this;
    /** 下拉刷新listView的自定义控件(PullToRefreshListView自定义Listview) */
    private PullToRefreshListView listView;
    /**
     * Same list instance the adapter is built with; setData changes it in place and then notifies
     * the adapter, so reassigning it would leave the adapter showing stale rows.
     */
    private List<AccountOrderParam> listItems;
    private OrderTabAct4Adapter listViewAdapter;

    public int page = 1;  //页数
    private int size = 10;  //每页多少条

    /** 已加载条数累计（初始为1），用于判断是否还有下一页 */
    private int pageend = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.include_pull_listview);
        initList();
        request();
    }


    /**
     * 初始化列表
     */
    private void initList() {
        listView = (PullToRefreshListView) findViewById(R.id.listview);
        listItems = new ArrayList<AccountOrderParam>();
        listViewAdapter = new OrderTabAct4Adapter(this, listItems);
        listView.setAdapter(listViewAdapter);
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        //单击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
                                    long arg3) {
            }
        });
        //刷新事件
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            public void onPullDownToRefresh(PullToRefreshBase refreshView) {
                // Both counters go back to 1, so setData clears the old rows and the item count
                // starts fresh.
                page = 1;
                pageend = 1;
                request();
                // 刷新提示字符串
                AppTools.getToast(context, "已刷新！");
            }

            public void onPullUpToRefresh(PullToRefreshBase refreshView) {
                // Because pageend starts at 1, a full page keeps this strictly true: after page 1
                // returns 10 items pageend is 11, and 1*10 < 11 loads page 2; if page 2 returns 4
                // items pageend is 15, and 2*10 < 15 fails, so the list counts as complete.
                if (page * size < pageend) {
                    page += 1;
                    request();
                } else {
                    AppTools.getToast(context, "已经是最后一页！");
                    // No request is sent in this branch, so nothing else would end the pull-up
                    // indicator; it is closed after a 300 ms delay.
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            listView.onRefreshComplete();
                        }
                    }, 300);
                }
            }
        });

    }



    /** 获取列表 */
    private void request() {
        // The four names and values below are appended in step, so param and value must keep the
        // same length and order.
        initWeb();
        param.add("userid");
        value.add(BaseParam.uid);

        param.add("pageindex");
        value.add(String.valueOf(page));

        param.add("pagesize");
        value.add(String.valueOf(size));

        param.add("state");
        value.add("2");

        progressDialog = dia.getLoginDialog(context, getString(R.string.dialog_msg));
        progressDialog.show();
        HttpApi.generalRequest(BaseParam.URL_MY_ORDER, new HttpApi.HttpRequestListener<String>() {
            public void requestListener(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Ends whichever pull gesture triggered this request; the first load from onCreate
                // has none to end.
                if (listView.isRefreshing())
                    listView.onRefreshComplete();
                try {
                    String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
                    JSONObject json = new JSONObject(result2);
                    if (json.getString("result").equals("1")) {
                        // The number of returned orders is added to pageend, which the pull-up
                        // handler compares with page * size.
                        int m_count = json.getJSONArray("msg").length();
                        pageend += m_count;
                        JSONArray jsonArray = json.getJSONArray("msg");
                        List<AccountOrderParam> params = new ArrayList<AccountOrderParam>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            AccountOrderParam param = gson.fromJson(object.toString(),AccountOrderParam.class);
                            params.add(param);
                        }
                        setData(params);

                    } else if (json.getString("result").equals("0")) {
                        AppTools.getToast(context, json.getString("msg"));
                    }

                } catch (Exception e) {
                    // A failure in decryption, JSON parsing or Gson mapping all lands here and
                    // shows the generic network error.
                    e.printStackTrace();
                    AppTools.getToast(context, getString(R.string.network_err));
                }
            }
        }, param, value, true, false, true);
    }

    /** 把从网上取到的数据显示到列表中 */
    private void setData(List<AccountOrderParam> params) {
        // Page 1 means a first load or a pull-down reload, so old rows are dropped; later pages
        // are appended after the existing rows.
        if (this.page == 1) {
            listItems.clear();
        }
        for (AccountOrderParam param : params) {
            listItems.add(param);
        }

        listViewAdapter.notifyDataSetChanged();
    }

}
