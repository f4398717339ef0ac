// Plain stand-in for Tencent's weibo SDK, written for this app; not the library itself.
package com.tencent.weibo.api;

import android.util.Log;

import com.tencent.weibo.beans.OAuth;

public class T_API {

	// 只记录本该发布的内容；有AccessToken时回答成功，否则拒绝
	public String add(OAuth oauth, String format, String content, String clientip, String jing, String wei)
			throws Exception {
		boolean ok = oauth != null && oauth.getOauth_token() != null && oauth.getOauth_token().length() > 0
				&& oauth.getOauth_token_secret() != null && oauth.getOauth_token_secret().length() > 0;
		// Nothing is sent, unlike the real SDK's HTTP call; the reply is fixed XML.
		Log.i("T_API", "would post (format " + format + ", ip " + clientip + ", jing " + jing + ", wei " + wei
				+ (ok ? ", token " + oauth.getOauth_token() : ", no access token: refused") + "): " + content);
		return ok ? "<root><ret>0</ret><msg>ok</msg><errcode>0</errcode></root>"
				: "<root><ret>3</ret><msg>unauthorized</msg><errcode>3</errcode></root>";
	}
}
