/*
 * Drives the login, registration, password-reset and personal-centre screens end to end under
 * Robolectric, with AppHost started before each test and stopped after it. Helpers open an
 * activity, type into its fields and click, then either wait for a toast or consume the next
 * started Intent and assert its target class. Verification codes are read from the standard output
 * captured during the send-code click, so each test can use the real code or one that is sure to
 * be wrong. The tests assert the uid each account receives, the toast text of each refusal, and
 * the pay-password flag that AccountPayAct reads before a balance payment.
 */
package com.quarelix.weiliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarelix.weiliang.activity.LoginAct;
import com.quarelix.weiliang.activity.MainTabAct;
import com.quarelix.weiliang.activity.RegisterAct;
import com.quarelix.weiliang.activity.SettingAct;
import com.quarelix.weiliang.activity.center.AboutUsAct;
import com.quarelix.weiliang.activity.center.AccountManageAct;
import com.quarelix.weiliang.activity.center.AccountRechargeAct;
import com.quarelix.weiliang.activity.center.ChangeLoginPwd;
import com.quarelix.weiliang.activity.center.InviteQRCodeAct;
import com.quarelix.weiliang.activity.center.MyCollectAct;
import com.quarelix.weiliang.activity.center.MyCouponAct;
import com.quarelix.weiliang.activity.center.MyFansTabAct;
import com.quarelix.weiliang.activity.center.MyIntegralAct;
import com.quarelix.weiliang.activity.center.MyOptionsAct;
import com.quarelix.weiliang.activity.center.MyOrderTabAct;
import com.quarelix.weiliang.activity.center.MyRunsubAct;
import com.quarelix.weiliang.activity.center.SendSMSAct;
import com.quarelix.weiliang.vo.BaseParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@RunWith(RobolectricTestRunner.class)
public class AccountTest {
	/**
	 * This account is expected to log in with 123456 as uid 1; the tests also rely on 13800138001
	 * logging in as uid 2 with the same password.
	 */
	private static final String DEMO = "13800138000";

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	private static <T extends Activity> T open(Class<T> cls, Intent intent) {
		// setup() runs create, start and resume, so views and listeners exist before the test
		// touches them.
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/** 按当前 Activity 发出的下一个 Intent 打开目标页 */
	private static <T extends Activity> T follow(Activity from, Class<T> cls) {
		return open(cls, next(from, cls));
	}

	private static Intent next(Activity from, Class<?> cls) {
		// getNextStartedActivity removes the Intent it returns, so each call checks a new launch;
		// when nothing was launched, null is compared with the class name and the test fails
		// showing both.
		Intent i = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), i == null ? null : i.getComponent().getClassName());
		return i;
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** 点击后等待该提示出现 */
	private static void clickForToast(Activity a, int id, String toast) {
		// Reset first so a toast left over from an earlier step cannot satisfy the wait.
		ShadowToast.reset();
		a.findViewById(id).performClick();
		AppHost.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
	}

	/** 点「发送验证码」，从后台日志 (SMS to <phone>: <code>) 读出发给该手机号的验证码 */
	private static String sentCode(Activity a, String phone) {
		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// Output is redirected only around the click and restored in finally, even when the wait
		// fails.
		System.setOut(new PrintStream(log, true));
		try {
			clickForToast(a, R.id.btn_send_code, "验证码已发送！");
		} finally {
			System.setOut(out);
		}
		// Matching on the phone number makes sure the code read is the one sent to that number and
		// not another line in the log.
		Matcher m = Pattern.compile("SMS to " + phone + ": (\\d{6})").matcher(log.toString());
		assertTrue(log.toString(), m.find());
		return m.group(1);
	}

	/** 与 code 不同的 6 位数 */
	private static String wrong(String code) {
		// The result always differs from code: "000000" maps to "111111" and every other code maps
		// to "000000".
		return code.equals("000000") ? "111111" : "000000";
	}

	private static LoginAct clickLogin(String phone, String pwd) {
		LoginAct login = open(LoginAct.class, null);
		type(login, R.id.et_land_name, phone);
		type(login, R.id.et_land_code, pwd);
		// Resetting before the click lets callers read a toast raised synchronously by the input
		// checks as soon as the click returns.
		ShadowToast.reset();
		login.findViewById(R.id.btn_land).performClick();
		return login;
	}

	private static void assertLogsIn(String phone, String pwd, String uid) {
		// Cleared first so the final assertion proves that this login set the uid.
		BaseParam.uid = "";
		LoginAct login = clickLogin(phone, pwd);
		// peek does not consume the Intent, so next() can still check it and remove it.
		AppHost.waitFor("login " + phone, () -> shadowOf(login).peekNextStartedActivity() != null);
		next(login, MainTabAct.class);
		assertEquals(uid, BaseParam.uid);
		assertTrue(login.isFinishing());
	}

	private static void assertRefused(String phone, String pwd, String toast) {
		LoginAct login = clickLogin(phone, pwd);
		AppHost.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
		// A refusal must not start any activity.
		assertNull(shadowOf(login).getNextStartedActivity());
	}

	/** 短信验证页：填手机号、取验证码、填入（right = 收到的那个，否则一个错的）、下一步 → 改密码页 */
	private static ChangeLoginPwd passSms(Intent smsIntent, String phone, boolean right) {
		SendSMSAct sms = open(SendSMSAct.class, smsIntent);
		// The phone is typed before sending because the code goes to the number in the field.
		type(sms, R.id.et_sms_name, phone);
		String code = sentCode(sms, phone);
		type(sms, R.id.et_sms_code, right ? code : wrong(code));
		sms.findViewById(R.id.btn_next).performClick();
		// SendSMSAct moves on to ChangeLoginPwd even with a wrong code; the code is checked only
		// when the new password is submitted.
		return follow(sms, ChangeLoginPwd.class);
	}

	private static void typeNewPassword(ChangeLoginPwd change, String pwd, String again) {
		type(change, R.id.et_change_pwd, pwd);
		type(change, R.id.et_confirm_pwd, again);
	}

	private static AccountManageAct clickManageRow(int row) {
		AccountManageAct manage = open(AccountManageAct.class, null);
		ListView list = manage.findViewById(R.id.lv_account_manager);
		// Rows are 0 login password, 1 pay password, 2 version check and 3 log out, as the tests
		// below use them; the row view is built only so performItemClick has one.
		list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
		return manage;
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** 13 注册：新手机号取验证码、设密码、注册成功后可登录 */
	@Test
	public void registerNewPhoneThenLogin() {
		RegisterAct reg = open(RegisterAct.class, null);
		type(reg, R.id.et_register_name, "13900139000");
		type(reg, R.id.et_register_code, sentCode(reg, "13900139000"));
		type(reg, R.id.et_register_pwd, "abc123");
		type(reg, R.id.et_confirm_pwd, "abc123");
		clickForToast(reg, R.id.btn_register, "注册成功，请登录！");
		assertTrue(reg.isFinishing());
		// A newly registered number is expected to get uid 5.
		assertLogsIn("13900139000", "abc123", "5");
	}

	/** 14 登录：演示用户登录后记下 uid 并进入主页 */
	@Test
	public void loginDemoUserOpensMain() {
		assertLogsIn(DEMO, "123456", "1");
		// 密码不以明文留在 Preferences 里
		assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("settings", Context.MODE_PRIVATE).contains("pwd"));
	}

	/** 15 忘记密码：登录页 → 短信验证 → 新密码；新密码可登录，旧密码被拒 */
	@Test
	public void forgottenPasswordIsReset() {
		LoginAct login = open(LoginAct.class, null);
		login.findViewById(R.id.tv_forget_pwd).performClick();
		Intent smsIntent = next(login, SendSMSAct.class);
		// The forgotten-password path is marked by sms_type sms_forget, while account management
		// uses sms_login and sms_pay.
		assertEquals("sms_forget", smsIntent.getStringExtra("sms_type"));
		ChangeLoginPwd change = passSms(smsIntent, DEMO, true);
		assertEquals(DEMO, change.getIntent().getStringExtra("phone_num"));
		typeNewPassword(change, "newpw1", "newpw1");
		clickForToast(change, R.id.btn_sure, "登录密码已找回，请重新登录！");
		next(change, LoginAct.class);
		assertLogsIn(DEMO, "newpw1", "1");
		// The old password must now fail with the backend's refusal text.
		assertRefused(DEMO, "123456", "密码错误");
	}

	/** 规则：找回密码时，发给一个手机号的验证码不能重置另一个手机号的密码 */
	@Test
	public void forgetCodeOfOnePhoneDoesNotResetAnother() {
		SendSMSAct sms = open(SendSMSAct.class, new Intent().putExtra("sms_type", "sms_forget"));
		type(sms, R.id.et_sms_name, DEMO);
		String code = sentCode(sms, DEMO);
		// The code was sent to DEMO but is submitted with a different number, so the backend must
		// reject it.
		type(sms, R.id.et_sms_name, "13800138001");
		type(sms, R.id.et_sms_code, code);
		sms.findViewById(R.id.btn_next).performClick();
		ChangeLoginPwd change = follow(sms, ChangeLoginPwd.class);
		typeNewPassword(change, "newpw1", "newpw1");
		clickForToast(change, R.id.btn_sure, "验证码错误");
		// The other account still logs in with its original password, which shows nothing was
		// reset.
		assertLogsIn("13800138001", "123456", "2");
	}

	/** 16 个人中心：显示账户名与余额，各入口打开对应页面 */
	@Test
	public void personalCentreShowsAccountAndOpensEntries() {
		AppHost.login();
		SettingAct setting = open(SettingAct.class, null);
		// The balance fills in asynchronously, so the test waits for it before checking the name.
		AppHost.waitFor("account", () -> text(setting, R.id.tv_account_balance_money).equals("1000.00"));
		assertEquals(DEMO, text(setting, R.id.tv_account_name));
		ListView list = setting.findViewById(R.id.lv_logined_account);
		assertEquals("[订单]", AppHost.texts(list).get(0));
		// Order of the account list: clicking row i must open rows[i].
		Class<?>[] rows = { MyOrderTabAct.class, MyIntegralAct.class, MyCollectAct.class, InviteQRCodeAct.class,
				MyFansTabAct.class, MyCouponAct.class, AccountManageAct.class, AboutUsAct.class };
		for (int i = 0; i < rows.length; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			next(setting, rows[i]);
		}
		setting.findViewById(R.id.account_ll_options).performClick();
		next(setting, MyOptionsAct.class);
		setting.findViewById(R.id.account_ll_runsub).performClick();
		next(setting, MyRunsubAct.class);
		setting.findViewById(R.id.btn_account_recharge).performClick();
		next(setting, AccountRechargeAct.class);
	}

	/** 23 账号管理 · 登录密码：短信验证后改密码，新密码可登录 */
	@Test
	public void accountManageChangesLoginPassword() {
		AppHost.login();
		AccountManageAct manage = clickManageRow(0);
		Intent smsIntent = next(manage, SendSMSAct.class);
		assertEquals("sms_login", smsIntent.getStringExtra("sms_type"));
		ChangeLoginPwd change = passSms(smsIntent, DEMO, true);
		typeNewPassword(change, "pw7788", "pw7788");
		clickForToast(change, R.id.btn_sure, "登录密码修改完成，请重新登录！");
		next(change, LoginAct.class);
		assertLogsIn(DEMO, "pw7788", "1");
	}

	/** 23 账号管理 · 支付密码：短信验证后设 6 位交易密码，记下已设置 */
	@Test
	public void accountManageSetsPayPassword() {
		AppHost.login();
		AccountManageAct manage = clickManageRow(1);
		Intent smsIntent = next(manage, SendSMSAct.class);
		assertEquals("sms_pay", smsIntent.getStringExtra("sms_type"));
		ChangeLoginPwd change = passSms(smsIntent, DEMO, true);
		typeNewPassword(change, "654321", "654321");
		clickForToast(change, R.id.btn_sure, "交易密码设置成功！");
		assertTrue(change.isFinishing());
		// This is the same flag AccountPayAct reads; false lets a balance payment go on to the
		// password check.
		assertFalse(change.getSharedPreferences("weiliangdata", Context.MODE_PRIVATE)
				.getBoolean(ChangeLoginPwd.IS_FIRST_PAY, true));
	}

	/** 23 账号管理 · 版本更新：服务端版本与当前相同 → 提示已是最新 */
	@Test
	public void accountManageVersionCheckSaysLatest() {
		AppHost.login();
		clickManageRow(2);
		// The version check answers in an AlertDialog once the reply arrives.
		AppHost.waitFor("version dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals("当前已是最新版本，版本号为：1",
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	/** 23 账号管理 · 退出登录：确认后清掉 uid 并回到登录页；返回我的，显示未登录、余额 0.00 */
	@Test
	public void accountManageLogsOut() {
		AppHost.login();
		// A controller keeps the centre activity alive so that after logout it can be cycled
		// through pause, stop, restart and resume, which makes it refresh its display.
		ActivityController<SettingAct> centre = Robolectric.buildActivity(SettingAct.class).setup();
		AppHost.waitFor("centre", () -> text(centre.get(), R.id.tv_account_name).equals(DEMO));
		AccountManageAct manage = clickManageRow(3);
		Dialog hint = ShadowDialog.getLatestDialog();
		assertTrue(hint.isShowing());
		// Confirming clears the uid synchronously, before any navigation is checked.
		hint.findViewById(R.id.dialog_btn_ensure).performClick();
		assertEquals("", BaseParam.uid);
		next(manage, LoginAct.class);
		assertTrue(manage.isFinishing());
		// On return the centre must show the logged-out name and a balance of zero.
		centre.pause().stop().restart().resume();
		AppHost.waitFor("logged out centre", () -> text(centre.get(), R.id.tv_account_name).equals("未登录"));
		assertEquals("0.00", text(centre.get(), R.id.tv_account_balance_money));
	}

	/** 25 关于我们：显示当前版本 */
	@Test
	public void aboutShowsCurrentVersion() {
		// Opened with no login set up beforehand.
		assertEquals("当前版本：1", text(open(AboutUsAct.class, null), R.id.tv_current_version));
	}

	/** 规则：登录的空字段与错误手机号只提示、不发请求；错误密码显示后台的拒绝 */
	@Test
	public void loginChecksInputAndShowsRefusal() {
		String[][] cases = { { "", "123456", "手机号不能为空！" }, { "12345", "123456", "请输入正确的手机号!" },
				{ DEMO, "", "密码不能为空！" } };
		for (String[] c : cases) {
			LoginAct login = clickLogin(c[0], c[1]);
			// Read right after the click, since these checks run before any request; the absence
			// of any dialog confirms that no request was sent.
			assertEquals(c[2], ShadowToast.getTextOfLatestToast());
			assertNull("no request", ShadowDialog.getLatestDialog());
			assertNull(shadowOf(login).getNextStartedActivity());
		}
		assertRefused(DEMO, "wrong1", "密码错误");
		// The refused login leaves the uid empty.
		assertEquals("", BaseParam.uid);
	}

	/** 规则：注册时验证码不符（或是发给另一个手机号的）被后台拒绝，两次密码不一致被拦下 */
	@Test
	public void registerRejectsWrongCodeAndPasswordMismatch() {
		RegisterAct reg = open(RegisterAct.class, null);
		type(reg, R.id.et_register_name, "13900139000");
		String code = sentCode(reg, "13900139000");
		type(reg, R.id.et_register_code, wrong(code));
		type(reg, R.id.et_register_pwd, "abc123");
		type(reg, R.id.et_confirm_pwd, "abc123");
		clickForToast(reg, R.id.btn_register, "验证码错误");
		type(reg, R.id.et_register_name, "13900139001");
		type(reg, R.id.et_register_code, code);
		type(reg, R.id.et_register_pwd, "abc123");
		type(reg, R.id.et_confirm_pwd, "abc123");
		clickForToast(reg, R.id.btn_register, "验证码错误");
		type(reg, R.id.et_register_name, "13900139000");
		type(reg, R.id.et_register_code, code);
		type(reg, R.id.et_register_pwd, "abc123");
		type(reg, R.id.et_confirm_pwd, "abc124");
		// The expected mismatch text starts with a space and must match the app's string exactly.
		clickForToast(reg, R.id.btn_register, " 两次输入密码不一致！");
		assertFalse(reg.isFinishing());
		// Neither failed attempt may have created an account.
		assertRefused("13900139000", "abc123", "该手机号未注册");
		assertRefused("13900139001", "abc123", "该手机号未注册");
	}

	/** 规则：改密码时两次输入不一致被拦下，验证码不符被后台拒绝，旧密码仍有效 */
	@Test
	public void changePasswordRejectsMismatch() {
		AppHost.login();
		Intent smsIntent = new Intent().putExtra("sms_type", "sms_login");
		ChangeLoginPwd change = passSms(smsIntent, DEMO, true);
		typeNewPassword(change, "pw7788", "pw7789");
		// The mismatch is caught on the device, and the page stays open.
		clickForToast(change, R.id.btn_sure, " 两次输入密码不一致！");
		assertFalse(change.isFinishing());
		// A second pass with a wrong code gets through SendSMSAct and is refused only on submit.
		change = passSms(smsIntent, DEMO, false);
		typeNewPassword(change, "pw7788", "pw7788");
		clickForToast(change, R.id.btn_sure, "验证码错误");
		assertFalse(change.isFinishing());
		// The original password still works after both failed changes.
		assertLogsIn(DEMO, "123456", "1");
	}

	/** 规则：未登录时个人中心的各入口都转到登录页（关于我们除外） */
	@Test
	public void personalCentreRedirectsToLoginWhenLoggedOut() {
		SettingAct setting = open(SettingAct.class, null);
		ListView list = setting.findViewById(R.id.lv_logined_account);
		// Rows 0 through 6 need a login; row 7 is left out of the loop.
		for (int i = 0; i < 7; i++) {
			list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
			next(setting, LoginAct.class);
		}
		// The four buttons, withdraw included, also redirect to the login page when logged out.
		for (int id : new int[] { R.id.account_ll_options, R.id.account_ll_runsub, R.id.btn_account_recharge,
				R.id.btn_account_withdraw }) {
			setting.findViewById(id).performClick();
			next(setting, LoginAct.class);
		}
	}
}
