// Plain stand-in for Sina's weibo4android, written for this app; not the library itself.
package weibo4android.http;

import android.util.Log;

import java.util.UUID;

import weibo4android.WeiboException;

public class RequestToken {
	private String token;
	private String tokenSecret;

	public RequestToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	// 授权页地址
	public String getAuthorizationURL() {
		return "http://api.t.sina.com.cn/oauth/authorize?oauth_token=" + token;
	}

	// 没有verifier不给AccessToken；否则给一个随机的
	public AccessToken getAccessToken(String verifier) throws WeiboException {
		if (verifier == null || verifier.length() == 0)
			throw new WeiboException("no oauth_verifier");
		Log.i("Weibo", "would exchange request token " + token + " and verifier " + verifier + " for an access token");
		// The real library gets this pair from the server over HTTP; here both are random UUIDs.
		return new AccessToken(UUID.randomUUID().toString(), UUID.randomUUID().toString());
	}
}
