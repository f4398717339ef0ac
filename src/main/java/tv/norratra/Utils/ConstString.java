/*
 * Holds a constant file name for the Android client package.
 */
package tv.norratra.Utils;

public class ConstString {

	// Android客户端的版本
	public static final String CLIENT_RELEASE = "tv.norratra.animantion_1.4.apk";
}
