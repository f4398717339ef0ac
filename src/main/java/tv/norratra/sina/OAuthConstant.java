/*
 * Lazily created singleton owning one weibo4android Weibo client.
 */
package tv.norratra.sina;

import weibo4android.Weibo;
import weibo4android.http.AccessToken;

/**
 * 新浪微博客户端及其授权, 全局一份.
 */
public class OAuthConstant {
	private static OAuthConstant instance;
	private Weibo weibo;

	public static synchronized OAuthConstant getInstance() {
		if (instance == null) {
			instance = new OAuthConstant();
		}
		return instance;
	}

	public Weibo getWeibo() {
		if (weibo == null) {
			weibo = new Weibo();
		}
		return weibo;
	}

	/**
	 * 以该授权访问微博.
	 */
	public void setAccessToken(AccessToken token) {
		// Goes through getWeibo, so a token can be set before the client was ever requested.
		getWeibo().setToken(token.getToken(), token.getTokenSecret());
	}
}
