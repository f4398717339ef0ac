/*
 * Hosts five tab activities in a TabHost switched by the bottom buttons, the i-th id in BUTS
 * opening the i-th class in TABS. On create it starts requests 033 and 034, whose results land in
 * mHandler, are stored in BaseApp as the two ad lists and have their pictures downloaded. It also
 * listens for play-history broadcasts from the player, saving them to a local file when nobody is
 * logged in and reporting them with request 030 otherwise; the receiver registered in onCreate is
 * unregistered in onDestroy.
 */
package tv.norratra;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import tv.norratra.Account.AccountActivity;
import tv.norratra.Bean.AdverListBean;
import tv.norratra.Bean.BaseBean;
import tv.norratra.Bean.PlayHistoryBean;
import tv.norratra.Bean.PlayHistoryData;
import tv.norratra.Home.HomeActivity;
import tv.norratra.More.MoreActivity;
import tv.norratra.Search.SearchActivity;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.ImagesThread;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Videos.VideosActivity;

/**
 * 主界面: 首页, 频道, 搜索, 我的, 更多 五个标签页, 由底部按钮切换.
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	/**
	 * TABS and BUTS are parallel arrays: button i opens tab i, so both must keep the same length
	 * and order.
	 */
	static final Class<?>[] TABS = { HomeActivity.class, VideosActivity.class,
			SearchActivity.class, AccountActivity.class, MoreActivity.class };
	static final int[] BUTS = { R.id.channel1, R.id.channel2, R.id.channel3,
			R.id.channel4, R.id.channel5 };

	/** 首页按钮, 各标签页的标题logo点击它回到首页 */
	public View mHomeBut;

	TabHost mTabHost;

	View[] mButs = new View[BUTS.length];

	/** 片头广告列表 033, 暂停广告列表 034 */
	static final int HANDLER_ADVER1 = 1;
	static final int HANDLER_ADVER2 = 2;

	/**
	 * Built as a field on the main thread, so handleMessage runs there; both ad requests report
	 * here under their own what.
	 */
	Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			// 请求失败时给空列表, 播放器不等广告
			AdverListBean bean = msg.obj == null ? new AdverListBean() : (AdverListBean) msg.obj;
			// Any what other than HANDLER_ADVER1 is stored as mAdverListBean2.
			if (msg.what == HANDLER_ADVER1) {
				BaseApp.mAdverListBean1 = bean;
			} else {
				BaseApp.mAdverListBean2 = bean;
			}
			// 广告图存到Constans.DIR + url.hashCode(), 播放器从那里读
			new ImagesThread(null, bean.getPicList(), 0).start();
		}
	};

	/** 播放器发来的播放记录: 未登录存本地(秒, -1为播放完毕, 最新的在最后), 登录后报给服务器 */
	BroadcastReceiver mHistoryReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String episodesID = intent.getStringExtra("EpisodesID");
			String videoID = intent.getStringExtra("VideoID");
			int time = intent.getIntExtra("time", 0);
			// Negative times such as -1 pass through; others are milliseconds cut to whole
			// seconds, e.g. 3725400 becomes 3725.
			time = time < 0 ? time : time / 1000;
			if (BaseApp.mLoginResultBean == null) {
				PlayHistoryBean bean = BaseApp.getPlayHistoryBean();
				// Drops the earlier entry for the same episode so the new record is appended last;
				// only the first match is removed.
				for (int i = 0; i < bean.list.size(); i++) {
					if (bean.list.get(i).episodesID.equals(episodesID)) {
						bean.list.remove(i);
						break;
					}
				}
				PlayHistoryData data = new PlayHistoryData();
				data.episodesID = episodesID;
				data.videoID = videoID;
				data.name = intent.getStringExtra("eName");
				data.videoName = intent.getStringExtra("videoName");
				data.time = time;
				bean.list.add(data);
				FileCacheUtils.fileCache(Constans.BASE_CACHE_030, bean);
			} else {
				// The reply is parsed as BaseBean but, with no handler, never delivered anywhere.
				new NorraTraThread("030&EpisodesID=" + episodesID + "&VideoID=" + videoID
						+ "&Time=" + time + "&SessionId=" + BaseApp.mLoginResultBean.sessionId,
						BaseBean.class, null, 0).start();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		BaseApp.getInstance().addActivity(this);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		// The local activity manager must be handed over before tabs whose content is an Intent
		// can be added.
		mTabHost.setup(getLocalActivityManager());
		for (int i = 0; i < TABS.length; i++) {
			// Indicators are empty because the layout's own buttons do the switching; each tag is
			// the class's simple name.
			mTabHost.addTab(mTabHost.newTabSpec(TABS[i].getSimpleName())
					.setIndicator("").setContent(new Intent(this, TABS[i])));
			mButs[i] = findViewById(BUTS[i]);
			mButs[i].setOnClickListener(this);
		}
		mHomeBut = mButs[0];
		mHomeBut.setSelected(true);

		new NorraTraThread("033", AdverListBean.class, mHandler, HANDLER_ADVER1).start();
		new NorraTraThread("034", AdverListBean.class, mHandler, HANDLER_ADVER2).start();
		registerReceiver(mHistoryReceiver, new IntentFilter(Constans.HISTORY_RECEIVER));
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(mHistoryReceiver);
		super.onDestroy();
	}

	@Override
	public void onClick(View v) {
		// 频道页再次点击时刷新列表
		if (v.getId() == R.id.channel2 && mTabHost.getCurrentTab() == 1) {
			// Checked before the loop switches tabs, so the refresh fires only when tab 1 was
			// already showing.
			sendBroadcast(new Intent(VideosActivity.REFRESH_VIDEOS));
		}
		for (int i = 0; i < BUTS.length; i++) {
			// Every button is re-marked, leaving only the clicked one selected; an id not in BUTS
			// deselects all and keeps the tab.
			mButs[i].setSelected(BUTS[i] == v.getId());
			if (BUTS[i] == v.getId()) {
				mTabHost.setCurrentTab(i);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Repeat count 0 ignores auto-repeat from a held key, so one press opens one dialog;
		// returning true keeps the activity from finishing.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 退出确认
			new AlertDialog.Builder(this).setTitle(R.string.warn)
					.setMessage(R.string.warn_msg)
					.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							BaseApp.getInstance().exit();
						}
					}).setNegativeButton(R.string.cancel, null).show();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}
}
