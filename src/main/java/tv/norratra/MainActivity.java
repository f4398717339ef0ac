package tv.norratra;

import android.app.ActivityGroup;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TabHost;

import tv.norratra.Account.AccountActivity;
import tv.norratra.Home.HomeActivity;
import tv.norratra.More.MoreActivity;
import tv.norratra.Search.SearchActivity;
import tv.norratra.Videos.VideosActivity;

/**
 * 主界面: 首页, 频道, 搜索, 我的, 更多 五个标签页, 由底部按钮切换.
 */
public class MainActivity extends ActivityGroup implements View.OnClickListener {

	static final Class<?>[] TABS = { HomeActivity.class, VideosActivity.class,
			SearchActivity.class, AccountActivity.class, MoreActivity.class };
	static final int[] BUTS = { R.id.channel1, R.id.channel2, R.id.channel3,
			R.id.channel4, R.id.channel5 };

	/** 首页按钮, 各标签页的标题logo点击它回到首页 */
	public View mBut1;

	TabHost mTabHost;

	View[] mButs = new View[BUTS.length];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main);
		BaseApp.getInstance().addActivity(this);

		mTabHost = (TabHost) findViewById(R.id.tabhost);
		mTabHost.setup(getLocalActivityManager());
		for (int i = 0; i < TABS.length; i++) {
			mTabHost.addTab(mTabHost.newTabSpec(TABS[i].getSimpleName())
					.setIndicator("").setContent(new Intent(this, TABS[i])));
			mButs[i] = findViewById(BUTS[i]);
			mButs[i].setOnClickListener(this);
		}
		mBut1 = mButs[0];
		mBut1.setSelected(true);
	}

	@Override
	public void onClick(View v) {
		// 频道页再次点击时刷新列表
		if (v.getId() == R.id.channel2 && mTabHost.getCurrentTab() == 1) {
			sendBroadcast(new Intent(VideosActivity.REFRESH_VIDEOS));
		}
		for (int i = 0; i < BUTS.length; i++) {
			mButs[i].setSelected(BUTS[i] == v.getId());
			if (BUTS[i] == v.getId()) {
				mTabHost.setCurrentTab(i);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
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
