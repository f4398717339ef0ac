/*
 * Drives the search screen. Typing a keyword or tapping a hot or history entry starts a
 * NorraTraThread search whose reply comes back to mHandler, which fills the result list and flips
 * the ViewFlipper to it. Past keywords live in a SearchListBean that is read from and saved to a
 * cache file through FileCacheUtils. Separately, an ad request runs at creation. mHandlerAd
 * receives its reply, then the downloaded image, and a tap on the image repeats the request and
 * opens what it links to. The Back key and back button flip from the results back to the search
 * view.
 */
package tv.norratra.Search;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.norratra.AdvertisingService;
import tv.norratra.BaseApp;
import tv.norratra.Bean.AdvertisingBean;
import tv.norratra.Bean.HotKeyWordBean;
import tv.norratra.Bean.SearchListBean;
import tv.norratra.Bean.VideoDetailData;
import tv.norratra.Bean.VideoListBean;
import tv.norratra.Detail.DetailActivity;
import tv.norratra.Home.MyListAdapter;
import tv.norratra.MainActivity;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.ImageLoader;
import tv.norratra.Utils.ImagesThread;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;
import tv.norratra.player.WebViewPlay;

public class SearchActivity extends Activity implements View.OnClickListener ,android.widget.AdapterView.OnItemClickListener{
	EditText mKeyWrodText;
	/**
	 * Non-null only while a search is in flight; mHandler clears it and the search button ignores
	 * clicks until then, so at most one search runs at a time.
	 */
	NorraTraThread mNorraTraThread;
	NorraTraThread mAdThread;
	NorraTraThread mAdTapThread;
	/**
	 * Message codes that tell mHandlerAd which reply arrived; each one is handed to the thread
	 * that will report it.
	 */
	static final int AD_RESULT = 1;
	static final int AD_TAP_RESULT = 2;
	static final int AD_IMG_RESULT = 3;
	MyProgressDialog mProgress;
	static final int SEARCH_RESULT = 0;
	VideoListBean mVideoListBean;
	ViewFlipper mViewFlipper;
	MyListAdapter mListAdapter;
	GridView mHotGridView;
	GridView mHistoryGridView;
	HotKeyWordBean mHotKeyWordBean;
	SearchListBean mSearchListBean;
	HistoryAdapter mHistoryAdapter;
	ListView mListView;
	ImageButton mBack;
	ImageView mTitle;
	ImageView mAdImage;
	/**
	 * Set on AD_RESULT so that AD_IMG_RESULT can look up the bitmap by the same picUrl.
	 */
	AdvertisingBean mAdvertisingBean;
	LinearLayout mAdLayout;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.search_activity);
		// Must run first: it looks up mHistoryGridView, which is given its adapter at the end of
		// this method.
		prepareView();

		mAdImage = (ImageView) findViewById(R.id.video_img2);
		mAdLayout =(LinearLayout)findViewById(R.id.loyout3);

		// The ad request runs once per creation, and its reply arrives on mHandlerAd as AD_RESULT.
		if (mAdThread == null) {
			mAdThread = new NorraTraThread("036&ClientType=01&Position=4", AdvertisingBean.class,
				 mHandlerAd, AD_RESULT);
			mAdThread.start();
		}
		mAdImage.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Only one tap request runs at a time; AD_TAP_RESULT clears mAdTapThread so the
				// next tap can start another.
				if (mAdTapThread == null) {
					mAdTapThread = new NorraTraThread("036&ClientType=01&Position=4", AdvertisingBean.class,
						 mHandlerAd, AD_TAP_RESULT);
					mAdTapThread.start();
				}
			}
		});
		mHotKeyWordBean = BaseApp.mHotKeyWordBean;

		// Null when no history was cached or reading failed; the adapter then gets a null list,
		// which the first search replaces.
		mSearchListBean = (SearchListBean)FileCacheUtils.readObj("data/data/tv.norratra/history.tmp");
		if (mSearchListBean != null) {
			mHistoryAdapter = new HistoryAdapter(this,mSearchListBean.browserHistoryList,this); 
		} else {
			mHistoryAdapter = new HistoryAdapter(this,null,this);
		}
		mHistoryGridView.setAdapter(mHistoryAdapter);
		
	}

	private void prepareView() {

		mHistoryGridView = (GridView) findViewById(R.id.history_search_grid);
		mHotGridView = (GridView) findViewById(R.id.hot_search_grid);	
		// The activity is passed as the cells' click listener; with no hot keywords loaded the
		// adapter gets a null list.
		mHotGridView.setAdapter(new GridAdapter(this, BaseApp.mHotKeyWordBean == null ? null : 
			BaseApp.mHotKeyWordBean.list,this)); 
		mKeyWrodText = (EditText) findViewById(R.id.keyword);
		findViewById(R.id.search_but).setOnClickListener(this);
		mProgress = new MyProgressDialog(this);

		mListView = (ListView) findViewById(R.id.search_result_list);
		mListView.setOnItemClickListener(this);

		mTitle =  (ImageView) findViewById(R.id.title_logo);
		mBack = (ImageButton) findViewById(R.id.back);
		mBack.setOnClickListener(this);

		mViewFlipper =  (ViewFlipper) findViewById(R.id.search_flipper);
		mKeyWrodText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Every editor action, such as the keyboard's search key, goes through the search
				// button so both paths share its guard and history update; returning true consumes
				// the action.
				findViewById(R.id.search_but).performClick();
				return true;
			}
		});	
		findViewById(R.id.title_logo).setOnClickListener(this);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean isDisp = false;
		if ((keyCode == KeyEvent.KEYCODE_BACK)
				&& (event.getRepeatCount() == 0)) {
			// With the result list showing, Back flips to the search view and is consumed;
			// otherwise it only clears the keyword and returns false, so the press counts as
			// unhandled.
			if (mViewFlipper.getCurrentView().equals(mListView)) {
				mViewFlipper.showNext();
				mBack.setVisibility(View.GONE);
				mTitle.setVisibility(View.VISIBLE);
				isDisp = true;
			} else {
				mKeyWrodText.setText("");
			}
		}else {
			isDisp = super.onKeyDown(keyCode, event);
		}
		return isDisp;
	}
	
	Handler mHandlerAd = new Handler(){
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			switch(msg.what){
			case AD_RESULT:
				System.out.println("ooooo"+msg.what );

				mAdThread = null;
				AdvertisingBean adbean=(AdvertisingBean)msg.obj;

				// A null reply is treated as a network failure, while a reply with isOk false
				// shows its own errorMessage.
				if (adbean == null) {
					BaseApp.showToast(R.string.net_exc);
				}else {
					if (adbean.isOk) {
						System.out.println("图片:"+adbean.picUrl);
						// 图片在后台线程下载
						mAdvertisingBean = adbean;
						// The image is fetched off the UI thread and reported as AD_IMG_RESULT,
						// which is why mAdvertisingBean is set just before.
						new ImagesThread(mHandlerAd, adbean.picUrl, AD_IMG_RESULT).start();
					}else {
						BaseApp.showToast(adbean.errorMessage);
					}
				}
				break;
			case AD_IMG_RESULT:
				// Looks up the bitmap by the picUrl stored on AD_RESULT; when none is available
				// the whole ad area is hidden.
				Bitmap bitmap = ImageLoader.getInstance().loadBitmapByUrl(mAdvertisingBean.picUrl);
				if (bitmap == null) {
					mAdLayout.setVisibility(View.GONE);
					mAdImage.setImageResource(R.drawable.home_item_img_test);
				}else{
					mAdImage.setImageBitmap(bitmap);
				}
				break;
			case AD_TAP_RESULT:
				mAdTapThread = null;
				AdvertisingBean debean = (AdvertisingBean)msg.obj;
				if (debean == null) {
					BaseApp.showToast(R.string.net_exc);
				}else {
					if (debean.isOk) {
						System.out.println("URL:"+debean.url);
						// An empty url opens nothing. An episodesID of "0" sends the url to the
						// apk or web branch; any other value opens that episode in DetailActivity.
						if (!debean.url.equals("")) {
							if (debean.episodesID.equals("0")) {
								String adUrl = debean.url;
								System.out.println("00000:"+adUrl);
								// The suffix is everything after the last dot, e.g. a url ending
								// in "a.apk" gives "apk", which hands the url to
								// AdvertisingService under "updateName".
								int begin = adUrl.lastIndexOf('.');
								int end = adUrl.length();
								String  suffix = adUrl.substring(begin+1, end);
								// apk links are downloaded by the service, others open in the web view
								if(suffix.equals("apk")) {
									Intent updateIntent = new Intent(SearchActivity.this,AdvertisingService.class);
									Bundle b = new Bundle();
									b.putString("updateName", adUrl);
									updateIntent.putExtras(b);
									SearchActivity.this.startService(updateIntent);
								}
								else {
									Intent intent = new Intent(); 
									intent.setClass(SearchActivity.this, WebViewPlay.class);
									intent.putExtra("view",adUrl);
									startActivity(intent); 
								}
							}else {


								Intent intent2 = new Intent(SearchActivity.this,DetailActivity.class);
								intent2.putExtra("EpisodesID",debean.episodesID);
								startActivity(intent2);

							}

						}
					}
				}
				break;
			}
		}
	};
	Handler mHandler = new Handler(){

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (mProgress.isShowing()) {
				mProgress.dismiss();
			}
			// Clearing the reference re-enables the search button; the progress dialog is
			// dismissed first whatever the outcome.
			mNorraTraThread = null;
			VideoListBean mBean = (VideoListBean)msg.obj;
			if (mBean == null) {

				BaseApp.showToast(R.string.net_exc);
			}else {


				if (mBean.isOk) {
					mVideoListBean = mBean;
					// A fresh adapter is built for each result, and onItemClick reads its items
					// from this adapter.
					mListAdapter = new MyListAdapter(mVideoListBean,SearchActivity.this);
					mListView.setAdapter(mListAdapter);
					// Leaves the search view for the result list, and the back button replaces the
					// logo while results are shown.
					mViewFlipper.showNext();
					mBack.setVisibility(View.VISIBLE);
					mTitle.setVisibility(View.GONE);
				}else {//不OK
					BaseApp.showToast(mBean.errorMessage);
				}
			}
		}
	};

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Tapped hot or history cells arrive here: their text becomes the keyword and the search
		// runs as if it had been typed.
		case R.id.title:
			TextView vText = (TextView)v;
			mKeyWrodText.setText(vText.getText());
			findViewById(R.id.search_but).performClick();
			break;
		case R.id.back:
			mViewFlipper.showNext();
			mBack.setVisibility(View.GONE);
			mTitle.setVisibility(View.VISIBLE);

			break;
		case R.id.title_logo:
			// Requires the activity to be hosted by MainActivity; the logo triggers that parent's
			// mHomeBut.
			MainActivity acticity = (MainActivity) getParent();
			acticity.mHomeBut.performClick();
			break;
		case R.id.search_but:
			String keyword = mKeyWrodText.getText().toString();
			if(mNorraTraThread == null){
				mProgress.show();
				try {
					// The keyword is GBK-encoded before it is appended to the request string.
					mNorraTraThread = new NorraTraThread("004&Keyword="+URLEncoder.encode(keyword,"GBK"),
							VideoListBean.class, mHandler, SEARCH_RESULT);
					mNorraTraThread.start();
					
					// On the first search with no cached history, the adapter is pointed at the
					// new bean's list so later updates show in the grid.
					if (mSearchListBean ==null) {
						mSearchListBean = new SearchListBean();
						mHistoryAdapter.list = mSearchListBean.browserHistoryList;
					}
					// History is updated and saved when the request starts, not when it succeeds,
					// so failed searches are recorded too.
					mSearchListBean.updateHistory(keyword);
					FileCacheUtils.fileCache("data/data/tv.norratra/history.tmp", mSearchListBean);
					mHistoryAdapter.notifyDataSetChanged();
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// TCAgent's onResume and onPause calls are paired across these two lifecycle methods.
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
	// 点击item，进入详情页面
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes the adapter set by the latest search result; only its episodesID is
		// passed on to DetailActivity.
		VideoDetailData data = mListAdapter.getItem(position);
		Intent intent = new Intent(this,DetailActivity.class);
		intent.putExtra("EpisodesID", data.episodesID);
		startActivity(intent);  
	}
}
