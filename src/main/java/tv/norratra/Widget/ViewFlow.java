/*
 * Frame that holds one adapter page at a time, rebuilding it on each selection, and turns
 * horizontal flings into moves to the neighbouring page.
 */
package tv.norratra.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.FrameLayout;

/**
 * 左右滑动翻页的视图, 每次显示适配器中的一页.
 */
public class ViewFlow extends FrameLayout {

	/**
	 * 翻页时收到当前页及其位置.
	 */
	public interface ViewSwitchListener {
		void onSwitched(View view, int position);
	}

	private Adapter mAdapter;
	private int mCurrent;
	private final GestureDetector mDetector;

	public ViewFlow(Context context, AttributeSet attrs) {
		super(context, attrs);
		mDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Taking the down event is what lets the detector see the rest of the gesture and
				// report a fling.
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				if (Math.abs(velocityX) > Math.abs(velocityY)) {
					// A leftward fling (negative x velocity) shows the next page; setSelection
					// ignores moves past either end.
					setSelection(mCurrent + (velocityX < 0 ? 1 : -1));
				}
				return true;
			}
		});
	}

	public void setAdapter(Adapter adapter) {
		mAdapter = adapter;
		// Reset to -1 so setSelection(0) is not skipped as the current page.
		mCurrent = -1;
		setSelection(0);
	}

	public int getSelectedItemPosition() {
		return mCurrent;
	}

	/**
	 * 显示第 position 页, 超出范围时不动.
	 */
	public void setSelection(int position) {
		if (mAdapter == null || position < 0 || position >= mAdapter.getCount()
				|| position == mCurrent) {
			return;
		}
		mCurrent = position;
		removeAllViews();
		// convertView is always null here, so each switch inflates a fresh page.
		addView(mAdapter.getView(position, null, this));
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		return mDetector.onTouchEvent(event);
	}
}
