/*
 * Runs a Tencent Weibo OAuth sign-in. A background thread fetches a request token, and the handler
 * opens WebViewActivity with it. The verifier returned by that screen is exchanged for an access
 * token on a second thread, and the handler stores the result in TencelOauthBean. Both threads and
 * the handler share the oauth field, which each network call replaces with the object it returns.
 * Handler message 0 means the request token arrived, 1 means the access token arrived, and any
 * other value shows an error toast and closes the activity.
 */
package tv.norratra.tencent;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.tencent.weibo.beans.OAuth;
import com.tencent.weibo.utils.OAuthClient;
import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.R;
import tv.norratra.global.TencelOauthBean;

public class TencentActivity extends Activity{

	private String oauth_callback;
	private String oauth_consumer_key;
	private String oauth_consumer_secret;
	private OAuth oauth;
	private OAuthClient oAuthClient;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tencent);
		
		oauth_callback = "null";
		oauth_consumer_key = "YOUR_CONSUMER_KEY";
		oauth_consumer_secret = "YOUR_CONSUMER_SECRET";
		
		oauth = new OAuth(oauth_callback);
		oauth.setOauth_consumer_key(oauth_consumer_key);
		oauth.setOauth_consumer_secret(oauth_consumer_secret);
		oAuthClient = new OAuthClient();

		new Thread() {
			public void run() {
				super.run();
				try {
					// This runs off the main thread because it is a network call, and the outcome
					// is reported through mHandler instead of touching the UI here.
					oauth = oAuthClient.requestToken(oauth);// 获取RequestToken
					mHandler.sendEmptyMessage(0);

				} catch (Exception e) {

					e.printStackTrace();
				    mHandler.sendEmptyMessage(404);//显示友好的错误提示
				}
			};
		}.start();

	}
	
	@Override
	protected void onResume() {
		super.onResume();	
		TCAgent.onResume(this);
	}
	/**
	 * 重新可见
	 */
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	/**
	 * 不可见
	 */
	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case 0:
			return new AlertDialog.Builder(this).setTitle("网络判断").create();
		}

		return super.onCreateDialog(id);
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == 0) {
				// 已获取RequestToken，打开授权页面
				if(oauth.getOauth_token() != null && oauth.getOauth_token_secret() !=null){
					Intent intent = new Intent(TencentActivity.this, WebViewActivity.class);
					intent.putExtra("accessToken", oauth.getOauth_token());
					intent.putExtra("accessTokenSecret", oauth.getOauth_token_secret());
					// Request code 1 is the value onActivityResult checks before picking up the
					// verifier.
					startActivityForResult(intent, 1);
				}else{
					BaseApp.showToast(R.string.net_exc);
				}
			} else if (msg.what == 1) {
			    // The token fields read here are the ones returned by accessToken, since that call
			    // replaced oauth before message 1 was sent.
			    TencelOauthBean.setTencelOauthBean(oauth_consumer_key, oauth_consumer_secret, oauth.getOauth_token(),oauth.getOauth_token_secret());
				TencentActivity.this.finish();
			}else{
				BaseApp.showToast("跳转腾讯微博失败，请稍后再试。");
				TencentActivity.this.finish();
			}
		}
	};

	@Override
	protected void onActivityResult(final int requestCode, final int resultCode,
			final Intent data) {
		if (requestCode == 1) {
			// 1：授权成功，带回verifier；101：授权页被关闭
			if (resultCode == 1) {
				// Result code 1 relies on the returned intent carrying a "verifier" extra.
				Bundle bundle = data.getExtras();
				oauth.setOauth_verifier(bundle.getString("verifier"));
				// The verifier is exchanged for the access token off the main thread: message 1 on
				// success, 404 on any exception.
				new Thread() {
					public void run() {
						super.run();
						try {
							oauth = oAuthClient.accessToken(oauth);// 获取AccessToken
							mHandler.sendEmptyMessage(1);

						} catch (Exception e) {
							e.printStackTrace();
							mHandler.sendEmptyMessage(404);
						}
					};
				}.start();

			} else if (resultCode == 101) {
				finish();
			}
		}
	}
}
