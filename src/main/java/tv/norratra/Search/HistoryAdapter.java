/*
 * GridAdapter over search history, with the same tags and listener wiring.
 */
package tv.norratra.Search;

import android.content.Context;
import android.view.View;

import java.util.ArrayList;

/**
 * 搜索历史格子, 点击一项重新搜索该关键词.
 */
public class HistoryAdapter extends GridAdapter {

	public HistoryAdapter(Context cnt, ArrayList<String> list, View.OnClickListener l) {
		super(cnt, list, l);
	}
}
