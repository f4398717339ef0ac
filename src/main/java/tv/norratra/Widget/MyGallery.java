/*
 * Gallery that other code, such as a timer, can advance by one item by replaying a D-pad right
 * press through onKeyDown.
 */
package tv.norratra.Widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.Gallery;

/**
 * 首页广告图库, 可由定时器滚到下一张.
 */
public class MyGallery extends Gallery {

	public MyGallery(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * 像向右键一样带动画滚到下一张.
	 */
	public void flingToNext() {
		onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, new KeyEvent(KeyEvent.ACTION_DOWN,
				KeyEvent.KEYCODE_DPAD_RIGHT));
	}
}
