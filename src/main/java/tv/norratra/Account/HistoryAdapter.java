/*
 * Adapts a PlayHistoryBean into list rows that are shown in reverse order, so the last stored
 * entry appears at the top. Each row shows the episode name, the video name and a formatted play
 * position. Each row's play button gets the click listener passed in, and the row's
 * PlayHistoryData is stored on the button as a tag so the listener can find out which entry was
 * pressed.
 */
package tv.norratra.Account;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import tv.norratra.Bean.PlayHistoryBean;
import tv.norratra.Bean.PlayHistoryData;
import tv.norratra.R;

public class HistoryAdapter extends BaseAdapter {
	private Context mContext;
	private PlayHistoryBean mPlayHistoryBean;
	private View.OnClickListener l;
	public HistoryAdapter(Context cnt, PlayHistoryBean bean,View.OnClickListener l) {
		mContext = cnt;
		mPlayHistoryBean = bean;
		this.l=l;
	}

	@Override
	public int getCount() {
		// A null bean or a null list counts as empty, so the list shows no rows instead of
		// failing.
		return mPlayHistoryBean != null && mPlayHistoryBean.list != null ? mPlayHistoryBean.list.size() : 0;
	}

	@Override
	public PlayHistoryData getItem(int p) {
		return mPlayHistoryBean.list.get(p);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int pos, View v, ViewGroup parent) {
		// Views are reused through a Holder stored under the R.id.name tag key; with 5 entries,
		// position 0 reads index 4 and position 4 reads index 0.
		Holder holder = null;
		if (v == null) {
			v = LayoutInflater.from(mContext).inflate(R.layout.play_history_list, null);
			holder = new Holder();
			holder.playTime = (TextView) v.findViewById(R.id.play_time);
			holder.name=(TextView) v.findViewById(R.id.name);
			holder.indexName = (TextView) v.findViewById(R.id.index_name);
			holder.play=(ImageView) v.findViewById(R.id.play_but);
			// The listener is attached only when a row is inflated, because recycled rows already
			// have it.
			holder.play.setOnClickListener(l);
			v.setTag(R.id.name, holder);
		} else {
			holder = (Holder) v.getTag(R.id.name);
		}
		// list is shown newest first
		PlayHistoryData data=getItem(getCount()-1-pos);
		holder.playTime.setText(formatPlayTime(data.time));
		// Stored under the R.id.play_but key so the listener can get this row's data back from the
		// clicked button.
		holder.play.setTag(R.id.play_but,data);
		holder.name.setText(data.name);
		holder.indexName.setText(data.videoName);
		return v;
	}
	/**
	 * Zero gives an empty string and a negative value gives the fixed finished label; otherwise
	 * seconds are split into units, so 3725 gives 1 hour, 2 minutes, 5 seconds, and 45 gives 0
	 * minutes, 45 seconds, with the hour part left out below 3600.
	 */
	private String formatPlayTime(int time) {
		String result="";
		if (time==0) {
			result="";
		}else if (time<0) {
			result="播放完毕";
		}else {
			if (time>=3600) {
				result=time/60/60+"小时";
			}
			time=time%3600;
			result+=time>=60?time/60+"分":"0分";
			time=time%60;
			result+=time+"秒";
		}
		return result;
	}
	static class Holder{
       TextView indexName,name,playTime;
       ImageView play;
	}
}
