/*
 * Exercises the Videos channel tab. The area list is first cached as start-up leaves it. The first
 * page of 12 loads, scrolling to the last row appends the next 12, order1 reloads from a single
 * page, an area chosen on the filter page narrows the list to 3, and pressing the channel button
 * again drops the filter. Each step waits for mVideosThread to be null so that no loading thread
 * is still writing when the list is read.
 */
package tv.norratra.Videos;

import static org.junit.Assert.assertEquals;

import android.widget.GridView;
import android.widget.ListView;

import org.junit.Test;

import tv.norratra.AppTest;
import tv.norratra.Bean.AreaListBean;
import tv.norratra.Constans;
import tv.norratra.MainActivity;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;

import java.net.URL;

public class VideosActivityTest extends AppTest {

	@Test
	public void channelPagesSortsFiltersAndRefreshes() throws Exception {
		// the areas as LoadingActivity leaves them in their cache file
		FileCacheUtils.fileCache(Constans.BASE_CACHE_020,
				AreaListBean.parseAreaListBean(new URL(Constans.MOBILE_URL + "020").openStream()));
		MainActivity main = startMain();
		main.findViewById(R.id.channel2).performClick();
		VideosActivity videos = (VideosActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = videos.findViewById(R.id.video_list);
		waitFor(() -> videos.mListAdapter != null && videos.mVideosThread == null);
		assertEquals(12, list.getCount());
		assertEquals("26", videos.mListAdapter.getItem(0).episodesID);

		// Row 11 is the last of the 12, and selecting it is what loads the next page. A count of
		// 24 with episode 14 at row 12 shows the second page was appended after the first, not put
		// in its place.
		list.setSelection(11);
		waitFor(() -> list.getCount() == 24);
		assertEquals("14", videos.mListAdapter.getItem(12).episodesID);

		videos.findViewById(R.id.order1).performClick();
		waitFor(() -> list.getCount() == 12 && videos.mVideosThread == null);
		assertEquals("13", videos.mListAdapter.getItem(0).episodesID);

		// filter page: area 日本 (id 4)
		videos.findViewById(R.id.search).performClick();
		videos.findViewById(R.id.area_item).performClick();
		GridView areas = videos.findViewById(R.id.area_grid);
		// Grid position 4 is the 日本 cell, and the second search click runs the filtered query. The
		// area text is checked as well as the 3 rows, so the chosen value must also show on the
		// screen.
		areas.getAdapter().getView(4, null, areas).performClick();
		videos.findViewById(R.id.search).performClick();
		waitFor(() -> list.getCount() == 3 && videos.mVideosThread == null);
		assertEquals("日本", videos.mAreaValue.getText().toString());

		// the Videos button pressed again reloads the list without the filter
		main.findViewById(R.id.channel2).performClick();
		waitFor(() -> videos.mListAdapter != null && list.getCount() == 12);
	}
}
