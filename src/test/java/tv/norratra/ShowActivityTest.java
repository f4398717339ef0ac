/*
 * Checks the first-run guide. Each left swipe must move the ViewFlow exactly one page, and the
 * start button must stay gone until the last page. A swipe on the last page must not move past it,
 * and tapping start must open MainActivity and finish the guide.
 */
package tv.norratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.norratra.Widget.ViewFlow;

public class ShowActivityTest extends AppTest {

	/** A finger swiping from right to left across the view. */
	static void swipeLeft(View v) {
		// All three events share the down time t, and the event times step by 20 ms. x falls from
		// 400 to 100 at a fixed y, which makes a 300 px drag to the left.
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 400, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 300, 100, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100, 100, 0));
	}

	@Test
	public void guidePagesThroughToStartButton() throws Exception {
		ShowActivity show = Robolectric.buildActivity(ShowActivity.class).setup().get();
		ViewFlow flow = show.findViewById(R.id.viewflow);
		for (int page = 0; page < ShowActivity.PAGES.length - 1; page++) {
			assertEquals(View.GONE, show.findViewById(R.id.start_but).getVisibility());
			swipeLeft(flow);
			assertEquals(page + 1, flow.getSelectedItemPosition());
		}
		// On the last page another swipe must leave the position at PAGES.length - 1 instead of
		// wrapping or overshooting.
		swipeLeft(flow);
		assertEquals(ShowActivity.PAGES.length - 1, flow.getSelectedItemPosition());

		show.findViewById(R.id.start_but).performClick();
		next(show, MainActivity.class);
		assertTrue(show.isFinishing());
	}
}
