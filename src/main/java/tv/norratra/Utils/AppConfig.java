/*
 * Holds the app version name as a mutable public static string.
 */
package tv.norratra.Utils;

public class AppConfig {

	public static String VersionName = "1.4.1";
}
