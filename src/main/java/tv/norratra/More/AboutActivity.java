/*
 * HelpActivity with the about layout, set before onCreate reads it.
 */
package tv.norratra.More;

import tv.norratra.R;

/**
 * 关于: 同帮助页, 只是页面不同
 */
public class AboutActivity extends HelpActivity {

	public AboutActivity() {
		layout = R.layout.about_activity;
	}
}
