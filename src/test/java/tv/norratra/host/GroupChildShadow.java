/*
 * Shadows every Activity so that getParent() reads the framework's private mParent field by
 * reflection and returns it, so an activity started inside a group reports that group as its
 * parent.
 */
package tv.norratra.host;

import android.app.Activity;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

/** Host fix: a tab's activity answers getParent() with its group, as on a phone. */
@Implements(Activity.class)
public class GroupChildShadow extends ShadowActivity {

	@RealObject
	Activity realActivity;

	@Implementation
	@Override
	protected Activity getParent() {
		return ReflectionHelpers.getField(realActivity, "mParent");
	}
}
