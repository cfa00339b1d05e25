/*
 * Builds the Activity named by the property, or MainTabAct, through Robolectric's full lifecycle
 * against the backend AppHost starts. It then polls the screen text until it stops changing and
 * prints the final text. AppHost must be started before the Activity is built, and stopped at the
 * end.
 */
package com.quarelix.weiliang;

import android.app.Activity;
import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * 启动器（不是测试，默认测试不跑它）：在 Robolectric 宿主里启动 app 的入口 MainTabAct
 * （或 -Dweiliang.activity=类名 指定的 Activity），后端替身在本机空闲端口上，等回复到齐后打印屏幕上的文字。
 * mvn -B -ntp test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false [-Dweiliang.activity=com.quarelix.weiliang.activity.ShopAct]
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		AppHost.start();
		String name = System.getProperty("weiliang.activity", "com.quarelix.weiliang.activity.MainTabAct");
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Class.forName(name));
		// An unknown class name makes Class.forName throw ClassNotFoundException. A class that is
		// not an Activity makes asSubclass throw ClassCastException. Either one fails the run
		// before anything is printed.
		Activity act = Robolectric.buildActivity(Class.forName(name).asSubclass(Activity.class), intent).setup().get();
		// 等到屏幕内容不再变化（回复都已显示）
		final String[] last = { "" };
		// These are one-element arrays so the lambda can update them, because a lambda may only
		// capture effectively final locals.
		final long[] stable = { System.currentTimeMillis() };
		AppHost.waitFor("the screen to settle", () -> {
			String now = String.join("\n", AppHost.texts(act.getWindow().getDecorView()));
			if (!now.equals(last[0])) {
				last[0] = now;
				stable[0] = System.currentTimeMillis();
			}
			// This is true only once the text has stayed the same for over 1500 ms since its last
			// change. For example, if the text changes at 0 ms, a poll at 1000 ms gives false and
			// a poll at 1600 ms gives true.
			return System.currentTimeMillis() - stable[0] > 1500;
		});
		List<String> texts = AppHost.texts(act.getWindow().getDecorView());
		System.out.println("==== " + name + " ====");
		for (String t : texts) {
			System.out.println(t);
		}
		System.out.println("==== end ====");
		AppHost.stop();
	}
}
