/*
 * Backs a list of an episode's videos from DetailBean.list, showing each video's picture and name
 * in an inflated detail_item_view row. When the bean's list is null or empty, the adapter reports
 * one row and draws it as a bare TextView placeholder; a null bean gives no rows.
 */
package tv.norratra.Detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.norratra.Bean.DetailBean;
import tv.norratra.Bean.DetailVideoData;
import tv.norratra.R;
import tv.norratra.Utils.ImageLoader;

public class VideoItemAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and read directly on each call; null gives an empty list.
	 */
	public DetailBean mDetailBean;
	// false when there are no videos and a single empty placeholder row is shown
	private boolean hasVideos = true;

	public VideoItemAdapter(Context cnt, DetailBean bean) {
		mContext = cnt;
		mDetailBean = bean;
	}

	/**
	 * Sets hasVideos as a side effect, so getItem and getView rely on getCount having run first.
	 */
	@Override
	public int getCount() {
		if (mDetailBean == null) {
			return 0;
		} else {
			if (mDetailBean.list == null || mDetailBean.list.size() == 0) {
				hasVideos = false;
				return 1;
			} else {
				hasVideos = true;
				return mDetailBean.list.size();
			}

		}

	}

	@Override
	public DetailVideoData getItem(int position) {
		// Returns null for the placeholder row, which makes getView skip binding.
		return hasVideos ? mDetailBean.list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		// Every row reports ID 0.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder = null;
		if (convertView == null) {
			if (!hasVideos) {
				convertView = new TextView(mContext);
				return convertView;
			} else {
				convertView = LayoutInflater.from(mContext).inflate(R.layout.detail_item_view, null);
				holder = new Holder();
				holder.icon = (ImageView) convertView.findViewById(R.id.icon);
				holder.name = (TextView) convertView.findViewById(R.id.name);
				// The holder is stored under the R.id.icon tag key, and recycled views are read
				// back with the same key.
				convertView.setTag(R.id.icon, holder);
			}
		} else {
			// With hasVideos false, a recycled view is returned as it was.
			if (hasVideos) {
				holder = (Holder) convertView.getTag(R.id.icon);
			}
		}
		DetailVideoData data = getItem(position);
		if (data != null && holder != null) {
			// When ImageLoader returns no bitmap, the default detail picture is shown instead.
			Bitmap bm = ImageLoader.getInstance().loadBitmapByUrl(data.videoPic);
			if (bm == null) {
				holder.icon.setImageResource(R.drawable.detail_item_default);
			} else {
				holder.icon.setImageBitmap(bm);
			}
			holder.name.setText(data.videoName);
		}
		return convertView;
	}

	static class Holder {
		ImageView icon;
		TextView name;
	}
}
