/*
 * Loads the authorization page for the token passed as the accessToken extra and returns the
 * oauth_verifier found in any redirect.
 */
package tv.norratra.tencent;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.norratra.R;

/**
 * 腾讯微博授权页: 页面带回 oauth_verifier 时返回 1 及 verifier, 关闭页面返回 101.
 */
public class WebViewActivity extends Activity {

	static final String AUTHORIZE_URL = "http://open.t.qq.com/cgi-bin/authorize?oauth_token=";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview);
		WebView web = (WebView) findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				String verifier = Uri.parse(url).getQueryParameter("oauth_verifier");
				// Pages without a verifier load normally in the WebView.
				if (verifier == null) {
					return false;
				}
				setResult(1, new Intent().putExtra("verifier", verifier));
				finish();
				return true;
			}
		});
		web.loadUrl(AUTHORIZE_URL + getIntent().getStringExtra("accessToken"));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Only sets the result; the framework's back handling still closes the screen, so the
			// caller sees 101.
			setResult(101);
		}
		return super.onKeyDown(keyCode, event);
	}
}
