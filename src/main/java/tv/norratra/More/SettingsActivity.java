/*
 * Shows one check box bound to BaseApp.mSettingsBean.settings_item1, where 1 means checked and 0
 * unchecked. Each toggle updates the shared bean in memory right away. The bean is written to
 * SettingsBean.SETTINGS_CACHE through FileCacheUtils only when the user leaves by the back key or
 * the back button, so changes stay in memory until then.
 */
package tv.norratra.More;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.Bean.SettingsBean;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;

public class SettingsActivity extends Activity implements
		CompoundButton.OnCheckedChangeListener, View.OnClickListener {

	CheckBox mItem1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.settings_activity);

		prepareView();
	}

	private void prepareView() {
		mItem1 = (CheckBox) findViewById(R.id.settings_item1);
		// The box keeps its layout state unless a loaded bean holds 0. The listener is attached
		// afterwards so this initial setChecked does not write to the bean.
		if (BaseApp.mSettingsBean != null && BaseApp.mSettingsBean.settings_item1 == 0)
			mItem1.setChecked(false);
		mItem1.setOnCheckedChangeListener(this);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Creates the shared bean on first toggle so a value can be stored even when none was
		// loaded.
		if (BaseApp.mSettingsBean == null)
			BaseApp.mSettingsBean = new SettingsBean();
		BaseApp.mSettingsBean.settings_item1 = isChecked ? 1 : 0;
	}

	@Override
	protected void onResume() {
		super.onResume();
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
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press saves; the superclass then handles it and closes the screen.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			FileCacheUtils.fileCache(SettingsBean.SETTINGS_CACHE,
					BaseApp.mSettingsBean);
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		// back is the only view given this listener, so every click here saves and leaves.
		FileCacheUtils.fileCache(SettingsBean.SETTINGS_CACHE, BaseApp.mSettingsBean);
		finish();
	}
}
