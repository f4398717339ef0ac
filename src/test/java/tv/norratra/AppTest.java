package tv.norratra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import norratra.server.VideoServer;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Shared set-up: the stub server runs in-process and every host reaches it through the JVM's
 * proxy setting; every test starts with an empty /data/data/tv.norratra, nothing loaded in BaseApp
 * and a server that remembers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	static final File DATA = new File("/data/data/tv.norratra");

	protected static VideoServer server;
	static int port;

	@Before
	public void startClean() throws Exception {
		if (server == null) {
			server = new VideoServer();
			port = server.start(0);
		}
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		server.reset();
		DATA.mkdirs();
		for (File f : DATA.listFiles()) {
			f.delete();
		}
		forgetLoadedData();
	}

	/** What a new process starts without. */
	static void forgetLoadedData() {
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
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			if (condition.call()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** Waits until the activity starts another one, and starts that one as the system would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T next(Activity from, Class<T> expected) throws Exception {
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(expected, intent).setup().get();
	}
}
