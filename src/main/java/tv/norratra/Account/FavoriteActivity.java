/*
 * Shows the user's favorite videos in a list, taking them from the server when a session exists
 * and from the locally stored favorites otherwise. Server requests run on NorraTraThread and
 * report back through mHandler, which fills the list or, after a successful delete, reloads the
 * whole screen. A long press opens a delete dialog that either sends a server delete or edits and
 * re-saves the local list. A tap opens DetailActivity, and result code 5 coming back from it also
 * triggers a reload.
 */
package tv.norratra.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.Bean.BaseBean;
import tv.norratra.Bean.VideoDetailData;
import tv.norratra.Bean.VideoListBean;
import tv.norratra.Constans;
import tv.norratra.Detail.DetailActivity;
import tv.norratra.Home.MyListAdapter;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;

public class FavoriteActivity extends Activity implements View.OnClickListener,
		AdapterView.OnItemLongClickListener, AdapterView.OnItemClickListener {
	/**
	 * Message codes that tell mHandler which request finished; any code other than
	 * HANDLER_FAVORITE is handled as a delete result.
	 */
	static final int HANDLER_FAVORITE = 0;
	static final int HANDLER_DEL_FAVORITE = 1;
	MyProgressDialog mProgress;
	private ListView mListView;
	private MyListAdapter mListAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.favorite_activity);
		prepareView();
		// The login state is checked again on every reload, so the source of the list follows the
		// current session.
		if (BaseApp.mLoginResultBean != null) {
			// The session id is appended to a short request string; NorraTraThread delivers the
			// parsed VideoListBean to mHandler.
			String url = "007&SessionId="+BaseApp.mLoginResultBean.sessionId;
			new NorraTraThread(url, VideoListBean.class, mHandler, HANDLER_FAVORITE).start();
			mProgress.show();
		} else {
			// Only this branch sets mFavoriteVideoListBean, and the local delete path in
			// showDeleteDialog edits that same bean.
			mFavoriteVideoListBean= BaseApp.getFavoriteVideoListBean();
			mListAdapter = new MyListAdapter(mFavoriteVideoListBean, FavoriteActivity.this);
			mListView.setAdapter(mListAdapter);
		}
	}
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// The progress dialog is closed first, for both success and failure of either request.
			mProgress.dismiss();
			if (msg.what == HANDLER_FAVORITE) {
				VideoListBean bean = (VideoListBean) msg.obj;
				// A null result means the request or the parsing failed, so the generic
				// network-error toast is shown.
				if (bean == null)
					BaseApp.showToast(R.string.net_exc);
				else if (bean.isOk) {
					mListAdapter = new MyListAdapter(bean, FavoriteActivity.this);
					mListView.setAdapter(mListAdapter);
				} else
					BaseApp.showToast(bean.errorMessage);
			}else {
				BaseBean b =(BaseBean) msg.obj;
				if (b == null)
					BaseApp.showToast(R.string.net_exc);
				else if (b.isOk){
					// After a successful server delete the screen rebuilds itself, which fetches
					// the favorites again rather than removing the row locally.
					onCreate(null);
				}else BaseApp.showToast(b.errorMessage);
			}
		}
	};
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
	private void prepareView() {
		mProgress = new MyProgressDialog(this);
		mListView = (ListView) findViewById(R.id.favorite_list);
		mListView.setOnItemClickListener(this);
		mListView.setOnItemLongClickListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		}
	}
	private void showDeleteDialog(final VideoDetailData data) {
		DialogInterface.OnClickListener l =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The same listener is used for both buttons, so only BUTTON_POSITIVE acts and
				// cancel does nothing.
				if (DialogInterface.BUTTON_POSITIVE == which) {
					if (BaseApp.mLoginResultBean != null) {
						// Server favorites are deleted by episode id together with the current
						// session.
						String url = "026&EpisodesID="+data.episodesID+"&SessionId="+BaseApp.mLoginResultBean.sessionId;
						mProgress.show();
						new NorraTraThread(url, BaseBean.class,mHandler, HANDLER_DEL_FAVORITE).start();
					} else {
						// Offline, the entry is removed from the in-memory list and the list is
						// written to BASE_CACHE_029 before the adapter is notified, so the stored
						// copy stays in step with what is shown.
						mFavoriteVideoListBean.list.remove(data);
						FileCacheUtils.fileCache(Constans.BASE_CACHE_029, mFavoriteVideoListBean);
						mListAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		new AlertDialog.Builder(this)
		.setTitle(data.name)
		.setMessage(R.string.delete_favorite)
		.setPositiveButton(R.string.ok, l)
		.setNegativeButton(R.string.cancel,l)
		.show();
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		VideoDetailData data = mListAdapter.getItem(pos);
		Intent intent = new Intent(this, DetailActivity.class);
		// These extra keys, including the "isFavarite" spelling, must match what DetailActivity
		// reads.
		intent.putExtra("EpisodesID", data.episodesID);
		intent.putExtra("isFavarite", 1);
		intent.putExtra("eName", data.name);
		startActivityForResult(intent, 0);
	}
	VideoListBean mFavoriteVideoListBean;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 5 from the detail screen reloads the list by rerunning onCreate.
		if (resultCode == 5) {
			onCreate(null);
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,long id) {
		VideoDetailData data = mListAdapter.getItem(pos);
		showDeleteDialog(data);
		// Returning true consumes the long press, so no item click fires after the dialog opens.
		return true;
	}
}
