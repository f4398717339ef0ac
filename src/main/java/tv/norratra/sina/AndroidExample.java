/*
 * Runs the weibo4android OAuth flow in a WebView: gets a request token bound to CALLBACK, loads
 * its authorization page, and when the page redirects to CALLBACK exchanges the oauth_verifier for
 * an AccessToken. The token is cached under BASE_CACHE_028 and set on the shared client; the
 * screen finishes on success or failure.
 */
package tv.norratra.sina;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import tv.norratra.BaseApp;
import tv.norratra.Constans;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;

import weibo4android.WeiboException;
import weibo4android.http.AccessToken;
import weibo4android.http.RequestToken;

/**
 * 新浪微博授权: 打开授权页, 回调地址带回 verifier 后换取 AccessToken 并保存.
 */
public class AndroidExample extends Activity {

	static final String CALLBACK = "weibo4android://AndroidExample";

	RequestToken mRequestToken;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sina);
		WebView web = (WebView) findViewById(R.id.web);
		web.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning true keeps the WebView from loading the callback scheme.
				if (url.startsWith(CALLBACK)) {
					authorized(Uri.parse(url).getQueryParameter("oauth_verifier"));
					return true;
				}
				return false;
			}
		});
		try {
			mRequestToken = OAuthConstant.getInstance().getWeibo().getOAuthRequestToken(CALLBACK);
			web.loadUrl(mRequestToken.getAuthorizationURL());
		} catch (WeiboException e) {
			e.printStackTrace();
			BaseApp.showToast(R.string.net_exc);
			finish();
		}
	}

	private void authorized(String verifier) {
		try {
			// Uses the request token from onCreate, so the exchange matches the authorization just
			// given.
			AccessToken token = mRequestToken.getAccessToken(verifier);
			FileCacheUtils.fileCache(Constans.BASE_CACHE_028, token);
			OAuthConstant.getInstance().setAccessToken(token);
			BaseApp.showToast(R.string.sina_result);
		} catch (WeiboException e) {
			e.printStackTrace();
			BaseApp.showToast(R.string.net_exc);
		}
		finish();
	}
}
