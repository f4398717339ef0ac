// Plain stand-in for Sina's weibo4android, written for this app; not the library itself.
package weibo4android.http;

import java.io.Serializable;

// 保存在文件里(ObjectOutputStream)
public class AccessToken implements Serializable {
	private static final long serialVersionUID = 1L;
	private String token;
	private String tokenSecret;
	private String screenName;// 本替身不知道用户名，总是null

	public AccessToken(String token, String tokenSecret) {
		this.token = token;
		this.tokenSecret = tokenSecret;
	}

	public String getToken() {
		return token;
	}

	public String getTokenSecret() {
		return tokenSecret;
	}

	public String getScreenName() {
		return screenName;
	}
}
