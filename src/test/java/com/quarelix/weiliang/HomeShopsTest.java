/*
 * Drives the home, city list, search, star technician, nearby shop, shop list and shop detail
 * screens against the backend double, checking what they show and what they start. Several tests
 * first change the double's tables through reflection while holding the api object's lock, copying
 * or removing rows, and then check paging and reloading. Screens are opened from the intent their
 * predecessor started. Lists are read as bracketed rows, and pull-to-refresh gestures are faked
 * with touch events. SZ_SHOPS is the seeded shop list of the located city, nearest first, shared
 * by the home and nearby tests.
 */
package com.quarelix.weiliang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.quarelix.weiliang.activity.AreaDealsAct2;
import com.quarelix.weiliang.activity.BaiduMapAct;
import com.quarelix.weiliang.activity.CityListAct;
import com.quarelix.weiliang.activity.HomeAct;
import com.quarelix.weiliang.activity.HomeSearchAct;
import com.quarelix.weiliang.activity.HomeSearch_ServiceTab;
import com.quarelix.weiliang.activity.ImagePagerActivity;
import com.quarelix.weiliang.activity.IndexAdAct;
import com.quarelix.weiliang.activity.MainTabAct;
import com.quarelix.weiliang.activity.NearShopAct;
import com.quarelix.weiliang.activity.ShopAct;
import com.quarelix.weiliang.activity.ShopDescriptionAct;
import com.quarelix.weiliang.activity.ShopDetailAct;
import com.quarelix.weiliang.activity.ShopMasterpieceAct;
import com.quarelix.weiliang.activity.ShopStyleAct;
import com.quarelix.weiliang.activity.ShopTechnicianAct;
import com.quarelix.weiliang.activity.TechnicianAct;
import com.quarelix.weiliang.activity.Technician_DetailAct;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.BeautyTabParam;
import com.quarelix.weiliang.vo.ShopMasterpieceParam;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class HomeShopsTest {
	/**
	 * Distances under 1 km are in metres and the rest in km with two decimals, for example 270m
	 * and 1.60km.
	 */
	private static final String SZ_SHOPS = "[靓颜美容会所 | 270m], [丝艺造型沙龙 | 910m], [花漾美容SPA | 1.60km], "
			+ "[发现美发工作室 | 3.43km], [雅致美甲美容 | 4.18km], [潮流剪艺 | 7.04km]";

	@Before
	public void setUp() throws Exception {
		AppHost.start();
	}

	@After
	public void tearDown() {
		AppHost.stop();
	}

	/** 首页：定位城市的轮播、明星技师、公告、商家；点轮播打开它自己的链接，后台撤下一张、回到首页重新载入后依旧 */
	@Test
	public void homeShowsCityContentAndBannerOpensItsOwnLink() {
		// The controller is kept so the same activity can later be paused and resumed.
		ActivityController<HomeAct> controller = Robolectric.buildActivity(HomeAct.class).setup();
		HomeAct home = controller.get();
		// rows() returns a list of bracketed row strings, so its toString wraps SZ_SHOPS in one
		// more pair of brackets.
		AppHost.waitFor("home shops", () -> rows(home, R.id.shoplistview).toString().equals("[" + SZ_SHOPS + "]"));
		assertEquals("深圳市", text(home, R.id.tv_home_cityname));
		assertEquals("[[Lily], [安娜], [Kevin], [小雅]]", rows(home, R.id.gridview).toString());
		assertEquals("[[微靓深圳站春季美丽节开幕 | 2024-06-10], [新用户注册即送10元优惠券 | 2024-06-05], [福田区新增三家合作商家 | 2024-05-28]]",
				rows(home, R.id.newslistview).toString());
		ViewPager pager = (ViewPager) home.findViewById(R.id.home_tabPager);
		assertEquals(3, pager.getAdapter().getCount());
		// With three banners, index 1 opens the new-user page.
		assertEquals("http://app.example/activity/newuser.htm", tapBanner(home, pager, 1));

		// Removes the first banner while holding the api object's monitor, as the backend() helper
		// requires.
		synchronized (api()) {
			backend("banners").remove(0);
		}
		// Pausing and resuming the home screen makes it load the banners again; the wait below
		// sees two pages.
		controller.pause().resume();
		AppHost.waitFor("banners reloaded", () -> pager.getAdapter().getCount() == 2);
		// After the removal, index 0 opens what index 1 opened before, so each banner keeps its
		// own link.
		assertEquals("http://app.example/activity/newuser.htm", tapBanner(home, pager, 0));
		assertEquals("http://app.example/activity/hair.htm", tapBanner(home, pager, 1));
	}

	/** 选城市：省份行提示选城市，选长沙后回到首页显示长沙的商家 */
	@Test
	public void cityChoiceShowsThatCitysShopsOnHome() {
		// homeTab waits for the home tab's shop list before returning.
		HomeAct home = homeTab(Robolectric.buildActivity(MainTabAct.class).setup().get());
		home.findViewById(R.id.include_rl_left).performClick();
		CityListAct cities = next(home, CityListAct.class);
		ListView list = (ListView) cities.findViewById(R.id.listview);
		AppHost.waitFor("cities", () -> AppHost.texts(list).toString().equals("[[广东省], [深圳市], [湖南省], [长沙市]]"));
		// Rows 0 and 2 are provinces and rows 1 and 3 their cities; a province row only shows a
		// toast asking for a city.
		click(list, 2);
		assertEquals("请选择城市!", ShadowToast.getTextOfLatestToast());
		click(list, 3);
		assertEquals("当前选择的城市为：长沙市", text(cities, R.id.tv_local_cityname));

		// The back button finishes the city list and starts MainTabAct, whose home tab then loads
		// the chosen city.
		cities.findViewById(R.id.include_rl_left).performClick();
		assertTrue(cities.isFinishing());
		HomeAct changsha = homeTab(next(cities, MainTabAct.class));
		AppHost.waitFor("changsha shops", () -> rows(changsha, R.id.shoplistview).size() == 2);
		// Only the distance format x.xxkm is fixed, so the row text is matched by pattern.
		assertTrue(rows(changsha, R.id.shoplistview).toString().matches("\\[\\[湘妹子美容院 \\| \\d+\\.\\d\\dkm], \\[星城发艺 \\| \\d+\\.\\d\\dkm]]"));
		assertEquals("长沙市", text(changsha, R.id.tv_home_cityname));
		assertEquals("[[小芳], [Amy], [文哥], [Leo]]", rows(changsha, R.id.gridview).toString());
	}

	/** 搜索：空搜索框下拉即结束刷新；输入关键字，点服务标签列出匹配的服务；店铺标签下拉刷新后列出匹配的店铺；
	 *  换关键字再点标签按新关键字列出；清空搜索框上拉不翻页并结束刷新 */
	@Test
	public void searchListsMatchingServicesAndShops() {
		List<JsonObject> products = backend("products");
		// Adds three copies of the first product with ids 100 to 102, extra matches for the later
		// search that waits for ten rows.
		synchronized (api()) {
			for (int i = 0; i < 3; i++) {
				products.add(products.get(0).deepCopy());
				products.get(products.size() - 1).addProperty("id", String.valueOf(100 + i));
			}
		}
		HomeAct home = homeTab(Robolectric.buildActivity(MainTabAct.class).setup().get());
		home.findViewById(R.id.et_home_search).performClick();
		HomeSearchAct search = next(home, HomeSearchAct.class);
		PullToRefreshListView empty = (PullToRefreshListView) search.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listview);
		// A pull-down with an empty search box must only end the refresh.
		drag(empty, false);
		AppHost.waitFor("refresh done", () -> !empty.isRefreshing());
		((EditText) search.findViewById(R.id.et_search_content)).setText("SPA");

		search.findViewById(R.id.change_tab_btn02).performClick();
		Activity services = search.getLocalActivityManager().getCurrentActivity();
		AppHost.waitFor("services", () -> rows(services, R.id.listview).size() == 2);
		assertEquals("[[精油全身SPA | 深圳市福田区滨河大道9003号 | ￥368.00 | 原价：498.00 | 截止时间：2030-09-30], "
				+ "[肩颈舒缓SPA | 深圳市福田区滨河大道9003号 | ￥258.00 | 原价：368.00]]", rows(services, R.id.listview).toString());
		ListView found = ((PullToRefreshListView) services.findViewById(R.id.listview)).getRefreshableView();
		((BeautyTabParam) found.getItemAtPosition(1)).setSales("");
		// Row 1's sale price was cleared first, so row 1's view carries different fields. Row 2's
		// name and address are then blanked before it is redrawn into that view.
		AppHost.assertReusedRowShowsOwnItem(found, 1, 2, () -> blank((BeautyTabParam) found.getItemAtPosition(2)));

		search.findViewById(R.id.change_tab_btn01).performClick();
		Activity shops = search.getLocalActivityManager().getCurrentActivity();
		// The shop tab lists results after a pull-down refresh.
		drag((PullToRefreshListView) shops.findViewById(R.id.listview), false);
		AppHost.waitFor("shops", () -> rows(shops, R.id.listview).toString().equals("[[花漾美容SPA | 1.60km]]"));

		((EditText) search.findViewById(R.id.et_search_content)).setText("造型");
		// Clicking the tab again with a new keyword reloads it for that keyword; the services tab
		// does the same below.
		search.findViewById(R.id.change_tab_btn01).performClick();
		AppHost.waitFor("new shops", () -> rows(shops, R.id.listview).toString().equals("[[丝艺造型沙龙 | 910m]]"));
		search.findViewById(R.id.change_tab_btn02).performClick();
		AppHost.waitFor("new services", () -> names(services).equals(Arrays.asList("洗剪吹造型", "造型烫发", "新娘造型")));

		((EditText) search.findViewById(R.id.et_search_content)).setText("护");
		search.findViewById(R.id.change_tab_btn02).performClick();
		// Ten rows make a full page here.
		AppHost.waitFor("a full page", () -> rows(services, R.id.listview).size() == 10);
		((EditText) search.findViewById(R.id.et_search_content)).setText("");
		PullToRefreshListView list = (PullToRefreshListView) services.findViewById(R.id.listview);
		// With the box cleared, a pull-up must end the refresh without loading more, so page stays
		// 1.
		drag(list, true);
		AppHost.waitFor("pull-up done", () -> !list.isRefreshing());
		assertEquals(1, ((HomeSearch_ServiceTab) services).page);
	}

	/** 星级技师 (后台多 4 位)：上拉加载第二页，下拉从第一页重新载入、不再追加 */
	@Test
	public void starTechniciansPullDownReloadsPageOne() {
		List<JsonObject> technicians = backend("technicians");
		// Copies of the first four technicians get ids 100 to 103. The pages below hold 15 rows,
		// then 16 after page two, so page two adds one row.
		synchronized (api()) {
			for (int i = 0; i < 4; i++) {
				technicians.add(technicians.get(i).deepCopy());
				technicians.get(technicians.size() - 1).addProperty("id", String.valueOf(100 + i));
			}
		}
		TechnicianAct act = Robolectric.buildActivity(TechnicianAct.class).setup().get();
		PullToRefreshGridView grid = (PullToRefreshGridView) act.findViewById(R.id.gridview);
		AppHost.waitFor("page 1", () -> rows(act, R.id.gridview).size() == 15);
		drag(grid, true);
		AppHost.waitFor("page 2", () -> rows(act, R.id.gridview).size() == 16);
		drag(grid, false);
		// The wait requires both page 1 and a finished refresh, so a late append would show as
		// more than 15 rows.
		AppHost.waitFor("page 1 again", () -> act.page == 1 && !grid.isRefreshing());
		assertEquals(15, rows(act, R.id.gridview).size());
	}

	/** 附近商家：由近到远，上拉提示没有下一页，分类筛选美容 / 美发 */
	@Test
	public void nearbyShopsNearestFirstAndCategoryFilter() {
		HomeAct home = homeTab(Robolectric.buildActivity(MainTabAct.class).setup().get());
		home.findViewById(R.id.main_ll_near_shop).performClick();
		NearShopAct near = next(home, NearShopAct.class);
		AppHost.waitFor("nearby", () -> rows(near, R.id.listview).toString().equals("[" + SZ_SHOPS + "]"));
		// All six shops fit on one page, so a pull-up only shows the last-page toast.
		drag((PullToRefreshListView) near.findViewById(R.id.listview), true);
		assertEquals("已经是最后一页！", ShadowToast.getTextOfLatestToast());

		category(near, "美容");
		AppHost.waitFor("beauty", () -> rows(near, R.id.listview).toString()
				.equals("[[靓颜美容会所 | 270m], [花漾美容SPA | 1.60km], [雅致美甲美容 | 4.18km]]"));
		assertEquals("美容", text(near, R.id.tv_category1));
		category(near, "美发");
		AppHost.waitFor("hair", () -> rows(near, R.id.listview).toString()
				.equals("[[丝艺造型沙龙 | 910m], [发现美发工作室 | 3.43km], [潮流剪艺 | 7.04km]]"));
	}

	/** 商家标签 (后台多开 6 家分店)：第一页 10 家，分类筛选，上拉加载第二页，再选分类从第一页列出 */
	@Test
	public void shopsTabFiltersAndLoadsNextPage() {
		List<JsonObject> shops = backend("shops");
		synchronized (api()) {
			// Six copies with the 二店 suffix and ids 100 to 105 give twelve shops: page one shows
			// 10 and page two the other 2.
			for (int i = 0; i < 6; i++) {
				JsonObject copy = shops.get(i).deepCopy();
				copy.addProperty("id", String.valueOf(100 + i));
				copy.addProperty("name", copy.get("name").getAsString() + "二店");
				shops.add(copy);
			}
		}
		MainTabAct main = Robolectric.buildActivity(MainTabAct.class).setup().get();
		homeTab(main);
		main.findViewById(R.id.main_ll_shop).performClick();
		ShopAct shop = (ShopAct) main.getLocalActivityManager().getCurrentActivity();
		AppHost.waitFor("page 1", () -> rows(shop, R.id.listview).size() == 10);
		// Each copy keeps its original's coordinates, so it sorts right after the original with
		// the same distance.
		assertEquals(Arrays.asList("[靓颜美容会所 | 270m]", "[靓颜美容会所二店 | 270m]"), rows(shop, R.id.listview).subList(0, 2));

		category(shop, "美发");
		AppHost.waitFor("hair", () -> rows(shop, R.id.listview).size() == 6);
		assertEquals("[[丝艺造型沙龙 | 910m], [丝艺造型沙龙二店 | 910m], [发现美发工作室 | 3.43km], [发现美发工作室二店 | 3.43km], "
				+ "[潮流剪艺 | 7.04km], [潮流剪艺二店 | 7.04km]]", rows(shop, R.id.listview).toString());
		category(shop, "全部");
		AppHost.waitFor("all", () -> rows(shop, R.id.listview).size() == 10);

		PullToRefreshListView list = (PullToRefreshListView) shop.findViewById(R.id.listview);
		drag(list, true);
		AppHost.waitFor("page 2", () -> rows(shop, R.id.listview).size() == 12);
		assertEquals(Arrays.asList("[潮流剪艺 | 7.04km]", "[潮流剪艺二店 | 7.04km]"), rows(shop, R.id.listview).subList(10, 12));
		// page counts the pages loaded: 2 after one pull-up.
		assertEquals(2, shop.page);
		// A category chosen after page 2 lists from page one again: six hair shops, not appended
		// to the twelve.
		category(shop, "美发");
		AppHost.waitFor("hair after page 2", () -> rows(shop, R.id.listview).size() == 6);
	}

	/** 距离规则：不足 1 公里按米、否则按公里 (见上面各列表)；没有定位时显示 "暂无距离信息" */
	@Test
	public void shopDistanceMissingWithoutLocationFix() {
		// start() cleared AppStatic latitude and longitude and these screens are built directly,
		// so no location is known.
		Activity near = Robolectric.buildActivity(NearShopAct.class).setup().get();
		Activity shop = Robolectric.buildActivity(ShopAct.class).setup().get();
		for (Activity a : Arrays.asList(near, shop)) {
			AppHost.waitFor("rows", () -> rows(a, R.id.listview).size() == 6);
			assertTrue(rows(a, R.id.listview).stream().allMatch(r -> r.endsWith(" | 暂无距离信息]")));
		}
	}

	/** 店铺详情：资料、技师、服务、风格；登录后收藏，重开仍是已收藏，再取消 */
	@Test
	public void shopDetailShowsShopAndCollectsForLoggedInUser() {
		// Collecting needs a logged-in user; the refusal case is covered by the next test.
		AppHost.login();
		ShopDetailAct detail = openShop();
		// The full screen text in order, headings and labels included; 2人看过 is the view count
		// before this open.
		assertEquals(Arrays.asList("返回", "店铺详情", "收藏", "靓颜美容会所", "2人看过", "电话：0755-83880001", "地址：深圳市福田区福华三路88号", "商家介绍", "更多 >",
				"靓颜美容会所成立于2010年，专注面部护理与身体SPA，拥有资深美容师十余名。", "店铺技师", "更多 >", "[Lily]", "[安娜]", "店铺服务", "更多 >",
				"[深层补水护理 | 深圳市福田区福华三路88号 | ￥168.00 | 原价：298.00]", "[水光焕肤套餐 | 深圳市福田区福华三路88号 | ￥598.00]",
				"[头皮养护疗程 | 深圳市福田区福华三路88号 | ￥198.00 | 原价：258.00]", "技师作品", "查看 >", "店铺风格"), screen(detail));
		AdapterView<?> services = (AdapterView<?>) detail.findViewById(R.id.shop_servicelistview);
		// Row 1's view is reused for row 2 after row 2's name and address are blanked; no text
		// from row 1 may remain.
		AppHost.assertReusedRowShowsOwnItem(services, 1, 2, () -> blank((BeautyTabParam) services.getItemAtPosition(2)));
		assertEquals(R.drawable.ic_non_collect, collectIcon(detail));

		detail.findViewById(R.id.iv_collect).performClick();
		AppHost.waitFor("collected", () -> collectIcon(detail) == R.drawable.ic_collect_press);
		assertEquals("收藏成功！", ShadowToast.getTextOfLatestToast());
		ShopDetailAct again = openShop();
		assertEquals(R.drawable.ic_collect_press, collectIcon(again));
		// Opening the detail again raises the view count from 2 to 3.
		assertEquals("3人看过", text(again, R.id.tv_detail_see_people));
		again.findViewById(R.id.iv_collect).performClick();
		AppHost.waitFor("uncollected", () -> collectIcon(again) == R.drawable.ic_non_collect);
		assertEquals("收藏已取消！", ShadowToast.getTextOfLatestToast());
	}

	/** 未登录收藏：后台拒绝，提示原因，图标不变 */
	@Test
	public void collectWithoutLoginShowsServerRefusal() {
		ShopDetailAct detail = openShop();
		detail.findViewById(R.id.iv_collect).performClick();
		AppHost.waitFor("refusal", () -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		// After the refusal the icon is still the uncollected one.
		assertEquals(R.drawable.ic_non_collect, collectIcon(detail));
	}

	/** 详情的入口：商家介绍、全部技师、地图 (带店铺地址与坐标) */
	@Test
	public void shopDetailOpensDescriptionTechniciansAndMap() {
		ShopDetailAct detail = openShop();
		// Each entry point starts a screen from the detail page; next() takes that intent before
		// the following click.
		detail.findViewById(R.id.ll_shop_description).performClick();
		ShopDescriptionAct description = next(detail, ShopDescriptionAct.class);
		AppHost.waitFor("description", () -> text(description, R.id.tv_description_topic).equals("简介标题：靓颜美容会所"));
		assertEquals("简介内容：\n靓颜美容会所成立于2010年，专注面部护理与身体SPA，拥有资深美容师十余名。", text(description, R.id.tv_description_content));

		detail.findViewById(R.id.ll_shop_technician).performClick();
		ShopTechnicianAct technicians = next(detail, ShopTechnicianAct.class);
		AppHost.waitFor("technicians", () -> rows(technicians, R.id.gridview).toString().equals("[[Lily], [安娜]]"));

		detail.findViewById(R.id.ll_detail_address_location).performClick();
		BaiduMapAct map = next(detail, BaiduMapAct.class);
		// The map page URL must carry the shop's coordinates and its URL-encoded address as one
		// destination parameter, bounded by & on the right.
		assertTrue(shadowOf((WebView) map.findViewById(R.id.include_web_view)).getLastLoadedUrl()
				.contains("&destination=latlng:22.5445,114.0601|name:" + URLEncoder.encode("深圳市福田区福华三路88号", StandardCharsets.UTF_8) + "&"));
	}

	/** 全部服务：分类筛选美发，全部 + 最新发布排序 */
	@Test
	public void shopServicesFilterByCategoryAndSortNewestFirst() {
		ShopDetailAct detail = openShop();
		detail.findViewById(R.id.ll_shop_service).performClick();
		AreaDealsAct2 services = next(detail, AreaDealsAct2.class);
		AppHost.waitFor("services", () -> names(services).equals(Arrays.asList("深层补水护理", "水光焕肤套餐", "头皮养护疗程")));
		pick(services, R.id.ll_category1, "美发");
		AppHost.waitFor("hair", () -> names(services).equals(Arrays.asList("头皮养护疗程")));
		// The category goes back to 全部 before sorting, so the newest-first order covers all three
		// services.
		pick(services, R.id.ll_category1, "全部");
		pick(services, R.id.ll_category2, "最新发布");
		AppHost.waitFor("newest", () -> names(services).equals(Arrays.asList("头皮养护疗程", "深层补水护理", "水光焕肤套餐")));
	}

	/** 店铺风采：点第 3 张照片，大图从这张开始 (图址在 BaseParam.URL 下)，翻到下一张 */
	@Test
	public void stylePhotoOpensViewerAtTappedPhoto() {
		ShopDetailAct detail = openShop();
		// Tapping any style photo on the detail page opens the full style screen, which has 4
		// photos against the 3 shown here.
		click((AdapterView<?>) detail.findViewById(R.id.gridview2), 0);
		ShopStyleAct styles = next(detail, ShopStyleAct.class);
		AdapterView<?> grid = (AdapterView<?>) ((PullToRefreshBase<?>) styles.findViewById(R.id.gridview)).getRefreshableView();
		AppHost.waitFor("styles", () -> grid.getCount() == 4);
		// Position 2 is the third photo. The viewer starts at item 2 and its indicator counts from
		// 1, so it shows 3/4; moving to item 3 shows 4/4.
		click(grid, 2);
		ImagePagerActivity viewer = next(styles, ImagePagerActivity.class);
		assertEquals(Arrays.asList(BaseParam.URL + "Upload/style1_1.png", BaseParam.URL + "Upload/style1_2.png",
				BaseParam.URL + "Upload/style1_3.png", BaseParam.URL + "Upload/style1_4.png"), viewer.getIntent().getStringArrayListExtra("image_urls"));
		ViewPager pager = (ViewPager) viewer.findViewById(R.id.pager);
		assertEquals(2, pager.getCurrentItem());
		assertEquals("3/4", text(viewer, R.id.indicator));
		pager.setCurrentItem(3);
		assertEquals("4/4", text(viewer, R.id.indicator));
	}

	/** 名师名作：点第 2 行打开的是这一行的技师 */
	@Test
	public void masterpieceRowOpensThatTechnician() {
		ShopDetailAct detail = openShop();
		detail.findViewById(R.id.ll_shop_brand).performClick();
		ShopMasterpieceAct masters = next(detail, ShopMasterpieceAct.class);
		AppHost.waitFor("masters", () -> rows(masters, R.id.listview).toString()
				.equals("[[Lily | 靓颜美容会所 | 深圳市福田区福华三路88号], [安娜 | 靓颜美容会所 | 深圳市福田区福华三路88号]]"));
		// List position 2 is the second technician, after the header, whose id is 2.
		click(((PullToRefreshListView) masters.findViewById(R.id.listview)).getRefreshableView(), 2);
		Technician_DetailAct technician = next(masters, Technician_DetailAct.class);
		assertEquals("2", technician.getIntent().getStringExtra("technicianid"));
		AppHost.waitFor("technician", () -> screen(technician).contains("安娜"));

		// 作品少一张的行复用上一行的视图：多出的格子不留上一行的图
		ListView list = ((PullToRefreshListView) masters.findViewById(R.id.listview)).getRefreshableView();
		// Row 1's view is built fresh and its second work image is awaited. Row 2, with its second
		// album entry removed, is then drawn into that same view, and the slot must be left empty.
		View row = list.getAdapter().getView(1, null, list);
		ImageView second = (ImageView) row.findViewById(R.id.iv_work_img2);
		AppHost.waitFor("second work", () -> second.getDrawable() != null);
		((ShopMasterpieceParam) list.getItemAtPosition(2)).getAlbum().remove(1);
		list.getAdapter().getView(2, row, list);
		assertNull(second.getDrawable());
	}

	// ---------------------------------------------------------------- helpers

	/** 名称、地址为空的服务 */
	private static void blank(BeautyTabParam item) {
		item.setPackagename("");
		item.setAddress("");
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static List<String> screen(Activity a) {
		return AppHost.texts(a.getWindow().getDecorView());
	}

	/** 列表各行的文字 (下拉刷新列表取其中的列表) */
	private static List<String> rows(Activity a, int id) {
		View v = a.findViewById(id);
		// Pull-to-refresh wrappers are unwrapped first, then texts lists each adapter row as one
		// bracketed string.
		return AppHost.texts(v instanceof PullToRefreshBase ? ((PullToRefreshBase<?>) v).getRefreshableView() : v);
	}

	/** 各行第一格 */
	private static List<String> names(Activity a) {
		// Takes the text between "[" and the first " |". A row without " |" gives indexOf -1, and
		// substring then throws.
		return rows(a, R.id.listview).stream().map(r -> r.substring(1, r.indexOf(" |"))).collect(Collectors.toList());
	}

	/** 打开 1 号店的详情，等资料、技师、服务和 3 张风格照都到 */
	private static ShopDetailAct openShop() {
		ShopDetailAct detail = Robolectric.buildActivity(ShopDetailAct.class, new Intent().putExtra("shopid", "1")).setup().get();
		// Waits for the style photos (3), services (3), technicians (2), description and view
		// count together, because tests read them all at once.
		AppHost.waitFor("shop detail", () -> ((AdapterView<?>) detail.findViewById(R.id.gridview2)).getCount() == 3
				&& rows(detail, R.id.shop_servicelistview).size() == 3 && rows(detail, R.id.gridview).size() == 2
				&& !text(detail, R.id.tv_detail_description).isEmpty() && !text(detail, R.id.tv_detail_see_people).isEmpty());
		return detail;
	}

	private static int collectIcon(ShopDetailAct detail) {
		// getCreatedFromResId gives the drawable's source resource id, so icons compare as
		// R.drawable ids.
		return shadowOf(((ImageView) detail.findViewById(R.id.iv_collect)).getDrawable()).getCreatedFromResId();
	}

	private static HomeAct homeTab(MainTabAct main) {
		HomeAct home = (HomeAct) main.getLocalActivityManager().getCurrentActivity();
		// Any shop row means the home tab has its first reply.
		AppHost.waitFor("home shops", () -> rows(home, R.id.shoplistview).size() > 0);
		return home;
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		// Removes the next started intent, checks its target and builds that screen from it.
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static void click(AdapterView<?> list, int position) {
		// A fresh row view is built for the click instead of an on-screen child; the id passed is
		// the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
	}

	private static void category(Activity a, String label) {
		pick(a, R.id.ll_category1, label);
	}

	/** 点开分类 / 排序下拉，选一项 */
	private static void pick(Activity a, int bar, String label) {
		a.findViewById(bar).performClick();
		// Reads the latest popup window the app showed and looks for a direct TextView child whose
		// text equals the label.
		ViewGroup popup = (ViewGroup) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (int i = 0; i < popup.getChildCount(); i++) {
			View option = popup.getChildAt(i);
			if (option instanceof TextView && ((TextView) option).getText().toString().equals(label)) {
				option.performClick();
				return;
			}
		}
		// A label missing from the popup fails the test.
		throw new AssertionError("no option " + label);
	}

	/** 翻到第 index 张轮播并点它，返回打开的 IndexAdAct 载入的网址 */
	private static String tapBanner(HomeAct home, ViewPager pager, int index) {
		// Jumps without animation, then idles so the pager lays out the chosen page.
		pager.setCurrentItem(index, false);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		for (int i = 0; i < pager.getChildCount(); i++) {
			// The page on screen is the child whose left edge equals the scroll offset; it is
			// found by position, not by child index.
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				pager.getChildAt(i).performClick();
				IndexAdAct page = next(home, IndexAdAct.class);
				return shadowOf((WebView) page.findViewById(R.id.include_web_view)).getLastLoadedUrl();
			}
		}
		throw new AssertionError("banner " + index + " not shown");
	}

	/** 手指在下拉刷新列表上拖动：向上 (先滚到底) 为上拉加载，向下 (先滚到顶) 为下拉刷新 */
	private static void drag(PullToRefreshAdapterViewBase<? extends AbsListView> ptr, boolean up) {
		AbsListView list = ptr.getRefreshableView();
		// Selects count - 2 for a pull-up or 0 for a pull-down, so the list sits at the edge the
		// gesture needs.
		list.setSelection(up ? list.getCount() - 2 : 0);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		// Starts at the centre and makes twenty moves of 15 px, 300 px in all: downward for
		// pull-down, upward for pull-up.
		float x = ptr.getWidth() / 2f, y = ptr.getHeight() / 2f, step = up ? -15 : 15;
		long t = SystemClock.uptimeMillis();
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		for (int i = 1; i <= 20; i++) {
			ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x, y + step * i, 0));
		}
		// Releases at the last point, 250 ms after the down event.
		ptr.dispatchTouchEvent(MotionEvent.obtain(t, t + 250, MotionEvent.ACTION_UP, x, y + step * 20, 0));
	}

	private static Object api() {
		// The server double's api object, read by reflection; its monitor is the lock the table
		// edits hold.
		return ReflectionHelpers.getField(AppHost.server, "api");
	}

	/** 后台替身的一张表 (在它的锁下修改) */
	@SuppressWarnings("unchecked")
	private static List<JsonObject> backend(String table) {
		Object db = ReflectionHelpers.getField(api(), "db");
		// Calls table(name) on the db object by reflection. The tests change the returned list
		// directly and expect the server to see the change.
		return (List<JsonObject>) ReflectionHelpers.callInstanceMethod(db, "table", ClassParameter.from(String.class, table));
	}
}
