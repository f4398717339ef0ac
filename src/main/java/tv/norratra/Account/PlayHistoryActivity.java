/*
 * Lists the user's play history, taken from the server when a session exists and from local
 * storage otherwise, and shows it through HistoryAdapter in reverse order. Index arithmetic in the
 * click handlers mirrors that reversal to find the right entry. A tap opens DetailActivity, a
 * row's play button opens PlayerActivity at the saved position, and a long press offers deletion.
 * Server results come back through mHandler, and a successful delete reloads the screen.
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
import tv.norratra.Bean.PlayHistoryBean;
import tv.norratra.Bean.PlayHistoryData;
import tv.norratra.Constans;
import tv.norratra.Detail.DetailActivity;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;
import tv.norratra.player.PlayerActivity;

public class PlayHistoryActivity extends Activity implements AdapterView.OnItemClickListener, View.OnClickListener, AdapterView.OnItemLongClickListener{
	static final int HANDLER_HISTORY=0;
	static final int HANDLER_DEL_HISTORY=1;
	/**
	 * Kept in fields, but no code here reads them to stop a second request from starting.
	 */
	NorraTraThread mHistoryThread,mDelHistoryThread;
	ListView mListView;
	HistoryAdapter mHistoryAdapter;
	MyProgressDialog mProgress;
	/**
	 * Set only when not logged in; the local delete path removes entries from this bean.
	 */
	PlayHistoryBean mPlayHistoryBean;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_history_activity);
		prepareView();
		if (BaseApp.mLoginResultBean!=null) {
			String url = "006&SessionId="+BaseApp.mLoginResultBean.sessionId;
			mHistoryThread = new NorraTraThread(url, PlayHistoryBean.class, mHandler, HANDLER_HISTORY);
			mProgress.show();
			mHistoryThread.start();
		}else {
			mPlayHistoryBean = BaseApp.getPlayHistoryBean();
			mHistoryAdapter = new HistoryAdapter(this, mPlayHistoryBean,this);
			mListView.setAdapter(mHistoryAdapter);
		}
	}
	private void prepareView() {
		mProgress = new MyProgressDialog(this);
		findViewById(R.id.back).setOnClickListener(this);
		mListView = (ListView) findViewById(R.id.history_list);
		mListView.setOnItemLongClickListener(this);
		mListView.setOnItemClickListener(this);
	}
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:finish();break;
		// The adapter gives this activity to every row's play button, so play clicks arrive here
		// along with the back button.
		case R.id.play_but:
			// The adapter stored the row's entry on the button under the R.id.play_but tag key.
			PlayHistoryData data=(PlayHistoryData) v.getTag(R.id.play_but);
			Intent i=new Intent(this, PlayerActivity.class);
		    if (data!=null) {
		    	i.putExtra("VideoID", data.videoID);
				i.putExtra("EpisodesID", data.episodesID);
				i.putExtra("eName", data.name);
				i.putExtra("vName", data.videoName);
				// The same value the adapter formats for display is passed to the player as the
				// position to start from.
				i.putExtra("playTime", data.time);
				startActivity(i);
			}
			break;
		}
	}
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int pos,long id) {
		// Reverses the position the same way HistoryAdapter.getView does; with 5 entries, pressing
		// row 0 deletes index 4.
		PlayHistoryData data=mHistoryAdapter.getItem(mHistoryAdapter.getCount()- 1 -pos);
		showDeleteDialog(data);
		return true;
	}
	private void  showDeleteDialog(final PlayHistoryData data){
		DialogInterface.OnClickListener l =new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (DialogInterface.BUTTON_POSITIVE == which) {
					if (BaseApp.mLoginResultBean != null) {
						// Server history is deleted by video id, not episode id, together with the
						// session.
						String url = "027&VideoID="+data.videoID+"&SessionId="+BaseApp.mLoginResultBean.sessionId;
						
						mDelHistoryThread = new NorraTraThread(url, BaseBean.class,
								mHandler, HANDLER_DEL_HISTORY);
						mProgress.show();
						mDelHistoryThread.start();
					} else {
						// Offline, the entry is removed from the list and the list is saved to
						// BASE_CACHE_030 before the adapter is notified, so the stored copy
						// matches what is shown.
						mPlayHistoryBean.list.remove(data);
						FileCacheUtils.fileCache(Constans.BASE_CACHE_030, mPlayHistoryBean);
						mHistoryAdapter.notifyDataSetChanged();
					}
				}
			}
		};
		new AlertDialog.Builder(this)
		.setTitle(data.name)
		.setMessage(R.string.delete_history)
		.setPositiveButton(R.string.ok, l)
		.setNegativeButton(R.string.cancel,l)
		.show();
	}
	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// The adapter exists only after a list was loaded; the rows are redrawn on return so
		// changes to the bean's list show up.
		if (mHistoryAdapter!=null) {
			mHistoryAdapter.notifyDataSetChanged();
		}
	}
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int pos, long id) {
		// Uses the same reversed index as the long press so the tapped row and the opened entry
		// match.
		PlayHistoryData data = mHistoryAdapter.getItem(mHistoryAdapter.getCount()- 1 -pos);
		Intent intent = new Intent(this, DetailActivity.class);
		intent.putExtra("EpisodesID", data.episodesID);
		intent.putExtra("eName", data.name);
		intent.putExtra("vName", data.videoName);
		startActivity(intent);
	}
	Handler mHandler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_HISTORY:
				mProgress.dismiss();
				PlayHistoryBean bean= (PlayHistoryBean) msg.obj;
				// A null bean means the request or the parsing failed.
				if (bean==null) {
					BaseApp.showToast(R.string.net_exc);
				}else if (bean.isOk) {
					mHistoryAdapter = new HistoryAdapter(PlayHistoryActivity.this, bean, PlayHistoryActivity.this);
					mListView.setAdapter(mHistoryAdapter);
				}else {
					BaseApp.showToast(bean.errorMessage);
				}
				break;
			case HANDLER_DEL_HISTORY:
				mProgress.dismiss();
				BaseBean b=(BaseBean) msg.obj;
				if (b==null) {
					BaseApp.showToast(R.string.net_exc);
				}else if (b.isOk) {
					// A successful delete rebuilds the screen, which fetches the history from the
					// server again.
					onCreate(null);
				}else{
					BaseApp.showToast(b.errorMessage);
				}
				break;
			}
		}
	};
}
