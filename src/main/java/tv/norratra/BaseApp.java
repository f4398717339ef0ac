/*
 * Application subclass that keeps process-wide state in static fields: the context, screen size,
 * settings and cached data beans read lazily from serialized files through FileCacheUtils.
 * onCreate must run first, since it sets mContext and the handler used by showToast, creates the
 * storage folders and loads settings. The getters read a cache file once and keep the object.
 * Favorites and history fall back to empty beans, while the area, age, version and category
 * getters return null until a cache file can be read. An activity list lets exit finish every
 * registered activity before ending the process.
 */
package tv.norratra;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.view.Display;
import android.view.WindowManager;
import android.widget.Toast;

import java.util.LinkedList;
import java.util.List;

import tv.norratra.Bean.AdverListBean;
import tv.norratra.Bean.AgeListBean;
import tv.norratra.Bean.AreaListBean;
import tv.norratra.Bean.CategoryListBean;
import tv.norratra.Bean.HotKeyWordBean;
import tv.norratra.Bean.LoginResultBean;
import tv.norratra.Bean.PlayHistoryBean;
import tv.norratra.Bean.SettingsBean;
import tv.norratra.Bean.VersionListBean;
import tv.norratra.Bean.VideoListBean;
import tv.norratra.Utils.FileCacheUtils;

public class BaseApp extends Application {

	public static Context mContext;

	public static int mScreenWidth;
	
	public static int mScreenHeight;

	public static AdverListBean mAdverListBean1;

	public static AdverListBean mAdverListBean2;

	static AreaListBean mAreaListBean;

	static AgeListBean mAgeListBean;

	static VersionListBean mVersionListBean;

	static CategoryListBean mCategoryListBean;

	public boolean sdEnable = true;

	private static Handler handler;	
	
	public static HotKeyWordBean mHotKeyWordBean;
	
	public static SettingsBean mSettingsBean;
	
	static VideoListBean mVideoListBean;
	
	static PlayHistoryBean mPlayHistoryBean;
	
	public static LoginResultBean mLoginResultBean;
	
	@Override
	public void onCreate() {
		super.onCreate();
		mContext = getBaseContext();

		// Created in onCreate on the main thread, so showToast can be called from any thread, but
		// only after onCreate.
		handler = new Handler();
		
		WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
		Display defaultDisplay = wm.getDefaultDisplay();
		//宽小于高为竖屏模式
		boolean portrait = defaultDisplay.getWidth() < defaultDisplay.getHeight();
		// Width is always the shorter side, e.g. a 1280x720 landscape display gives width 720 and
		// height 1280.
		mScreenWidth = portrait ? defaultDisplay.getWidth() : defaultDisplay.getHeight();
		mScreenHeight = portrait ? defaultDisplay.getHeight() : defaultDisplay.getWidth();
		
		// Must come after sdEnable is set, because mkDirs checks it before creating the folders.
		Constans.mkDirs(this);
		
		//加载配置信息
		mSettingsBean = (SettingsBean) FileCacheUtils.readObj(SettingsBean.SETTINGS_CACHE);
		// When no saved settings can be read, defaults from a new SettingsBean are used.
		if (mSettingsBean == null) {
			mSettingsBean = new SettingsBean();
		}
		
		// Set as the default handler, so it applies to every thread without its own
		// uncaught-exception handler.
		Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));
	}
	
	public static VideoListBean getFavoriteVideoListBean() {
		if (mVideoListBean == null) {
			mVideoListBean = (VideoListBean) FileCacheUtils
					.readObj(Constans.BASE_CACHE_029);
		}
		// Unlike the list getters below, this never returns null; an empty bean is kept when the
		// file can't be read.
		if (mVideoListBean == null) {
			mVideoListBean = new VideoListBean();
		}
		return mVideoListBean;
	}
	
	public static PlayHistoryBean getPlayHistoryBean() {
		if (mPlayHistoryBean == null) {
			mPlayHistoryBean = (PlayHistoryBean) FileCacheUtils
					.readObj(Constans.BASE_CACHE_030);
		}
		if (mPlayHistoryBean == null) {
			mPlayHistoryBean = new PlayHistoryBean();
		}
		return mPlayHistoryBean;
	}

	public static AreaListBean getAreaList() {
		if (mAreaListBean == null) {
			mAreaListBean = (AreaListBean) FileCacheUtils
					.readObj(Constans.BASE_CACHE_020);
		}
		// Stays null when the cache file can't be read, so the next call tries to read it again.
		return mAreaListBean;
	}

	public static AgeListBean getAgeList() {
		if (mAgeListBean == null) {
			mAgeListBean = (AgeListBean) FileCacheUtils
					.readObj(Constans.BASE_CACHE_021);
		}
		System.out.println("mAgeListBean:"+mAgeListBean);
		return mAgeListBean;
	}

	public static VersionListBean getVersionList() {
		if (mVersionListBean == null) {
			mVersionListBean = (VersionListBean) FileCacheUtils
					.readObj(Constans.BASE_CACHE_022);
		}
		return mVersionListBean;
	}

	public static CategoryListBean getCategoryList() {
		if (mCategoryListBean == null) {
			mCategoryListBean = (CategoryListBean) FileCacheUtils
					.readObj(Constans.BASE_CACHE_023);
		}
		return mCategoryListBean;
	}
	
	public static void showToast(final int resId) {
		handler.post(new Runnable() {			
			public void run() {
				// Runs on the handler's thread, so callers on worker threads can still show a
				// toast.
				Toast.makeText(mContext, resId, Toast.LENGTH_SHORT).show();
			}
		});
	}

	public static void showToast(final String text) {
		handler.post(new Runnable() {			
			public void run() {
				Toast.makeText(mContext, text, Toast.LENGTH_SHORT).show();
			}
		});
	}
	
	
	//用于管理启动的activity
	private  List<Activity> activityList = new LinkedList<Activity>();
	// 添加activity
	public  void addActivity(Activity activity) {
		activityList.add(activity);
	}

	
	//单例模式
	private static BaseApp instance = null;	

	/**
	 * instance is only assigned here, so addActivity and exit share one list only when both are
	 * reached through this method.
	 */
	public static BaseApp getInstance() {
		if (instance == null) {
			instance = new BaseApp();
		}
		return instance;
	}

	// 退出整个应用
	public  void exit() {
		for (Activity activity : activityList) {
			activity.finish();
		}
		// Ends the process after every registered activity has been asked to finish.
		System.exit(0);
	}
}
