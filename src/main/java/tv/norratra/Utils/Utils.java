/*
 * Lenient number parsing that trims input and falls back to a default.
 */
package tv.norratra.Utils;

public class Utils {

	// 文本转数字，null或非数字时返回def
	public static int getInt(String s, int def) {
		if (s == null)
			return def;
		try {
			// ' 12 ' gives 12; '1.5' gives def.
			return Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	public static float getFloat(String s, float def) {
		if (s == null)
			return def;
		try {
			return Float.parseFloat(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
