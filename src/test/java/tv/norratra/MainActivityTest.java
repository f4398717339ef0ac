/*
 * Checks that every button in MainActivity.BUTS opens its screen inside MainActivity's
 * LocalActivityManager with MainActivity as parent, and that the title logo of the last one, the
 * More screen, switches back to the home tab.
 */
package tv.norratra;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.LocalActivityManager;

import org.junit.Test;

import tv.norratra.Home.HomeActivity;
import tv.norratra.More.MoreActivity;

public class MainActivityTest extends AppTest {

	@Test
	public void tabsRunInsideMainAndLogoGoesHome() throws Exception {
		MainActivity main = startMain();
		LocalActivityManager tabs = main.getLocalActivityManager();
		assertTrue(tabs.getCurrentActivity() instanceof HomeActivity);

		for (int id : MainActivity.BUTS) {
			main.findViewById(id).performClick();
			assertSame(main, tabs.getCurrentActivity().getParent());
		}
		Activity more = tabs.getCurrentActivity();
		assertTrue(more instanceof MoreActivity);
		more.findViewById(R.id.title_logo).performClick();
		assertTrue(tabs.getCurrentActivity() instanceof HomeActivity);
	}
}
