/*
 * Robolectric tests of buying a service from the account balance, claiming coupons, and refused
 * payments. Screens are chained by checking the Intent an activity started and opening it with
 * DealsTest's helpers, and the test server is started before and stopped after each test.
 * payScreen goes from detail to pay screen, payWith enters a pay password and returns the reply
 * toast, and balance reads the account screen. Amounts build on each other within a test; for
 * example, 168.00 less a 10.00 coupon is paid, leaving 842.00.
 */
package com.quarelix.weiliang;

import static com.quarelix.weiliang.DealsTest.detail;
import static com.quarelix.weiliang.DealsTest.list;
import static com.quarelix.weiliang.DealsTest.open;
import static com.quarelix.weiliang.DealsTest.screen;
import static com.quarelix.weiliang.DealsTest.started;
import static com.quarelix.weiliang.DealsTest.tap;
import static com.quarelix.weiliang.DealsTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dialog.pwd.GridPasswordView;
import com.quarelix.weiliang.activity.AreaDeals_Beauty_DetailAct;
import com.quarelix.weiliang.activity.CouponAct;
import com.quarelix.weiliang.activity.LoginAct;
import com.quarelix.weiliang.activity.center.AccountPayAct;
import com.quarelix.weiliang.activity.center.AccountRechargeAct;
import com.quarelix.weiliang.activity.center.ChangeLoginPwd;
import com.quarelix.weiliang.activity.center.MyCouponAct;
import com.quarelix.weiliang.activity.center.OrderTabAct3;
import com.quarelix.weiliang.activity.center.SendSMSAct;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PayTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	/** 服务详情 → 立即购买：未登录去登录；登录后选优惠券、输支付密码，余额扣去实付并生成已付款订单 */
	@Test
	public void buyServiceWithCouponFromBalance() {
		// Without login, buying starts LoginAct and finishes the detail screen.
		AreaDeals_Beauty_DetailAct guest = detail("1");
		guest.findViewById(R.id.btn_detail_sure).performClick();
		started(guest, LoginAct.class);
		assertTrue(guest.isFinishing());

		AppHost.login();
		// This must come before payScreen, or paying asks for a trade password instead, as the
		// refused-pay test shows.
		setPayPassword();
		AccountPayAct pay = payScreen("1");
		assertEquals("深层补水护理", text(pay, R.id.tv_pay_name));
		assertEquals("￥168.00", text(pay, R.id.tv_pay_money));
		pay.findViewById(R.id.ll_pay_coupon).performClick();
		Intent toCoupons = started(pay, MyCouponAct.class);
		MyCouponAct coupons = open(MyCouponAct.class, toCoupons);
		AppHost.waitFor("my coupons", () -> screen(coupons).contains("[新人立减券 | 2030-12-31 | ￥10.00]"));
		// Tapping position 1 picks the coupon, and the coupon list then finishes.
		tap(list(coupons, R.id.listview), 1);
		assertTrue(coupons.isFinishing());
		// Robolectric does not hand a finished activity's result back on its own, so the pay
		// screen is given one here, RESULT_CANCELED with no data, before the discount label is
		// checked.
		shadowOf(pay).receiveResult(toCoupons, Activity.RESULT_CANCELED, null);
		AppHost.waitFor("coupon discount", () -> text(pay, R.id.tv_pay_coupon).equals("新人立减券 -￥10.00"));
		// 168.00 − 10.00 = 158.00 actually paid.
		assertEquals("￥158.00", text(pay, R.id.tv_pay_real));

		assertEquals("支付成功", payWith(pay, "123456"));
		assertTrue(pay.isFinishing());
		// The 1000.00 the demo account shows in the refused-pay test, minus 158.00.
		assertEquals("842.00", balance());
		OrderTabAct3 paid = open(OrderTabAct3.class, new Intent());
		AppHost.waitFor("paid orders", () -> screen(paid).size() == 3);
		// The new order comes first among three paid orders, with unit price 168.00 but total
		// 158.00 after the coupon.
		assertTrue(screen(paid).get(0).contains(" | 深层补水护理 | 单价：￥ | 168.00 | 数量： | 1 | 合计：￥ | 158.00 | "));
	}

	/** 领取优惠券：未登录去登录；登录后领取成功，再领一次被后台拒绝，领到的券出现在我的优惠券里 */
	@Test
	public void receiveCoupon() {
		CouponAct coupons = open(CouponAct.class, new Intent());
		AppHost.waitFor("coupons", () -> screen(coupons).size() == 5);
		assertEquals(List.of("返回", "优惠券", "[新人立减券 | 2030-12-31 | ￥10.00 | 领取]", "[美发专享券 | 2030-12-31 | ￥20.00 | 领取]",
				"[美容护理券 | 2030-12-31 | ￥50.00 | 领取]"), screen(coupons));
		// Child 2 is the 美发专享券 row, which later appears in my coupons.
		View receive = list(coupons, R.id.listview).getChildAt(2).findViewById(R.id.btn_coupon_receive);
		receive.performClick();
		started(coupons, LoginAct.class);

		AppHost.login();
		// The same button is clicked twice after login. The first claim succeeds and the server
		// refuses the second.
		assertEquals("领取成功", toastAfter(receive));
		assertEquals("您已领取过该优惠券", toastAfter(receive));
		MyCouponAct mine = open(MyCouponAct.class, new Intent());
		AppHost.waitFor("my coupons", () -> screen(mine).contains("[美发专享券 | 2030-12-31 | ￥20.00]"));
	}

	/** 支付被拒：支付密码错误、余额不足时余额不变；未设置支付密码时去设置交易密码 */
	@Test
	public void payRefusedOnWrongPasswordLowBalanceOrNoPayPassword() {
		AppHost.login();
		// Product 2 with no pay password set: the click shows a toast and starts SendSMSAct with
		// sms_type sms_pay.
		AccountPayAct unset = payScreen("2");
		unset.findViewById(R.id.btn_pay_sure).performClick();
		assertEquals("请先设置交易密码！", ShadowToast.getTextOfLatestToast());
		assertEquals("sms_pay", started(unset, SendSMSAct.class).getStringExtra("sms_type"));

		setPayPassword();
		AccountPayAct pay = payScreen("2");
		assertEquals("支付密码错误", payWith(pay, "654321"));
		assertFalse(pay.isFinishing());
		// A wrong password clears the grid and leaves the screen open, with the balance untouched.
		assertEquals("", ((GridPasswordView) pay.findViewById(R.id.gpv_pay_pwd)).getPassWord());
		assertEquals("1000.00", balance());

		assertEquals("支付成功", payWith(pay, "123456"));
		AccountPayAct again = payScreen("2");
		assertEquals("余额不足", payWith(again, "123456"));
		assertFalse(again.isFinishing());
		// 1000.00 − 402.00 = 598.00 is one payment for product 2. The second payment, larger than
		// the 402.00 left, is refused.
		assertEquals("402.00", balance());
	}

	private static void setPayPassword() {
		// commit writes synchronously, so the next pay screen already sees IS_FIRST_PAY as false.
		RuntimeEnvironment.getApplication().getSharedPreferences("weiliangdata", Context.MODE_PRIVATE).edit()
				.putBoolean(ChangeLoginPwd.IS_FIRST_PAY, false).commit();
	}

	private static AccountPayAct payScreen(String productid) {
		AreaDeals_Beauty_DetailAct detail = detail(productid);
		detail.findViewById(R.id.btn_detail_sure).performClick();
		Intent toPay = started(detail, AccountPayAct.class);
		assertEquals(productid, toPay.getStringExtra("productid"));
		return open(AccountPayAct.class, toPay);
	}

	private static String payWith(AccountPayAct pay, String password) {
		((GridPasswordView) pay.findViewById(R.id.gpv_pay_pwd)).setPassword(password);
		return toastAfter(pay.findViewById(R.id.btn_pay_sure));
	}

	private static String toastAfter(View button) {
		// Counting toasts before the click keeps an older toast with the same text from being
		// taken as the reply.
		int shown = ShadowToast.shownToastCount();
		button.performClick();
		AppHost.waitFor("toast", () -> ShadowToast.shownToastCount() > shown);
		return ShadowToast.getTextOfLatestToast();
	}

	private static String balance() {
		AccountRechargeAct account = open(AccountRechargeAct.class, new Intent());
		// Waits until the balance has two decimals, e.g. 842.00, so a placeholder is not read.
		AppHost.waitFor("balance", () -> text(account, R.id.tv_account_money).matches("\\d+\\.\\d\\d"));
		return text(account, R.id.tv_account_money);
	}
}
