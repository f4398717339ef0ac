/*
 * Opens the URL from the "view" extra in a WebView with JavaScript on, after removing every
 * occurrence of a fixed marker; PlayerActivity sends non-APK ad links here.
 */
package tv.norratra.player;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import tv.norratra.R;

public class WebViewPlay extends Activity {
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.view);
		String url = getIntent().getStringExtra("view");
		webView = (WebView) findViewById(R.id.wv_oauth);
		System.out.println("WEBVIEWURL:"+url);
		String repURL = url.replace("005true4", "");
		webView.loadUrl(repURL);
		webView.getSettings().setJavaScriptEnabled(true);
		
	}
	

}
