/*
 * Loads the app list and shows it in a ListView. onResume starts a NorraTraThread when mManAppBean
 * and mNorraTraThread are both null. The result arrives in mHandler as THREAD_WHAT_APP_LIST, which
 * clears the thread reference, hides the progress dialog, and either sets a new ManAppAdapter or
 * shows the error. A HOME_LIST_IMG_RESULT message only refreshes the existing adapter.
 */
package tv.norratra.App;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.ListView;

import tv.norratra.BaseApp;
import tv.norratra.Bean.ManAppBean;
import tv.norratra.Bean.ManAppData;
import tv.norratra.R;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;

/**
 * 管理列表
 * 
 */
public class ManAppActivity extends Activity {
	static final int HOME_LIST_IMG_RESULT = 5;
	MyProgressDialog mProgress;
	static final int THREAD_WHAT_APP_LIST = 1;
	private ListView mListView;
	private ManAppBean mManAppBean;
	private NorraTraThread mNorraTraThread;
	private ManAppAdapter mManAppAdapter;
	private ManAppData mManData;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case THREAD_WHAT_APP_LIST:
				// Clearing the reference lets a later onResume start a new request.
				mNorraTraThread = null;
				mProgress.dismiss();
				ManAppBean appBean = (ManAppBean) msg.obj;
				if(appBean == null) {
					BaseApp.showToast(R.string.net_exc);
				}
				else {
					if(appBean.isOk) {
						
						mManAppAdapter = new ManAppAdapter(appBean, ManAppActivity.this);
						mListView.setAdapter(mManAppAdapter);
					}
					else {
						BaseApp.showToast(appBean.errorMessage);
						mManAppBean = null;
					}
				}
				break;
			case HOME_LIST_IMG_RESULT:
				// The null check covers an image message that arrives before the list result has
				// created the adapter.
				if (mManAppAdapter != null) {
					mManAppAdapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		BaseApp.getInstance().addActivity(this);	
		mProgress = new MyProgressDialog(ManAppActivity.this);
		
		setContentView(R.layout.activity_manage_app);

		mListView = (ListView) findViewById(R.id.manage_appList);
	}
	@Override
	protected void onResume() {
		super.onResume();
		if (mManAppBean == null && mNorraTraThread == null) {
			mProgress.show();
			// The parsed ManAppBean, or null on failure, is posted to mHandler with what set to
			// THREAD_WHAT_APP_LIST.
			mNorraTraThread = new NorraTraThread("037&ClientType=03", ManAppBean.class,
					mHandler, THREAD_WHAT_APP_LIST);
			mNorraTraThread.start();
		}
	}
}
