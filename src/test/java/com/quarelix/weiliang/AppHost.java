/*
 * Runs the app under Robolectric in place of a device, for tests and the launcher alike. start()
 * launches a seeded backend server on a free local port, points BaseParam's URLs at it and clears
 * app static state left by earlier tests in the same sandbox. The empty shadow classes let TabHost
 * and activity groups really run their tab activities. waitFor drives the main looper until a
 * condition holds. texts and collect flatten a view tree into its visible strings, with each
 * adapter row as one bracketed entry. server is one static field, so callers pair start() before a
 * test with stop() after it.
 */
package com.quarelix.weiliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityGroup;
import android.app.ActivityThread;
import android.app.TabActivity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Adapter;
import android.widget.TabHost;
import android.widget.TextView;

import com.android.sdksandbox.flags.FakeFeatureFlagsImpl;
import com.android.sdksandbox.flags.Flags;
import com.quarelix.weiliang.server.WeiliangServer;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.tools.LocationUtils;
import com.quarelix.weiliang.vo.BaseParam;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * 宿主：测试与启动器共用。Robolectric 在这里代替设备运行 app：
 * 在本机起后端替身，把 BaseParam 的地址指向它，并让真正的 TabHost 运行各标签页的 Activity。
 */
public class AppHost {
	/** 直通的影子类：让 TabHost/LocalActivityManager 真正启动标签页里的 Activity */
	@Implements(TabHost.class)
	public static class RealTabHost extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class RealTabSpec {
	}

	@Implements(ActivityGroup.class)
	public static class RealActivityGroup extends ShadowActivity {
	}

	@Implements(TabActivity.class)
	public static class RealTabActivity extends RealActivityGroup {
	}

	/**
	 * Null before the first start() and after stop(); HomeShopsTest reads its api field by
	 * reflection.
	 */
	public static WeiliangServer server;

	/** 起一个新的后端替身（种子数据），把 app 指向它，备好宿主 */
	public static void start() throws Exception {
		// Stopping first keeps a repeated start() from leaving the earlier server running.
		stop();
		server = WeiliangServer.start(0);
		BaseParam.URL = "http://127.0.0.1:" + server.getPort() + "/";
		// The derived URLs are rebuilt from the new base because they were built from the previous
		// one.
		BaseParam.URL_HOST = BaseParam.URL + BaseParam.URL_BANK;
		BaseParam.URL_CHECKVERSION = BaseParam.URL + "Update/Android_version.txt";
		// app 的静态状态在同一沙箱里跨测试保留：回到冷启动时的样子
		BaseParam.uid = "";
		BaseParam.cityNumber = "2";
		LocationUtils.cityName = "";
		AppStatic.latitude = "";
		AppStatic.longitude = "";
		AppStatic.search_name = "";
		AppStatic.USER_NAME = "";
		AppStatic.USER_BALANCE_MONEY = "";
		AppStatic.CHECK_CODE = "";
		// Gives ActivityThread a system context taken from the Robolectric application, written
		// straight into the field by reflection.
		ReflectionHelpers.setField(ActivityThread.currentActivityThread(), "mSystemContext",
				RuntimeEnvironment.getApplication().getBaseContext());
		// Swaps the static feature-flag holder for a fake in which this one flag is off, so code
		// reading Flags sees false for it.
		FakeFeatureFlagsImpl flags = new FakeFeatureFlagsImpl();
		flags.setFlag(Flags.FLAG_SANDBOX_ACTIVITY_SDK_BASED_CONTEXT, false);
		ReflectionHelpers.setStaticField(Flags.class, "FEATURE_FLAGS", flags);
	}

	/** 演示用户已登录（LoginAct 登录成功后记下的 uid） */
	public static void login() {
		// The backend accepts uid "1"; CentreTest shows uid "99" being refused.
		BaseParam.uid = "1";
	}

	public static void stop() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** 让主线程处理后台请求送回的结果（时钟每次前进 50ms，延时的请求也会发出），直到条件成立 */
	public static void waitFor(String what, BooleanSupplier done) {
		// The 10 s deadline uses wall-clock time, separate from the simulated clock that idleFor
		// advances.
		long end = System.currentTimeMillis() + 10000;
		while (true) {
			// Advances the looper clock by 50 ms and runs the messages that are due, which
			// delivers results posted by background threads and fires delayed requests.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (done.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				// fail throws AssertionError, so the loop ends here.
				fail("timed out waiting for " + what);
			}
			try {
				// A real sleep gives the server and the app's background threads time to answer.
				Thread.sleep(10);
			} catch (InterruptedException e) {
				// An interrupt ends the wait without checking the condition again.
				return;
			}
		}
	}

	/** 滚动时的复用：第 from 行的视图建好后 change 改数据，再拿来显示第 to 行，须与新建的视图显示的一样 */
	public static void assertReusedRowShowsOwnItem(AdapterView<?> list, int from, int to, Runnable change) {
		// The first getView builds a fresh view for row from. After change, row to is drawn once
		// fresh and once into that reused view. Equal text lists show the adapter resets every
		// field it displays. For example, with from 1 and to 2 and row 2's name blanked, a name
		// left over from row 1 would make the lists differ.
		Adapter a = list.getAdapter();
		View row = a.getView(from, null, list);
		change.run();
		assertEquals(texts(a.getView(to, null, list)), texts(a.getView(to, row, list)));
	}

	/** 屏幕上可见的文字：TextView 的文字，列表按适配器逐行 */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<String>();
		collect(v, out);
		return out;
	}

	private static void collect(View v, List<String> out) {
		// Views that are INVISIBLE or GONE are skipped together with their subtrees, so hidden
		// labels are not listed.
		if (v == null || v.getVisibility() != View.VISIBLE) {
			return;
		}
		// Adapter views are read through their adapter rather than their children, so off-screen
		// rows count too. Each row collapses into one entry such as "[a | b]", and rows with no
		// text are dropped.
		if (v instanceof AdapterView) {
			AdapterView<?> list = (AdapterView<?>) v;
			Adapter adapter = list.getAdapter();
			for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
				List<String> row = new ArrayList<String>();
				collect(adapter.getView(i, null, list), row);
				if (!row.isEmpty()) {
					out.add("[" + String.join(" | ", row) + "]");
				}
			}
			// Returning here keeps the adapter view's own children from being listed a second
			// time.
			return;
		}
		// Text is trimmed and blank text adds nothing. A TextView that is also a ViewGroup still
		// has its children walked below.
		if (v instanceof TextView) {
			String s = ((TextView) v).getText().toString().trim();
			if (s.length() > 0) {
				out.add(s);
			}
		}
		if (v instanceof ViewGroup) {
			ViewGroup g = (ViewGroup) v;
			for (int i = 0; i < g.getChildCount(); i++) {
				collect(g.getChildAt(i), out);
			}
		}
	}
}
