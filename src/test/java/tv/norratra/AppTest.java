package tv.norratra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.io.File;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared set-up: every test starts with an empty /data/data/tv.norratra and nothing loaded in BaseApp.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final File DATA = new File("/data/data/tv.norratra");

	@Before
	public void clearAppData() {
		DATA.mkdirs();
		for (File f : DATA.listFiles()) {
			f.delete();
		}
		BaseApp.mAreaListBean = null;
		BaseApp.mAgeListBean = null;
		BaseApp.mVersionListBean = null;
		BaseApp.mCategoryListBean = null;
		BaseApp.mHotKeyWordBean = null;
		BaseApp.mVideoListBean = null;
		BaseApp.mPlayHistoryBean = null;
		BaseApp.mLoginResultBean = null;
		BaseApp.mAdverListBean1 = null;
		BaseApp.mAdverListBean2 = null;
	}

	/** Runs the main looper until the condition holds, as the app's background threads post to it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}
}
