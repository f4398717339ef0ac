/*
 * Shows and toggles two account links. One is held by the TencelOauthBean singleton, the other by
 * an AccessToken cached in the file at Constans.BASE_CACHE_028. onResume reads both, sets each
 * check box and status text to match, and attaches the change listener only afterwards, so
 * restoring state never fires onCheckedChanged. Checking a box opens the activity that adds the
 * link; unchecking removes it, through exitTencentAauth or by deleting the cache file, and marks
 * the status text unlinked.
 */
package tv.norratra.Account;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.io.File;

import tv.norratra.Constans;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.global.TencelOauthBean;
import tv.norratra.sina.AndroidExample;
import tv.norratra.tencent.TencentActivity;

import weibo4android.http.AccessToken;

/**
 * 账号关联
 * 
 */
public class WeiboActivity extends Activity implements View.OnClickListener,
		CompoundButton.OnCheckedChangeListener {

	/**
	 * color1 marks a linked account and color2 an unlinked one in the status texts.
	 */
	int color1 = Color.parseColor("#39a200");;
	int color2 = Color.parseColor("#e94200");;

	CheckBox sina;

	CheckBox tencent;

	TextView sinaText;

	TextView tencentText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webo_activity);
		prepareView();
	}

	private void prepareView() {
		findViewById(R.id.back).setOnClickListener(this);
		sina = (CheckBox) findViewById(R.id.sina_check);
		tencent = (CheckBox) findViewById(R.id.tx_check);
		sinaText = (TextView) findViewById(R.id.sina_status);
		tencentText = (TextView) findViewById(R.id.tencent_status);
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
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// Listeners are removed before setChecked, so syncing the boxes to stored state neither
		// starts a linking activity nor clears a link.
		tencent.setOnCheckedChangeListener(null);
		sina.setOnCheckedChangeListener(null);

		TencelOauthBean bean = TencelOauthBean.getInstance();

		// A null result means no cached token, which is shown as unlinked.
		weibo4android.http.AccessToken accessToken = (AccessToken) FileCacheUtils
				.readObj(Constans.BASE_CACHE_028);

		if (bean != null) {
			tencent.setChecked(true);
			tencentText.setTextColor(color1);
			tencentText.setText(R.string.brind_true);

		} else {
			tencent.setChecked(false);
			tencentText.setTextColor(color2);
			tencentText.setText(R.string.brind_false);

		}

		if (accessToken != null) {
			sinaText.setText(R.string.brind_true);
			sinaText.setTextColor(color1);
			sina.setChecked(true);
		} else {
			sinaText.setText(R.string.brind_false);
			sinaText.setTextColor(color2);
			sina.setChecked(false);
		}
		tencent.setOnCheckedChangeListener(this);
		sina.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;

		}

	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {

		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Any box other than tx_check is treated as the sina box.
		if (buttonView.getId() == R.id.tx_check) {
			if (isChecked) {
				Intent i = new Intent(WeiboActivity.this,
						TencentActivity.class);
				// The status text is not changed here; the next onResume, after the linking
				// activity returns, sets it from stored state.
				startActivity(i);
			} else {
				// 取消授权
				TencelOauthBean.exitTencentAauth();
				tencentText.setTextColor(color2);
				tencentText.setText(R.string.brind_false);
			}
		} else {
			// 新浪
			if (isChecked) {
				// 添加授权
				Intent intent = new Intent(WeiboActivity.this,
						AndroidExample.class);
				startActivity(intent);
			} else {

				// 取消授权
				File file = new File(Constans.BASE_CACHE_028);
				// With the file gone, readObj finds no token on the next onResume, so the box
				// comes back unchecked.
				if (file.exists()) {
					file.delete();
				}
				sinaText.setText(R.string.brind_false);
				sinaText.setTextColor(color2);

			}
		}
	}

}
