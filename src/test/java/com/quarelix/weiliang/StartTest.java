/*
 * Robolectric tests for the tabbed entry screen and for the home screen's cleanup. AppHost is
 * started before each test and stopped after it, so the screens' requests reach the local backend.
 * One test clicks the bottom-bar items and checks which embedded activity is current. The other
 * destroys the home screen and checks the registered receivers, its timer and the city label.
 */
package com.quarelix.weiliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TabHost;
import android.widget.TextView;

import com.quarelix.weiliang.activity.HomeAct;
import com.quarelix.weiliang.activity.MainTabAct;
import com.quarelix.weiliang.activity.SettingAct;
import com.quarelix.weiliang.activity.ShopAct;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	/** 入口 MainTabAct 打开首页，底栏切换 首页 / 商家 / 我的 */
	@Test
	public void launcherOpensHomeAndBottomBarSwitchesTabs() {
		// setup() runs create, start and resume, so the TabHost and the embedded HomeAct exist
		// before the asserts run.
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		TabHost tabs = (TabHost) main.findViewById(android.R.id.tabhost);
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeAct);
		// The shop row only appears after the backend reply has been shown, so the test polls for
		// it instead of asserting at once.
		AppHost.waitFor("home shops", () -> AppHost.texts(main.getWindow().getDecorView()).contains("[靓颜美容会所 | 270m]"));

		main.findViewById(R.id.main_ll_shop).performClick();
		// The shop item must select tab index 1.
		assertEquals(1, tabs.getCurrentTab());
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof ShopAct);
		main.findViewById(R.id.main_ll_setting).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof SettingAct);
		main.findViewById(R.id.main_ll_home).performClick();
		assertTrue(main.getLocalActivityManager().getCurrentActivity() instanceof HomeAct);
	}

	/** 首页关闭后：广播接收器已注销、轮播定时器已停、尚未送到的定位不再回调到已关闭的页面 */
	@Test
	public void homeReleasesReceiverTimerAndLocationOnDestroy() {
		// Only create() runs, so the screen is destroyed without ever being started or resumed.
		// Any location fix posted during create is still waiting on the main looper.
		ActivityController<HomeAct> home = Robolectric.buildActivity(HomeAct.class).create();
		TextView city = (TextView) home.get().findViewById(R.id.tv_home_cityname);
		home.destroy();
		// Running the queued main-looper tasks delivers whatever is still posted. A fix whose
		// location client was stopped is dropped, so the city label must keep its initial text.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().isEmpty());
		// The private field is read by reflection. Timer.schedule throws IllegalStateException
		// once a Timer has been cancelled, so the assert proves that destroy cancelled it.
		Timer timer = ReflectionHelpers.getField(home.get(), "timer");
		assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
			public void run() {
			}
		}, 1));
		assertEquals("定位中", city.getText().toString());
	}
}
