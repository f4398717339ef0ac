/*
 * Adapter for a grid of text cells whose title view carries the click listener and a tag of
 * position - 1, so handlers read the tag instead of the position.
 */
package tv.norratra.Search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

import tv.norratra.R;

/**
 * 文字格子: 每项的 tag 为 position - 1, 即第一项"全部"为 -1, 点击交给监听者.
 */
public class GridAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Public and replaceable; a null list gives an empty grid.
	 */
	public List<String> list;
	private View.OnClickListener l;

	public GridAdapter(Context cnt, List<String> list, View.OnClickListener l) {
		mContext = cnt;
		this.list = list;
		this.l = l;
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public String getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.search_grid_item, null);
		}
		TextView title = (TextView) convertView.findViewById(R.id.title);
		title.setText(getItem(position));
		// Rebound on every call, since recycled views keep the previous cell's tag: position 0
		// tags -1, position 3 tags 2.
		title.setTag(position - 1);
		title.setOnClickListener(l);
		return convertView;
	}
}
