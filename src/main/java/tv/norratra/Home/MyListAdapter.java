/*
 * Binds the home video list, one row per entry in the bean's list: a cached poster or placeholder,
 * the name, the score as stars and as text, and a count. HomeActivity builds a new instance after
 * each successful load and calls notifyDataSetChanged when poster downloads finish, so rows then
 * show the cached bitmaps.
 */
package tv.norratra.Home;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import tv.norratra.Bean.VideoDetailData;
import tv.norratra.Bean.VideoListBean;
import tv.norratra.R;
import tv.norratra.Utils.ImageLoader;

/**
 * Home主页面videos ListView的adapter;
 */
public class MyListAdapter extends BaseAdapter {

	private Context mContext;


	public VideoListBean mVideoListBean;

	public MyListAdapter(VideoListBean bean, Context cnt) {
		this.mContext = cnt;
		this.mVideoListBean = bean;
	}

	@Override
	public int getCount() {
		// A null bean gives an empty list; getItem assumes one is present.
		return mVideoListBean == null ? 0 : mVideoListBean.list.size();
	}

	@Override
	public VideoDetailData getItem(int position) {
		return mVideoListBean.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Every row reports id 0, so ids cannot tell rows apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			holder = new Holder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.list_child_item, null);
			holder.img = (ImageView) convertView.findViewById(R.id.video_img);
			holder.name = (TextView) convertView.findViewById(R.id.video_name);
			holder.rating = (RatingBar) convertView.findViewById(R.id.video_rote);
			holder.rote = (TextView) convertView.findViewById(R.id.video_rote_text);
			holder.count = (TextView) convertView.findViewById(R.id.video_count);
			convertView.setTag(R.id.video_img, holder);
		} else {
			holder = (Holder) convertView.getTag(R.id.video_img);
		}

		VideoDetailData data = getItem(position);
		System.out.println("data:" + data.picUrl);
		// This only looks up the bitmap and never downloads it; a miss shows the placeholder.
		Bitmap bm = ImageLoader.getInstance().loadBitmapByUrl(data.picUrl);
		if (bm == null) {
			holder.img.setImageResource(R.drawable.home_item_img_test);
		} else {
			holder.img.setImageBitmap(bm);
		}
		holder.name.setText(data.name);
		// The score is halved for the stars: a rote of 8 sets the rating to 4.0, while the text
		// shows "8分".
		holder.rating.setRating(data.rote / 2.0f);
		holder.rote.setText(data.rote + "分");
		// Joining with an empty string makes count a string, so it is shown as text.
		holder.count.setText(data.count + "");
		return convertView;
	}

	static class Holder {
		ImageView img;
		TextView name;
		RatingBar rating;
		TextView rote;
		TextView count;

	}
}
