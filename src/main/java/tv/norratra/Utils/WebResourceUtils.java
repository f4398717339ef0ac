/*
 * Fetches text through HttpRequest as UTF-8.
 */
package tv.norratra.Utils;

import java.util.HashMap;

public class WebResourceUtils {

	// 返回内容文本，失败返回null(HttpRequest读取失败时给出"")
	public static String getJsonData(String url) {
		try {
			String s = HttpRequest.sendGetRequest(url, new HashMap<String, String>(), "UTF-8");
			// Empty text and exceptions both become null, so callers test only for null.
			return s == null || s.length() == 0 ? null : s;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
