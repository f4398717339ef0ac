/*
 * Shows a full-screen progress layout in a dialog. The dialog swallows key presses while the
 * public isCommiting flag is set and ignores dismiss calls when it is not showing.
 */
package tv.norratra.Widget;

import android.app.Dialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.RotateAnimation;

import tv.norratra.R;

public class MyProgressDialog extends Dialog {

	public boolean isCommiting = false;
	static RotateAnimation anim;


	public MyProgressDialog(Context context) {
		super(context);

		// The theme is set on the context before inflation so that the inflated layout is styled
		// by dialogProgress.
		getContext().setTheme(R.style.dialogProgress);
		View v = LayoutInflater.from(context).inflate(
				R.layout.progress_dialog, null);

		addContentView(v, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Swallow key presses (including back) while a commit is in progress
		if (isCommiting) {
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public void dismiss() {
		// This guard turns repeated or early dismiss calls into no-ops.
		if (isShowing()) {
			super.dismiss();
		}
	}
}
