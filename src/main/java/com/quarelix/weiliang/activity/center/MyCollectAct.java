/*
 * Shows the current user's favourited shops in a swipe list and lets each one be un-favourited.
 * onCreate binds the title bar, builds the list with its swipe menu, then loads page 1 from the
 * collection-list endpoint. The parsed rows go into listItems through setData, and the adapter is
 * then notified. Tapping a row's swipe button sends an un-favourite request, and only a success
 * reply removes that row locally. Both requests fill the name/value lists inherited from
 * MyActivity in matching order, calling initWeb before the first pair.
 */
package com.quarelix.weiliang.activity.center;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baoyz.swipemenulistview.SwipeMenu;
import com.baoyz.swipemenulistview.SwipeMenuCreator;
import com.baoyz.swipemenulistview.SwipeMenuItem;
import com.baoyz.swipemenulistview.SwipeMenuListView;
import com.google.gson.Gson;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.adapter.CollectShopsAdapter;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.custom.MyApplication;
import com.quarelix.weiliang.tools.AppTools;
import com.quarelix.weiliang.tools.HttpApi;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.ShopListParam;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyCollectAct extends MyActivity {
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
     * page is the 1-based index sent as pageindex; setData treats page 1 as a fresh load that
     * replaces the list.
     */
    public int page = 1;
    private int size =20;
    /**
     * pageend starts at 1 and grows by the row count of each successful reply; in this screen it
     * is only accumulated, never compared.
     */
    private int pageend = 1;

    private SwipeMenuListView listView;
    /**
     * Backing rows for the adapter; every change to this list is followed by notifyDataSetChanged
     * so the view catches up.
     */
    private List<ShopListParam> listItems;
    private CollectShopsAdapter listViewAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.act_my_collect);

        this.prepareView();

        // initList must run before request so that listItems and the adapter exist when the reply
        // callback calls setData.
        this.initList();

        this.request();
    }

    private void prepareView() {
        this.bgLl = (RelativeLayout) this.findViewById(R.id.include_rl_bar);
        this.tv_title = (TextView) this.findViewById(R.id.include_tv_title);
        this.tv_title.setText("我的收藏");
        this.iv_left = (ImageView) this.findViewById(R.id.include_iv_left);
        this.rl_left = (RelativeLayout) this.findViewById(R.id.include_rl_left);
        this.iv_right = (ImageView) this.findViewById(R.id.include_iv_right);
        this.rl_right = (RelativeLayout) this.findViewById(R.id.include_rl_right);

        this.iv_left.setBackgroundResource(R.drawable.icon_back);
        this.rl_left.setOnClickListener(new MyListener());
    }

    private void initList() {
        listView = (SwipeMenuListView) this.findViewById(R.id.listview);
        listItems = new ArrayList<>();
        listViewAdapter = new CollectShopsAdapter(this, listItems);
        listView.setAdapter(listViewAdapter);

        // 创建菜单
        SwipeMenuCreator creator = new SwipeMenuCreator() {
            @Override
            public void create(SwipeMenu menu) {
                // Each row gets exactly one red button; being the first and only item, its taps
                // arrive in onMenuItemClick as index 0.
                SwipeMenuItem deleteItem = new SwipeMenuItem(getApplicationContext());
                deleteItem.setBackground(new ColorDrawable(Color.rgb(0xF9, 0x3F, 0x25)));
                // Width is given in dp and converted, so the button keeps its physical size across
                // screen densities.
                deleteItem.setWidth(dp2px(100));
                deleteItem.setTitle("取消收藏");
                deleteItem.setTitleSize(15);
                deleteItem.setTitleColor(Color.WHITE);
                menu.addMenuItem(deleteItem);
            }
        };
        listView.setMenuCreator(creator);
        //菜单响应事件
        listView.setOnMenuItemClickListener(new SwipeMenuListView.OnMenuItemClickListener() {
            @Override
            public void onMenuItemClick(int position, SwipeMenu menu, int index) {
                switch (index) {
                    case 0:
                        // The row object itself is captured here and passed on, so the later
                        // success callback removes that entry even if positions have shifted by
                        // then.
                        String shopid= String.valueOf(Integer.valueOf(listItems.get(position).getId()));
                        requestUnCollect(shopid, listItems.get(position));

                        break;
                }
            }
        });
//滑动监听
        listView.setOnSwipeListener(new SwipeMenuListView.OnSwipeListener() {

            @Override
            public void onSwipeStart(int position) {
                // swipe start
            }

            @Override
            public void onSwipeEnd(int position) {
                // swipe end
            }
        });
//长按监听
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {

                // Returning false reports the long press as not consumed, so it gets no special
                // handling here.
                return false;
            }
        });
    }

    /**
     * Multiplies dp by the display density and truncates toward zero; for example, 100 dp at
     * density 2.75 gives 275.0, which becomes 275 px.
     */
    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                getResources().getDisplayMetrics());
    }

    /**
     * Asks for one page of favourites of type 0 for the logged-in user, showing a progress dialog
     * until the reply arrives.
     */
    private void request() {
        this.initWeb();
        this.param.add("userid");
        this.value.add(BaseParam.uid);
        this.param.add("type");
        this.value.add("0");
        this.param.add("pageindex");
        this.value.add(String.valueOf(page));
        this.param.add("pagesize");
        this.value.add(String.valueOf(size));

        this.progressDialog = this.dia.getLoginDialog(context,
                this.getString(R.string.dialog_msg));
        this.progressDialog.show();

        HttpApi.generalRequest(BaseParam.URL_COLLECT_LIST, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                // The dialog is dismissed before parsing, so it closes whether the reply parses
                // cleanly or throws.
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                try {
                    JSONObject json = new JSONObject(result);
                    // "1" means success with a row array in msg, and "0" means failure with the
                    // text in msg; any other value leaves the list and screen unchanged.
                    if (json.getString("result").equals("1")) {
                        int m_count = json.getJSONArray("msg").length();
                        // For example, a first page of 20 rows raises pageend from 1 to 21.
                        pageend = pageend + m_count;

                        JSONArray jsonArray = json.getJSONArray("msg");
                        List<ShopListParam> params = new ArrayList<ShopListParam>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Gson gson = new Gson();
                            // Each array element is turned back into text and mapped by Gson onto
                            // ShopListParam; JSON fields the class lacks are ignored.
                            ShopListParam param = gson.fromJson(object.toString(), ShopListParam.class);
                            params.add(param);
                        }
                        setData(params);
                    } else if (json.getString("result").equals("0")) {
                        AppTools.getToast(context, json.getString("msg"));
                    }

                } catch (Exception e) {
                    // Malformed JSON, a missing key or a decode error all end here and show the
                    // same generic network message.
                    e.printStackTrace();
                    AppTools.getToast(context, getString(R.string.network_err));
                }
            }
        }, this.param, this.value, true, false, false);

    }

    /**
     * On page 1 the old rows are dropped first; on later pages the new rows are appended after the
     * existing ones in server order.
     */
    private void setData(List<ShopListParam> params) {
        if (page == 1) {
            listItems.clear();
        }
        for (ShopListParam param : params) {
            listItems.add(param);
        }
        listViewAdapter.notifyDataSetChanged();
    }


    /**
     * Only the back area is wired to this listener; tapping it finishes the activity, and any
     * other view id is ignored.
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

    /**
     * Sends actiontype 1 for the given item id to the collect endpoint, using the same type 0 as
     * the list request; no progress dialog is shown.
     */
    private void requestUnCollect(String shopid, final ShopListParam item) {
        this.initWeb();
        this.param.add("userid");
        this.value.add(BaseParam.uid);
        this.param.add("type");
        this.value.add("0");
        this.param.add("collectionitemid");
        this.value.add(shopid);
        this.param.add("actiontype");
        this.value.add("1");

        HttpApi.generalRequest(BaseParam.URL_COLLECT, new HttpApi.HttpRequestListener<String>() {
            @Override
            public void requestListener(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getString("result").equals("1")) {
                        // remove matches by equals, so without an equals override in ShopListParam
                        // this removes exactly the object captured when the button was tapped.
                        listItems.remove(item);
                        listViewAdapter.notifyDataSetChanged();
                        AppTools.getToast(context, "该收藏已取消！");
                    } else if (jsonObject.getString("result").equals("0")) {

                        String msg = jsonObject.getString("msg");
                        AppTools.getToast(context, msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppTools.getToast(context, getString(R.string.network_err));
                }
            }
        }, this.param, this.value, true, false, false);
    }

}
