/*
 * Plays one video fetched by its ID, first showing a rotating series of ad images, and starts
 * playback only after the ad cycle has ended and the player is prepared. A background request
 * returns the detail bean to the handler, which calls playVideo. The ad thread started in onResume
 * posts HDNDLER_ADVER messages that step curShowImg up to an end index. Whichever of the prepared
 * callback and the ad handler comes second calls startPlay. A poller that runs once a second then
 * records the position, toggles the pause image and moves to the next episode near the end.
 */
package tv.norratra.player;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import tv.norratra.AdvertisingService;
import tv.norratra.BaseApp;
import tv.norratra.Bean.DetailVideoData;
import tv.norratra.Bean.VideoDetailBean;
import tv.norratra.Constans;
import tv.norratra.R;
import tv.norratra.Utils.ImageUtils;
import tv.norratra.Utils.NorraTraThread;

public class PlayerActivity extends Activity implements MediaPlayer.OnErrorListener,
		MediaPlayer.OnCompletionListener {

	String vName = null;

	VideoView mVideoView;

	MediaController mMediaController;

	VideoDetailBean mVideoDetailBean;

	String videoId;

	String eName;

	NorraTraThread mVideoDetailThread;

	String episodesId;

	ArrayList<DetailVideoData> list;

	/**
	 * Set in onResume only when both ad lists exist; the pause image needs it.
	 */
	boolean adverListsLoaded = false;

	/**
	 * Set on the first onPrepared only; together with adverShowed it decides who calls startPlay.
	 */
	boolean prepared = false;

	/**
	 * True once the ad cycle reached its end signal, or at once when no ad config is loaded.
	 */
	boolean adverShowed = false;

	static final int HANDLER_RESULT = 0;

	static final int HDNDLER_ADVER = 1;

	static final int HANDLER_PAUSE = 2;

	static final int HANDLER_RESTART = 3;

	static final int HANDLER_PLAY_EXC = 4;

	Bitmap mCurAdverBM;

	ImageView mAdverImageView;
	
	ProgressBar mProgressBar;

	/**
	 * Written by the ad thread and read by the handler; a value equal to the list size means the
	 * cycle has ended.
	 */
	int curShowImg = 0;

	int curPauseImg = 0;

	/**
	 * Stop flag for the ad thread, set by onPause, onDestroy and startPlay.
	 */
	boolean isDestory = false;

	/**
	 * The poller's last state, so HANDLER_RESTART is sent only when not-playing turns back into
	 * playing.
	 */
	boolean isPause = false;

	boolean isFirstPause = true;

	Thread mAdverThread;

	/**
	 * Milliseconds. Intent seconds are multiplied by 1000, saved state is already in milliseconds,
	 * and the poller updates it every second.
	 */
	int playHistory;

	public static final int PLAY_END = 1;
	
	/**
	 * Counts how often the ad thread reached the end index; the third time is treated as a failed
	 * load.
	 */
	int mWaitCount = 0;
	
	View loadingText;
	
	static final String WRAN = "友情提示";
	static final String WRAN_MSG = "检测到您正在使用移动网络，运营商会收取流量费用，推荐使用WIFI网络。";

	/**
	 * Runs on the main thread; the ad thread and the poller change views only by sending messages
	 * here.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {

			case HANDLER_RESULT: // 详情
				// A null bean means the detail request failed.
				VideoDetailBean bean = (VideoDetailBean) msg.obj;
				if (bean == null) {
					BaseApp.showToast(R.string.net_exc);
				} else {
					if (bean.isOk) {
						mVideoDetailBean = bean;
						vName = mVideoDetailBean.videoname;
						playVideo();
					} else {
						BaseApp.showToast(bean.errorMessage);
					}
				}
				break;
			case HDNDLER_ADVER:
				if (Constans.DEBUG) {
					Log.i(curShowImg + "  :", BaseApp.mAdverListBean1.list.size()
							+ "====");
				}
				// curShowImg equals the list size only when the ad thread sends its end signal.
				if (curShowImg >= BaseApp.mAdverListBean1.list.size()) {
					adverShowed = true;
					mAdverImageView.setImageBitmap(null);
					mAdverImageView.setOnClickListener(null);
					if (mCurAdverBM != null) {
						mCurAdverBM.recycle();
						mCurAdverBM = null;
					}
					if (prepared) {
						startPlay();
					}
				} else {

					// The old bitmap is recycled only after the view has switched to the new one.
					Bitmap temp = mCurAdverBM;
					mCurAdverBM = ImageUtils.getLandscapeBitmap(Constans.DIR
							+ BaseApp.mAdverListBean1.list.get(curShowImg).picUrl.hashCode());
					
					// The tap opens the ad on screen; curShowImg may already be the end signal.
					final int shownImg = curShowImg;
					mAdverImageView.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							String adUrl = BaseApp.mAdverListBean1.list.get(shownImg).url;
							 // Takes the text after the last dot, so "a.apk" gives "apk"; with no
							 // dot, lastIndex is -1 and the whole URL is compared.
							 int lastIndex = adUrl.lastIndexOf('.');
							 int fileNameLength = adUrl.length();
							 String fileType = adUrl.substring(lastIndex + 1,fileNameLength);
							 // APK links go to AdvertisingService under "updateName"; any other
							 // link opens WebViewPlay under "view".
							 if(fileType.equals("apk")){
								 Intent updateIntent = new Intent(PlayerActivity.this,AdvertisingService.class);
								 Bundle b = new Bundle();
									b.putString("updateName", adUrl);
									updateIntent.putExtras(b);
									startService(updateIntent);
							 }else{
								 Intent view = new Intent();
									view.setClass(PlayerActivity.this, WebViewPlay.class);
									view.putExtra("view", adUrl);
									startActivity(view);
							 }
						}
					});

					// If the cached file can't be decoded, the previous image stays and is not
					// recycled.
					if (mCurAdverBM != null) {
						System.out.println("CurAdverBM"+BaseApp.mAdverListBean1.list.get(curShowImg).picUrl.hashCode());
						mAdverImageView.setImageBitmap(mCurAdverBM);
						if (temp != null) {
							temp.recycle();
						}
					}
				}
				break;
			case HANDLER_PAUSE: // 暂停
				onViedoPauseListener();
				break;
			case HANDLER_RESTART: // 恢复
				onVideoRestartListener();
				break;
				
			// Sent after three ad cycles pass with no prepared player.
			case HANDLER_PLAY_EXC:
				BaseApp.showToast(R.string.net_exc);
				mVideoView.stopPlayback();
				finish();
				break;
			}

		};
	};

	/**
	 * Single-thread scheduler for the poller; each prepare replaces it.
	 */
	private ScheduledExecutorService scheduledES = Executors
			.newScheduledThreadPool(1);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.player_activity);
		prapareView();
		if (savedInstanceState != null) {
			videoId = savedInstanceState.getString("VideoID");
			eName = savedInstanceState.getString("eName");
			episodesId = savedInstanceState.getString("EpisodesID");
			list = (ArrayList<DetailVideoData>) savedInstanceState
					.getSerializable("VideoList");
			vName = savedInstanceState.getString("vName");
			// Saved playTime is already in milliseconds, unlike the intent value below.
			playHistory = savedInstanceState.getInt("playTime", -1);
			mVideoDetailBean = (VideoDetailBean) savedInstanceState
					.getSerializable("VideoDetailBean");
			// The saved detail bean is played directly; one not yet loaded is fetched again.
			if (mVideoDetailBean != null) {
				playVideo();
			} else {
				mVideoDetailThread = new NorraTraThread("018&ClientType=03&VideoID=" + videoId,
						VideoDetailBean.class, mHandler, HANDLER_RESULT);
				mVideoDetailThread.start();
			}
		} else {

			videoId = getIntent().getExtras().getString("VideoID");
			eName = getIntent().getExtras().getString("eName");
			episodesId = getIntent().getExtras().getString("EpisodesID");
			list = (ArrayList<DetailVideoData>) getIntent().getExtras()
					.getSerializable("VideoList");
			vName = getIntent().getExtras().getString("vName");
			// The intent gives seconds; the default -1 becomes -1000, which is not above 0, so no
			// resume seek happens.
			playHistory = getIntent().getExtras().getInt("playTime", -1) * 1000;
			String url = "018&ClientType=03&VideoID=" + videoId;
			System.out.println("url:"+url);
			mVideoDetailThread = new NorraTraThread(url,
					VideoDetailBean.class, mHandler, HANDLER_RESULT);
			mVideoDetailThread.start();
		}
		
		mHandler.post(new Runnable() {
			
			@Override
			public void run() {
				boolean isWifi = isWifi(PlayerActivity.this);
				if (!isWifi) {
					DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							if (which==DialogInterface.BUTTON_NEGATIVE) {
								finish();
							}
						}
					};
				}
			}
		});
	}

	/**
	 * Returns false when there is no active network.
	 */
	private boolean isWifi(Context mContext) {
		ConnectivityManager connectivityManager = (ConnectivityManager) mContext
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		return activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI;

	}
	
	/**
	 * Registers this activity for error and completion callbacks before any URI is set.
	 */
	private void prapareView() {
		mVideoView = (VideoView) findViewById(R.id.videoView1);
		mVideoView.setOnErrorListener(this);
		mVideoView.setOnCompletionListener(this);
		mAdverImageView = (ImageView) findViewById(R.id.adver_img);
		mMediaController = new MediaController(this);
		loadingText = findViewById(R.id.loading_text);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	public void onResume() {
		// The ad cycle runs only when both ad lists are loaded and it has not finished yet.
		if (BaseApp.mAdverListBean1 != null && BaseApp.mAdverListBean2 != null) {
			adverListsLoaded = true;
			if (!adverShowed) {
				isDestory = false;
				mAdverThread = new Thread() {
					public void run() {
						super.run();
						// One more than the number of ads; the last index is the end signal, not
						// an image.
						int len = BaseApp.mAdverListBean1.list.size() + 1;
						while (true) {
							// Ads whose cached file is missing are skipped with no wait; each one
							// shown is held for its time in seconds.
							for (int i = 0; i < len; i++) {
								if (isDestory) {
									return;
								}
								curShowImg = i;
								// With 2 ads, len is 3: i=0 and i=1 show images, and i=2 sends the
								// end signal, waits 2 s and repeats unless startPlay has set
								// isDestory.
								if (i >= len - 1) {
									mWaitCount ++;
									if (mWaitCount>=3) {
										mHandler.sendEmptyMessage(HANDLER_PLAY_EXC);
										return;
									}
									mHandler.sendEmptyMessage(HDNDLER_ADVER);
									try {
										// 当i>=len - 1 时没有该配置
										Thread.sleep(2 * 1000);
									} catch (InterruptedException e) {
										e.printStackTrace();
									}
								} else {

									String path = Constans.DIR
											+ BaseApp.mAdverListBean1.list
													.get(i).picUrl.hashCode();
									if (new File(path).exists()) {

										mHandler.sendEmptyMessage(HDNDLER_ADVER);
										try {
											Thread.sleep(BaseApp.mAdverListBean1.list
													.get(i).time * 1000);
										} catch (InterruptedException e) {
											e.printStackTrace();
										}

									}
								}

							}
						}
					};
				};
				mAdverThread.start();
			}
		} else {// 广告配置未加载，直接播放
			adverShowed = true;
		}
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		mVideoView.stopPlayback();
		// Stops the ad thread if the cycle has not finished; onResume starts a new one.
		if (!adverShowed) {
			isDestory = true;
			mAdverThread.interrupt();
		}
		super.onPause();
		TCAgent.onPause(this);
	}

	private void onViedoPauseListener() {
		// The first not-playing poll after prepare is ignored, so the pause image appears only on
		// later pauses.
		if (isFirstPause) {
			isFirstPause = false;
		} else if (adverListsLoaded && prepared && adverShowed
				&& BaseApp.mAdverListBean2.list.size() > 0) {
			String path = Constans.DIR
					+ BaseApp.mAdverListBean2.list.get(0).picUrl.hashCode();
			if (new File(path).exists()) {
				mAdverImageView.setImageBitmap(ImageUtils.getBitmap(path));
				mAdverImageView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * Hides the pause image when the poller sees playback again.
	 */
	private void onVideoRestartListener() {
		mAdverImageView.setImageBitmap(null);
		mAdverImageView.setVisibility(View.GONE);
	}

	private void playVideo() {

		// A null URL does nothing, and the wait view stays up.
		if (mVideoDetailBean.videoUrl != null) {

			Uri uri = Uri.parse(mVideoDetailBean.videoUrl);
			if (Constans.DEBUG) {
				Log.i("play url", mVideoDetailBean.videoUrl);
			}
			if (vName != null && vName.length() > 0) {
				BaseApp.showToast(vName);
			}
			if (mVideoView.isPlaying()) {
				mVideoView.stopPlayback();
			}
			mVideoView.setVideoURI(uri);
			mVideoView.start();
			mVideoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					findViewById(R.id.play_wait).setVisibility(View.GONE);
					
					// A saved position takes priority; otherwise it seeks to beginTime seconds
					// unless settings_item1 is 0, and null settings count as on.
					if (playHistory > 0) {
						mVideoView.seekTo(playHistory);
					} else if (BaseApp.mSettingsBean == null
							|| BaseApp.mSettingsBean.settings_item1 != 0) {
						mVideoView.seekTo(mVideoDetailBean.beginTime * 1000);
					}
					// The old poller is shut down before a new one is made, so one poller runs per
					// prepare.
					if (scheduledES != null) {
						scheduledES.shutdown();
						scheduledES = Executors
								.newScheduledThreadPool(1);
					}
					// Runs on the scheduler thread every 1000 ms after a 1 s delay and reaches the
					// UI only through mHandler.
					scheduledES.scheduleAtFixedRate(
							new Runnable() {
								@Override
								public void run() {
									if (mVideoView.isPlaying()) {
										if (isPause) {
											mHandler.sendEmptyMessage(HANDLER_RESTART);
										}
										isPause = false;
										float position = mVideoView
												.getCurrentPosition();
										int duration = mVideoView.getDuration();
										playHistory = (int) position;

										// With endTime 30, duration 1,200,000 and position
										// 1,171,000, 29,000 left is under 30,000, so playNext runs
										// unless the controller is showing.
										if ((duration - position) < mVideoDetailBean.endTime * 1000
												&& (BaseApp.mSettingsBean == null
														|| BaseApp.mSettingsBean.settings_item1 != 0)
												&& !mMediaController.isShowing()) {
											playNext();
										}
									} else {
										isPause = true;
										mHandler.sendEmptyMessage(HANDLER_PAUSE);
									}
								}
							}, 1000, 1000, TimeUnit.MILLISECONDS);
					
					// Only the first prepare holds playback for ads or starts it.
					if (!prepared) {
						prepared = true;
						if (!adverShowed) {
							mVideoView.pause();
						} else {
							startPlay();
						}
					}
				}
			});
		}
	}

	/**
	 * Shows the controller and sets isDestory so the ad thread exits at its next check.
	 */
	private void startPlay() {
		loadingText.setVisibility(View.GONE);
		mAdverImageView.setVisibility(View.GONE);
		mVideoView.setMediaController(mMediaController);
		mVideoView.start();
		isDestory = true;
	}

	/**
	 * Broadcasts time -1 to mark the episode as finished, then opens a new PlayerActivity for the
	 * next list entry or just closes.
	 */
	private void playNext() {
		
		Bundle b = new Bundle();
		b.putString("EpisodesID", episodesId);
		b.putString("VideoID", videoId);
		b.putString("videoName", vName + "");
		b.putString("eName", eName + "");
		// 播放到最后  ,播放时长置为-1 
		b.putInt("time", -1);
		// 发送广播更新播放记录
		Intent i = new Intent();
		i.putExtras(b);
		i.setAction(Constans.HISTORY_RECEIVER);
		sendBroadcast(i);
		
		DetailVideoData next = getNext(videoId);
		
		if (next != null) {
			Intent intent2 = new Intent(this,
					PlayerActivity.class);
			intent2.putExtra("VideoID", next.videoID);
			intent2.putExtra("EpisodesID", episodesId);
			intent2.putExtra("VideoList", list);
			intent2.putExtra("vName", next.videoName);
			intent2.putExtra("eName", eName);
			startActivity(intent2);
			finish();
		} else {
			finish();
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean r = true;
		if (keyCode == KeyEvent.KEYCODE_BACK && mVideoDetailBean != null) {
			Bundle b = new Bundle();
			b.putString("EpisodesID", episodesId);
			b.putString("VideoID", videoId);
			b.putString("videoName", vName + "");
			b.putString("eName", eName + "");
			int time = mVideoView.getCurrentPosition();
			b.putInt("time", time > 0 ? time : 0);
			Intent i = new Intent();
			i.putExtras(b);
			i.setAction(Constans.HISTORY_RECEIVER);
			sendBroadcast(i);
			finish();
		} else {
			r = super.onKeyDown(keyCode, event);
		}
		return r;
	}

	/**
	 * 播放发生错误
	 */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		// Returning false leaves the error to VideoView's default handling.
		return false;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		finish();
		// The next episode starts only when position exactly equals duration.
		int pos = mVideoView.getCurrentPosition();
		int duration = mVideoView.getDuration();
		if (pos == duration) { // 判断播放结束,防止异常引起

			playNext();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (scheduledES != null) {
			scheduledES.shutdown();
		}
		isDestory = true;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("VideoID", videoId);
		outState.putString("eName", eName);
		outState.putString("EpisodesID", episodesId);
		outState.putSerializable("VideoList", list);
		// Stored through putSerializable and read back with getString, which works because the
		// value is a String.
		outState.putSerializable("vName", vName);
		outState.putInt("playTime", playHistory);
		outState.putSerializable("VideoDetailBean", mVideoDetailBean);
	}

	/**
	 * Finds the first entry matching vId by linear search and returns, and toasts, the entry after
	 * it; a match at the last index, no match or a null list gives null.
	 */
	private DetailVideoData getNext(String vId) {
		if (list != null) {
			int len = list.size();
			for (int i = 0; i < len; i++) {
				DetailVideoData data = list.get(i);
				if (data.videoID.equals(vId)) {
					if (i <= len - 2) {
						BaseApp.showToast(list.get(i + 1).videoName);
						return list.get(i + 1);
					}
				}
			}
		}
		return null;
	}
}
