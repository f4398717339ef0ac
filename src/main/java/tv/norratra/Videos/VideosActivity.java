/*
 * Shows a paged, filterable and sortable list of videos inside a MainActivity tab. A ViewFlipper
 * switches between the list and a filter panel, where four grids set area, age, version and
 * category ids. Reaching the end of the list starts a NorraTraThread request built from filter,
 * page and order. mHandler takes the result on the main thread, appends it to the shared
 * VideoListBean and starts an ImagesThread that later triggers a redraw. Every reset (new sort,
 * search or REFRESH_VIDEOS broadcast) sets page to 1 and re-attaches the scroll listener;
 * detaching that listener is how loading stops.
 */
package tv.norratra.Videos;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.Bean.AgeData;
import tv.norratra.Bean.AgeListBean;
import tv.norratra.Bean.AreaData;
import tv.norratra.Bean.AreaListBean;
import tv.norratra.Bean.CategoryData;
import tv.norratra.Bean.CategoryListBean;
import tv.norratra.Bean.VersionData;
import tv.norratra.Bean.VersionListBean;
import tv.norratra.Bean.VideoDetailData;
import tv.norratra.Bean.VideoListBean;
import tv.norratra.Detail.DetailActivity;
import tv.norratra.Home.MyListAdapter;
import tv.norratra.MainActivity;
import tv.norratra.R;
import tv.norratra.Search.GridAdapter;
import tv.norratra.Utils.ImagesThread;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;

public class VideosActivity extends Activity implements View.OnClickListener, DialogInterface.OnCancelListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	/**
	 * Broadcast action; MyReceiver drops the list and reloads from page 1 when it is received.
	 */
	public static final String REFRESH_VIDEOS = "tv.norratra.videos";

	/**
	 * Values for msg.what on mHandler: a page of videos, or cover images that have finished
	 * loading.
	 */
	static final int VIDEOS_RESULT = 0;
	static final int VIDEOS_IMG_RESULT = 1;
	/**
	 * COLOR1 marks the active sort tab and COLOR2 the inactive one.
	 */
	static final int COLOR1 = Color.parseColor("#027ce0");
	static final int COLOR2 = Color.parseColor("#ffffff");

	ViewFlipper mViewFlipper;

	/**
	 * The request in flight, if any; onScroll starts a new one only while this is null.
	 */
	NorraTraThread mVideosThread;

	MyProgressDialog mProgress;

	TextView mOrder0,mOrder1;

	ListView mListView;
	MyListAdapter mListAdapter;
	/**
	 * Holds every page loaded so far; set from the first non-empty result, with later pages
	 * appended to it.
	 */
	VideoListBean mVideoListBean;

	VersionListBean mVersionListBean;
	CategoryListBean mCategoryListBean;
	AreaListBean mAreaListBean;
	AgeListBean mAgeListBean;

	View mAreaItemView, mAgeItemView, mVerItemView, mCateItemView;
	TextView mAreaValue, mAgeValue, mVerValue, mCateValue;
	ImageView mAreaTag, mAgeTag, mVerTag, mCateTag;
	GridView mAreaGrid, mAgeGrid, mVerGrid, mCateGrid;
	/**
	 * A null id means "all", so no query parameter is added for that group.
	 */
	String mAreaId = null, mAgeId = null, mCateId = null, mVerId = null;
	/**
	 * Which filter group is open: 0 area, 1 age, 2 version, 3 category, -1 none; onClick uses it
	 * to pick the list that a tapped grid cell indexes into.
	 */
	int mCurItem = -1;

	/**
	 * filter holds query fragments such as "&area_id=5"; page is the next 1-based page to request;
	 * order is 0 or 1, matching the two sort tabs.
	 */
	String filter = null;
	int page = 1;
	int order = 0;
	MyReceiver myReceiver;

	MainActivity mMainActivity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.videos_activity);
		mAreaListBean = BaseApp.getAreaList();
		mAgeListBean = BaseApp.getAgeList();
		mVersionListBean = BaseApp.getVersionList();
		mCategoryListBean = BaseApp.getCategoryList();

		// prepareView attaches the scroll listener, which starts the first load.
		prepareView();
		myReceiver = new MyReceiver();
		IntentFilter filter=new IntentFilter();
		filter.addAction(REFRESH_VIDEOS);

		// Paired with unregisterReceiver in onDestroy.
		registerReceiver(myReceiver, filter);
	}

	private void prepareView() {
		// The cast assumes this activity is hosted as a child of MainActivity.
		mMainActivity = (MainActivity) getParent();
		mListView = (ListView) findViewById(R.id.video_list);
		mListView.setOnItemClickListener(this);

		mViewFlipper = (ViewFlipper) findViewById(R.id.search_flipper);
		mViewFlipper.setInAnimation(this, R.anim.zoom_enter);
		mViewFlipper.setOutAnimation(this, R.anim.zoom_exit);
		mProgress = new MyProgressDialog(this);
		mProgress.setOnCancelListener(this);

		findViewById(R.id.search).setOnClickListener(this);
		findViewById(R.id.title_logo).setOnClickListener(this);

		mOrder0 = (TextView) findViewById(R.id.order0);
		mOrder0.setOnClickListener(this);
		mOrder1 = (TextView) findViewById(R.id.order1);
		mOrder1.setOnClickListener(this);

		mAreaItemView = findViewById(R.id.area_item);
		mAgeItemView = findViewById(R.id.age_item);
		mVerItemView = findViewById(R.id.ver_item);
		mCateItemView = findViewById(R.id.cate_item);
		mAreaTag = (ImageView) findViewById(R.id.area_tag);
		mAgeTag = (ImageView) findViewById(R.id.age_tag);
		mVerTag = (ImageView) findViewById(R.id.ver_tag);
		mCateTag = (ImageView) findViewById(R.id.cate_tag);
		mAreaValue = (TextView) findViewById(R.id.area_value);
		mAgeValue = (TextView) findViewById(R.id.age_value);
		mVerValue = (TextView) findViewById(R.id.ver_value);
		mCateValue = (TextView) findViewById(R.id.cate_value);
		mAreaGrid = (GridView) findViewById(R.id.area_grid);
		mAgeGrid = (GridView) findViewById(R.id.age_grid);
		mVerGrid = (GridView) findViewById(R.id.ver_grid);
		mCateGrid = (GridView) findViewById(R.id.cate_grid);
		mAreaItemView.setOnClickListener(this);
		mAgeItemView.setOnClickListener(this);
		mVerItemView.setOnClickListener(this);
		mCateItemView.setOnClickListener(this);
		// Each GridAdapter gets this activity as its click listener, so grid taps reach onClick as
		// R.id.title; a null bean passes a null list.
		mAreaGrid.setAdapter(new GridAdapter(this, mAreaListBean == null ? null
				: mAreaListBean.parseToListString(), this));
		mAgeGrid.setAdapter(new GridAdapter(this, mAgeListBean == null ? null
				: mAgeListBean.parseToListString(), this));
		mVerGrid.setAdapter(new GridAdapter(this, mVersionListBean == null ? null
				: mVersionListBean.parseToListString(), this));
		mCateGrid.setAdapter(new GridAdapter(this, mCategoryListBean == null ? null
				: mCategoryListBean.parseToListString(), this));

		mListView.setOnScrollListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = false;
		// While the filter panel is showing, Back flips to the list instead of leaving the
		// activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && event.getRepeatCount() == 0) {
			if (mViewFlipper.getCurrentView().getId() != R.id.list_show) {
				mViewFlipper.showNext();
				// If the list is empty, for example after a search with no results, sort and
				// filter return to their defaults and re-attaching the listener reloads page 1.
				if(mVideoListBean==null||mVideoListBean.list.size()==0){
					order = 0;
					page = 1;
					mOrder0.setTextColor(COLOR1);
					mOrder1.setTextColor(COLOR2);
					filter=null;
					if(mListAdapter!=null){
						mListAdapter.notifyDataSetChanged();
					}
					mListView.setOnScrollListener(this);
				}
				returnValue = true;
			}
		} else {
			returnValue = super.onKeyDown(keyCode, event);
		}
		return returnValue;
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.title:
			if (mCurItem != -1) {
				switch (mCurItem) {
				case 0: {
					// The view's tag is the tapped grid position; -1 means "all", and any other
					// value indexes the matching bean's list.
					int position = (Integer) v.getTag();
					if (position == -1) {
						mAreaId = null;
						mAreaValue.setText(R.string.filter_all);
					} else {
						AreaData area = mAreaListBean.list.get(position);
						mAreaId = area.areaId;
						mAreaValue.setText(area.name);
					}
				}
					break;
				case 1: {
					int position = (Integer) v.getTag();
					if (position == -1) {
						mAgeId = null;
						mAgeValue.setText(R.string.filter_all);
					} else {
						AgeData age = mAgeListBean.list.get(position);
						mAgeId = age.ageID;
						mAgeValue.setText(age.name);
					}
				}
					break;
				case 2: {
					int position = (Integer) v.getTag();
					if (position == -1) {
						mVerId = null;
						mVerValue.setText(R.string.filter_all);
					} else {
						VersionData version = mVersionListBean.list.get(position);
						mVerId = version.versionID;
						mVerValue.setText(version.name);
					}
				}
					break;
				case 3: {
					int position = (Integer) v.getTag();
					if (position == -1) {
						mCateId = null;
						mCateValue.setText(R.string.filter_all);
					} else {
						CategoryData cate = mCategoryListBean.list.get(position);
						mCateId = cate.categoryID;
						mCateValue.setText(cate.name);
					}
				}
					break;
				}
			}
			break;
		case R.id.title_logo:
			// The logo switches to the home tab by clicking MainActivity's home button.
			mMainActivity.mHomeBut.performClick();
			break;
		case R.id.search:
			// From the list this opens the filter panel and pauses loading; from the panel it
			// applies the chosen filters.
			if (mViewFlipper.getCurrentView().getId() == R.id.list_show) {
				mListView.setOnScrollListener(null);
				mViewFlipper.showNext();
			} else {
				// Marks the running request cancelled and drops the reference so a fresh request
				// can start.
				if (mVideosThread != null) {
					mVideosThread.isCancel = true;
					mVideosThread = null;
				}

				mListView.setOnScrollListener(null);
				
				page = 1;
				// Example: area 5 and category 2 chosen gives "&area_id=5&cid=2"; the list is
				// flipped back only when results arrive in mHandler.
				StringBuffer f = new StringBuffer();
				if (mAreaId != null) {
					f.append("&area_id=" + mAreaId);
				}
				if (mAgeId != null) {
					f.append("&age_id=" + mAgeId);
				}
				if (mVerId != null) {
					f.append("&version_id=" + mVerId);
				}
				if (mCateId != null) {
					f.append("&cid=" + mCateId);
				}

				filter = f.toString();
				if (mVideoListBean != null) {
					// Clearing items keeps the same bean and adapter, so the next page-1 result is
					// appended to an empty list.
					mVideoListBean.removeAllItems();
				}
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
				// Re-attaching the listener to the now empty list makes onScroll request page 1
				// with the new filter.
				mListView.setOnScrollListener(this);
			}
			break;
		case R.id.order0:
			// Sorting reloads only when the order actually changes; the cancel, clear and reattach
			// steps match the search branch.
			if (order != 0) {
				if (mVideosThread != null) {
					mVideosThread.isCancel = true;
					mVideosThread = null;
				}
				order = 0;
				page = 1;
				mOrder0.setTextColor(COLOR1);
				mOrder1.setTextColor(COLOR2);
				if (mVideoListBean != null) {
					mVideoListBean.removeAllItems();
				}
				if(mListAdapter!=null){
					mListAdapter.notifyDataSetChanged();
				}
				mListView.setOnScrollListener(this);
			}
			break;
		case R.id.order1:
			if (order != 1) {
				if (mVideosThread != null) {
					mVideosThread.isCancel = true;
					mVideosThread = null;
				}
				mOrder0.setTextColor(COLOR2);
				mOrder1.setTextColor(COLOR1);
				order = 1;
				page = 1;
				if (mVideoListBean != null) {
					mVideoListBean.removeAllItems();
				}
				if(mListAdapter!=null){
					mListAdapter.notifyDataSetChanged();
				}
				mListView.setOnScrollListener(this);
			}
			break;
		case R.id.area_item:
			// Reopening the group that is already open does nothing; mCurItem changes only after
			// the grids are switched.
			if (mCurItem != 0) {
				seleteItem(v);
				mCurItem = 0;
			}
			break;
		case R.id.age_item:
			if (mCurItem != 1) {
				seleteItem(v);
				mCurItem = 1;
			}
			break;
		case R.id.ver_item:
			if (mCurItem != 2) {
				seleteItem(v);
				mCurItem = 2;
			}
			break;
		case R.id.cate_item:
			if (mCurItem != 3) {
				seleteItem(v);
				mCurItem = 3;
			}
			break;
		}
	}

	/**
	 * Opens one filter group: its arrow shows filter_open and its grid becomes visible, while the
	 * other three close.
	 */
	private void seleteItem(View v) {
		switch (v.getId()) {
		case R.id.area_item:
			mAreaTag.setImageResource(R.drawable.filter_open);
			mAgeTag.setImageResource(R.drawable.filter_colse);
			mCateTag.setImageResource(R.drawable.filter_colse);
			mVerTag.setImageResource(R.drawable.filter_colse);
			mAreaGrid.setVisibility(View.VISIBLE);
			mAgeGrid.setVisibility(View.GONE);
			mVerGrid.setVisibility(View.GONE);
			mCateGrid.setVisibility(View.GONE);
			break;
		case R.id.age_item:
			mAreaTag.setImageResource(R.drawable.filter_colse);
			mAgeTag.setImageResource(R.drawable.filter_open);
			mCateTag.setImageResource(R.drawable.filter_colse);
			mVerTag.setImageResource(R.drawable.filter_colse);
			mAreaGrid.setVisibility(View.GONE);
			mAgeGrid.setVisibility(View.VISIBLE);
			mVerGrid.setVisibility(View.GONE);
			mCateGrid.setVisibility(View.GONE);
			break;
		case R.id.ver_item:
			mAreaTag.setImageResource(R.drawable.filter_colse);
			mAgeTag.setImageResource(R.drawable.filter_colse);
			mCateTag.setImageResource(R.drawable.filter_colse);
			mVerTag.setImageResource(R.drawable.filter_open);
			mAreaGrid.setVisibility(View.GONE);
			mAgeGrid.setVisibility(View.GONE);
			mVerGrid.setVisibility(View.VISIBLE);
			mCateGrid.setVisibility(View.GONE);
			break;
		case R.id.cate_item:
			mAreaTag.setImageResource(R.drawable.filter_colse);
			mAgeTag.setImageResource(R.drawable.filter_colse);
			mCateTag.setImageResource(R.drawable.filter_open);
			mVerTag.setImageResource(R.drawable.filter_colse);
			mAreaGrid.setVisibility(View.GONE);
			mAgeGrid.setVisibility(View.GONE);
			mVerGrid.setVisibility(View.GONE);
			mCateGrid.setVisibility(View.VISIBLE);
			break;
		}
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		// Cancelling the progress dialog flags the running request as cancelled.
		if (mVideosThread != null) {
			mVideosThread.isCancel = true;
		}
	}

	/**
	 * Created during construction on the main thread, so results from the worker threads are
	 * handled on the UI thread.
	 */
	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case VIDEOS_RESULT: {
				// Clearing this lets the next onScroll start the following page.
				mVideosThread = null;
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
				VideoListBean result = (VideoListBean) msg.obj;
				if (result == null) {
					BaseApp.showToast(R.string.net_exc);
				} else {
					if (result.isOk) {
						if (result.list.size() == 0) {
							// The toast appears only when the first page is empty; an empty later
							// page just means the previous page was the last.
							if (page == 1) {
								BaseApp.showToast("未找到符合条件的搜索结果");
							}
							page = 1;
							mListView.setOnScrollListener(null);
							
						} else {
							// The first non-empty result becomes the list and its adapter; after a
							// broadcast reset both are null again, so a new adapter is made.
							if (mVideoListBean == null) {
								mVideoListBean = result;
								mListAdapter = new MyListAdapter(mVideoListBean, VideosActivity.this);
								mListView.setAdapter(mListAdapter);
							} else {
								mVideoListBean.addItems(result);
								mListAdapter.notifyDataSetChanged();
							}
							// page advances only after a non-empty result, so a failed or empty
							// request asks for the same page again.
							page++;
							// After a search the panel is still showing, so results flip back to
							// the list.
							if (mViewFlipper.getCurrentView().getId() != R.id.list_show) {
								mViewFlipper.showNext();
							}
							// Fetches covers for the new page only and posts VIDEOS_IMG_RESULT
							// back to this handler.
							new ImagesThread(this, result.getImagesUrl(), VIDEOS_IMG_RESULT).start();
							// a short page means there is nothing more to load
							if (result.list.size() < 12) {
								// With exactly 12 items the listener stays, so the next scroll
								// asks for page+1; if that is empty, the branch above detaches it
								// without a toast.
								mListView.setOnScrollListener(null);
							}
						}
					} else {
						// A server-side error shows its message and stops further loading.
						BaseApp.showToast(result.errorMessage);
						mListView.setOnScrollListener(null);
					}
				}
			}
				break;
			case VIDEOS_IMG_RESULT:
				// a refresh may have dropped the list before the pictures arrived
				if (mListAdapter != null)
					mListAdapter.notifyDataSetChanged();
				break;
			}
		}
	};

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// Loads when the last visible row is within two of the end: total 20, first 10, visible 9
		// gives 18 < 19, so it loads; an empty list gives -2 < 0, which is why attaching the
		// listener starts page 1.
		if ((totalItemCount - 2) < (firstVisibleItem + visibleItemCount)) {
			if (mVideosThread == null) {
				System.out.println("filter:" + filter + "---page:" + page + "---order:" + order);
				// Example request: "003&area_id=5&page=1&order=0"; a null filter adds nothing.
				mVideosThread = new NorraTraThread("003" + (filter == null ? "" : filter) + "&page=" + page + "&order=" + order,
						VideoListBean.class, mHandler, VIDEOS_RESULT);
				mVideosThread.start();
				// Cancelling this dialog reaches onCancel.
				mProgress.show();
			}
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Opens the detail screen, passing the tapped video's episodesID under the "EpisodesID"
		// key.
		VideoDetailData data = mListAdapter.getItem(position);
		Intent intent = new Intent();
		intent.setClass(this, DetailActivity.class);
		intent.putExtra("EpisodesID", data.episodesID);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Matches registerReceiver in onCreate.
		unregisterReceiver(myReceiver);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent is told of each resume here and each pause in onPause, keeping the two calls
		// paired.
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
	
	class MyReceiver extends BroadcastReceiver{

		@Override
		public void onReceive(Context context, Intent intent) {
			// Resets the filter string and page but keeps the chosen filter ids and sort order;
			// with a null adapter, re-attaching the listener loads page 1 into a new list.
			filter=null;
			page=1;
			mListAdapter=null;
			mVideoListBean=null;
			mListView.setAdapter(mListAdapter);
			mListView.setOnScrollListener(VideosActivity.this);
		}
		
	}
}
