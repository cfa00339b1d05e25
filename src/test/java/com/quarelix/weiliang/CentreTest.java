/*
 * Exercises the user-centre screens against the backend double with the seeded user logged in. It
 * covers points, options and brokerage histories, collections, the invite QR code, fans, picking a
 * coupon for payment, recharge, the money-record tabs and decryption of the encrypted replies.
 * Each test builds activities with Robolectric, waits through AppHost.waitFor for the replies,
 * then compares the bracketed rows that listed() reads from the window. setUp starts a new seeded
 * server before each test and tearDown stops it.
 */
package com.quarelix.weiliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.activity.center.AccountPayAct;
import com.quarelix.weiliang.activity.center.AccountRechargeAct;
import com.quarelix.weiliang.activity.center.InviteQRCodeAct;
import com.quarelix.weiliang.activity.center.MyCollectAct;
import com.quarelix.weiliang.activity.center.MyCouponAct;
import com.quarelix.weiliang.activity.center.MyFansTabAct;
import com.quarelix.weiliang.activity.center.MyIntegralAct;
import com.quarelix.weiliang.activity.center.MyMoneyTabAct;
import com.quarelix.weiliang.activity.center.MyOptionsAct;
import com.quarelix.weiliang.activity.center.MyRunsubAct;
import com.quarelix.weiliang.custom.MyActivity;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.vo.BaseParam;
import com.velnovex.base64.aes.BackAES;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CentreTest {
	@Before
	public void setUp() throws Exception {
		// start() resets uid to empty, so login() must follow it.
		AppHost.start();
		AppHost.login();
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	/** 积分、期权、分润各自列出自己的明细（分润不是期权的行） */
	@Test
	public void pointsOptionsAndBrokerageEachListTheirOwnRows() {
		// Rows appear in list order, here newest first.
		assertEquals(Arrays.asList("[积分抵扣 | 2024-05-08 11:05:00 | -20]", "[邀请好友注册 | 2024-03-02 15:45:00 | +50]",
				"[消费奖励 | 2024-03-02 10:30:00 | +30]", "[邀请好友注册 | 2024-02-10 11:20:00 | +50]",
				"[注册赠送 | 2024-01-05 10:00:00 | +100]"), listed(open(MyIntegralAct.class)));
		assertEquals(Arrays.asList("[消费返还期权 | 2024-05-10 10:00:00 | 50]", "[推荐奖励期权 | 2024-03-05 10:00:00 | 200]",
				"[期权认购权（首期） | 2024-02-01 10:00:00 | 1000]"), listed(open(MyOptionsAct.class)));
		assertEquals(Arrays.asList("[一级粉丝消费分润 | 2024-06-03 10:00:00 | +5.80]", "[二级粉丝消费分润 | 2024-05-22 10:00:00 | +1.20]",
				"[一级粉丝消费分润 | 2024-04-15 10:00:00 | +12.50]"), listed(open(MyRunsubAct.class)));
	}

	/** 我的收藏：左滑一行点“取消收藏”，商家从列表消失，重新打开也不再有 */
	@Test
	public void swipingACollectedShopAndTappingUncollectRemovesIt() {
		MyCollectAct collect = open(MyCollectAct.class);
		assertEquals(Arrays.asList("[丝艺造型沙龙 | 暂无距离信息]"), listed(collect));
		ListView list = (ListView) collect.findViewById(R.id.listview);
		OrdersTest.swipeAndTap(list, 0, "取消收藏");
		// The toast marks the backend's answer, so the row count is checked only after it.
		AppHost.waitFor("uncollect reply", () -> "该收藏已取消！".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, list.getAdapter().getCount());
		// A second screen fetches the collection again, showing the removal was stored by the
		// backend and not only dropped from the adapter.
		MyCollectAct again = open(MyCollectAct.class);
		// Waits on the progress dialog rather than the count, because an empty list would also
		// hold before the reply arrives.
		AppHost.waitFor("collection reply", () -> !again.progressDialog.isShowing());
		assertEquals(0, ((ListView) again.findViewById(R.id.listview)).getAdapter().getCount());
	}

	/** 邀请好友：二维码是邀请链接；两个分享按钮都能走完（微信替身什么也不做） */
	@Test
	public void inviteShowsTheLinksQrCodeAndBothSharesRun() throws Exception {
		InviteQRCodeAct invite = Robolectric.buildActivity(InviteQRCodeAct.class).setup().get();
		// The QR code is read back from the bitmap. getPixels fills ARGB ints row by row,
		// RGBLuminanceSource turns them into luminance, HybridBinarizer reduces that to black and
		// white, and QRCodeReader decodes the text.
		Bitmap qr = ((BitmapDrawable) ((ImageView) invite.findViewById(R.id.iv_qr_image)).getDrawable()).getBitmap();
		int[] pixels = new int[qr.getWidth() * qr.getHeight()];
		qr.getPixels(pixels, 0, qr.getWidth(), 0, 0, qr.getWidth(), qr.getHeight());
		BinaryBitmap image = new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(qr.getWidth(), qr.getHeight(), pixels)));
		// id=1 equals the uid set by login().
		assertEquals("http://app.example/Register.htm?id=1", new QRCodeReader().decode(image).getText());
		invite.findViewById(R.id.ll_weixin_weixin).performClick();
		// Each share button finishes the screen, so a new activity is built to try the second
		// button.
		assertTrue(invite.isFinishing());
		InviteQRCodeAct again = Robolectric.buildActivity(InviteQRCodeAct.class).setup().get();
		again.findViewById(R.id.ll_weixin_weixin_friend).performClick();
		assertTrue(again.isFinishing());
	}

	/** 我的粉丝：一级 2 人、二级 1 人，两个标签各列出自己的粉丝 */
	@Test
	public void fansShowTheCountsAndBothLevels() {
		MyFansTabAct fans = Robolectric.buildActivity(MyFansTabAct.class).setup().get();
		TextView one = (TextView) fans.findViewById(R.id.tv_change_tab01), two = (TextView) fans.findViewById(R.id.tv_change_tab02);
		// The count reads "0" until the reply arrives, so any other value marks the reply.
		AppHost.waitFor("fans count", () -> !one.getText().toString().equals("0"));
		assertEquals("2/1", one.getText() + "/" + two.getText());
		assertEquals(Arrays.asList("[13800138001 | 2024-02-10 11:20:00]", "[13800138002 | 2024-03-02 15:45:00]"), listed(fans));
		// The second tab switches the group's current activity, which is the one listed() waits
		// on.
		fans.findViewById(R.id.ll_change_02).performClick();
		assertEquals(Arrays.asList("[13800138003 | 2024-04-18 09:10:00]"), listed(fans));
	}

	/** 支付页点优惠券 → 我的优惠券列出所持券，点一张：AccountPayAct.selectedCouponIndex = 其下标并关闭 */
	@Test
	public void tappingAHeldCouponPicksItForPayment() {
		// Extras as a product purchase sends them; recharge "0" contrasts with the "1" the
		// recharge test checks.
		Intent buy = new Intent().putExtra("comsume_name", "深层补水护理").putExtra("pay_money", "￥168.00").putExtra("productid", "1")
				.putExtra("recharge", "0");
		AccountPayAct pay = Robolectric.buildActivity(AccountPayAct.class, buy).setup().get();
		pay.findViewById(R.id.ll_pay_coupon).performClick();
		Intent pick = shadowOf(pay).getNextStartedActivity();
		assertEquals(MyCouponAct.class.getName(), pick.getComponent().getClassName());
		// selectedCouponIndex is a static field, read from the class; -1 means no coupon has been
		// picked yet.
		assertEquals(-1, AccountPayAct.selectedCouponIndex);
		MyCouponAct coupons = Robolectric.buildActivity(MyCouponAct.class, pick).setup().get();
		assertEquals(Arrays.asList("[新人立减券 | 2030-12-31 | ￥10.00]"), listed(coupons));
		ListView list = ((PullToRefreshListView) coupons.findViewById(R.id.listview)).getRefreshableView();
		// List position 1 maps to coupon index 0, as the next assertion checks, because the
		// pull-to-refresh list's header takes position 0.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		assertEquals(0, AccountPayAct.selectedCouponIndex);
		assertTrue(coupons.isFinishing());
	}

	/** 充值：显示余额，输入金额 → 微信支付页 → 支付未完成，余额仍是 1000.00；金额框拒绝 1.234 和 abc */
	@Test
	public void rechargeGoesToWeChatPayWhichLeavesTheBalance() {
		AccountRechargeAct recharge = open(AccountRechargeAct.class);
		TextView balance = (TextView) recharge.findViewById(R.id.tv_account_money);
		// The balance field is empty until the reply arrives, so the wait uses the exact value.
		AppHost.waitFor("balance", () -> balance.getText().toString().equals("1000.00"));
		EditText amount = (EditText) recharge.findViewById(R.id.et_recharge_money);
		List<String> typed = new ArrayList<String>();
		// Each value replaces the field's text. Rejected input such as 1.234 or abc leaves it
		// empty, while 50.5 is kept.
		for (String s : new String[] { "1.234", "abc", "50.5" }) {
			amount.setText(s);
			typed.add(amount.getText().toString());
		}
		assertEquals(Arrays.asList("", "", "50.5"), typed);
		recharge.findViewById(R.id.btn_recharge_sure).performClick();
		// peek leaves the intent queued, so getNextStartedActivity below still returns it.
		AppHost.waitFor("pay screen", () -> shadowOf(recharge).peekNextStartedActivity() != null);
		Intent payIntent = shadowOf(recharge).getNextStartedActivity();
		assertEquals(AccountPayAct.class.getName(), payIntent.getComponent().getClassName());
		assertEquals("1", payIntent.getStringExtra("recharge"));
		assertTrue(payIntent.getStringExtra("order_id").matches("\\d{14,}"));
		AccountPayAct pay = Robolectric.buildActivity(AccountPayAct.class, payIntent).setup().get();
		// The amount 50.5 is shown with two decimals, as ￥50.50.
		assertEquals("￥50.50", ((TextView) pay.findViewById(R.id.tv_pay_real)).getText().toString());
		pay.findViewById(R.id.btn_pay_sure).performClick();
		AppHost.waitFor("pay reply", () -> "支付未完成".equals(ShadowToast.getTextOfLatestToast()));
		TextView after = (TextView) open(AccountRechargeAct.class).findViewById(R.id.tv_account_money);
		// The wait is only for non-empty text, so a wrong balance fails the assertion below
		// instead of timing out.
		AppHost.waitFor("balance again", () -> after.getText().length() > 0);
		assertEquals("1000.00", after.getText().toString());
	}

	/** 资金记录：三个标签各打开自己的列表 */
	@Test
	public void moneyRecordTabsEachOpenTheirList() {
		MyMoneyTabAct money = Robolectric.buildActivity(MyMoneyTabAct.class).setup().get();
		int[] tabs = { R.id.order_change_tab_btn01, R.id.order_change_tab_btn02, R.id.order_change_tab_btn03 };
		List<String> opened = new ArrayList<String>();
		for (int tab : tabs) {
			money.findViewById(tab).performClick();
			// Each entry holds the current tab activity's class and its row count; for example
			// "OrderTabAct1 8" means eight rows.
			opened.add(money.getLocalActivityManager().getCurrentActivity().getClass().getSimpleName() + " " + listed(money).size());
		}
		assertEquals(Arrays.asList("OrderTabAct1 8", "OrderTabAct2 2", "OrderTabAct3 2"), opened);
	}

	/** BackAES 解开后台真实的加密回复；坏掉的密文、错的密钥都抛异常 */
	@Test
	public void backAesDecryptsRealRepliesAndRejectsCorruptOnes() throws Exception {
		// A raw POST returns the encrypted body exactly as the app would receive it.
		String reply = post(BaseParam.URL_MY_FANS_NUM, "userid=1");
		// Decrypting with the app's key gives the plain JSON reply.
		assertEquals("{\"result\":\"1\",\"msg\":{\"one\":\"2\",\"two\":\"1\"}}", BackAES.decrypt(reply, AppStatic.AES_KEY, 1));
		// Dropping the first character, replacing it with '*', or using another 16-character key
		// must each throw.
		assertThrows(Exception.class, () -> BackAES.decrypt(reply.substring(1), AppStatic.AES_KEY, 1));
		assertThrows(Exception.class, () -> BackAES.decrypt("*" + reply.substring(1), AppStatic.AES_KEY, 1));
		assertThrows(Exception.class, () -> BackAES.decrypt(reply, "OtkfwHldWga89apy", 1));
	}

	/** 未知（过期）用户打开加密列表页：后台拒绝，页面提示“请先登录”，列表为空 */
	@Test
	public void anUnknownUserGetsTheBackendsRefusal() {
		// Overrides the uid set in setUp with one the backend does not know.
		BaseParam.uid = "99";
		MyIntegralAct points = open(MyIntegralAct.class);
		AppHost.waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(0, listed(points).size());
	}

	private static <T extends Activity> T open(Class<T> screen) {
		// setup() runs create, start, postCreate, resume and visible, so the views exist and the
		// first requests are sent when this returns.
		return Robolectric.buildActivity(screen).setup().get();
	}

	/** 等列表的回复到来（进度框关闭），返回列表各行 */
	private static List<String> listed(Activity screen) {
		// Tab groups show their list in the current child activity, so that child's progress
		// dialog is the one to wait for. The text is still read from the group's own window, which
		// contains the child's views.
		Activity shown = screen instanceof ActivityGroup ? ((ActivityGroup) screen).getLocalActivityManager().getCurrentActivity() : screen;
		// Screens without a progress dialog are read at once.
		if (shown instanceof MyActivity && ((MyActivity) shown).progressDialog != null) {
			AppHost.waitFor(shown.getClass().getSimpleName() + " reply", () -> !((MyActivity) shown).progressDialog.isShowing());
		}
		List<String> rows = new ArrayList<String>();
		for (String s : AppHost.texts(screen.getWindow().getDecorView())) {
			// Only bracketed entries are adapter rows; titles and other plain labels are dropped.
			if (s.startsWith("[")) {
				rows.add(s);
			}
		}
		return rows;
	}

	private static String post(String endpoint, String form) throws Exception {
		// The URL is built from BaseParam.URL_HOST, which start() pointed at the local server.
		HttpURLConnection http = (HttpURLConnection) new URL(BaseParam.URL_HOST + endpoint).openConnection();
		// setDoOutput turns the request into a POST that carries the UTF-8 form body.
		http.setDoOutput(true);
		try (OutputStream out = http.getOutputStream()) {
			out.write(form.getBytes(StandardCharsets.UTF_8));
		}
		// The whole reply is read into one string. An error status makes getInputStream throw,
		// which fails the test.
		try (InputStream in = http.getInputStream()) {
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			return body.toString("UTF-8");
		}
	}
}
