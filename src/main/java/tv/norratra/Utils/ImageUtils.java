/*
 * Bitmap helpers that load from a URL or a file and turn portrait images into landscape, each
 * returning null instead of throwing.
 */
package tv.norratra.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class ImageUtils {

	// 联网取图，失败返回null
	public static Bitmap getBitmapFromUrl(String url) {
		if (url == null)
			return null;
		HttpURLConnection conn = null;
		InputStream in = null;
		try {
			conn = NorraTraThread.open(url);
			int code = conn.getResponseCode();
			// Only a 2xx reply is decoded; other codes fall through to null.
			if (code >= 200 && code < 300) {
				in = conn.getInputStream();
				return BitmapFactory.decodeStream(in);
			}
		} catch (Throwable e) {
			// Catching Throwable also turns an out-of-memory decode into a null result.
			e.printStackTrace();
		} finally {
			NorraTraThread.close(in, conn);
		}
		return null;
	}

	// 读取本地图片，失败返回null
	public static Bitmap getBitmap(String path) {
		// isFile rules out both missing paths and directories before decoding.
		if (path == null || !new File(path).isFile())
			return null;
		try {
			return BitmapFactory.decodeFile(path);
		} catch (Throwable e) {
			e.printStackTrace();
			return null;
		}
	}

	// 竖图旋转90度成横图
	public static Bitmap getLandscapeBitmap(String path) {
		Bitmap bm = getBitmap(path);
		if (bm == null || bm.getHeight() <= bm.getWidth())
			return bm;
		try {
			Matrix m = new Matrix();
			m.postRotate(90);
			// Example: a 480x800 bitmap comes back 800x480. createBitmap may return its source, so
			// the source is recycled only when it differs.
			Bitmap r = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), m, true);
			if (r != bm)
				bm.recycle();
			return r;
		} catch (Throwable e) {
			e.printStackTrace();
			bm.recycle();
			return null;
		}
	}
}
