/*
 * Each activity is handed on through next, from the launcher to the guide and from the guide to
 * MainActivity. The guide is swiped PAGES.length - 1 times so that its start button is reachable.
 * The list is read from the main screen's current child activity.
 */
package tv.norratra;

import android.widget.ListAdapter;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.norratra.Bean.VideoDetailData;

/**
 * The start command (README): runs the launcher in its host against the stub server, follows the
 * app through the guide to its main screen and prints what the Home tab lists.
 */
public class StartApp extends AppTest {

	@Test
	public void start() throws Exception {
		ShowActivity show = next(Robolectric.buildActivity(LoadingActivity.class).setup().get(),
				ShowActivity.class);
		for (int page = 1; page < ShowActivity.PAGES.length; page++) {
			ShowActivityTest.swipeLeft(show.findViewById(R.id.viewflow));
		}
		show.findViewById(R.id.start_but).performClick();
		MainActivity main = next(show, MainActivity.class);

		ListView hot = main.getLocalActivityManager().getCurrentActivity().findViewById(R.id.listView1);
		// The list's adapter also counts its header views, so a count above one is taken as video
		// rows having arrived; a bare adapter could still hold only the header.
		waitFor(() -> hot.getAdapter() != null && hot.getAdapter().getCount() > 1);
		ListAdapter items = hot.getAdapter();
		StringBuilder out = new StringBuilder("\n首页 热门:\n");
		// Starting at getHeaderViewsCount skips the header rows, whose items are not
		// VideoDetailData. Each row prints name, rote with one decimal and count; for example 9.2
		// and 52340 give "9.2分  52340次".
		for (int i = hot.getHeaderViewsCount(); i < items.getCount(); i++) {
			VideoDetailData data = (VideoDetailData) items.getItem(i);
			out.append(String.format("  %s  %.1f分  %d次%n", data.name, data.rote, data.count));
		}
		System.out.println(out);
	}
}
