/*
 * Sets up process-wide state when the app starts and shares it through a static instance.
 * attachBaseContext installs MultiDex first. onCreate then stores the instance, configures the
 * image loader's defaults and disk limits, and calls CrashHandler's init. It finally writes the
 * screen size and the version name into BaseParam's static fields. The public flags and the
 * activity fields are state other code reads and writes through instance() and the setters.
 */
package com.quarelix.weiliang.custom;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.support.multidex.MultiDex;
import android.view.WindowManager;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.quarelix.weiliang.R;
import com.quarelix.weiliang.activity.HomeAct;
import com.quarelix.weiliang.activity.MainTabAct;
import com.quarelix.weiliang.activity.SettingAct;
import com.quarelix.weiliang.activity.ShopAct;
import com.quarelix.weiliang.vo.BaseParam;
import com.quarelix.weiliang.vo.LandParam;

public class MyApplication extends Application {
	public Boolean isLand = false;
	public Boolean checkPhone = false;// 验证手机
	/**
	 * Each of these references stays null until some code registers it through its setter; nothing
	 * here clears them.
	 */
	private LandParam landParam = null;
	private MainTabAct mianTab = null;
	private HomeAct homeTab = null;
	private ShopAct duihuanTab = null;
	private SettingAct settingTab = null;
	public LandParam getLandParam() {
		return landParam;
	}

	public void setLandParam(LandParam landParam) {
		this.landParam = landParam;
	}

	public MainTabAct getMianTab() {
		return mianTab;
	}

	public void setMianTab(MainTabAct mianTab) {
		this.mianTab = mianTab;
	}

	public HomeAct getHomeTab() {
		return homeTab;
	}

	public void setHomeTab(HomeAct homeTab) {
		this.homeTab = homeTab;
	}

	public ShopAct getDuihuanTab() {
		return duihuanTab;
	}

	public void setDuihuanTab(ShopAct duihuanTab) {
		this.duihuanTab = duihuanTab;
	}

	public SettingAct getSettingTab() {
		return settingTab;
	}

	public void setSettingTab(SettingAct settingTab) {
		this.settingTab = settingTab;
	}

	/**
	 * Assigned in onCreate, so instance() returns null if it is called before the application has
	 * been created.
	 */
	private static MyApplication _instance;

	@Override
	public void onCreate() {
		super.onCreate();

		_instance = this;
		// An empty URI or a failed load both show the launcher icon, and each image is kept in
		// both memory and disk caches unless a caller passes other options.
		DisplayImageOptions defaultOptions = new DisplayImageOptions.Builder()
				.showImageForEmptyUri(R.drawable.ic_launcher)
				.showImageOnFail(R.drawable.ic_launcher).cacheInMemory(true)
				.cacheOnDisk(true).build();
		// The disk cache is capped at 50 * 1024 * 1024 = 52,428,800 bytes and at 100 files,
		// whichever limit is reached first.
		ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(
				getApplicationContext()).defaultDisplayImageOptions(
				defaultOptions).discCacheSize(50 * 1024 * 1024)// 缓存到文件的最大数据
				.discCacheFileCount(100) // 缓存到文件的最大数量
				.writeDebugLogs().build();
		// The loader must be initialized before any other code uses ImageLoader.getInstance() to
		// display images.
		ImageLoader.getInstance().init(config);
		
		//捕获异常信息
		CrashHandler crashHandler = CrashHandler.getInstance();
		crashHandler.init(getApplicationContext());
		getWinheight();
		PackageManager packageManager = getPackageManager();
		try {
			// Flag 0 asks for no extra package data. If the lookup throws, the trace is printed
			// and BaseParam.versionName keeps its previous value.
			PackageInfo packInfo = packageManager.getPackageInfo(
					getPackageName(), 0);
			BaseParam.versionName = packInfo.versionName;// 全局获取版本号
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	private void getWinheight() {
		/** 屏幕高自适应 */
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		// Both values are in pixels for the default display at the moment onCreate runs.
		BaseParam.mWinheight = wm.getDefaultDisplay().getHeight();
		BaseParam.mWinwidth = wm.getDefaultDisplay().getWidth();
		 System.out.println("mWinheight>>"+wm.getDefaultDisplay().getHeight());
	}
	@Override
	protected void attachBaseContext(Context base) {
		super.attachBaseContext(base);
		// Runs in attachBaseContext so that classes in secondary dex files can be loaded before
		// onCreate and anything after it.
		MultiDex.install(this);
	}

	public static MyApplication instance() {
		return _instance;
	}
}
