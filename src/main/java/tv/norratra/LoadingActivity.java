/*
 * Loads the shared base data on a startup screen and then opens either the main screen or the
 * guide screen. A chain of handler cases fills BaseApp's area, age, version, category and
 * hot-keyword beans in a fixed order, one step per message. Each step either requests its bean or,
 * if the bean is already held, posts it straight back to the same case. The last step calls
 * isSuccess, which uses a marker file to choose the next screen, or offers a retry dialog when a
 * required bean is still missing.
 */
package tv.norratra;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.io.IOException;

import tv.norratra.Bean.AgeListBean;
import tv.norratra.Bean.AreaListBean;
import tv.norratra.Bean.CategoryListBean;
import tv.norratra.Bean.HotKeyWordBean;
import tv.norratra.Bean.VersionListBean;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.NorraTraThread;

public class LoadingActivity extends Activity {
	/**
	 * 基本数据
	 */
	/** 区域基本数据请求 */
	static final int HANDLER_AREA_THREAD_RESULT = 20;
	/** 年龄基本数据请求 */
	static final int HANDLER_AGE_THREAD_RESULT = 21;
	/** 版本基本数据请求 */
	static final int HANDLER_VERSION_THREAD_RESULT = 22;
	/** 分类基本数据请求 */
	static final int HANDLER_CATEGORY_THREAD_RESULT = 23;

	/** 热门关键词请求返回值Handler 5 */
	static final int HANDLER_HOT_KEYWORD_THREAD_RESULT = 5;

	/** 各个接口请求相关 */
	NorraTraThread mAreaThread = null;
	/**
	 * Each request field is non-null only while its request is in flight, because its result case
	 * sets it back to null. isSuccess reads these nulls to tell that the chain has ended.
	 */
	NorraTraThread mAgeThread = null;
	NorraTraThread mVersionThread = null;
	NorraTraThread mCategoryThread = null;
	NorraTraThread mHotKeyWordThread = null;

	/**
	 * Set by the back key; the delayed jump and isSuccess both check it, so no new screen opens
	 * after the user has left.
	 */
	private boolean isDestory = false;// 退出应用

	/**
	 * Marker file: if it exists the app goes to MainActivity, otherwise it is created and
	 * ShowActivity opens, so only the first successful pass shows the guide.
	 */
	File file = new File(Constans.BASE_CACHE_019);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading_activity);
		BaseApp.getInstance().addActivity(this);

		/** 判断加载基础数据 */
		if (BaseApp.mAreaListBean == null || BaseApp.mAgeListBean == null
				|| BaseApp.mVersionListBean == null
				|| BaseApp.mCategoryListBean == null
				|| BaseApp.mHotKeyWordBean == null) {

			// Area is always the first link, whether fetched or already held, so each later bean
			// is only reached through the cases below.
			if (BaseApp.mAreaListBean == null) {
				mAreaThread = new NorraTraThread("020", AreaListBean.class,
						mHandler, HANDLER_AREA_THREAD_RESULT);
				mAreaThread.start();
			} else {
				// Posting the held bean runs it through the same case as a fresh result, which
				// keeps the chain's order and rewrites its cache file.
				Message msg = new Message();
				msg.obj = BaseApp.mAreaListBean;
				msg.what = HANDLER_AREA_THREAD_RESULT;
				mHandler.sendMessage(msg);
			}
		} else {

			// Every base bean is already loaded, so no request chain runs. Wait one second before
			// leaving this screen, unless back has left it already.
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					if (isDestory) {
						return;
					}
					if (file.exists()) {
						// 跳转到主界面
						startActivity(new Intent(LoadingActivity.this,
								MainActivity.class));
					} else {
						try {
							file.createNewFile();
						} catch (IOException e) {
							e.printStackTrace();
						}
						// 跳转到引导页面
						Intent intent = new Intent(LoadingActivity.this,
								ShowActivity.class);
						startActivity(intent);
					}

					finish();
				}
			}, 1000);
		}

	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back counts (repeat count 0). It sets isCancel on every request
		// still referenced, then returns super, so the default back handling still runs.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

			if (mAreaThread != null) {
				mAreaThread.isCancel = true;
			}

			if (mAgeThread != null) {
				mAgeThread.isCancel = true;
			}

			if (mVersionThread != null) {
				mVersionThread.isCancel = true;
			}

			if (mCategoryThread != null) {
				mCategoryThread.isCancel = true;
			}

			if (mHotKeyWordThread != null) {
				mHotKeyWordThread.isCancel = true;
			}
			isDestory = true;

		}
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Each case stores its bean, then starts or posts the next step: area, age, version, category,
	 * hot keyword, then isSuccess.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			/** 基本数据请求返回Handler */
			case HANDLER_AREA_THREAD_RESULT:
				// Cleared before anything else, so isSuccess sees this request as finished even
				// when it failed.
				mAreaThread = null;
				final AreaListBean area = (AreaListBean) msg.obj;
				// A null result is treated as a failed request. In that case the bean is read back
				// from its cache file, and if that also yields null the bean stays null and
				// isSuccess reports failure.
				if (area != null) {
					BaseApp.mAreaListBean = area;
					// The cache write runs on its own thread, so the next request starts without
					// waiting for it.
					new Thread() {
						@Override
						public void run() {
							FileCacheUtils.fileCache(Constans.BASE_CACHE_020,
									area);
						}
					}.start();
				} else {

					BaseApp.mAreaListBean = (AreaListBean) FileCacheUtils
							.readObj(Constans.BASE_CACHE_020);

				}
				if (BaseApp.mAgeListBean == null) {
					mAgeThread = new NorraTraThread("021", AgeListBean.class,
							mHandler, HANDLER_AGE_THREAD_RESULT);
					mAgeThread.start();
				} else {
					Message msg1 = new Message();
					msg1.obj = BaseApp.mAgeListBean;
					msg1.what = HANDLER_AGE_THREAD_RESULT;
					mHandler.sendMessage(msg1);
				}
				break;
			case HANDLER_AGE_THREAD_RESULT:

				mAgeThread = null;
				final AgeListBean age = (AgeListBean) msg.obj;
				if (age != null) {
					BaseApp.mAgeListBean = age;
					new Thread() {
						@Override
						public void run() {
							FileCacheUtils.fileCache(Constans.BASE_CACHE_021,
									age);
						}
					}.start();
				} else {
					BaseApp.mAgeListBean = (AgeListBean) FileCacheUtils
							.readObj(Constans.BASE_CACHE_021);
				}
				if (BaseApp.mVersionListBean == null) {
					mVersionThread = new NorraTraThread("022",
							VersionListBean.class, mHandler,
							HANDLER_VERSION_THREAD_RESULT);
					mVersionThread.start();
				} else {
					Message msg2 = new Message();
					msg2.obj = BaseApp.mVersionListBean;
					msg2.what = HANDLER_VERSION_THREAD_RESULT;
					mHandler.sendMessage(msg2);
				}

				break;

			case HANDLER_VERSION_THREAD_RESULT:
				mVersionThread = null;
				final VersionListBean version = (VersionListBean) msg.obj;
				if (version != null) {
					BaseApp.mVersionListBean = version;
					new Thread() {
						@Override
						public void run() {
							FileCacheUtils.fileCache(Constans.BASE_CACHE_022,
									version);
						}
					}.start();
				} else {
					BaseApp.mVersionListBean = (VersionListBean) FileCacheUtils
							.readObj(Constans.BASE_CACHE_022);
				}
				if (BaseApp.mCategoryListBean == null) {
					mCategoryThread = new NorraTraThread("023",
							CategoryListBean.class, mHandler,
							HANDLER_CATEGORY_THREAD_RESULT);
					mCategoryThread.start();
				} else {
					Message msg3 = new Message();
					msg3.obj = BaseApp.mCategoryListBean;
					msg3.what = HANDLER_CATEGORY_THREAD_RESULT;
					mHandler.sendMessage(msg3);
				}

				break;

			case HANDLER_CATEGORY_THREAD_RESULT:
				mCategoryThread = null;
				final CategoryListBean categroy = (CategoryListBean) msg.obj;
				if (categroy != null) {
					BaseApp.mCategoryListBean = categroy;

					// Unlike the three cases above, this cache write runs on the handler's own
					// thread before the next request starts.
					FileCacheUtils.fileCache(Constans.BASE_CACHE_023,
							categroy);
				} else {
					BaseApp.mCategoryListBean = (CategoryListBean) FileCacheUtils
							.readObj(Constans.BASE_CACHE_023);
				}
				if (BaseApp.mHotKeyWordBean == null) {
					mHotKeyWordThread = new NorraTraThread("005",
							HotKeyWordBean.class, mHandler,
							HANDLER_HOT_KEYWORD_THREAD_RESULT);
					mHotKeyWordThread.start();
				} else {
					Message msg4 = new Message();
					msg4.obj = BaseApp.mHotKeyWordBean;
					msg4.what = HANDLER_HOT_KEYWORD_THREAD_RESULT;
					mHandler.sendMessage(msg4);
				}

				break;

			case HANDLER_HOT_KEYWORD_THREAD_RESULT:
				mHotKeyWordThread = null;
				HotKeyWordBean hot = (HotKeyWordBean) msg.obj;
				// A null hot-keyword result has no cache fallback and is not required by
				// isSuccess, so a failed keyword request alone does not block leaving this screen.
				if (hot != null) {
					BaseApp.mHotKeyWordBean = hot;
				}
				isSuccess();
				break;

			default:
				break;
			}
		}

	};

	/**
	 * Only the four base beans decide success. When any of them is null and all four request
	 * fields are null, the failure dialog opens. On the chain each of those fields has been
	 * cleared by its own case before this call, so a missing bean leads to the dialog.
	 */
	private void isSuccess() {
		if (!isDestory) {
			boolean area = false;
			boolean age = false;
			boolean ver = false;
			boolean cate = false;
			if (BaseApp.mAgeListBean != null) {
				age = true;
			}
			if (BaseApp.mAreaListBean != null) {
				area = true;
			}
			if (BaseApp.mVersionListBean != null) {
				ver = true;
			}
			if (BaseApp.mCategoryListBean != null) {
				cate = true;
			}

			if (area && age & ver && cate) {
				if (file.exists()) {
					// 跳转到主界面
					Intent intent = new Intent(this, MainActivity.class);
					startActivity(intent);
				} else {
					// 生成标记文件
					try {
						// If creating the marker fails, the stack trace is printed and the guide
						// still opens; the next launch then shows the guide again.
						file.createNewFile();
					} catch (IOException e) {
						e.printStackTrace();
					}
					// 跳转到引导页面
					Intent intent = new Intent(this, ShowActivity.class);
					startActivity(intent);
				}

				finish();
			} else if (mAgeThread == null && mAreaThread == null
					&& mVersionThread == null && mCategoryThread == null) {
				// 基本数据加载失败
				new AlertDialog.Builder(this).setTitle("基本数据加载失败")
						.setPositiveButton("重试", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// 重新启动起始界面
								Intent i = new Intent(LoadingActivity.this,
										LoadingActivity.class);
								// The restarted screen sees the beans already held in BaseApp, so
								// it only requests the ones that are still null.
								startActivity(i);
								finish();

							}
						}).setNegativeButton("退出程序", new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// Exiting only finishes this activity; beans already loaded stay
								// in BaseApp.
								finish();
							}
						}).show();
			}
		}

	}
}
