/*
 * Version comparison and text truncation helpers.
 */
package tv.norratra.Utils;

public class StringUtils {

	// 服务器版本比本地新时返回true，逐段按数字比较，缺的段算0
	public static boolean compareVersion(String local, String server) {
		if (server == null || server.trim().length() == 0)
			return false;
		String[] l = local == null ? new String[0] : local.trim().split("\\.");
		String[] s = server.trim().split("\\.");
		// Example: local 1.2 vs server 1.10 compares 2 with 10 and returns true; 1.2.0 vs 1.2 is
		// equal and returns false. Non-numeric parts count as 0.
		for (int i = 0; i < Math.max(l.length, s.length); i++) {
			int a = i < l.length ? Utils.getInt(l[i], 0) : 0;
			int b = i < s.length ? Utils.getInt(s[i], 0) : 0;
			if (a != b)
				return b > a;
		}
		return false;
	}

	// 超过max个字符时截断并加上suffix
	public static String substring(String text, int max, String suffix) {
		if (text == null)
			return "";
		if (text.length() <= max)
			return text;
		// E.g. 'abcdef', 3, '...' gives 'abc...'.
		return text.substring(0, max) + (suffix == null ? "" : suffix);
	}
}
