/*
 * Registers shadows for TabHost and its nested TabSpec that declare no methods of their own, so
 * the real methods of those classes run.
 */
package tv.norratra.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host fix: Robolectric's own TabHost shadow never starts the tab activities; this empty one lets the real TabHost run. */
@Implements(TabHost.class)
public class TabHostShadow extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class TabSpecShadow {
	}
}
