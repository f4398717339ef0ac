/*
 * Covers the loading screen's three kinds of start. A first launch fetches the dictionaries and
 * hot keywords, writes the four caches and opens the guide. A later process launch uses what is on
 * disk and goes straight to MainActivity. A start in a process already holding the data asks the
 * server for none of it. With no server, a retry dialog restarts the loading screen.
 */
package tv.norratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Looper;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

public class LoadingActivityTest extends AppTest {

	@Test
	public void firstLaunchLoadsDictionariesAndShowsGuideThenMain() throws Exception {
		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		// next waits until the guide is started; by then the dictionaries are in memory and the
		// loading screen is finishing.
		next(loading, ShowActivity.class);
		assertTrue(loading.isFinishing());
		assertEquals("中国大陆", BaseApp.getAreaList().list.get(0).name);
		assertTrue(BaseApp.getAgeList().list.size() > 0);
		assertTrue(BaseApp.getVersionList().list.size() > 0);
		assertTrue(BaseApp.getCategoryList().list.size() > 0);
		assertTrue(BaseApp.mHotKeyWordBean.list.contains("熊"));
		// The cache files may be written after the guide opens, so each is awaited until it is
		// non-empty.
		for (String cache : new String[] { Constans.BASE_CACHE_020, Constans.BASE_CACHE_021,
				Constans.BASE_CACHE_022, Constans.BASE_CACHE_023 }) {
			waitFor(() -> new File(cache).length() > 0);
		}

		// a later launch: a new process, with the marker and the caches on disk
		forgetLoadedData();
		// Only memory was cleared and the files remain, so this launch goes to MainActivity
		// instead of the guide.
		next(Robolectric.buildActivity(LoadingActivity.class).setup().get(), MainActivity.class);
		assertEquals(BaseApp.getAreaList().list.size(), BaseApp.mAreaListBean.list.size());

		// the same process starts it again: everything is loaded, so it asks for none of it
		requested.clear();
		next(Robolectric.buildActivity(LoadingActivity.class).setup().get(), MainActivity.class);
		// The assertion message prints every requested URL, so a failure shows what was fetched.
		assertFalse(requested.toString(), requested.stream().anyMatch(url -> url.contains("PID=020")));
	}

	@Test
	public void failedStartOffersRetry() throws Exception {
		noServer();

		LoadingActivity loading = Robolectric.buildActivity(LoadingActivity.class).setup().get();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("基本数据加载失败", shadowOf(dialog).getTitle().toString());

		// Confirming starts a new LoadingActivity and finishes this one; idling runs what the
		// click posted.
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(LoadingActivity.class.getName(),
				shadowOf(loading).getNextStartedActivity().getComponent().getClassName());
		assertTrue(loading.isFinishing());
	}
}
