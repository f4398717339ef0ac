// Plain stand-in for Sina's weibo4android, written for this app; not the library itself.
package weibo4android;

public class WeiboException extends Exception {
	private static final long serialVersionUID = 1L;

	public WeiboException(String msg) {
		super(msg);
	}
}
