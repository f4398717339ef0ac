/*
 * Worker thread that requests one URL, parses a 2xx body by calling the bean class's static parse
 * method reflectively and posts the result, or null on any failure, to the handler under what.
 * open and close are shared with the image helpers, and encodeUrl escapes the address before
 * connecting.
 */
package tv.norratra.Utils;

import android.os.Handler;

import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;

import tv.norratra.Constans;

/**
 * 请求接口，用Bean的静态parse<类名>(InputStream)解析，结果(失败为null)发给handler
 */
public class NorraTraThread extends Thread {

	private Class<?> bean;
	private String url;
	private Handler mHandler;
	private int what;
	public volatile boolean isCancel;

	public NorraTraThread(String pidAndParams, Class<?> bean, Handler h, int what) {
		// This form prefixes Constans.MOBILE_URL, so callers pass only the PID and its query, e.g.
		// 033.
		this(bean, Constans.MOBILE_URL + pidAndParams, h, what);
	}

	public NorraTraThread(Class<?> bean, String url, Handler h, int what) {
		this.bean = bean;
		this.url = url;
		this.mHandler = h;
		this.what = what;
	}

	@Override
	public void run() {
		Object result = null;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = open(url);
			int code = conn.getResponseCode();
			if (code >= 200 && code < 300) {
				in = conn.getInputStream();
				// For PlayHistoryBean this looks up parsePlayHistoryBean(InputStream); a missing
				// method lands in the catch and gives null.
				Method m = bean.getMethod("parse" + bean.getSimpleName(), InputStream.class);
				result = m.invoke(null, in);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = null;
		} finally {
			close(in, conn);
		}
		// A cancelled thread posts nothing; otherwise a failure still posts, with obj null.
		if (!isCancel && mHandler != null)
			mHandler.sendMessage(mHandler.obtainMessage(what, result));
	}

	static HttpURLConnection open(String url) throws Exception {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		// 10 s to connect, 20 s per read.
		conn.setConnectTimeout(10 * 1000);
		conn.setReadTimeout(20 * 1000);
		return conn;
	}

	static void close(InputStream in, HttpURLConnection conn) {
		try {
			if (in != null)
				in.close();
		} catch (Exception e) {
		}
		if (conn != null)
			conn.disconnect();
	}

	// 像Android一样把空格和非ASCII字符编码为UTF-8 %XX，其余(包括已有的%XX)不变
	static String encodeUrl(String url) throws UnsupportedEncodingException {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < url.length();) {
			int cp = url.codePointAt(i);
			int n = Character.charCount(cp);
			// Example: 'a b' becomes 'a%20b' and 'é' becomes '%C3%A9'; stepping by code point
			// keeps a surrogate pair together so it encodes as one four-byte sequence.
			if (cp == ' ' || cp > 127) {
				for (byte b : url.substring(i, i + n).getBytes("UTF-8"))
					sb.append(String.format("%%%02X", b & 0xff));
			} else {
				sb.append((char) cp);
			}
			i += n;
		}
		return sb.toString();
	}
}
