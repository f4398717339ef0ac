/*
 * Shared constants: serialized cache file paths, the request URL prefix, a broadcast action,
 * folders on external storage and a share-text template. mkDirs creates the two external folders
 * when BaseApp reports storage as enabled. The storage paths are computed once when the class
 * loads.
 */
package tv.norratra;

import android.os.Environment;

import java.io.File;

public class Constans {

	public static boolean DEBUG = false;

	// 网络编码
	public static String CODE = "UTF-8";

	// 缓存文件路径
	public static String BASE_CACHE_019 = "/data/data/tv.norratra/norratra019.tmp";
	public static String BASE_CACHE_020 = "/data/data/tv.norratra/norratra020.tmp";
	public static String BASE_CACHE_021 = "/data/data/tv.norratra/norratra021.tmp";
	public static String BASE_CACHE_022 = "/data/data/tv.norratra/norratra022.tmp";
	public static String BASE_CACHE_023 = "/data/data/tv.norratra/norratra023.tmp";
	
	/**
	 * These paths have no leading slash, unlike 019 to 023, so they resolve against the process
	 * working directory rather than the filesystem root.
	 */
	public static String BASE_CACHE_024 = "data/data/tv.norratra/norratra024.tmp";
	public static String BASE_CACHE_025 = "data/data/tv.norratra/norratra025.tmp";
	
	public static String BASE_CACHE_027 = "data/data/tv.norratra/norratra027.tmp";
	public static String BASE_CACHE_028 = "data/data/tv.norratra/norratra028.tmp";
	public static String BASE_CACHE_029 = "data/data/tv.norratra/norratra029.tmp";
	public static String BASE_CACHE_030 = "data/data/tv.norratra/norratra030.tmp";
	public static String BASE_CACHE_031 = "data/data/tv.norratra/norratra031.tmp";
	public static String BASE_CACHE_032 = "data/data/tv.norratra/norratra032.tmp";
	
	// 动态请求URL  
	public static String MOBILE_URL = "http://api.example:2012/mobile.php?PID=";
	
	//广播
	public static String HISTORY_RECEIVER = "tv.norratra.receiver";
	
	/**
	 * Ends with "/", so DATA_CACHE becomes the "cache/" folder inside it.
	 */
	public static final String DIR = Environment.getExternalStorageDirectory() + "/.norratra/";

	public static final String DATA_CACHE = Constans.DIR + "cache/";
	
	public static final int CLINT_TYPE = 1;
	
	public static final String SHARE_VIDEO_NAME_TAG = "[Episodes]";
	public static final String SHARE_COMMENT_TAG = "[Comment]";
	/**
	 * The two tags stay in the text as literal markers inside the share message.
	 */
	public static final String SHARD_FRAME = "我在用《馒头动画》看《"
			+ SHARE_VIDEO_NAME_TAG + "》：" + SHARE_COMMENT_TAG + "。"
			+ "好东西大家分享，快去download.example http://download.example下载《馒头动画》吧！";
	
	public static void mkDirs(BaseApp app) {
		// 软件初始存储空间
		if (app.sdEnable) {

			File dir;
			dir = new File(DIR);
			if (!dir.isDirectory()) {
				// mkdir creates only one level, so DIR must be created before DATA_CACHE, which
				// sits inside it.
				dir.mkdir();
			}

			dir = new File(DATA_CACHE);
			if (!dir.isDirectory()) {
				dir.mkdir();
			}
		}
	}
}
