/*
 * Replaces the static check on the hidden SdkSandboxActivityAuthority class so that it always
 * answers false, ignoring both the context and the intent, whatever activity is being launched.
 */
package tv.norratra.host;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/** Host fix: ActivityThread.performLaunchActivity fails here for activities a LocalActivityManager starts. */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
public class SandboxActivityAuthorityShadow {

	@Implementation
	protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
		return false;
	}
}
