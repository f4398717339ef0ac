/*
 * Feeds the banner gallery one image view per banner entry. Each view shows the bitmap that
 * ImageLoader already holds for the entry's picture URL, or a placeholder when it holds none.
 * HomeActivity swaps the public list bean and calls notifyDataSetChanged when new banners or
 * downloaded images arrive, and that redraws the views.
 */
package tv.norratra.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tv.norratra.Bean.HomeBannerData;
import tv.norratra.Bean.HomeBannerListBean;
import tv.norratra.R;
import tv.norratra.Utils.ImageLoader;

public class GalleryAdapter extends BaseAdapter {
	private Context mContext;
	public HomeBannerListBean mHomeBannerListBean;

	public GalleryAdapter(Context cnt, HomeBannerListBean bean) {
		this.mContext = cnt;
		// 更新数据;
		mHomeBannerListBean = bean;
	}

	@Override
	public int getCount() {
		// A null bean gives zero items, so the gallery stays empty before the first load; getItem
		// has no such guard.
		return mHomeBannerListBean != null ? mHomeBannerListBean.list.size() : 0;
	}

	@Override
	public HomeBannerData getItem(int position) {
		return mHomeBannerListBean.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		// A new view is built and its Holder is stored as the tag only when there is no view to
		// reuse.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.gallery_item, null);
			holder = new Holder();
			holder.img = (ImageView) convertView.findViewById(R.id.home_img);
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}

		HomeBannerData data = getItem(position);
		holder.img = (ImageView) convertView.findViewById(R.id.home_img);
		// This only looks up the bitmap and does not download it; on a miss the placeholder stays
		// until BANNER_iMG_RESULT triggers a rebind.
		Bitmap bm = ImageLoader.getInstance().loadBitmapByUrl(data.picUrl);
		if (bm == null) {
			holder.img.setImageResource(R.drawable.home_banner_test_img);

		} else {
			holder.img.setImageBitmap(bm);
		}

		return convertView;
	}

	static class Holder {
		ImageView img;
	}
}
