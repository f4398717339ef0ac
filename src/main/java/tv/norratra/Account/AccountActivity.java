/*
 * Shows the account menu screen, which runs embedded in MainActivity. Its five items open the play
 * history, favorites, login, profile and Weibo screens. The logo switches back to the home tab by
 * clicking the parent's home button. The profile item opens only when BaseApp holds a login
 * result; otherwise a toast appears. Resume and pause are reported to TCAgent.
 */
package tv.norratra.Account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.MainActivity;
import tv.norratra.R;

/**
 *@我的频道页
 */
public class AccountActivity extends Activity implements View.OnClickListener{
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_activity);
		prepareView();
	}

	private void prepareView() {
		findViewById(R.id.accounts_item1).setOnClickListener(this);
		findViewById(R.id.accounts_item2).setOnClickListener(this);
		findViewById(R.id.accounts_item3).setOnClickListener(this);
		findViewById(R.id.accounts_item4).setOnClickListener(this);
		findViewById(R.id.accounts_item5).setOnClickListener(this);
		findViewById(R.id.title_logo).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		Intent i = null;
		switch (v.getId()) {
		case R.id.title_logo:
			// getParent() returns the hosting activity, and the cast assumes that host is
			// MainActivity; clicking its mHomeBut switches back to home.
			MainActivity m = (MainActivity)getParent();
			m.mHomeBut.performClick();
			break;
		case R.id.accounts_item1://观看历史
			i = new Intent(AccountActivity.this, PlayHistoryActivity.class);
			startActivity(i);
			break;
		case R.id.accounts_item2://我的收藏
			i = new Intent(AccountActivity.this, FavoriteActivity.class);
			startActivity(i);
			break;
		case R.id.accounts_item3://登陆
			i = new Intent(AccountActivity.this, LoginActivity.class);
			startActivity(i);
			break;
		case R.id.accounts_item4://个人资料
			// A null login result means no session, so a toast is shown instead of opening the
			// profile screen.
			if(BaseApp.mLoginResultBean != null){
				i = new Intent(AccountActivity.this, AccountInfomActivity.class);
				startActivity(i);
			}else{
				BaseApp.showToast(R.string.login_exc);
			}
			break;
		case R.id.accounts_item5://微薄
			i = new Intent(AccountActivity.this, WeiboActivity.class);
			startActivity(i);
			break;
		}
	}
	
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
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press skips super and returns false, marking the event unhandled here;
		// repeats and all other keys get the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) { 
			return false;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
	
}
