/*
 * Worker thread that downloads each URL into Constans.DIR under its hash code, the same name
 * ImageLoader reads, then sends the empty message what to its handler. Setting isCancel stops
 * before the next URL and suppresses the message.
 */
package tv.norratra.Utils;

import android.os.Handler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;

import tv.norratra.Constans;

/**
 * 把图片下载到Constans.DIR + url.hashCode()，已有的跳过，完成后发送what
 */
public class ImagesThread extends Thread {

	private Handler mHandler;
	private String[] urls;
	private int what;
	/**
	 * Volatile so a flag set on another thread is seen inside the loop.
	 */
	public volatile boolean isCancel;

	public ImagesThread(Handler h, String[] urls, int what) {
		this.mHandler = h;
		this.urls = urls;
		this.what = what;
	}

	public ImagesThread(Handler h, String url, int what) {
		this(h, new String[] { url }, what);
	}

	@Override
	public void run() {
		new File(Constans.DIR).mkdirs();
		if (urls != null) {
			for (String url : urls) {
				if (isCancel)
					return;
				if (url == null)
					continue;
				File file = new File(Constans.DIR + url.hashCode());
				if (!file.exists())
					fetch(url, file);
			}
		}
		if (!isCancel && mHandler != null)
			mHandler.sendEmptyMessage(what);
	}

	// 先写临时文件再改名，不会出现写了一半的文件；失败不留文件
	private static void fetch(String url, File file) {
		HttpURLConnection conn = null;
		InputStream in = null;
		OutputStream out = null;
		File tmp = null;
		try {
			conn = NorraTraThread.open(url);
			int code = conn.getResponseCode();
			if (code < 200 || code >= 300)
				return;
			in = conn.getInputStream();
			// The temp file sits in the target's folder, so the rename stays within one file
			// system.
			tmp = File.createTempFile("img", ".tmp", file.getParentFile());
			out = new FileOutputStream(tmp);
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1)
				out.write(buf, 0, n);
			// Closed before the rename so all bytes are written; nulling out stops a second close
			// in finally.
			out.close();
			out = null;
			if (tmp.renameTo(file))
				tmp = null;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (out != null)
					out.close();
			} catch (Exception e) {
			}
			// tmp is still set when the copy failed or the rename did not happen, so only then is
			// it deleted.
			if (tmp != null)
				tmp.delete();
			NorraTraThread.close(in, conn);
		}
	}
}
