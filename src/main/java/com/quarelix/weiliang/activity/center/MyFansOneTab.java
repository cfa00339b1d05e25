/*
 * Shows one page-by-page list of the current user's fans, requested with state 0, in a
 * pull-to-refresh list. onCreate binds the list and requests page 1. Each reply is decrypted with
 * AppStatic.AES_KEY, turned into MyFansTabParam rows and merged by setData, which replaces rows on
 * page 1 and appends on later pages. Pulling down restarts from page 1, and pulling up fetches
 * further pages only while page times size is below the pageend tally.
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
import com.quarelix.weiliang.adapter.MyFansOneAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.MyFansTabParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyFansOneTab extends MyActivity {

    private Context context = this;
    /**
     * 1-based page index sent as pageindex; page 1 tells setData to clear the list.
     */
    public int page = 1;
    private int size =10;
    /**
     * Running tally that starts at 1 and grows by each reply's row count; it is compared with page
     * times size to decide whether another page exists.
     */
    private int pageend = 1;

    private PullToRefreshListView listView;
    private List<MyFansTabParam> listItems;
    private MyFansOneAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.include_pull_listview);

        this.initList();
        this.request();
    }

    private void initList() {
        this.listView = (PullToRefreshListView) this
                .findViewById(R.id.listview);
        this.listItems = new ArrayList<MyFansTabParam>();
        this.listViewAdapter = new MyFansOneAdapter(this, listItems);
        this.listView.setAdapter(this.listViewAdapter);
        // BOTH turns on the pull-down and pull-up gestures handled by the OnRefreshListener2
        // below.
        this.listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> arg0, View arg1,
                                    int arg2, long arg3) {
                // List positions include the header row, so position 1 maps to listItems index 0.
                String shopid = String.valueOf(Integer
                        .valueOf(listItems.get(arg2 - 1).getId()));

            }
        });
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {
            @Override
            public void onPullDownToRefresh(
                    PullToRefreshBase refreshView) {
                // Resetting both makes the next reply replace the rows and restarts the tally.
                page = 1;
                pageend = 1;
                request();
                AppTools.getToast(context, "已刷新！");
            }

            @Override
            public void onPullUpToRefresh(
                    PullToRefreshBase refreshView) {
                // With size 10, pages of 10 and then 3 rows give pageend 11 and then 14; 10 < 11
                // allows page 2, but 20 < 14 fails, so the last-page notice is shown.
                if (page * size < pageend) {
                    page++;
                    request();
                } else {
                    AppTools.getToast(context, "已经是最后一页！");
                    // No request is sent here, so the pull indicator is ended by hand in a post
                    // 300 ms later.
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
     * Sends the user id, state 0 and the current page and size as matching name/value pairs, with
     * a progress dialog shown meanwhile.
     */
    private void request() {
        this.initWeb();

        this.param.add("userid");
        this.value.add(BaseParam.uid);
        this.param.add("state");
        this.value.add("0");
        this.param.add("pageindex");
        this.value.add(String.valueOf(page));
        this.param.add("pagesize");
        this.value.add(String.valueOf(size));


        this.progressDialog = this.dia.getLoginDialog(context,
                this.getString(R.string.dialog_msg));
        this.progressDialog.show();

        HttpApi.generalRequest(BaseParam.URL_MY_FANS, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }

                // Ending the pull indicator before parsing makes it stop on failed replies as
                // well.
                if (listView.isRefreshing()) {
                    listView.onRefreshComplete();
                }
                try {

                    // The reply is decrypted before parsing; a bad body or a missing key ends in
                    // the catch with the generic network message.
                    String result2 = BackAES.decrypt(result, AppStatic.AES_KEY, 1);
                    JSONObject json = new JSONObject(result2);
                    if (json.getString("result").equals("1")) {
                        int m_count = json.getJSONArray("msg").length();
                        // The tally grows by the number of rows in msg, and the pull-up handler
                        // compares it with page times size.
                        pageend = pageend + m_count;

                        JSONArray jsonArray = json.getJSONArray("msg");
                        List<MyFansTabParam> params = new ArrayList<MyFansTabParam>();
                        for(int i=0;i<jsonArray.length();i++){
                            JSONObject object = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            MyFansTabParam param = gson.fromJson(object.toString(), MyFansTabParam.class);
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
     * Replaces the rows when page is 1 and appends otherwise, then redraws through the adapter.
     */
    private void setData(List<MyFansTabParam> params) {
        if (page == 1) {
            listItems.clear();
        }
        for (MyFansTabParam param : params) {
            listItems.add(param);
        }
        listViewAdapter.notifyDataSetChanged();
    }
}
