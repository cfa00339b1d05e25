/*
 * Robolectric tests that drive the order screen's four tabs against the demo user's orders. Each
 * test builds MyOrderTabAct, clicks a tab, waits until its rows appear and compares the product
 * names read from the window's text. The helpers current and clickInRow work on the child activity
 * the tab host is showing, so a tab must be clicked before they are used. Some tests rebuild the
 * screen after an action so the orders are loaded again, and one reads the server's stored
 * comments by reflection to check what was sent.
 */
package com.quarelix.weiliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.activity.center.CommentAct;
import com.quarelix.weiliang.activity.center.MyOrderTabAct;
import com.quarelix.weiliang.vo.AccountOrderParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OrdersTest {
	/**
	 * Tab button ids in display order. The index given to tab picks from here, so 0 is all orders
	 * and 3 is the awaiting-comment tab.
	 */
	private static final int[] TABS = { R.id.order_change_tab_btn01, R.id.order_change_tab_btn02, R.id.order_change_tab_btn03,
			R.id.order_change_tab_btn04 };

	@Before
	public void setUp() throws Exception {
		AppHost.start();
		// Every test in this class runs as the logged-in demo user.
		AppHost.login();
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	/** 全部 / 待付款 / 已付款 / 待评论 四个标签各列出演示用户该状态的订单 */
	@Test
	public void eachTabListsTheUsersOrdersOfItsState() {
		MyOrderTabAct orders = Robolectric.buildActivity(MyOrderTabAct.class).setup().get();
		// Tab 0 lists all eight orders, and each other tab shows two of them in the order given
		// here.
		assertEquals(Arrays.asList("日系数码烫", "微靓账户充值", "日式美甲", "男士精剪", "水光焕肤套餐", "精油全身SPA", "洗剪吹造型", "深层补水护理"),
				tab(orders, 0));
		assertEquals(Arrays.asList("微靓账户充值", "日式美甲"), tab(orders, 1));
		assertEquals(Arrays.asList("男士精剪", "水光焕肤套餐"), tab(orders, 2));
		assertEquals(Arrays.asList("精油全身SPA", "洗剪吹造型"), tab(orders, 3));
		for (int i = 0; i < TABS.length; i++) { // 复用的行显示产品名为空的订单，不留上一单的名称
			tab(orders, i);
			View v = current(orders).findViewById(R.id.listview);
			// The view with this id may be a plain ListView or a PullToRefreshListView, so the
			// wrapper is unwrapped to its inner list.
			ListView list = v instanceof ListView ? (ListView) v : ((PullToRefreshListView) v).getRefreshableView();
			// first skips header views, so first is the first data row; the lambda blanks the name
			// of the row after it.
			int first = list.getHeaderViewsCount();
			AppHost.assertReusedRowShowsOwnItem(list, first, first + 1,
					() -> ((AccountOrderParam) list.getItemAtPosition(first + 1)).setPackagename(""));
		}
	}

	/** 待付款：左滑一行，点菜单的“取消订单”，该订单从列表消失 */
	@Test
	public void swipingAnUnpaidOrderAndTappingCancelDropsIt() {
		MyOrderTabAct orders = Robolectric.buildActivity(MyOrderTabAct.class).setup().get();
		assertEquals(Arrays.asList("微靓账户充值", "日式美甲"), tab(orders, 1));
		// The cancelled row is 日式美甲, since only 微靓账户充值 remains afterwards.
		swipeAndTap((ListView) current(orders).findViewById(R.id.listview), 1, "取消订单");
		assertEquals(Arrays.asList("微靓账户充值"), names(orders));
	}

	/** 已付款：确认消费后，该订单出现在待评论标签 */
	@Test
	public void confirmingAPaidOrderMovesItToTheCommentTab() {
		MyOrderTabAct orders = Robolectric.buildActivity(MyOrderTabAct.class).setup().get();
		assertEquals(Arrays.asList("男士精剪", "水光焕肤套餐"), tab(orders, 2));
		// Row 0 of the paid tab is 男士精剪, which should then lead tab 3 ahead of the two orders
		// already there.
		clickInRow(orders, 0, R.id.btn_consume_sure);
		// The reply arrives later, so the success toast is awaited before tab 3 is read.
		AppHost.waitFor("confirm reply", () -> "确认消费成功！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(Arrays.asList("男士精剪", "精油全身SPA", "洗剪吹造型"), tab(orders, 3));
	}

	/** 已付款：申请退款后，该订单离开已付款标签 */
	@Test
	public void chargebackTakesTheOrderOffThePaidTab() {
		MyOrderTabAct orders = Robolectric.buildActivity(MyOrderTabAct.class).setup().get();
		assertEquals(Arrays.asList("男士精剪", "水光焕肤套餐"), tab(orders, 2));
		clickInRow(orders, 0, R.id.btn_consume_cancel);
		AppHost.waitFor("chargeback reply", () -> "申请退款成功！".equals(ShadowToast.getTextOfLatestToast()));
		// A new activity is built so the paid tab is fetched again instead of read from the screen
		// that sent the chargeback.
		MyOrderTabAct again = Robolectric.buildActivity(MyOrderTabAct.class).setup().get();
		assertEquals(Arrays.asList("水光焕肤套餐"), tab(again, 2));
	}

	/** 待评论：立即评价 → 点服务第 4 颗、店铺第 5 颗星并写评语，提交成功，后台存下所点的分，订单离开待评论 */
	@Test
	public void commentingSendsTheTappedStarsAndClearsTheOrder() {
		MyOrderTabAct orders = Robolectric.buildActivity(MyOrderTabAct.class).setup().get();
		assertEquals(Arrays.asList("精油全身SPA", "洗剪吹造型"), tab(orders, 3));
		clickInRow(orders, 0, R.id.btn_consume_sure);
		// On the awaiting-comment tab the button with this id opens CommentAct for the row's
		// order, here consume id 3 (精油全身SPA).
		Intent next = shadowOf((Activity) orders).getNextStartedActivity();
		assertEquals(CommentAct.class.getName(), next.getComponent().getClassName());
		assertEquals("3", next.getStringExtra("consumeid"));
		CommentAct comment = Robolectric.buildActivity(CommentAct.class, next).setup().get();
		assertTrue(AppHost.texts(comment.getWindow().getDecorView()).contains("精油全身SPA"));
		((ViewGroup) comment.findViewById(R.id.starsLayout_service)).getChildAt(3).performClick();
		((ViewGroup) comment.findViewById(R.id.starsLayout_shop)).getChildAt(4).performClick();
		((EditText) comment.findViewById(R.id.et_comment_service)).setText("手法专业");
		((EditText) comment.findViewById(R.id.et_comment_shop)).setText("环境很好");
		comment.findViewById(R.id.btn_comment_sure).performClick();
		AppHost.waitFor("comment reply", () -> "评论提交成功！".equals(ShadowToast.getTextOfLatestToast()));

		// Follows AppHost.server's api field, then its db field, and calls table("comments") to
		// get the stored rows.
		List<JsonObject> stored = ReflectionHelpers.callInstanceMethod(
				ReflectionHelpers.getField(ReflectionHelpers.getField(AppHost.server, "api"), "db"), "table",
				ClassParameter.from(String.class, "comments"));
		// The newest comment is last. Children 3 and 4 are the fourth and fifth stars, so the
		// expected scores are 4 and 5; the key names are spelled as they are stored.
		JsonObject last = stored.get(stored.size() - 1);
		assertEquals(Arrays.asList("3", "4", "5", "手法专业", "环境很好"),
				Arrays.asList(field(last, "consumeid"), field(last, "prodcut_score"), field(last, "merchant_score"),
						field(last, "prodcut_content"), field(last, "merchant_content")));
		MyOrderTabAct again = Robolectric.buildActivity(MyOrderTabAct.class).setup().get();
		assertEquals(Arrays.asList("洗剪吹造型"), tab(again, 3));
	}

	private static String field(JsonObject o, String key) {
		// Gson returns null for a missing key, so an absent field fails here with a
		// NullPointerException rather than an assertion.
		return o.get(key).getAsString();
	}

	/** 点标签，等它的列表到来，返回各行的产品名 */
	private static List<String> tab(MyOrderTabAct orders, int index) {
		orders.findViewById(TABS[index]).performClick();
		// The wait ends only once some row is shown, so this helper cannot report a tab with no
		// orders.
		AppHost.waitFor("orders of tab " + index, () -> !names(orders).isEmpty());
		return names(orders);
	}

	private static Activity current(MyOrderTabAct orders) {
		// Tab contents live in a child activity of the LocalActivityManager, so views must be
		// looked up through it.
		return orders.getLocalActivityManager().getCurrentActivity();
	}

	/** 当前标签列表各行的产品名（行为 [订单号 | 时间 | 名称 | ...]） */
	private static List<String> names(MyOrderTabAct orders) {
		List<String> out = new ArrayList<String>();
		for (String s : AppHost.texts(orders.getWindow().getDecorView())) {
			// Rows read like "[id | time | 男士精剪 | ...]". Splitting on " | " puts the product name
			// at index 2.
			if (s.startsWith("[")) {
				out.add(s.split(" \\| ")[2]);
			}
		}
		return out;
	}

	/** 当前（下拉刷新）列表第 row 行里的按钮 */
	private static void clickInRow(MyOrderTabAct orders, int row, int button) {
		// The cast assumes the current tab uses a PullToRefreshListView, as the paid and
		// awaiting-comment tabs do here.
		ListView list = ((PullToRefreshListView) current(orders).findViewById(R.id.listview)).getRefreshableView();
		AppHost.waitFor("rows laid out", () -> list.getChildCount() > row + 1);
		// Adapter position row + 1 skips one leading header. Subtracting the first visible
		// position turns that into a child index.
		list.getChildAt(row + 1 - list.getFirstVisiblePosition()).findViewById(button).performClick();
	}

	/** 在滑动菜单列表的第 index 行上按下、左移 200px、抬起，菜单露出后点其中的 item */
	static void swipeAndTap(ListView list, int index, String item) {
		AppHost.waitFor("rows laid out", () -> list.getChildCount() > index);
		ViewGroup row = (ViewGroup) list.getChildAt(index);
		// The touch starts 20px inside the right edge, at the row's vertical middle.
		float x = list.getWidth() - 20, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		int[] actions = { MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP };
		for (int i = 0; i < actions.length; i++) {
			// Events are 20ms apart from t. Only the down event uses x; the move and up events sit
			// 200px to its left.
			MotionEvent e = MotionEvent.obtain(t, t + i * 20, actions[i], i == 0 ? x : x - 200, y, 0);
			list.dispatchTouchEvent(e);
			e.recycle();
		}
		// The menu is taken to be the row's last child and must be VISIBLE after the swipe.
		View menu = row.getChildAt(row.getChildCount() - 1);
		assertEquals("menu shown", View.VISIBLE, menu.getVisibility());
		ArrayList<View> found = new ArrayList<View>();
		menu.findViewsWithText(found, item, View.FIND_VIEWS_WITH_TEXT);
		// Exactly one view in the menu may carry the item's text.
		assertEquals(1, found.size());
		found.get(0).performClick();
	}
}
