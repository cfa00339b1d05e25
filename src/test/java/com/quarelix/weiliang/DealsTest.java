/*
 * Walks the deals, technician and news screens from list to detail against the backend double,
 * without a logged-in user. Each step taps a row, takes the intent the screen started, checks its
 * extras and builds the next activity from that intent, waiting through AppHost.waitFor for each
 * reply. The static helpers are not private, so other tests in the package can use them.
 */
package com.quarelix.weiliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TabHost;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.quarelix.weiliang.activity.AreaDealsAct;
import com.quarelix.weiliang.activity.AreaDeals_BeautyTab;
import com.quarelix.weiliang.activity.AreaDeals_Beauty_DetailAct;
import com.quarelix.weiliang.activity.AreaDeals_HairTab;
import com.quarelix.weiliang.activity.OfficialNewAct;
import com.quarelix.weiliang.activity.Official_New_DetailAct;
import com.quarelix.weiliang.activity.TechnicianAct;
import com.quarelix.weiliang.activity.TechnicianWorkAct;
import com.quarelix.weiliang.activity.TechnicianWork_DetailAct;
import com.quarelix.weiliang.activity.Technician_DetailAct;
import com.quarelix.weiliang.tools.AppStatic;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DealsTest {
	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	/** 星级技师 → 技师详情（点一个作品打开该作品详情）→ 更多作品 → 作品详情显示技师所在店名和地址 */
	@Test
	public void technicianWorkDetailShowsTheShop() {
		TechnicianAct grid = open(TechnicianAct.class, new Intent());
		// The grid is empty until the reply arrives, so seeing the first name marks it.
		AppHost.waitFor("technicians", () -> screen(grid).contains("[Lily]"));
		tap(list(grid, R.id.gridview), 0);
		Intent toDetail = started(grid, Technician_DetailAct.class);
		assertEquals("1", toDetail.getStringExtra("technicianid"));

		Technician_DetailAct detail = open(Technician_DetailAct.class, toDetail);
		AppHost.waitFor("technician detail", () -> text(detail, R.id.tv_technician_name).equals("Lily"));
		assertEquals("靓颜美容会所", text(detail, R.id.tv_technician_shop_name));
		// The shop's second grid lists two works.
		assertEquals(2, ((GridView) detail.findViewById(R.id.gridview2)).getAdapter().getCount());
		assertTrue(screen(detail).contains("[深层补水护理 | 深圳市福田区福华三路88号 | ￥168.00 | 原价：298.00]"));
		assertTrue(screen(detail).contains("[水光焕肤套餐 | 深圳市福田区福华三路88号 | ￥598.00]"));
		AdapterView<?> services = list(detail, R.id.technician_servicelistview);
		// Blanks item 0's package name, then draws row 0 into the view built for row 1; text left
		// over from row 1 would show up here.
		AppHost.assertReusedRowShowsOwnItem(services, 1, 0, () -> ((BeautyTabParam) services.getItemAtPosition(0)).setPackagename(""));
		// Tapping grid position 1 opens the work with id 2.
		tap(list(detail, R.id.gridview2), 1);
		assertEquals("2", started(detail, TechnicianWork_DetailAct.class).getStringExtra("workid"));
		// This click starts TechnicianWorkAct, whose intent is taken on the next line.
		detail.findViewById(R.id.rl_technician_work_more).performClick();

		TechnicianWorkAct works = open(TechnicianWorkAct.class, started(detail, TechnicianWorkAct.class));
		AppHost.waitFor("works", () -> screen(works).contains("[Lily作品2]"));
		tap(list(works, R.id.gridview), 1);
		TechnicianWork_DetailAct work = open(TechnicianWork_DetailAct.class, started(works, TechnicianWork_DetailAct.class));
		AppHost.waitFor("work detail", () -> screen(work).contains("[水光焕肤套餐 | ￥598.00]"));
		assertEquals("靓颜美容会所", text(work, R.id.tv_technician_shop_name));
		assertEquals("深圳市福田区福华三路88号", text(work, R.id.tv_technician_address));
		AdapterView<?> workServices = list(work, R.id.technician_servicelistview);
		// from and to are both 0: the row is redrawn into its own earlier view after its name has
		// been cleared.
		AppHost.assertReusedRowShowsOwnItem(workServices, 0, 0, () -> ((BeautyTabParam) workServices.getItemAtPosition(0)).setName(""));
	}

	/** 限时特惠：美容页列出美容服务 (typeid 0)，点“美发”列出美发服务 (typeid 1) */
	@Test
	public void dealsTabsListBeautyAndHairDeals() {
		AreaDealsAct deals = openDeals();
		assertEquals("限时特惠", text(deals, R.id.include_tv_title));
		Activity beauty = deals.getLocalActivityManager().getCurrentActivity();
		assertTrue(beauty instanceof AreaDeals_BeautyTab);
		AppHost.waitFor("beauty deals", () -> names(beauty).size() == 3);
		assertEquals(List.of("深层补水护理", "精油全身SPA", "基础清洁护肤"), names(beauty));

		// The second tab button moves the TabHost to tab 1, which changes the local activity
		// manager's current activity.
		deals.findViewById(R.id.change_tab_btn02).performClick();
		assertEquals(1, ((TabHost) deals.findViewById(android.R.id.tabhost)).getCurrentTab());
		Activity hair = deals.getLocalActivityManager().getCurrentActivity();
		assertTrue(hair instanceof AreaDeals_HairTab);
		AppHost.waitFor("hair deals", () -> names(hair).size() == 3);
		assertEquals(List.of("洗剪吹造型", "韩式纹理烫", "时尚染发"), names(hair));
	}

	/** 价格：现价、原价都有时现价为 sales、原价为 price，否则只显示 price；详情同样以现价为准 */
	@Test
	public void priceShowsSaleAndOriginalOnlyWhenBothPresent() {
		AreaDealsAct deals = openDeals();
		deals.findViewById(R.id.change_tab_btn02).performClick();
		Activity hair = deals.getLocalActivityManager().getCurrentActivity();
		AppHost.waitFor("hair deals", () -> names(hair).size() == 3);
		assertTrue(screen(hair).contains("[洗剪吹造型 | 深圳市福田区深南大道6008号 | ￥58.00 | 原价：88.00 | 截止时间：2030-12-31]"));
		assertTrue(screen(hair).contains("[时尚染发 | 深圳市罗湖区人民北路2018号 | ￥368.00 | 截止时间：2030-07-31]"));

		// Position 3 is the third deal, because the list header takes position 0; its id is 18.
		tap(list(hair, R.id.listview), 3);
		Intent toDetail = started(hair, AreaDeals_Beauty_DetailAct.class);
		assertEquals("18", toDetail.getStringExtra("dealsbeautyid"));
		// detail() opens the detail screen straight from an id. Ids 18 and 4 cover a deal with
		// only one price and a deal with both prices.
		assertEquals("￥368.00", text(detail("18"), R.id.tv_detail_sales));
		assertEquals("￥58.00", text(detail("4"), R.id.tv_detail_sales));
	}

	/** 官方公告列表 → 点一条 → 详情显示标题、作者、时间 */
	@Test
	public void newsListOpensDetail() {
		OfficialNewAct news = open(OfficialNewAct.class, new Intent());
		AppHost.waitFor("news", () -> screen(news).contains("[关于端午节期间服务时间的公告 | 2024-06-08]"));
		assertTrue(screen(news).contains("[账户余额支付功能上线 | 2024-05-01]"));
		tap(list(news, R.id.listview), 2);
		Intent toDetail = started(news, Official_New_DetailAct.class);
		assertEquals("5", toDetail.getStringExtra("newid"));

		Official_New_DetailAct detail = open(Official_New_DetailAct.class, toDetail);
		AppHost.waitFor("news detail", () -> text(detail, R.id.tv_new_name).equals("标题：微靓平台服务协议更新公告"));
		assertEquals("作者：微靓官方", text(detail, R.id.tv_new_author));
		assertEquals("时间：2024-05-20", text(detail, R.id.tv_new_time));
	}

	private AreaDealsAct openDeals() {
		// App static fields keep their values between tests in the sandbox, so they are set before
		// each deals screen is built.
		AppStatic.shopservice = "";
		AppStatic.URL_DEALS = BaseParam.URL_TIME_LIMIT_DEALS;
		return open(AreaDealsAct.class, new Intent());
	}

	static AreaDeals_Beauty_DetailAct detail(String productid) {
		AreaDeals_Beauty_DetailAct detail = open(AreaDeals_Beauty_DetailAct.class, new Intent().putExtra("dealsbeautyid", productid));
		// The package name is empty until the reply fills it.
		AppHost.waitFor("service detail", () -> !text(detail, R.id.tv_detail_packagename).isEmpty());
		return detail;
	}

	private static List<String> names(Activity a) {
		// Keeps the bracketed rows and takes the text before the first " | ". For example,
		// "[深层补水护理 | …]" gives 深层补水护理. A row without " | " keeps its closing bracket, so "[Lily]"
		// gives "Lily]".
		return screen(a).stream().filter(s -> s.startsWith("[")).map(s -> s.substring(1).split(" \\| ")[0]).toList();
	}

	static <T extends Activity> T open(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static Intent started(Activity from, Class<? extends Activity> to) {
		// Removes the recorded intent, so each intent is returned once. If nothing was started
		// this returns null and the next line throws NullPointerException.
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(to.getName(), next.getComponent().getClassName());
		return next;
	}

	static AdapterView<?> list(Activity a, int id) {
		Object v = a.findViewById(id);
		// Pull-to-refresh wrappers are unwrapped to the AdapterView inside them; other views are
		// cast directly.
		return v instanceof PullToRefreshAdapterViewBase ? (AdapterView<?>) ((PullToRefreshAdapterViewBase<?>) v).getRefreshableView()
				: (AdapterView<?>) v;
	}

	static void tap(AdapterView<?> v, int position) {
		// getChildAt counts only visible children, so the position is shifted by the first visible
		// one; for example, position 3 with first visible 0 clicks child 3. An off-screen position
		// passes a null view.
		v.performItemClick(v.getChildAt(position - v.getFirstVisiblePosition()), position, v.getItemIdAtPosition(position));
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static List<String> screen(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}
}
