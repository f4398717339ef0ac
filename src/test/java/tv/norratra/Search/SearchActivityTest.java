/*
 * Drives the search page that the main screen shows for channel3. The hot keywords are loaded
 * before the main screen starts. A typed keyword is searched, then a second one, then a hot
 * keyword, and each results list is checked. The three keywords must be in the history in the
 * order they were searched, and a new SearchActivity must read the same history, so the history
 * outlives the activity that wrote it.
 */
package tv.norratra.Search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import java.net.URL;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.norratra.AppTest;
import tv.norratra.BaseApp;
import tv.norratra.Bean.HotKeyWordBean;
import tv.norratra.Constans;
import tv.norratra.MainActivity;
import tv.norratra.R;

public class SearchActivityTest extends AppTest {

	@Test
	public void searchesKeywordsAndKeepsHistory() throws Exception {
		// The hot keywords are put on BaseApp before startMain, so the search page built by the
		// channel3 click can fill its hot grid from them.
		BaseApp.mHotKeyWordBean = HotKeyWordBean.parseHotKeyWordBean(new URL(Constans.MOBILE_URL + "005").openStream());
		// Emptied here so that the assertion after the ad has loaded sees only what was queued
		// since; an empty list is expected.
		onMainThread.clear();
		MainActivity main = startMain();
		main.findViewById(R.id.channel3).performClick();
		SearchActivity search = (SearchActivity) main.getLocalActivityManager().getCurrentActivity();
		waitFor(() -> search.mAdImage.getDrawable() instanceof BitmapDrawable); // the ad
		assertEquals(List.of(), onMainThread);

		((EditText) search.findViewById(R.id.keyword)).setText("熊");
		search.findViewById(R.id.search_but).performClick();
		// A search counts as finished only when mNorraTraThread is back to null and an adapter
		// exists, so the rows are read only after the worker has ended.
		waitFor(() -> search.mNorraTraThread == null && search.mListAdapter != null);
		assertEquals(4, search.mListAdapter.getCount());
		for (int i = 0; i < 4; i++) {
			assertTrue(search.mListAdapter.getItem(i).name.contains("熊"));
		}

		// the results page hides the keyword box; its back arrow leads to it, and the next search
		// shows its own results
		View keyword = search.findViewById(R.id.keyword);
		ListView results = search.findViewById(R.id.search_result_list);
		assertFalse(keyword.isShown());
		search.findViewById(R.id.back).performClick();
		assertTrue(keyword.isShown());
		((EditText) keyword).setText("海");
		search.findViewById(R.id.search_but).performClick();
		// The count of 2 tells this search's list apart from the first one's 4, which is still in
		// the adapter until the new list replaces it.
		waitFor(() -> search.mNorraTraThread == null && search.mListAdapter.getCount() == 2);
		assertTrue(results.isShown());
		assertEquals("海底小精灵", search.mListAdapter.getItem(0).name);

		// a hot keyword searches again
		search.findViewById(R.id.back).performClick();
		GridView hot = search.findViewById(R.id.hot_search_grid);
		// Calling getView with a null convert view builds the cell at position 3, the one whose
		// search lists names containing 森林, and clicking it starts that search just as typing it
		// would.
		hot.getAdapter().getView(3, null, hot).performClick();
		waitFor(() -> search.mNorraTraThread == null && search.mListAdapter.getItem(0).name.contains("森林"));
		assertTrue(results.isShown());
		assertEquals(Arrays.asList("熊", "海", "森林"), search.mHistoryAdapter.list);

		// Built on its own, outside the main screen, so its history grid can only get the three
		// keywords from what the first activity stored.
		SearchActivity again = Robolectric.buildActivity(SearchActivity.class).setup().get();
		GridView history = again.findViewById(R.id.history_search_grid);
		assertEquals(Arrays.asList("熊", "海", "森林"), ((HistoryAdapter) history.getAdapter()).list);
	}
}
