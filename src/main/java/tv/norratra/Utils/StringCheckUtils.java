/*
 * Validation helpers: name and password checks return the first failing rule's message, email and
 * phone checks return a boolean; all reject null.
 */
package tv.norratra.Utils;

import java.util.regex.Pattern;

/**
 * 输入检查：checkUserName/checkPassword合法返回null，否则返回提示文字
 */
public class StringCheckUtils {

	private static final Pattern USER = Pattern.compile("[A-Za-z0-9_]+");
	private static final Pattern PASSWORD = Pattern.compile("[A-Za-z0-9]+");
	private static final Pattern EMAIL = Pattern
			.compile("[A-Za-z0-9._%+-]+@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*\\.[A-Za-z]{2,}");
	// 11位手机号，或 0+2-3位区号 [-] 7-8位号码
	private static final Pattern PHONE = Pattern.compile("1\\d{10}|0\\d{2,3}-?\\d{7,8}");

	// 4-16位字母、数字或下划线
	public static String checkUserName(String s) {
		if (s == null || s.length() == 0)
			return "请输入用户名";
		// Length is checked before the pattern, so 'abc' gets the length message even though its
		// characters are allowed.
		if (s.length() < 4 || s.length() > 16)
			return "用户名长度须为4-16位";
		if (!USER.matcher(s).matches())
			return "用户名只能由字母、数字或下划线组成";
		return null;
	}

	// 6-16位字母或数字
	public static String checkPassword(String s) {
		if (s == null || s.length() == 0)
			return "请输入密码";
		if (s.length() < 6 || s.length() > 16)
			return "密码长度须为6-16位";
		if (!PASSWORD.matcher(s).matches())
			return "密码只能由字母或数字组成";
		return null;
	}

	public static boolean checkEmail(String s) {
		return s != null && EMAIL.matcher(s).matches();
	}

	/**
	 * matches() spans the whole string: '07551234567' passes as 0755 plus seven digits, while
	 * '010-123456' has too few.
	 */
	public static boolean checkPhone(String s) {
		return s != null && PHONE.matcher(s).matches();
	}
}
