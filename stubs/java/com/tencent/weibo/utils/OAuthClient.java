// Plain stand-in for Tencent's weibo SDK, written for this app; not the library itself.
package com.tencent.weibo.utils;

import android.util.Log;

import com.tencent.weibo.beans.OAuth;

import java.util.UUID;

public class OAuthClient {

	// 给一个随机的RequestToken
	public OAuth requestToken(OAuth o) throws Exception {
		Log.i("OAuthClient", "would ask for a request token, callback " + o.getOauth_callback());
		// Nothing is sent, unlike the real client's HTTP request; token and secret are fresh
		// random UUIDs.
		o.setOauth_token(UUID.randomUUID().toString());
		o.setOauth_token_secret(UUID.randomUUID().toString());
		return o;
	}

	// 要有RequestToken和verifier，换成随机的AccessToken
	public OAuth accessToken(OAuth o) throws Exception {
		if (o.getOauth_token() == null || o.getOauth_verifier() == null || o.getOauth_verifier().length() == 0)
			throw new Exception("no request token or verifier");
		Log.i("OAuthClient", "would exchange request token " + o.getOauth_token() + " and verifier "
				+ o.getOauth_verifier() + " for an access token");
		o.setOauth_token(UUID.randomUUID().toString());
		o.setOauth_token_secret(UUID.randomUUID().toString());
		return o;
	}
}
