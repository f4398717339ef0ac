// Plain stand-in for Sina's weibo4android, written for this app; not the library itself.
package weibo4android;

import android.util.Log;

import java.util.UUID;

import weibo4android.http.RequestToken;

public class Weibo {
	public static String CONSUMER_KEY = "YOUR_CONSUMER_KEY";
	public static String CONSUMER_SECRET = "YOUR_CONSUMER_SECRET";
	private String token;
	private String tokenSecret;

	public void setToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	// 没有授权时拒绝；否则只记录本该发布的内容
	public void updateStatus(String status) throws WeiboException {
		if (token == null || token.length() == 0 || tokenSecret == null || tokenSecret.length() == 0)
			throw new WeiboException("no access token set");
		// Nothing is sent, unlike the real library's HTTP update; the text only goes to the log.
		Log.i("Weibo", "would post status with token " + token + ": " + status);
	}

	public RequestToken getOAuthRequestToken(String callbackURL) throws WeiboException {
		Log.i("Weibo", "would ask for a request token, callback " + callbackURL);
		return new RequestToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}
}
