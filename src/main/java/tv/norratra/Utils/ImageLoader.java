/*
 * Singleton that returns downloaded bitmaps by URL, from a soft-reference map first and then from
 * the file named by the URL's hash code.
 */
package tv.norratra.Utils;

import android.graphics.Bitmap;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

import tv.norratra.Constans;

/**
 * 只取已下载的图片(ImagesThread存到Constans.DIR + url.hashCode())：先内存，再文件，不联网
 */
public class ImageLoader {

	private static ImageLoader instance;

	private HashMap<String, SoftReference<Bitmap>> mCache = new HashMap<String, SoftReference<Bitmap>>();

	public static synchronized ImageLoader getInstance() {
		if (instance == null)
			instance = new ImageLoader();
		return instance;
	}

	/**
	 * Synchronized, so one map serves all threads; returns null for a null URL or a picture not
	 * yet on disk.
	 */
	public synchronized Bitmap loadBitmapByUrl(String url) {
		if (url == null)
			return null;
		SoftReference<Bitmap> ref = mCache.get(url);
		Bitmap bm = ref == null ? null : ref.get();
		// Recycled bitmaps can't be drawn, so such an entry is dropped and the file read again.
		if (bm != null && !bm.isRecycled())
			return bm;
		mCache.remove(url);
		File file = new File(Constans.DIR + url.hashCode());
		if (!file.exists())
			return null;
		bm = ImageUtils.getBitmap(file.getPath());
		if (bm != null)
			mCache.put(url, new SoftReference<Bitmap>(bm));
		return bm;
	}
}
