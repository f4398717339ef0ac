/*
 * Shows the PAGES images one per ViewFlow page through an inline adapter; only the last page shows
 * the start button, which opens MainActivity and finishes this screen.
 */
package tv.norratra;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import tv.norratra.Widget.ViewFlow;

/**
 * 引导页: 首次启动时左右滑动浏览介绍页, 最后一页的按钮进入主界面.
 */
public class ShowActivity extends Activity implements View.OnClickListener {

	/**
	 * Page order; the last entry is the page that carries the start button.
	 */
	static final int[] PAGES = { R.drawable.introduction1, R.drawable.introduction2,
			R.drawable.introduction3, R.drawable.introduction4 };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.show_activity);
		ViewFlow flow = (ViewFlow) findViewById(R.id.viewflow);
		flow.setAdapter(new BaseAdapter() {

			@Override
			public int getCount() {
				return PAGES.length;
			}

			@Override
			public Object getItem(int position) {
				return PAGES[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					// Inflated with the parent but not attached, so the item keeps its layout
					// params while ViewFlow adds it itself.
					convertView = LayoutInflater.from(ShowActivity.this).inflate(
							R.layout.show_item, parent, false);
				}
				((ImageView) convertView.findViewById(R.id.show_img))
						.setImageResource(PAGES[position]);
				View start = convertView.findViewById(R.id.start_but);
				// Visibility is set on every bind so a reused view never keeps the button from the
				// last page.
				start.setVisibility(position == PAGES.length - 1 ? View.VISIBLE : View.GONE);
				start.setOnClickListener(ShowActivity.this);
				return convertView;
			}
		});
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, MainActivity.class));
		// Finishing removes the guide from the back stack.
		finish();
	}
}
