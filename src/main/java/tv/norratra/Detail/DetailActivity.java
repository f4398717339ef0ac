/*
 * Shows the detail screen for one series. onCreate fetches the series detail on a NorraTraThread
 * with request 002, and the reply comes back to mHandler as a message whose what is one of the
 * constants below; the handler then fills a header view and an episode list and starts the image
 * threads. Favorite and resume state depend on BaseApp.mLoginResultBean. Without a login,
 * favorites and play history come from locally cached beans, and favorites are written back
 * through FileCacheUtils. With a login, requests 031, 010, 026 and 028 query or change that state
 * on the server. Most click handlers read mDetailBean, so they assume the detail reply has already
 * arrived.
 */
package tv.norratra.Detail;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.Bean.AgeListBean;
import tv.norratra.Bean.AreaListBean;
import tv.norratra.Bean.BaseBean;
import tv.norratra.Bean.CategoryListBean;
import tv.norratra.Bean.DetailBean;
import tv.norratra.Bean.DetailVideoData;
import tv.norratra.Bean.GoHistoryPalyBean;
import tv.norratra.Bean.IsFavoriteOrHistoryBean;
import tv.norratra.Bean.PlayHistoryBean;
import tv.norratra.Bean.PlayHistoryData;
import tv.norratra.Bean.VersionListBean;
import tv.norratra.Bean.VideoDetailData;
import tv.norratra.Bean.VideoListBean;
import tv.norratra.Constans;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.ImageLoader;
import tv.norratra.Utils.ImagesThread;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;
import tv.norratra.player.PlayerActivity;

public class DetailActivity extends Activity implements View.OnClickListener, AdapterView.OnItemClickListener,
		DialogInterface.OnCancelListener {

	/**
	 * Receives mHeaderView as its header only after a successful detail reply, so list positions
	 * are shifted by one from that point on.
	 */
	ListView mListView;

	TextView mShowHideDetial;
	TextView mResumeText;// 摘要的textview
	TextView mDetialText;// 详情的textview
	TextView mVideoName;
	TextView mRatesNumber;
	TextView mVideoCount;
	TextView mVideoAge;
	TextView mVideoVersion;
	TextView mVideoCid;
	TextView mDetailText1;
	TextView mDetailText2;
	RatingBar mRatingBar;
	ImageView mVideoImg;
	ImageButton mImageButton;
	View mHeaderView;

	AreaListBean mAreaListBean;
	AgeListBean mAgeListBean;
	CategoryListBean mCategoryListBean;
	VersionListBean mVersionListBean;
	VideoItemAdapter mVideoItemAdapter;

	/**
	 * Stays null until the THREAD_WHAT_DETAIL message arrives, and is also null if that reply
	 * failed.
	 */
	DetailBean mDetailBean;
	MyProgressDialog mProgress;
	/**
	 * Kept so that the back key and the back button can set isCancel on it while item images are
	 * still loading.
	 */
	ImagesThread mItemsImagesThread;
	/**
	 * Assigned only in onCreate's not-logged-in branch; the local favorite toggle in onClick adds
	 * to and removes from its list.
	 */
	VideoListBean mFavoriteBean;
	NorraTraThread mDetailThread;
	NorraTraThread mHistoryThread;
	NorraTraThread mFavoriteThread;

	/**
	 * Message codes that worker threads pass to mHandler; each value is distinct so the switch can
	 * tell the replies apart.
	 */
	final static int THREAD_WHAT_DETAIL = 2;
	final static int FAVORITE_RESULT = 3;
	final static int HISTORY_RESULT = 6;
	final static int DETAIL_IMG_RESULT = 4;
	final static int DETAIL_LIST_IMG_RESULT = 5;
	final static int HANDLER_DEL_FAVORITE = 7;
	final static int HANDLER_ISFAVORITE = 8;
	/**
	 * Kept in step with the favorite button's drawable: cancel_favorite when true, detail_favorite
	 * when false.
	 */
	boolean isFavarite = false;
	/**
	 * When true for a logged-in user, start_play asks the server for a resume point (request 028)
	 * instead of playing the first episode.
	 */
	boolean isHistory = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.detail_acticity);
		prepareView();
		mAreaListBean = BaseApp.getAreaList();
		mAgeListBean = BaseApp.getAgeList();
		mCategoryListBean = BaseApp.getCategoryList();
		mVersionListBean = BaseApp.getVersionList();
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			String episodesID = bundle.getString("EpisodesID");
			// The caller may pass 1 to preset the flag; the favorite scan or the 031 reply below
			// can override it.
			isFavarite = bundle.getInt("isFavarite", 0)==1;
			System.out.println("episodesID:" + episodesID);
			// The query fragment carries the series id; the parsed DetailBean, or null on failure,
			// comes back to mHandler with what THREAD_WHAT_DETAIL.
			mDetailThread = new NorraTraThread("002&EpisodesID=" + episodesID, DetailBean.class, mHandler, THREAD_WHAT_DETAIL);
			mDetailThread.start();
			mProgress.show();
			if (BaseApp.mLoginResultBean == null) {
				mFavoriteBean = BaseApp.getFavoriteVideoListBean();

				// Scans every cached favorite without breaking, so any entry with the same
				// episodesID switches the button to its cancel state.
				int len = mFavoriteBean.list.size();
				for (int i = 0; i < len; i++) {
					VideoDetailData data = mFavoriteBean.list.get(i);
					if (data.episodesID.equals(episodesID)) {
						isFavarite = true;
						mImageButton.setImageResource(R.drawable.cancel_favorite_but_background);
					}
				}
				// Anonymous users see the button at once; logged-in users see it only after the
				// 031 reply is handled in HANDLER_ISFAVORITE.
				mImageButton.setVisibility(View.VISIBLE);
			} else {
				new NorraTraThread("031&EpisodesID=" + episodesID + "&SessionId=" + BaseApp.mLoginResultBean.sessionId, IsFavoriteOrHistoryBean.class,
						mHandler, HANDLER_ISFAVORITE).start();
				System.out.println("episodesID:" + episodesID);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of the back key (repeat count 0) cancels the item image thread;
		// super still handles the key.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			if (mItemsImagesThread != null)
				mItemsImagesThread.isCancel = true;
		}
		return super.onKeyDown(keyCode, event);
	}

	private void prepareView() {
		// Inflated with no parent so that it can later be handed to ListView.addHeaderView.
		mHeaderView = LayoutInflater.from(this).inflate(R.layout.detail_header_view, null);
		mListView = (ListView) findViewById(R.id.detail_list);
		mShowHideDetial = (TextView) mHeaderView.findViewById(R.id.show_hide_detial);
		mShowHideDetial.setOnClickListener(this);
		mResumeText = (TextView) mHeaderView.findViewById(R.id.video_detail_1);
		mDetialText = (TextView) mHeaderView.findViewById(R.id.video_detail_2);
		mProgress = new MyProgressDialog(this);
		mProgress.setOnCancelListener(this);
		mVideoImg = (ImageView) mHeaderView.findViewById(R.id.video_icon);
		mVideoName = (TextView) mHeaderView.findViewById(R.id.video_name);
		mRatesNumber = (TextView) mHeaderView.findViewById(R.id.rates_number);
		mImageButton = (ImageButton) mHeaderView.findViewById(R.id.favorite);
		mVideoCount = (TextView) mHeaderView.findViewById(R.id.video_count);
		mVideoAge = (TextView) mHeaderView.findViewById(R.id.video_age);
		mRatingBar = (RatingBar) mHeaderView.findViewById(R.id.video_rote);
		mVideoVersion = (TextView) mHeaderView.findViewById(R.id.video_ver);
		mVideoCid = (TextView) mHeaderView.findViewById(R.id.video_cid);

		// These use the same ids as mResumeText and mDetialText, so both pairs of fields refer to
		// the same two views.
		mDetailText1 = (TextView) mHeaderView.findViewById(R.id.video_detail_1);
		mDetailText2 = (TextView) mHeaderView.findViewById(R.id.video_detail_2);
		mHeaderView.findViewById(R.id.comment_but).setOnClickListener(this);
		mListView.setOnItemClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
		mHeaderView.findViewById(R.id.start_play).setOnClickListener(this);
		mImageButton.setOnClickListener(this);
	}

	private void setValue() {
		if (mDetailBean != null) {
			mVideoName.setText(mDetailBean.name);
			// A rate of 8 shows as "8分" on the label and, through the division below, as 4 stars
			// on the RatingBar.
			mRatesNumber.setText(mDetailBean.rate + "分");
			mVideoCount.setText(mDetailBean.count + "");
			// Each lookup bean from BaseApp may be null; in that case the raw numeric id is shown
			// instead of a name.
			if (mAgeListBean != null)
				mVideoAge.setText(mAgeListBean.getAgeNameForId(mDetailBean.ageid));
			else
				mVideoAge.setText(mDetailBean.ageid + "");
			mRatingBar.setRating(mDetailBean.rate / 2f);
			if (mVersionListBean != null)
				mVideoVersion.setText(mVersionListBean.getVersionNameForId(mDetailBean.versionid));
			else
				mVideoVersion.setText(mDetailBean.versionid + "");
			if (mCategoryListBean != null)
				mVideoCid.setText(mCategoryListBean.getCategoryNameForId(mDetailBean.cid));
			else
				mVideoCid.setText(mDetailBean.cid + "");
			// Both views get the full description; show_hide_detial only switches which of the two
			// is visible.
			mDetailText1.setText(mDetailBean.description);
			mDetailText2.setText(mDetailBean.description);
		}
	}

	/**
	 * Created during field initialisation on the main thread, so all worker replies are handled on
	 * the UI thread.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case THREAD_WHAT_DETAIL:
				// The dialog is dismissed before any checks, so a failed reply also clears it.
				mProgress.dismiss();
				mDetailBean = (DetailBean) msg.obj;
				if (mDetailBean == null) {
					BaseApp.showToast(R.string.net_exc);
					break;
				}
				if (mDetailBean.isOk) {
					// The header is added before setAdapter, which older ListView versions require
					// for a header to be accepted.
					mListView.addHeaderView(mHeaderView);
					mVideoItemAdapter = new VideoItemAdapter(DetailActivity.this, mDetailBean);
					mListView.setAdapter(mVideoItemAdapter);
					setValue();
					// One thread loads the cover and reports DETAIL_IMG_RESULT; the other loads
					// every item image, reports DETAIL_LIST_IMG_RESULT, and is kept so it can be
					// cancelled.
					new ImagesThread(mHandler, mDetailBean.picUrl, DETAIL_IMG_RESULT).start();
					mItemsImagesThread = new ImagesThread(mHandler, mDetailBean.getItemImageUrls(), DETAIL_LIST_IMG_RESULT);
					mItemsImagesThread.start();
				} else {
					BaseApp.showToast(mDetailBean.errorMessage);
				}
				break;
			case FAVORITE_RESULT:
				mProgress.dismiss();
				// A null reply or one with isOk false shows no toast and resets the flag and the
				// button to the non-favorite state.
				BaseBean b = (BaseBean) msg.obj;
				if (b != null && b.isOk) {
					BaseApp.showToast(R.string.favorite_success);
					isFavarite = true;
					mImageButton.setImageResource(R.drawable.cancel_favorite_but_background);
				} else {
					isFavarite = false;
					mImageButton.setImageResource(R.drawable.detail_favorite_but_background);
				}
				break;
			case HANDLER_DEL_FAVORITE:
				mProgress.dismiss();
				BaseBean base = (BaseBean) msg.obj;
				if (base == null) {
					BaseApp.showToast(R.string.net_exc);
				} else {
					if (base.isOk) {
						mImageButton.setImageResource(R.drawable.detail_favorite_but_background);
						isFavarite = false;
						// Result code 5 lets the activity that started this one know that the
						// favorite was removed.
						setResult(5);
					} else {
						BaseApp.showToast(base.errorMessage);
					}
				}
				break;
			case HISTORY_RESULT:
				mProgress.dismiss();
				// Cleared so that the next start_play press is allowed to start a new 028 request.
				mHistoryThread = null;
				GoHistoryPalyBean bean = (GoHistoryPalyBean) msg.obj;
				if (bean == null) {
					BaseApp.showToast(R.string.net_exc);
					break;
				}
				if (bean.isOk) {
					// Resumes only when both the video id and the time are positive; for example,
					// videoID 12 with time 0 falls through and plays the first episode from the
					// start.
					if (bean.videoID > 0 && bean.time > 0) {
						Intent i = new Intent(DetailActivity.this, PlayerActivity.class);
						i.putExtra("VideoID", bean.videoID + "");
						i.putExtra("EpisodesID", mDetailBean.episodesID + "");
						i.putExtra("VideoList", mDetailBean.list);
						i.putExtra("eName", mDetailBean.name);
						String vName = "";
						int len = mDetailBean.list.size();
						// Scans the whole list, so the last matching entry supplies the name;
						// vName stays "" if no id matches.
						for (int x = 0; x < len; x++) {
							DetailVideoData data = mDetailBean.list.get(x);
							if (data.videoID.equals(bean.videoID + "")) {
								vName = data.videoName;
							}
						}
						i.putExtra("vName", vName);
						i.putExtra("playTime", bean.time);
						startActivity(i);
					} else {
						if (mDetailBean != null && mDetailBean.list.size() > 0) {
							Intent intent = new Intent(DetailActivity.this, PlayerActivity.class);
							intent.putExtra("VideoID", mDetailBean.list.get(0).videoID);
							intent.putExtra("EpisodesID", mDetailBean.episodesID);
							intent.putExtra("VideoList", mDetailBean.list);
							intent.putExtra("vName", mDetailBean.list.get(0).videoName);
							startActivityForResult(intent, 0);
						}
					}
				} else {
					BaseApp.showToast(bean.errorMessage);
				}
				break;
			case DETAIL_LIST_IMG_RESULT:
				// Redraws the rows so they pick up the item images the thread has just loaded.
				mVideoItemAdapter.notifyDataSetChanged();
				break;
			case DETAIL_IMG_RESULT:
				// Reads the cover by URL from the ImageLoader singleton, which the cover
				// ImagesThread filled before it posted this message.
				Bitmap bm = ImageLoader.getInstance().loadBitmapByUrl(mDetailBean.picUrl);
				mVideoImg.setImageBitmap(bm);
				break;
			case HANDLER_ISFAVORITE:
				IsFavoriteOrHistoryBean is = (IsFavoriteOrHistoryBean) msg.obj;
				// A failed or null reply leaves the button hidden, so logged-in users then cannot
				// toggle the favorite.
				if (is != null && is.isOk) {
					isFavarite = is.isLike;
					isHistory = is.isHistory;
					if (isFavarite)
						mImageButton.setImageResource(R.drawable.cancel_favorite_but_background);
					else
						mImageButton.setImageResource(R.drawable.detail_favorite_but_background);
					mImageButton.setVisibility(View.VISIBLE);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.back:
			if (mItemsImagesThread != null)
				mItemsImagesThread.isCancel = true;
			finish();
			break;
		case R.id.comment_but:

			Intent i = new Intent(this, CommentActivity.class);

			Bundle bundle = new Bundle();
			bundle.putString("EpisodesID", mDetailBean.episodesID);
			// Falls back to the literal "kong" when the series has no name.
			bundle.putString("eName", mDetailBean.name == null ? "kong" : mDetailBean.name);
			i.putExtras(bundle);
			startActivity(i);
			break;
		case R.id.start_play:
			// Without a login, the resume point comes from the locally cached play history.
			if (BaseApp.mLoginResultBean == null) {
				PlayHistoryData data = null;
				PlayHistoryBean bean = BaseApp.getPlayHistoryBean();

				int len = bean.list.size();
				// After the loop, data is either the first entry for this series or null, because
				// each non-matching entry resets it.
				for (int x = 0; x < len; x++) {
					data = bean.list.get(x);
					if (data.episodesID.equals(mDetailBean.episodesID))
						break;
					else
						data = null;
				}
				if (data != null) {
					Intent intent = new Intent(this, PlayerActivity.class);
					intent.putExtra("VideoID", data.videoID + "");
					intent.putExtra("EpisodesID", mDetailBean.episodesID + "");
					intent.putExtra("VideoList", mDetailBean.list);
					intent.putExtra("eName", mDetailBean.name);
					intent.putExtra("vName", data.videoName);
					// The saved time is passed so that the player can resume from that position.
					intent.putExtra("playTime", data.time);
					startActivity(intent);
				} else {
					if (mDetailBean != null && mDetailBean.list.size() > 0) {
						Intent intent = new Intent(this, PlayerActivity.class);
						intent.putExtra("VideoID", mDetailBean.list.get(0).videoID);
						intent.putExtra("EpisodesID", mDetailBean.episodesID);
						intent.putExtra("VideoList", mDetailBean.list);
						intent.putExtra("eName", mDetailBean.name);
						intent.putExtra("vName", mDetailBean.list.get(0).videoName);
						startActivityForResult(intent, 0);
					}
				}
			} else {
				// Nothing happens until the detail list has loaded and has at least one episode.
				if (mVideoItemAdapter == null || mVideoItemAdapter.getCount() == 0)
					return;
				if (isHistory) {
					// A new request starts only if none is pending; onCancel and the
					// HISTORY_RESULT case both clear the field.
					if (mHistoryThread == null || mHistoryThread.isCancel) {
						String url = "028&EpisodesID=" + mDetailBean.episodesID + "&SessionId=" + BaseApp.mLoginResultBean.sessionId;
						mHistoryThread = new NorraTraThread(url, GoHistoryPalyBean.class, mHandler, HISTORY_RESULT);
						mHistoryThread.start();
						mProgress.show();
					}
				} else {
					if (mDetailBean != null) {
						// Set before launching, so the next press queries the server for the
						// resume point of this viewing.
						isHistory = true;
						if (mDetailBean.list.size() > 0) {
							DetailVideoData data = mDetailBean.list.get(0);
							BaseApp.showToast(data.videoName);
							Intent intent = new Intent(this, PlayerActivity.class);
							intent.putExtra("VideoID", data.videoID);
							intent.putExtra("EpisodesID", mDetailBean.episodesID);
							intent.putExtra("VideoList", mDetailBean.list);
							startActivityForResult(intent, 0);
						}
					}
				}
				break;
			}
			break;
		case R.id.favorite:
			// Logged-in toggling goes to the server: 010 adds the favorite and 026 removes it,
			// with the reply handled in FAVORITE_RESULT or HANDLER_DEL_FAVORITE.
			if (BaseApp.mLoginResultBean != null) {
				mProgress.show();
				if (!isFavarite) {
					String url = "010&EpisodesID=" + mDetailBean.episodesID + "&SessionId=" + BaseApp.mLoginResultBean.sessionId;
					mFavoriteThread = new NorraTraThread(url, BaseBean.class, mHandler, FAVORITE_RESULT);
					mFavoriteThread.start();
				} else {
					String url = "026&EpisodesID=" + mDetailBean.episodesID + "&SessionId=" + BaseApp.mLoginResultBean.sessionId;
					System.out.println("norratraURL:" + url);
					mProgress.show();
					new NorraTraThread(url, BaseBean.class, mHandler, HANDLER_DEL_FAVORITE).start();
				}
			} else {
				VideoDetailData data;
				if (isFavarite) {
					// Finds the cached entry for this series so that it can be removed; data is
					// null when none matches.
					int len = mFavoriteBean.list.size();
					data = null;
					for (int i2 = 0; i2 < len; i2++) {
						data = mFavoriteBean.list.get(i2);
						if (data.episodesID.equals(mDetailBean.episodesID)) {
							isFavarite = true;
							mImageButton.setImageResource(R.drawable.cancel_favorite_but_background);
							break;
						}
						data = null;
					}
					mFavoriteBean.list.remove(data);
					isFavarite = false;
					mImageButton.setImageResource(R.drawable.detail_favorite_but_background);
				} else {
					// Builds a cached favorite from the detail fields; the bean's rate is stored
					// in the entry's rote field.
					data = new VideoDetailData();
					data.count = mDetailBean.count;
					data.description = mDetailBean.description;
					data.episodesID = mDetailBean.episodesID;
					data.name = mDetailBean.name;
					data.picUrl = mDetailBean.picUrl;
					data.rote = mDetailBean.rate;
					mFavoriteBean.list.add(data);
					mImageButton.setImageResource(R.drawable.cancel_favorite_but_background);
					isFavarite = true;
				}
				// Writes the whole favorites bean back to the cache after either an add or a
				// remove, so the change survives restarts.
				FileCacheUtils.fileCache(Constans.BASE_CACHE_029, mFavoriteBean);
			}
			break;
		case R.id.show_hide_detial:
			// Switches between the two description views and updates the toggle label to match.
			if (mResumeText.getVisibility() == View.VISIBLE) {
				mDetialText.setVisibility(View.VISIBLE);
				mResumeText.setVisibility(View.GONE);
				mShowHideDetial.setText(R.string.resume_half);
			} else {
				mDetialText.setVisibility(View.GONE);
				mResumeText.setVisibility(View.VISIBLE);
				mShowHideDetial.setText(R.string.resume_all);
			}
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports resume and pause to TCAgent so the analytics session follows the activity's
		// lifecycle.
		TCAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		// The header occupies position 0, so the list position is reduced by one; for example,
		// tapping the first episode gives position 1 and adapter item 0.
		DetailVideoData data = mVideoItemAdapter.getItem(arg2 - 1);
		Intent intent = new Intent(this, PlayerActivity.class);
		if (data != null) {
			BaseApp.showToast(data.videoName);
			intent.putExtra("VideoID", data.videoID);
			intent.putExtra("vName", data.videoName);
			intent.putExtra("EpisodesID", mDetailBean.episodesID);
			intent.putExtra("VideoList", mDetailBean.list);
			intent.putExtra("eName", mDetailBean.name);
			startActivityForResult(intent, 0);
			// Marks this series as watched, so a later start_play asks the server for the resume
			// point.
			isHistory = true;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Runs when the progress dialog is cancelled; it flags the pending history request as
		// cancelled and frees the slot for another.
		if (mHistoryThread != null) {
			mHistoryThread.isCancel = true;
			mHistoryThread = null;
		}
	}
}
