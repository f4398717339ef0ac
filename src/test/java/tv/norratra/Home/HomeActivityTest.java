/*
 * Drives the home tab against the stub server. The hot list with its pictures, the banner gallery
 * and text, and the ad image all load off the main thread. Each of the three opens DetailActivity
 * with its own EpisodesID. Refresh replaces the list adapter, and with no server the banner thread
 * ends with the progress dialog dismissed.
 */
package tv.norratra.Home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextSwitcher;
import android.widget.TextView;

import java.io.File;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;

import tv.norratra.AppTest;
import tv.norratra.Constans;
import tv.norratra.Detail.DetailActivity;
import tv.norratra.MainActivity;
import tv.norratra.R;
import tv.norratra.Widget.MyGallery;

public class HomeActivityTest extends AppTest {

	@Test
	public void homeShowsBannersHotListAndAdThatOpenDetails() throws Exception {
		MainActivity main = startMain();
		HomeActivity home = (HomeActivity) main.getLocalActivityManager().getCurrentActivity();
		ListView list = home.findViewById(R.id.listView1);
		waitFor(() -> home.mListAdapter != null);
		assertEquals(10, home.mListAdapter.getCount());
		assertEquals("勇敢的小狐狸", home.mListAdapter.getItem(0).name);
		for (int i = 0; i < 10; i++) {
			// Pictures are cached under Constans.DIR with the hash code of their URL as the file
			// name, so the file appearing shows that download finished.
			File picture = new File(Constans.DIR + home.mListAdapter.getItem(i).picUrl.hashCode());
			waitFor(picture::exists);
		}

		MyGallery gallery = home.findViewById(R.id.home_gallery);
		assertEquals(4, gallery.getAdapter().getCount());
		TextSwitcher text = home.findViewById(R.id.home_banner_text_switcher);
		waitFor(() -> "小熊历险记 全集上线".equals(((TextView) text.getCurrentView()).getText().toString()));
		ImageView ad = home.findViewById(R.id.video_img1);
		waitFor(() -> ad.getDrawable() instanceof BitmapDrawable);
		assertEquals(List.of(), onMainThread); // the pictures came without holding the screen

		// The banner at gallery position 2 is episode 13, while row 2 of the list is episode 2, so
		// each click reads its own data.
		gallery.performItemClick(null, 2, 2);
		assertEquals("13", next(home, DetailActivity.class).getIntent().getStringExtra("EpisodesID"));
		list.performItemClick(null, 2, 0);
		assertEquals("2", next(home, DetailActivity.class).getIntent().getStringExtra("EpisodesID"));
		ad.performClick();
		assertEquals("13", next(home, DetailActivity.class).getIntent().getStringExtra("EpisodesID"));
		// the answer frees the ad for the next tap, which opens it again
		assertNull(home.mAdTapThread);
		ad.performClick();
		assertEquals("13", next(home, DetailActivity.class).getIntent().getStringExtra("EpisodesID"));

		// Keeping the old adapter lets the wait notice the replacement made once the refreshed
		// list arrives.
		MyListAdapter before = home.mListAdapter;
		home.findViewById(R.id.home_refresh).performClick();
		waitFor(() -> home.mListAdapter != before);
		assertNotSame(before, home.mListAdapter);
		assertNotNull(home.mGalleryAdapter.mHomeBannerListBean);
	}

	@Test
	public void failedBannersTakeTheSpinnerAway() throws Exception {
		noServer();
		// Built directly and not through start, so the After step does not pause it.
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		// The wait relies on mHomeBannerThread going back to null once the failed request ends.
		waitFor(() -> home.mHomeBannerThread == null);
		assertFalse(home.mProgress.isShowing());
	}
}
