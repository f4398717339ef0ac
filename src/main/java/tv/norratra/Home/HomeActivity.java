/*
 * Runs the home screen: a list whose header holds a closable ad image, an auto-scrolling banner
 * gallery with a page indicator and a fading caption, and below them the video list. Network work
 * runs on NorraTraThread and ImagesThread workers, which reply through mHandler with the codes
 * declared below, so all view changes happen on the main thread. Loads are chained: the banner
 * request starts on resume or refresh, its success starts the video-list request and the banner
 * image download, and the progress dialog stays up until the video list answers. A Timer created
 * in onResume and cancelled in onPause moves the gallery every ten seconds.
 */
package tv.norratra.Home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SlidingDrawer;
import android.widget.TextSwitcher;
import android.widget.ViewSwitcher;

import com.tendcloud.tenddata.TCAgent;

import java.util.Timer;
import java.util.TimerTask;

import tv.norratra.AdvertisingService;
import tv.norratra.BaseApp;
import tv.norratra.Bean.AdvertisingBean;
import tv.norratra.Bean.HomeBannerData;
import tv.norratra.Bean.HomeBannerListBean;
import tv.norratra.Bean.VideoDetailData;
import tv.norratra.Bean.VideoListBean;
import tv.norratra.Detail.DetailActivity;
import tv.norratra.R;
import tv.norratra.Utils.ImageLoader;
import tv.norratra.Utils.ImagesThread;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyFlowIndicator;
import tv.norratra.Widget.MyGallery;
import tv.norratra.Widget.MyProgressDialog;
import tv.norratra.player.WebViewPlay;

public class HomeActivity extends Activity implements ViewSwitcher.ViewFactory, AdapterView.OnItemClickListener,
		View.OnClickListener {
	/**
	 * Home页面Advertisement 滚动动画;
	 */
	static final int SCROLL_ACTION = 0;

	/**
	 * 各种线程返回;
	 */
	static final int THREAD_WHAT_BANNER = 1;
	/**
	 * Each worker is given one of these codes and posts its reply under it, so handleMessage can
	 * route replies; the values must stay distinct.
	 */
	static final int AD_TAP_RESULT = 2;
	static final int THREAD_WHAT_HOT = 3;
	static final int BANNER_iMG_RESULT = 4;
	static final int HOME_LIST_IMG_RESULT = 5;
	static final int AD_RESULT = 6;
	static final int AD_IMG_RESULT = 7;
	ImageButton exit;
	ImageView imag1;
	/**
	 * Counter read and advanced only by MyTask1.
	 */
	private int title = 0;
	RelativeLayout mAdLayout;
	private Boolean flag = false;
	private ImageButton mbutton;
	private SlidingDrawer mdrawer;

	// ~ Instance fields ------------------------------------------------------
	/**
	 * 负责在已个TextSwitcher 之间做无缝切换;
	 */
	TextSwitcher mBannerTextSwitcher;
	/**
	 * ListView上的每个item;
	 */
	ListView mListView;
	/**
	 * Advertisement;
	 */
	MyGallery mGallery;
	/**
	 * 进度条;
	 */
	MyProgressDialog mProgress;
	VideoListBean mHomeHotListBean;
	/**
	 * Non-null while the video-list request is in flight; the handler clears it on reply, and
	 * onResume, refresh and MyTask test it.
	 */
	NorraTraThread mHomeHoThread;
	HomeBannerListBean mHomeBannerListBean;
	/**
	 * Non-null while the banner request is in flight; the same checks use it to avoid duplicate
	 * loads and to pause auto-scroll.
	 */
	NorraTraThread mHomeBannerThread;
	GalleryAdapter mGalleryAdapter;

	/**
	 * Stays non-null until the tap reply arrives, so repeated taps on the ad start only one
	 * request.
	 */
	NorraTraThread mAdTapThread;

	NorraTraThread mAdThread;
	/**
	 * Kept so AD_IMG_RESULT can fetch the downloaded bitmap from ImageLoader by the same URL.
	 */
	String mAdPicUrl;

	MyListAdapter mListAdapter;
	/**
	 * Advertisement指示符;
	 */
	MyFlowIndicator mMyView;
	/**
	 * Gallery滚动动画定时器;
	 */
	Timer mTimer;
	ImageView mAdImage;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_activity);
		prepareView();
	}

	/**
	 * When flag is set, hides imag1 and sets its layout height to 0; returns flag either way.
	 */
	protected boolean findview() {
		if (this.flag) {
			this.imag1.setVisibility(View.INVISIBLE);
			android.widget.LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) this.imag1.getLayoutParams();
			params.height = 0;

		}
		return flag;
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// Only one Timer exists at a time; onPause cancels it and nulls the field, and a cancelled
		// Timer accepts no new tasks, so a new one is made here.
		if (mTimer == null) {
			mTimer = new Timer();
			mTimer.scheduleAtFixedRate(new MyTask(), 10000, 10000);
		}

		// 如果没有获取过数据,则去获取;
		if (mHomeHotListBean == null || mHomeBannerListBean == null) {
			if (mHomeBannerThread == null && mHomeHoThread == null) {
				mProgress.show();
				mHomeBannerThread = new NorraTraThread("001&ClientType=01", HomeBannerListBean.class, mHandler,
						THREAD_WHAT_BANNER);
				mHomeBannerThread.start();
			}
		}

	}

	@Override
	protected void onRestart() {
		super.onRestart();

	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);

		if (mTimer != null) {
			mTimer.cancel();
			mTimer = null;
		}
	}

	/**
	 * 初始化控件;
	 */
	private void prepareView() {
		mProgress = new MyProgressDialog(this);
		mListView = (ListView) findViewById(R.id.listView1);
		// 头布局;

		View header = LayoutInflater.from(this).inflate(R.layout.header_view, null);
		mAdImage = (ImageView) header.findViewById(R.id.video_img1);
		this.exit = (ImageButton) header.findViewById(R.id.exit01);
		this.mAdLayout = (RelativeLayout) header.findViewById(R.id.loyout1);
		// The ad request runs once per activity instance, when the views are built.
		if (mAdThread == null) {
			mAdThread = new NorraTraThread("036&ClientType=01&Position=2", AdvertisingBean.class, mHandler, AD_RESULT);
			mAdThread.start();
		}

		this.exit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// Closing hides the whole ad layout, not just the image.
				mAdLayout.setVisibility(View.GONE);
			}
		});
		mAdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap asks the server for the ad again and acts on that reply, not on the one
				// loaded at startup.
				if (mAdTapThread == null) {
					mAdTapThread = new NorraTraThread("036&ClientType=01&Position=2", AdvertisingBean.class, mHandler,
							AD_TAP_RESULT);
					mAdTapThread.start();

				}
			}
		});
		// The header is added before any adapter is set, which older ListView versions require.
		mListView.addHeaderView(header);
		mListView.setOnItemClickListener(this);

		// Advertisement;
		mBannerTextSwitcher = (TextSwitcher) header.findViewById(R.id.home_banner_text_switcher);
		Animation in = AnimationUtils.loadAnimation(this, android.R.anim.fade_in);
		Animation out = AnimationUtils.loadAnimation(this, android.R.anim.fade_out);
		mBannerTextSwitcher.setInAnimation(in);
		mBannerTextSwitcher.setOutAnimation(out);
		mBannerTextSwitcher.setFactory(this);
		mGallery = (MyGallery) header.findViewById(R.id.home_gallery);
		mGallery.setOnItemClickListener(this);
		mMyView = (MyFlowIndicator) header.findViewById(R.id.myView);
		mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> arg0, View arg1, int pos, long arg3) {
				// Keeps the indicator and caption matched to the gallery position; the caption
				// needs the adapter, which exists only after the first banner load.
				mMyView.setSeletion(pos);
				if (mGalleryAdapter != null) {
					mBannerTextSwitcher.setText(mGalleryAdapter.getItem(pos).description);
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}

		});
		mGallery.setOnItemClickListener(this);

		findViewById(R.id.home_refresh).setOnClickListener(this);
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A first Back press is consumed and returns false without reaching super, so the screen
		// is not closed; other keys and repeated Back events go to super.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
		} else {
			return super.onKeyDown(keyCode, event);
		}
		return false;
	}

	@Override
	public View makeView() {
		// The TextSwitcher calls this for each of its children; it returns the text view inside
		// the inflated item layout.
		View view = LayoutInflater.from(this).inflate(R.layout.home_switcher_item_text, null);
		return view.findViewById(R.id.home_banner_text);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// The gallery and the video list share this listener; the parent's id tells them apart.
		if (parent.getId() == mGallery.getId()) {
			Intent intent = new Intent(this, DetailActivity.class);
			HomeBannerData data = mGalleryAdapter.getItem(position);
			// A banner whose episodesID is "0" opens nothing.
			if (!data.episodesID.equals("0")) {
				intent.putExtra("EpisodesID", data.episodesID);
				this.startActivity(intent);
			}
		} else {
			// The header view takes list position 0, so the first video row arrives as position 1
			// and maps to index 0.
			VideoDetailData data = mListAdapter.getItem(position - 1);
			Intent intent = new Intent(this, DetailActivity.class);
			intent.putExtra("EpisodesID", data.episodesID);
			this.startActivity(intent);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_refresh:
			// Pending loads are flagged cancelled and their references dropped, so the new request
			// can start the chain over.
			if (mHomeBannerThread != null) {
				mHomeBannerThread.isCancel = true;
				mHomeBannerThread = null;
			}
			if (mHomeHoThread != null) {
				mHomeHoThread.isCancel = true;
				mHomeHoThread = null;
			}
			mProgress.show();
			mHomeBannerThread = new NorraTraThread("001&ClientType=01", HomeBannerListBean.class, mHandler,
					THREAD_WHAT_BANNER);
			mHomeBannerThread.start();
			break;

		default:
			break;
		}
	}

	/**
	 * Created in a field initializer on the thread that builds the activity, so messages from the
	 * worker and Timer threads are handled on the main thread.
	 */
	Handler mHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case SCROLL_ACTION:

				mHandler.post(new Runnable() {

					@Override
					public void run() {
						// The bounds check below and curPos play no part in which move is made.
						int curPos = mGallery.getSelectedItemPosition();
						if (curPos < mGalleryAdapter.getCount() - 1) {
							curPos++;
						}

						// At the last banner it jumps back to the first, otherwise it flings one
						// step: with 4 banners, position 3 goes to 0 and position 1 flings to 2.
						if (mGallery.getSelectedItemPosition() == mGalleryAdapter.getCount() - 1) {
							mGallery.setSelection(0);
						} else {
							mGallery.flingToNext();
						}
					}
				});
				break;

			case THREAD_WHAT_BANNER:
				// Cleared first so MyTask, onResume and refresh see the banner load as finished.
				mHomeBannerThread = null;
				HomeBannerListBean bean = (HomeBannerListBean) msg.obj;
				// A null result means the request failed; the dialog is dismissed here because the
				// video load will not start.
				if (bean == null) {// net error;
					mProgress.dismiss();
					BaseApp.showToast(R.string.net_exc);
				} else if (bean.isOk) {
					mHomeBannerListBean = bean;
					// The first success creates the adapter; later refreshes swap its bean in and
					// redraw.
					if (mGalleryAdapter == null) {
						System.out.println("mGalleryAdapter:" + mGalleryAdapter);
						mGalleryAdapter = new GalleryAdapter(HomeActivity.this, bean);
						mGallery.setAdapter(mGalleryAdapter);
					} else {
						mGalleryAdapter.mHomeBannerListBean = bean;
						mGalleryAdapter.notifyDataSetChanged();
					}
					mMyView.setCount(bean.list.size());
					// The progress dialog stays up until THREAD_WHAT_HOT dismisses it.
					mHomeHoThread = new NorraTraThread("019", VideoListBean.class, mHandler, THREAD_WHAT_HOT);
					mHomeHoThread.start();

					// When the banner images are downloaded, BANNER_iMG_RESULT rebinds the
					// gallery.
					new ImagesThread(mHandler, bean.getImagesUrl(), BANNER_iMG_RESULT).start();
				} else {
					mProgress.dismiss();
					BaseApp.showToast(bean.errorMessage + "");
				}
				break;
			case AD_TAP_RESULT: // 点击详情;
				mAdTapThread = null;
				AdvertisingBean debean = (AdvertisingBean) msg.obj;
				if (debean == null) {
					BaseApp.showToast(R.string.net_exc);
				} else if (debean.isOk) {
					System.out.println("URL:" + debean.url);
					// An ad with an empty url does nothing when tapped.
					if (!debean.url.equals("")) {
						if (debean.episodesID.equals("0")) {

							String adUrl = debean.url;
							System.out.println("00000:" + adUrl);
							// The text after the last '.' picks the action: for "…/x.apk", "apk"
							// starts AdvertisingService with the url under "updateName"; anything
							// else opens WebViewPlay with it under "view". With no '.', lastIndex
							// is -1 and the whole url is compared.
							int lastIndex = adUrl.lastIndexOf('.');
							int fileNameLength = adUrl.length();

							String str = adUrl.substring(lastIndex + 1, fileNameLength);

							if (str.equals("apk")) {
								Intent updateIntent = new Intent(HomeActivity.this, AdvertisingService.class);
								Bundle b = new Bundle();
								b.putString("updateName", adUrl);// 服务器上的地址
								updateIntent.putExtras(b);
								// 发送给服务
								startService(updateIntent);

							} else {

								Intent view = new Intent();
								view.setClass(HomeActivity.this, WebViewPlay.class);
								view.putExtra("view", adUrl);
								startActivity(view);
							}
						} else {
							Intent intent = new Intent(HomeActivity.this, DetailActivity.class);
							intent.putExtra("EpisodesID", debean.episodesID);
							HomeActivity.this.startActivity(intent);
						}
					}

				}
				break;

			case THREAD_WHAT_HOT:
				// The dismiss ends the dialog shown when the banner request started, whatever the
				// outcome.
				mProgress.dismiss();

				mHomeHoThread = null;
				mHomeHotListBean = (VideoListBean) msg.obj;
				if (mHomeHotListBean == null) {// net error;
					BaseApp.showToast(R.string.net_exc);
				} else if (mHomeHotListBean.isOk) {
					// Each successful load replaces the adapter rather than reusing it.
					mListAdapter = new MyListAdapter(mHomeHotListBean, HomeActivity.this);
					mListView.setAdapter(mListAdapter);
					// 热门列表图片加载线程;
					new ImagesThread(mHandler, mHomeHotListBean.getImagesUrl(), HOME_LIST_IMG_RESULT).start();

				} else {
					BaseApp.showToast(mHomeHotListBean.errorMessage);
					// Nulled on error so a later onResume fetches again.
					mHomeHotListBean = null;
				}
				break;

			case BANNER_iMG_RESULT:
				if (mGalleryAdapter != null) {
					mGalleryAdapter.notifyDataSetChanged();
				}
				break;

			case HOME_LIST_IMG_RESULT:
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
				break;
			case AD_RESULT:
				System.out.println("ooooo" + msg.what);
				AdvertisingBean adbean = (AdvertisingBean) msg.obj;
				if (adbean == null) {
					// If the ad request fails, the ad area is hidden.
					mAdLayout.setVisibility(View.GONE);
					BaseApp.showToast(R.string.net_exc);
				} else if (adbean.isOk) {
					System.out.println("图片:" + adbean.picUrl);
					// 图片在后台线程下载
					mAdPicUrl = adbean.picUrl;
					new ImagesThread(mHandler, mAdPicUrl, AD_IMG_RESULT).start();

				} else {
					BaseApp.showToast(adbean.errorMessage);
				}
				break;
			case AD_IMG_RESULT:
				// The bitmap is taken from ImageLoader by URL; if it is not there, the ad area is
				// hidden.
				Bitmap bitmap = ImageLoader.getInstance().loadBitmapByUrl(mAdPicUrl);
				if (bitmap == null) {
					mAdLayout.setVisibility(View.GONE);
					mAdImage.setImageResource(R.drawable.home_item_img_test);
				} else {
					mAdImage.setImageBitmap(bitmap);
				}
				break;

			default:
				break;
			}
		};
	};

	/**
	 * Advertisement滚动动画;
	 */
	private class MyTask extends TimerTask {

		@Override
		public void run() {
			// Runs on the Timer thread; it asks for a scroll only when the gallery has an adapter
			// and no banner or video load is running, so auto-scroll pauses during a refresh.
			if (mGalleryAdapter != null && mHomeHoThread == null && mHomeBannerThread == null) {
				mHandler.sendEmptyMessage(SCROLL_ACTION);
			}
		}
	}

	private class MyTask1 extends TimerTask {

		@Override
		public void run() {
			setTitle("Welcome to Jane Doe's blog " + title);
			System.out.println("xxxx:" + title);
			// Each run sets the title with the current count, then increments it.
			title++;
		}
	}

}
