/*
 * Base for the app's Robolectric tests. Each test starts with the in-process VideoServer started
 * once and reset, the JVM's HTTP proxy properties pointed at it, and a Requests selector recording
 * every URI. The app's data directory, BaseApp's loaded beans and the stored login are also wiped.
 * Tests open screens through start or startMain so the After step can pause them, drive background
 * work with waitFor, follow screen changes with next, and cut the server off with noServer.
 */
package tv.norratra;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.ServerSocket;
import java.net.SocketAddress;
import java.net.URI;
import java.net.URL;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;

import norratra.server.VideoServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import tv.norratra.Bean.LoginResultBean;
import tv.norratra.global.SaveAccountsBean;
import tv.norratra.global.TencelOauthBean;

/**
 * Shared set-up: the stub server runs in-process and every host reaches it through the JVM's
 * proxy setting; every test starts with an empty /data/data/tv.norratra, nothing loaded in BaseApp
 * and a server that remembers nothing.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

	/**
	 * The app's private data directory in the test file system; startClean empties it so files
	 * written by one test never reach the next.
	 */
	static final File DATA = new File("/data/data/tv.norratra");

	/**
	 * Created by the first startClean and reused by every later test; only what it remembers is
	 * reset.
	 */
	protected static VideoServer server;
	static int port;
	/** Screens a test started; its end pauses them, which stops Home's banner timer. */
	static final List<ActivityController<? extends Activity>> started = new ArrayList<>();
	/** The URLs asked for since the test began, and those of them asked on the main thread. */
	public static final List<String> requested = new CopyOnWriteArrayList<>(), onMainThread = new CopyOnWriteArrayList<>();

	/** Notes each request, which the proxy setting then hands to the stub server. */
	static class Requests extends ProxySelector {
		/**
		 * The selector that was default before; it still turns the proxy properties into the
		 * actual proxy choice.
		 */
		final ProxySelector system;

		Requests(ProxySelector system) {
			this.system = system;
		}

		@Override
		public List<Proxy> select(URI uri) {
			requested.add(uri.toString());
			if (Looper.getMainLooper().isCurrentThread()) // Android refuses the network there
				onMainThread.add(uri.toString());
			return system.select(uri);
		}

		@Override
		public void connectFailed(URI uri, SocketAddress at, IOException e) {
			system.connectFailed(uri, at, e);
		}
	}

	@Before
	public void startClean() throws Exception {
		if (server == null) {
			server = new VideoServer();
			port = server.start(0);
		}
		// Set again on every test because noServer changes the port; plain HTTP requests then go
		// to the stub server whatever host they name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
		// Wraps only once: a second wrapper would record each request twice.
		if (!(ProxySelector.getDefault() instanceof Requests))
			ProxySelector.setDefault(new Requests(ProxySelector.getDefault()));
		requested.clear();
		onMainThread.clear();
		server.reset();
		// mkdirs comes first because listFiles returns null for a missing directory; only the
		// entries directly inside are deleted.
		DATA.mkdirs();
		for (File f : DATA.listFiles()) {
			f.delete();
		}
		forgetLoadedData();
		// the account and Tencent binding the app keeps in memory beside their files
		SaveAccountsBean.exitLogin();
		TencelOauthBean.exitTencentAauth();
	}

	@After
	public void leaveStartedScreens() {
		// A screen already paused or destroyed may throw here; the error is dropped so the
		// remaining screens still get paused.
		for (ActivityController<? extends Activity> screen : started) {
			try {
				screen.pause();
			} catch (RuntimeException alreadyGone) {
			}
		}
		started.clear();
	}

	/** No server answers: every host goes through a proxy port nobody listens on. */
	public static void noServer() throws IOException {
		// Port 0 lets the system pick a free port, and closing the socket leaves it with no
		// listener, so connections are refused. This lasts until the next startClean restores the
		// real port.
		ServerSocket closed = new ServerSocket(0);
		closed.close();
		System.setProperty("http.proxyPort", String.valueOf(closed.getLocalPort()));
	}

	/** Starts the main screen as the launcher's path does. */
	public static MainActivity startMain() {
		return start(Robolectric.buildActivity(MainActivity.class));
	}

	static <T extends Activity> T start(ActivityController<T> screen) {
		// Recorded before setup, so the After step pauses it even when setup throws.
		started.add(screen);
		return screen.setup().get();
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

	/**
	 * Registers a user and logs in as LoginActivity leaves it: BaseApp.mLoginResultBean holds the
	 * session. The password is "secret1".
	 */
	public static LoginResultBean login(String user) throws Exception {
		// Registration (PID 014) goes first and its answer is ignored; then the login (PID 017)
		// answer is parsed. The name goes into the query unescaped, so it should be URL-safe.
		String url = "http://www.video-portal.example/mobile_user_android/user.php?PID=";
		new URL(url + "014&UserName=" + user + "&Password=secret1&Email=" + user + "@mail.example")
				.openStream().close();
		try (InputStream in = new URL(url + "017&user=" + user + "&pwd=secret1").openStream()) {
			LoginResultBean bean = LoginResultBean.parseLoginResultBean(in);
			bean.userName = user;
			return BaseApp.mLoginResultBean = bean;
		}
	}

	/** Runs the main looper until the condition holds, as the app's background threads post to it. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		// Each of up to 500 rounds advances the main looper's clock 20 ms, checks the condition,
		// then sleeps 20 ms of real time for background threads, about 10 s in all.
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
		// peek leaves the intent in place; getNext then takes it, so a later call sees only
		// activities started after this one.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		Intent intent = shadowOf(from).getNextStartedActivity();
		org.junit.Assert.assertEquals(expected.getName(), intent.getComponent().getClassName());
		// Built with the intent so the new screen receives its extras.
		return start(Robolectric.buildActivity(expected, intent));
	}
}
