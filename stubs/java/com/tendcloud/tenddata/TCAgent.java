// Plain stand-in for TalkingData's TCAgent analytics, written for this app; not the library itself.
package com.tendcloud.tenddata;

import android.content.Context;
import android.util.Log;

public class TCAgent {

	public static void onResume(Context c) {
		// Only logs; the real agent reports analytics.
		Log.d("TCAgent", "onResume " + (c == null ? null : c.getClass().getName()));
	}

	public static void onPause(Context c) {
		Log.d("TCAgent", "onPause " + (c == null ? null : c.getClass().getName()));
	}
}
