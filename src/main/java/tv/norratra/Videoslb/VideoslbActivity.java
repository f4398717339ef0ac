/*
 * Shows a paged, filterable list of videos above an ad banner. The four filter grids (area, age,
 * version, category) each set one id, and those ids are joined into a query suffix kept in img1.
 * onScroll appends page and order to that suffix and fetches the next page on a NorraTraThread.
 * mHandler takes the result, appends the items, advances page and removes the scroll listener once
 * no more pages are expected. A non-null mVideosThread is the only guard against starting a second
 * page request. Ad requests run separately and report to mHandlerAd, and a REFRESH_VIDEOS
 * broadcast resets the list so it reloads from page 1.
 */
package tv.norratra.Videoslb;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.AdvertisingService;
import tv.norratra.BaseApp;
import tv.norratra.Bean.AdvertisingBean;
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
import tv.norratra.Utils.ImageLoader;
import tv.norratra.Utils.ImagesThread;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;
import tv.norratra.newpannel.NewpannelActivity;
import tv.norratra.player.WebViewPlay;

public class VideoslbActivity extends Activity implements View.OnClickListener,
		DialogInterface.OnCancelListener, AbsListView.OnScrollListener,
		AdapterView.OnItemClickListener {
	/**
	 * Broadcast action that MyReceiver listens for; sending it clears the loaded list and restarts
	 * paging under the current filters.
	 */
	public static final String REFRESH_VIDEOS = "tv.norratra.videos";

	/**
	 * Message code for a finished page request on mHandler; the codes only need to be distinct
	 * within each handler.
	 */
	static final int VIDEOS_RESULT = 0;

	/**
	 * Message code sent to mHandler when the thumbnails for a page have been downloaded.
	 */
	static final int VIDEOS_IMG_RESULT = 1;

	/**
	 * Text colour for the selected sort option; COLOR2 is used for the other one.
	 */
	static final int COLOR1 = Color.parseColor("#027ce0");

	static final int COLOR2 = Color.parseColor("#ffffff");
	/**
	 * Taken from getParent(), so this activity is expected to run as a child of a MainActivity.
	 */
	MainActivity mMainActivity;

	ListView mListView;

	MyListAdapter mListAdapter;

	ViewFlipper mViewFlipper;

	MyProgressDialog mProgress;

	GridView mAreaGrid;

	GridView mAgeGrid;

	GridView mVerGrid;

	GridView mCateGrid;

	View mAreaItemView;

	View mAgeItemView;

	View mVerItemView;

	View mCateItemView;

	ImageView mAreaTag;

	ImageView mAgeTag;

	ImageView mVerTag;

	ImageView mCateTag;

	TextView mAreaValue;

	TextView mAgeValue;

	TextView mVerValue;

	TextView mCateValue;

	TextView mOrder0;

	TextView mOrder1;

	/**
	 * Holds every item loaded so far across pages; set to null by MyReceiver so the next page-1
	 * result builds a fresh adapter.
	 */
	VideoListBean mVideoListBean;

	/**
	 * The four option lists below come from BaseApp and may be null, in which case their grids get
	 * a null list.
	 */
	AreaListBean mAreaListBean;

	AgeListBean mAgeListBean;

	VersionListBean mVersionListBean;

	CategoryListBean mCategoryListBean;

	/**
	 * The page request in flight; it is null whenever onScroll may start another one.
	 */
	NorraTraThread mVideosThread;

	/**
	 * Ad request started by a tap on the banner; while it is non-null, further taps are ignored.
	 */
	NorraTraThread mAdTapThread;

	ImageView mAdImage;

	LinearLayout mAdLayout;

	NorraTraThread mAdThread;

	MyReceiver myReceiver;

	/**
	 * Query suffix of filter parameters; it starts as the "img1" extra and is rebuilt from the
	 * four filter ids whenever filters are applied.
	 */
	String img1 = null;
	/**
	 * The filter ids stay null when "all" is chosen, so their parameter is left out of the query.
	 */
	String mAreaId = null;

	String mAgeId = null;

	String mCateId = null;

	String mVerId = null;

	/**
	 * Which filter grid is open: -1 for none, then 0 area, 1 age, 2 version, 3 category; clicks on
	 * grid cells are routed by this value.
	 */
	int mCurItem = -1;

	String filter = null;

	/**
	 * Next page to request, starting at 1; it is incremented only after a non-empty page arrives.
	 */
	int page = 1;

	/**
	 * Sort order sent with each page request: 0 or 1, chosen with mOrder0 and mOrder1.
	 */
	int order = 0;

	/**
	 * Ad message codes for mHandlerAd; AD_RESULT shares the value 1 with VIDEOS_IMG_RESULT, which
	 * is harmless because each handler has its own codes.
	 */
	static final int AD_RESULT = 1;
	static final int AD_TAP_RESULT = 2;
	static final int AD_IMG_RESULT = 3;
	/**
	 * Picture URL from the last ad result, kept so AD_IMG_RESULT can look up the downloaded
	 * bitmap.
	 */
	String mAdPicUrl;

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent is told about resume and pause so it can track this screen's sessions.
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.videos_activity);
		// The intent's "img1" extra is used as the starting filter suffix for the first page
		// request.
		Intent intent = getIntent();
		img1 = intent.getStringExtra("img1");
		System.out.println("img1:" + img1);
		mAreaListBean = BaseApp.getAreaList();
		mAgeListBean = BaseApp.getAgeList();
		mVersionListBean = BaseApp.getVersionList();
		mCategoryListBean = BaseApp.getCategoryList();

		// Views must be bound first because the receiver registered below uses mListView.
		prepareView();

		myReceiver = new MyReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction(REFRESH_VIDEOS);
		// Registered here and unregistered in onDestroy; both calls need to stay paired.
		registerReceiver(myReceiver, filter);

		mAdImage = (ImageView) findViewById(R.id.video_img5);
		mAdLayout = (LinearLayout) findViewById(R.id.loyout2);

		// Loads the banner ad once when the screen is created; the image itself is fetched later,
		// when AD_RESULT arrives.
		if (mAdThread == null) {
			mAdThread = new NorraTraThread(
					"036&ClientType=01&Position=3", AdvertisingBean.class,
					mHandlerAd, AD_RESULT);
			mAdThread.start();

		}
		// A tap sends a fresh ad request, and AD_TAP_RESULT decides where to go from its reply.
		mAdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				System.out.println("1111111");
				if (mAdTapThread == null) {
					mAdTapThread = new NorraTraThread("036&ClientType=01&Position=3",
							AdvertisingBean.class, mHandlerAd, AD_TAP_RESULT);
					mAdTapThread.start();
				}

			}
		});

	}

	/**
	 * Finds and wires every view; the grids are given adapters built from the BaseApp option
	 * lists.
	 */
	private void prepareView() {

		mMainActivity = (MainActivity) getParent();

		mListView = (ListView) findViewById(R.id.video_list);
		mListView.setOnItemClickListener(this);

		mViewFlipper = (ViewFlipper) findViewById(R.id.search_flipper);

		// Switching between the list page and the filter page is animated with zoom transitions.
		mViewFlipper.setInAnimation(this, R.anim.zoom_enter);
		mViewFlipper.setOutAnimation(this, R.anim.zoom_exit);

		mProgress = new MyProgressDialog(this);
		// When the user cancels the progress dialog, onCancel flags the running page request.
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

		mAreaGrid.setAdapter(new GridAdapter(this, mAreaListBean == null ? null
				: mAreaListBean.parseToListString(), this));
		mAgeGrid.setAdapter(new GridAdapter(this, mAgeListBean == null ? null
				: mAgeListBean.parseToListString(), this));
		mVerGrid.setAdapter(new GridAdapter(this,
				mVersionListBean == null ? null : mVersionListBean
						.parseToListString(), this));
		mCateGrid.setAdapter(new GridAdapter(this,
				mCategoryListBean == null ? null : mCategoryListBean
						.parseToListString(), this));
		// Attaching the scroll listener is what starts loading, because with an empty list
		// onScroll's condition holds at once.
		mListView.setOnScrollListener(this);
	}

	/**
	 * Handles grid cells (id title), the search toggle, the two sort buttons and the four filter
	 * headers.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Grid cells carry their position as an Integer tag, and -1 stands for "all". Choosing
		// "all" only clears that filter's id and label. Choosing a real entry also either flips
		// from the list to the filter page or, if the filter page is already shown, applies all
		// filters as the search button does.
		case R.id.title:
			if (mCurItem != -1) {
				System.out.println("mCurItem:" + mCurItem + "");
				switch (mCurItem) {
				case 0:
					// The same position is used to index mAreaListBean.list, which is the list the
					// area grid was built from.
					int position0 = (Integer) v.getTag();
					System.out.println("position0:" + position0);
					if (position0 == -1) {
						mAreaId = null;
						mAreaValue.setText(R.string.filter_all);
					} else {
						AreaData areaData = mAreaListBean.list.get(position0);
						mAreaId = areaData.areaId;
						mAreaValue.setText(areaData.name);
						System.out.println("mAreaId:" + mAgeId);
						if (mViewFlipper.getCurrentView().getId() == R.id.list_show) {
							mListView.setOnScrollListener(null);
							mViewFlipper.showNext();
						} else {
							// Applying filters cancels any running page request, resets page to 1
							// and rebuilds img1. With area "5" and category "9" chosen, img1
							// becomes "&area_id=5&cid=9".
							if (mVideosThread != null) {
								mVideosThread.isCancel = true;
								mVideosThread = null;
							}
							mListView.setOnScrollListener(null);
							page = 1;
							StringBuffer f = new StringBuffer();
							System.out.println("mAreaId:" + mAgeId);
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
							img1 = f.toString();
							// Loaded items are cleared so the page-1 results are not appended to
							// results from the old filters.
							if (mVideoListBean != null) {
								mVideoListBean.removeAllItems();
							}
							if (mListAdapter != null) {
								mListAdapter.notifyDataSetChanged();
							}
							// Reattaching the listener lets onScroll see the now-empty list and
							// request page 1.
							mListView.setOnScrollListener(this);
						}
					}
					break;
				case 1:
					int position1 = (Integer) v.getTag();
					if (position1 == -1) {
						mAgeId = null;
						mAgeValue.setText(R.string.filter_all);
					} else {
						AgeData ageData = mAgeListBean.list.get(position1);
						mAgeId = ageData.ageID;
						mAgeValue.setText(ageData.name);
						System.out.println("mAgeId:" + mAgeId);
						if (mViewFlipper.getCurrentView().getId() == R.id.list_show) {
							mListView.setOnScrollListener(null);
							mViewFlipper.showNext();
						} else {
							if (mVideosThread != null) {
								mVideosThread.isCancel = true;
								mVideosThread = null;
							}
							mListView.setOnScrollListener(null);
							page = 1;
							StringBuffer f = new StringBuffer();
							System.out.println("mAreaId:" + mAgeId);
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
							img1 = f.toString();
							if (mVideoListBean != null) {
								mVideoListBean.removeAllItems();
							}
							if (mListAdapter != null) {
								mListAdapter.notifyDataSetChanged();
							}
							mListView.setOnScrollListener(this);
						}
					}
					break;
				case 2:
					int position2 = (Integer) v.getTag();
					if (position2 == -1) {
						mVerId = null;
						mVerValue.setText(R.string.filter_all);
					} else {
						VersionData versionData = mVersionListBean.list
								.get(position2);
						mVerId = versionData.versionID;
						mVerValue.setText(versionData.name);
						System.out.println("ID:" + mVerId);
						if (mViewFlipper.getCurrentView().getId() == R.id.list_show) {
							mListView.setOnScrollListener(null);
							mViewFlipper.showNext();
						} else {
							if (mVideosThread != null) {
								mVideosThread.isCancel = true;
								mVideosThread = null;
							}
							mListView.setOnScrollListener(null);
							page = 1;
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
							img1 = f.toString();
							if (mVideoListBean != null) {
								mVideoListBean.removeAllItems();
							}
							if (mListAdapter != null) {
								mListAdapter.notifyDataSetChanged();
							}
							mListView.setOnScrollListener(this);
						}
					}
					break;
				case 3:
					int position3 = (Integer) v.getTag();
					if (position3 == -1) {
						mCateId = null;
						mCateValue.setText(R.string.filter_all);
					} else {
						CategoryData categoryData = mCategoryListBean.list
								.get(position3);
						mCateId = categoryData.categoryID;
						mCateValue.setText(categoryData.name);
						if (mViewFlipper.getCurrentView().getId() == R.id.list_show) {
							mListView.setOnScrollListener(null);
							mViewFlipper.showNext();
						} else {
							if (mVideosThread != null) {
								mVideosThread.isCancel = true;
								mVideosThread = null;
							}
							mListView.setOnScrollListener(null);
							page = 1;
							StringBuffer f = new StringBuffer();
							System.out.println("mAreaId:" + mAgeId);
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
							img1 = f.toString();
							if (mVideoListBean != null) {
								mVideoListBean.removeAllItems();
							}
							if (mListAdapter != null) {
								mListAdapter.notifyDataSetChanged();
							}
							System.out.println("mVideoListBean:"
									+ mVideoListBean);
							System.out.println("mListAdapter:" + mListAdapter);
							mListView.setOnScrollListener(this);
						}
					}
					break;

				default:
					break;
				}
			}
			break;
		// Search toggles the pages. From the list it detaches the scroll listener so no page loads
		// behind the filter page and flips over. From the filter page it applies the filters and
		// reloads from page 1.
		case R.id.search:
			System.out.println("...."
					+ mViewFlipper.getCurrentView().getId());
			if (mViewFlipper.getCurrentView().getId() == R.id.list_show) {
				mListView.setOnScrollListener(null);
				mViewFlipper.showNext();
			} else {
				if (mVideosThread != null) {
					mVideosThread.isCancel = true;
					mVideosThread = null;
				}
				mListView.setOnScrollListener(null);
				page = 1;
				StringBuffer f = new StringBuffer();
				System.out.println("mAreaId:" + mAgeId);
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
				img1 = f.toString();
				System.out.println("filter的值:" + filter);
				if (mVideoListBean != null) {
					mVideoListBean.removeAllItems();
				}
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
				mListView.setOnScrollListener(this);
			}
			break;
		// Switching sort order cancels the running request, resets to page 1, clears the items and
		// reattaches the listener so the list reloads. Tapping the order already in use does
		// nothing.
		case R.id.order0:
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
				if (mListAdapter != null) {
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
				if (mListAdapter != null) {
					mListAdapter.notifyDataSetChanged();
				}
				mListView.setOnScrollListener(this);
			}
			break;
		// Tapping the open filter header closes every grid; tapping another header opens that grid
		// instead.
		case R.id.area_item:
			if (mCurItem == 0) {
				closeAllItem();
			} else {
				seleteItem(v);
				mCurItem = 0;
			}
			break;
		case R.id.age_item:
			if (mCurItem == 1) {
				closeAllItem();
			} else {
				seleteItem(v);
				mCurItem = 1;
			}
			break;
		case R.id.ver_item:
			if (mCurItem == 2) {
				closeAllItem();
			} else {
				seleteItem(v);
				mCurItem = 2;
			}
			break;
		case R.id.cate_item:
			if (mCurItem == 3) {
				closeAllItem();
			} else {
				seleteItem(v);
				mCurItem = 3;
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Hides all four grids and resets mCurItem to -1, so later grid-cell clicks are ignored until
	 * a header is opened again.
	 */
	private void closeAllItem() {
		mAreaTag.setImageResource(R.drawable.filter_colse);
		mAgeTag.setImageResource(R.drawable.filter_colse);
		mCateTag.setImageResource(R.drawable.filter_colse);
		mVerTag.setImageResource(R.drawable.filter_colse);
		mAreaGrid.setVisibility(View.GONE);
		mAgeGrid.setVisibility(View.GONE);
		mVerGrid.setVisibility(View.GONE);
		mCateGrid.setVisibility(View.GONE);
		mCurItem = -1;
	}

	/**
	 * Shows only the grid that belongs to the tapped header and marks its tag as open. The caller
	 * sets mCurItem to match.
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
		default:
			break;
		}
	}

	/**
	 * Sets only the cancel flag and leaves mVideosThread set, so onScroll starts nothing new until
	 * mHandler clears the field.
	 */
	@Override
	public void onCancel(DialogInterface dialog) {
		if (mVideosThread != null) {
			mVideosThread.isCancel = true;
		}
	}

	/**
	 * Requests the next page once fewer than two items remain below the visible ones. With 12
	 * items, first visible 5 and 6 visible, 10 < 11, so page 2 loads. With first visible 3, 10 < 9
	 * fails. An empty list gives -2 < 0, so page 1 loads at once.
	 */
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount) {
		// Load the next page once the list is scrolled near its end
		if (totalItemCount - 2 < firstVisibleItem + visibleItemCount
				&& mVideosThread == null) {
			System.out.println("filter:" + filter + "---" + "page:" + page
					+ "---order:" + order);
			// The request string is "003" followed by the filter suffix, the page and the order.
			mVideosThread = new NorraTraThread("003" + img1 + "&page="
					+ page + "&order=" + order, VideoListBean.class,
					mHandler, VIDEOS_RESULT);
			mVideosThread.start();
			// The dialog stays up until mHandler receives VIDEOS_RESULT, or until the user cancels
			// it.
			mProgress.show();
			System.out.println("mVideosThread:" + mVideosThread.toString());
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	/**
	 * Runs on the UI thread and receives page results and thumbnail notices from the worker
	 * threads.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == VIDEOS_RESULT) {
				// Clearing the field first lets onScroll start another request, whatever the
				// result was.
				mVideosThread = null;
				if (mProgress.isShowing()) {
					mProgress.dismiss();
				}
				VideoListBean bean = (VideoListBean) msg.obj;
				if (bean == null) {
					BaseApp.showToast(R.string.net_exc);
				} else if (bean.isOk) {
					System.out.println("beanSize:" + bean.list.size());
					// An empty page ends paging. The no-results toast appears only if it was the
					// first page, page goes back to 1 and the listener is removed.
					if (bean.list.size() == 0) {
						if (page == 1)
							BaseApp.showToast("未找到符合条件的搜索结果");
						page = 1;
						mListView.setOnScrollListener(null);
					} else {
						// The first non-empty page becomes the backing bean and creates the
						// adapter; later pages are appended to it.
						if (mVideoListBean == null) {
							mVideoListBean = bean;
							mListAdapter = new MyListAdapter(mVideoListBean,
									VideoslbActivity.this);
							mListView.setAdapter(mListAdapter);
						} else {
							mVideoListBean.addItems(bean);
							mListAdapter.notifyDataSetChanged();
						}
						page++;
						// Arriving results switch the view back to the list if the filter page is
						// showing.
						if (mViewFlipper.getCurrentView().getId() != R.id.list_show) {
							mViewFlipper.showNext();
						}
						new ImagesThread(mHandler, bean.getImagesUrl(),
								VIDEOS_IMG_RESULT).start();
						// Pages appear to hold 12 items, so a shorter page is treated as the last
						// and scrolling stops loading. A page of 12 leaves the listener attached.
						if (bean.list.size() < 12) {
							mListView.setOnScrollListener(null);
						}
					}
				} else {
					// A server error message also stops further loading until the list is reset.
					BaseApp.showToast(bean.errorMessage);
					mListView.setOnScrollListener(null);
				}
			} else if (msg.what == VIDEOS_IMG_RESULT) {
				// a refresh may have dropped the list before the pictures arrived
				if (mListAdapter != null)
					mListAdapter.notifyDataSetChanged();
			}
		}
	};

	/**
	 * Receives the ad result, the ad picture download and the tap result.
	 */
	Handler mHandlerAd = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case AD_RESULT:
				System.out.println("ooooo" + msg.what);
				// Clearing the field lets a later ad request start.
				mAdThread = null;
				AdvertisingBean adbean = (AdvertisingBean) msg.obj;
				if (adbean == null) {
					BaseApp.showToast(R.string.net_exc);
				} else if (adbean.isOk) {
					System.out.println("图片:" + adbean.picUrl);
					// 图片在后台线程下载
					mAdPicUrl = adbean.picUrl;
					new ImagesThread(mHandlerAd, mAdPicUrl, AD_IMG_RESULT).start();
				} else {
					BaseApp.showToast(adbean.errorMessage);
				}
				break;
			// The bitmap is read from ImageLoader by the stored URL. If it is missing, the banner
			// layout is hidden.
			case AD_IMG_RESULT:
				Bitmap bitmap = ImageLoader.getInstance().loadBitmapByUrl(mAdPicUrl);
				if (bitmap == null) {
					mAdLayout.setVisibility(View.GONE);
					mAdImage.setImageResource(R.drawable.home_item_img_test);
				} else {
					mAdImage.setImageBitmap(bitmap);
				}
				break;
			// Clearing mAdTapThread lets the banner be tapped again.
			case AD_TAP_RESULT:
				mAdTapThread = null;
				AdvertisingBean debean = (AdvertisingBean) msg.obj;
				if (debean == null) {
					BaseApp.showToast(R.string.net_exc);
				} else if (debean.isOk) {
					System.out.println("URL:" + debean.url);
					// An empty URL does nothing. An episodesID of "0" means the URL itself is the
					// target; any other value opens that episode in DetailActivity.
					if (!debean.url.equals("")) {
						if (debean.episodesID.equals("0")) {
							String adUrl = debean.url;
							System.out.println("00000:" + adUrl);
							// The text after the last dot decides the handling. For ".../app.apk"
							// it is "apk" and the file goes to AdvertisingService under
							// "updateName". With no dot, lastIndex is -1 and the whole URL is
							// compared.
							int lastIndex = adUrl.lastIndexOf('.');
							int fileNameLength = adUrl.length();
							String fileEnd = adUrl.substring(
									lastIndex + 1, fileNameLength);
							if (fileEnd.equals("apk")) {
								Intent updateIntent = new Intent(
										VideoslbActivity.this,
										AdvertisingService.class);
								Bundle b = new Bundle();
								b.putString("updateName", adUrl);
								updateIntent.putExtras(b);
								startService(updateIntent);
							} else {
								// Any other URL opens in WebViewPlay, passed under the "view"
								// extra.
								Intent view = new Intent();
								view.setClass(VideoslbActivity.this,
										WebViewPlay.class);
								view.putExtra("view", adUrl);
								VideoslbActivity.this.startActivity(view);
							}

						} else {
							Intent intent = new Intent(VideoslbActivity.this,
									DetailActivity.class);
							intent.putExtra("EpisodesID", debean.episodesID);
							startActivity(intent);
						}

					}
				}
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Positions match the adapter rows, so the tapped item's episodesID opens DetailActivity.
	 */
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		VideoDetailData data = mListAdapter.getItem(position);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("EpisodesID", data.episodesID);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(myReceiver);
	}

	/**
	 * On a first, non-repeated back press, opens NewpannelActivity and finishes this screen. It
	 * always returns false.
	 */
	public boolean OnKeyDown(int keyCode, KeyEvent event) {
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			Intent myIntent = new Intent(VideoslbActivity.this,
					NewpannelActivity.class);
			startActivity(myIntent);
			finish();
		}
		return false;
	}

	/**
	 * Resets paging without touching img1, so the current filters stay in force. Dropping the
	 * adapter and the bean makes the next page-1 result create a new adapter, and reattaching the
	 * listener starts that load.
	 */
	class MyReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			filter = null;
			page = 1;
			mListAdapter = null;
			mVideoListBean = null;
			mListView.setAdapter(null);
			mListView.setOnScrollListener(VideoslbActivity.this);
		}
	}

}
