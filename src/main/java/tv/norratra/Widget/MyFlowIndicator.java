/*
 * Draws mCount dots centred in the view, filling the one at mSelection white; each setter redraws.
 */
package tv.norratra.Widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * 广告图指示点: 共 count 个点, 当前一张为白色.
 */
public class MyFlowIndicator extends View {
	private int mCount;
	private int mSelection;
	private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public MyFlowIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setCount(int count) {
		mCount = count;
		invalidate();
	}

	public void setSeletion(int position) {
		mSelection = position;
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float radius = 3 * getResources().getDisplayMetrics().density;
		float space = 4 * radius;
		// Example: density 2 gives radius 6 and spacing 24; four dots in a 200-wide view sit at
		// 64, 88, 112 and 136.
		float x = (getWidth() - (mCount - 1) * space) / 2;
		for (int i = 0; i < mCount; i++) {
			// A selection outside 0..mCount-1 leaves every dot grey.
			mPaint.setColor(i == mSelection ? Color.WHITE : Color.GRAY);
			canvas.drawCircle(x + i * space, getHeight() / 2f, radius, mPaint);
		}
	}
}
