/*
 * Shows a static page from the layout field and closes when the back view is clicked.
 */
package tv.norratra.More;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import tv.norratra.R;

/**
 * 帮助
 */
public class HelpActivity extends Activity implements View.OnClickListener {

	/**
	 * Read in onCreate; a subclass constructor overwrites it, and constructors run before
	 * onCreate.
	 */
	int layout = R.layout.help_activity;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(layout);
		findViewById(R.id.back).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		finish();
	}
}
