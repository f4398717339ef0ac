/*
 * Follows the panel's but3 button into VideoslbActivity, which lists one age group together with
 * an ad. The area and age lists are cached first as start-up leaves them. The test then checks the
 * rows and the ad, and that every tap on the ad opens WebViewPlay with the ad's link. It also
 * checks that a sort followed by a refresh broadcast, sent while the rows' pictures are still
 * being fetched, ends with the sorted list, and that two filter picks in a row combine.
 */
package tv.norratra.Videoslb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.GridView;

import java.io.File;
import java.net.URL;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.norratra.AppTest;
import tv.norratra.Bean.AgeListBean;
import tv.norratra.Bean.AreaListBean;
import tv.norratra.Constans;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.newpannel.NewpannelActivity;
import tv.norratra.player.WebViewPlay;

public class PanelTest extends AppTest {

	/** Opens the filter page's grid and picks the value at the position. */
	static void pick(VideoslbActivity list, int item, int grid, int position) {
		// Each pick opens the filter page again through the search button. The item click then
		// shows its grid, and the cell built at position is clicked.
		list.findViewById(R.id.search).performClick();
		list.findViewById(item).performClick();
		GridView g = list.findViewById(grid);
		g.getAdapter().getView(position, null, g).performClick();
	}

	@Test
	public void panelButtonListsItsAgeWithAd() throws Exception {
		// the areas and ages as LoadingActivity leaves them in their cache files
		FileCacheUtils.fileCache(Constans.BASE_CACHE_020,
				AreaListBean.parseAreaListBean(new URL(Constans.MOBILE_URL + "020").openStream()));
		FileCacheUtils.fileCache(Constans.BASE_CACHE_021,
				AgeListBean.parseAgeListBean(new URL(Constans.MOBILE_URL + "021").openStream()));
		// Cleared so that the assertion made after the ad's picture arrives sees only work queued
		// on the main thread since the panel was built.
		onMainThread.clear();
		NewpannelActivity panel = Robolectric.buildActivity(NewpannelActivity.class).setup().get();
		panel.findViewById(R.id.but3).performClick();
		VideoslbActivity list = next(panel, VideoslbActivity.class);
		// age 13岁以上 (id 5): episodes 22, 19, 9, 3, newest first
		waitFor(() -> list.mListAdapter != null && list.mVideosThread == null
				&& list.mAdImage.getDrawable() instanceof BitmapDrawable);
		assertEquals(4, list.mListAdapter.getCount());
		assertEquals("森林熊大冒险", list.mListAdapter.getItem(3).name);

		assertEquals(View.VISIBLE, list.mAdLayout.getVisibility());
		assertNotNull(((BitmapDrawable) list.mAdImage.getDrawable()).getBitmap());
		assertEquals(List.of(), onMainThread); // the ad's picture came without holding the screen
		for (int tap = 0; tap < 2; tap++) { // every tap on the ad opens it
			list.mAdImage.performClick();
			assertEquals("http://www.video-portal.example/event.html",
					next(list, WebViewPlay.class).getIntent().getStringExtra("view"));
		}

		// sorted by plays, then the Videos button's refresh while the list's pictures are on their
		// way: they come after it
		for (String id : new String[] { "22", "19", "9", "3" })
			new File(Constans.DIR + ("http://img.video-portal.example/ep/" + id + ".jpg").hashCode()).delete();
		// The picture files were deleted just above; their names are Constans.DIR plus the
		// hashCode of each picture's address. So the pictures are fetched again and are still on
		// their way when order1 and the refresh run.
		list.findViewById(R.id.order1).performClick();
		waitFor(() -> list.mVideosThread == null);
		list.sendBroadcast(new Intent(VideoslbActivity.REFRESH_VIDEOS));
		// The sleep gives the broadcast time to be received and the reload to begin, so that the
		// wait below is not met by the state order1 left.
		Thread.sleep(1000);
		waitFor(() -> list.mListAdapter != null && list.mVideosThread == null);
		assertEquals("森林熊大冒险", list.mListAdapter.getItem(0).name);

		// the filter values chosen one after another: 13岁以上, then 日本, lists what has both
		pick(list, R.id.age_item, R.id.age_grid, 5);
		// The count of 4 confirms the age filter alone before the area is added on top of it.
		waitFor(() -> list.mVideosThread == null && list.mListAdapter.getCount() == 4);
		pick(list, R.id.area_item, R.id.area_grid, 4);
		waitFor(() -> list.mVideosThread == null && list.mListAdapter.getCount() > 0);
		// Of episodes 22, 19, 9 and 3 in the age group, only 3 also has the area. So the second
		// pick narrows the first rather than replacing it.
		assertEquals(1, list.mListAdapter.getCount());
		assertEquals("3", list.mListAdapter.getItem(0).episodesID);
	}
}
