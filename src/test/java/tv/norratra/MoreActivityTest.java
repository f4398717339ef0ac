/*
 * Exercises the More tab and what it reaches: feedback with its checks and the fields the server
 * keeps, the switch that decides whether the player jumps to a video's begin time, help and about,
 * the update check and its download, the app list with its download and downloads tab, and how the
 * download service handles documents, a restart without an intent and a missing server. Helpers
 * read toasts and notifications, fill text fields and run a started download service to its end,
 * giving back the file it opens. Last come StringUtils' version and cutting rules.
 */
package tv.norratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ListActivity;
import android.app.LocalActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import tv.norratra.App.AppGroup;
import tv.norratra.App.DownloadingActivity;
import tv.norratra.App.ManAppActivity;
import tv.norratra.More.AboutActivity;
import tv.norratra.More.FeedbackActivity;
import tv.norratra.More.HelpActivity;
import tv.norratra.More.MoreActivity;
import tv.norratra.More.SettingsActivity;
import tv.norratra.Utils.AppConfig;
import tv.norratra.Utils.StringUtils;
import tv.norratra.player.PlayerActivity;

public class MoreActivityTest extends AppTest {

	/**
	 * Built directly and not through start, so the After step does not pause it.
	 */
	static MoreActivity more() {
		return Robolectric.buildActivity(MoreActivity.class).setup().get();
	}

	static String toast() {
		// Idling first runs toasts posted to the main looper, so the latest toast is the one the
		// last action caused.
		shadowOf(Looper.getMainLooper()).idle();
		return ShadowToast.getTextOfLatestToast();
	}

	static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	static void type(Activity a, int id, String s) {
		((TextView) a.findViewById(id)).setText(s);
	}

	static Application app() {
		return RuntimeEnvironment.getApplication();
	}

	@Test
	public void feedbackIsSentAndKept() throws Exception {
		login("tester");
		MoreActivity more = more();
		more.findViewById(R.id.more_item1).performClick();
		FeedbackActivity fb = next(more, FeedbackActivity.class);
		CheckBox type1 = fb.findViewById(R.id.checkBox1);
		// Ticking checkBox3 after checkBox1 leaves only checkBox3 checked, so the types act as one
		// choice and the server gets tid 3.
		type1.performClick();
		fb.findViewById(R.id.checkBox3).performClick();
		assertFalse(type1.isChecked());
		type(fb, R.id.feedback_phone, "13800138000");
		// The space, & and = must reach the server unchanged, so the app has to encode them in the
		// request.
		type(fb, R.id.feedback_content, "播放 很流畅&画质=高清");
		fb.findViewById(R.id.submit).performClick();
		// The screen finishes only after the server answers, so this wait also covers the
		// background request.
		waitFor(fb::isFinishing);
		assertEquals("提交成功,谢谢您的宝贵意见", ShadowToast.getTextOfLatestToast());
		Map<String, String> kept = server.getFeedback().get(0);
		assertEquals("3", kept.get("tid"));
		assertEquals("tester", kept.get("user"));
		assertEquals("13800138000", kept.get("tel"));
		// An empty email field is left out of the request rather than sent empty.
		assertFalse(kept.containsKey("email"));
		assertEquals("播放 很流畅&画质=高清", kept.get("comment"));
	}

	@Test
	public void feedbackRefusals() throws Exception {
		FeedbackActivity fb = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
		View submit = fb.findViewById(R.id.submit);
		submit.performClick();
		// The checks come in order: login, then type, phone, email and content; each step fixes
		// one field so the next refusal shows.
		assertEquals("您还未登录", toast());
		login("tester");
		submit.performClick();
		assertEquals(fb.getString(R.string.feedback_type_exc), toast());
		fb.findViewById(R.id.checkBox2).performClick();
		type(fb, R.id.feedback_phone, "12345");
		submit.performClick();
		assertEquals(fb.getString(R.string.feedback_phone_exc), toast());
		type(fb, R.id.feedback_phone, "010-12345678");
		type(fb, R.id.feedback_email, "a@b");
		submit.performClick();
		assertEquals(fb.getString(R.string.feedback_email_exc), toast());
		type(fb, R.id.feedback_email, "a+b@b.cn");
		// Content of only spaces counts as empty.
		type(fb, R.id.feedback_content, "  ");
		submit.performClick();
		assertEquals(fb.getString(R.string.feedback_content_exc), toast());
		assertTrue(server.getFeedback().isEmpty());
		// a second click while the first is on its way is refused
		type(fb, R.id.feedback_content, "ok");
		submit.performClick();
		submit.performClick();
		// Idles the looper so the refusal is recorded; showedToast searches every toast, not only
		// the latest.
		toast();
		assertTrue(ShadowToast.showedToast(fb.getString(R.string.feedback_submit_exc)));
		waitFor(fb::isFinishing);
		assertEquals(1, server.getFeedback().size());
		assertEquals("a+b@b.cn", server.getFeedback().get(0).get("email"));
	}

	/** Opens the player on video 101 (BeginTime 5 s) and returns its position once prepared. */
	static int preparedAt() throws Exception {
		// The shadow VideoView never prepares media by itself, so once the app has set its
		// prepared listener the test calls it.
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class,
				new Intent().putExtra("VideoID", "101")).setup();
		VideoView video = c.get().findViewById(R.id.videoView1);
		ShadowVideoView v = shadowOf(video);
		waitFor(() -> v.getOnPreparedListener() != null);
		v.getOnPreparedListener().onPrepared(null);
		int at = video.getCurrentPosition();
		// Torn down here because it was not registered with start.
		c.pause().stop().destroy();
		return at;
	}

	@Test
	public void settingsSwitchIsKeptAndDecidesTheJumpToBeginTime() throws Exception {
		// The skip switch is on by default, so playback starts at BeginTime, 5 s, read back as
		// 5000 ms.
		assertEquals(5000, preparedAt());
		MoreActivity more = more();
		more.findViewById(R.id.more_item4).performClick();
		SettingsActivity settings = next(more, SettingsActivity.class);
		CheckBox skip = settings.findViewById(R.id.settings_item1);
		assertTrue(skip.isChecked());
		skip.performClick();
		settings.findViewById(R.id.back).performClick();
		assertTrue(settings.isFinishing());

		// a new process reads the kept switch
		BaseApp.mSettingsBean = null;
		((BaseApp) app()).onCreate();
		more.findViewById(R.id.more_item4).performClick();
		assertFalse(((CheckBox) next(more, SettingsActivity.class).findViewById(R.id.settings_item1)).isChecked());
		// With the switch off, playback stays at 0 instead of jumping to 5000.
		assertEquals(0, preparedAt());
	}

	@Test
	public void helpAndAboutOpenAndGoBack() throws Exception {
		MoreActivity more = more();
		more.findViewById(R.id.more_item2).performClick();
		HelpActivity help = next(more, HelpActivity.class);
		help.findViewById(R.id.back).performClick();
		assertTrue(help.isFinishing());
		more.findViewById(R.id.more_item3).performClick();
		AboutActivity about = next(more, AboutActivity.class);
		about.findViewById(R.id.back).performClick();
		assertTrue(about.isFinishing());
	}

	/**
	 * The MIME type Android uses for installable packages.
	 */
	static final String APK = "application/vnd.android.package-archive";

	static String notice(String key) {
		// Reads the notification with id 0; none gives an empty string, while a missing extra
		// gives the text null through String.valueOf.
		Notification n = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
				.getNotification(0);
		return String.valueOf(n == null ? "" : n.extras.getCharSequence(key));
	}

	/** Runs the download service the app started; returns the file it opens, as the type, when done. */
	static File download(Class<? extends Service> service, long bytes, String type) throws Exception {
		// Idling runs the click's posted work; Robolectric only records the started service, it
		// does not run it.
		shadowOf(Looper.getMainLooper()).idle();
		Intent started = shadowOf(app()).getNextStartedService();
		assertEquals(service.getName(), started.getComponent().getClassName());
		// The service is built from the recorded intent and started once with flags 0 and start id
		// 1.
		Robolectric.buildService(service, started).create().startCommand(0, 1);
		// the percent shows while the looper has not yet run the end
		for (int i = 0; i < 500 && !notice(Notification.EXTRA_TEXT).matches("\\d+%"); i++)
			Thread.sleep(20);
		// The loop sleeps instead of idling, so nothing posted to the main looper runs meanwhile;
		// after about 10 s the text must read like 42%.
		assertTrue(notice(Notification.EXTRA_TEXT).matches("\\d+%"));
		assertEquals("正在下载", notice(Notification.EXTRA_TITLE));
		// This wait idles the looper, letting the finish run, which opens the file through an
		// ACTION_VIEW intent of the given type.
		waitFor(() -> shadowOf(app()).peekNextStartedActivity() != null);
		Intent open = shadowOf(app()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, open.getAction());
		assertEquals(type, open.getType());
		assertEquals("下载完成,点击安装。", notice(Notification.EXTRA_TEXT));
		File f = new File(open.getData().getPath());
		// The file must sit in a folder named buy and have exactly the byte count given.
		assertEquals("buy", f.getParentFile().getName());
		assertEquals(bytes, f.length());
		return f;
	}

	@Test
	public void updateCheckOffersTheNewReleaseAndDownloadsIt() throws Exception {
		// External storage is marked mounted before the download starts.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoreActivity more = more();
		more.findViewById(R.id.more_item5).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		assertEquals(List.of(), onMainThread); // the check leaves the screen free
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("发现新版本,请立即更新", shadowOf(dialog).getMessage());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The dialog's positive button starts UpdateService; the saved file must be 65536 bytes.
		assertEquals("tv.norratra.animantion_1.4.apk", download(UpdateService.class, 64 * 1024, APK).getName());

		String version = AppConfig.VersionName;
		// With the version set to 1.5.0 the check offers nothing and only toasts; the finally puts
		// the real version back for later tests.
		AppConfig.VersionName = "1.5.0";
		try {
			more.findViewById(R.id.more_item5).performClick();
			waitFor(() -> ShadowToast.showedToast("该版本已是最新版本"));
		} finally {
			AppConfig.VersionName = version;
		}
	}

	@Test
	public void appGroupListsAppsDownloadsOneAndShowsItInItsDownloadsTab() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MoreActivity more = more();
		more.findViewById(R.id.more_item6).performClick();
		AppGroup group = next(more, AppGroup.class);
		LocalActivityManager tabs = group.getLocalActivityManager();
		assertTrue(tabs.getCurrentActivity() instanceof ManAppActivity);
		ListView list = tabs.getCurrentActivity().findViewById(R.id.manage_appList);
		waitFor(() -> list.getAdapter() != null);
		// The server lists three apps; row 1 is checked for its name, its size in megabytes and
		// the length of its version text.
		assertEquals(3, list.getAdapter().getCount());
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("涂色画板", text(row, R.id.appNameTextView));
		assertEquals("大小:3M", text(row, R.id.sizeTextView));
		assertEquals(52, text(row, R.id.versionNameTextView).length());
		row = list.getAdapter().getView(0, null, list);
		row.findViewById(R.id.myapp_open_button).performClick();
		// Row 0's button starts AdvertisingService for that app's file, 2048 KB.
		assertEquals("程序已开始下载", toast());
		File game = download(AdvertisingService.class, 2048 * 1024, APK);
		assertEquals("game.apk", game.getName());

		// a phone has one storage card; Robolectric gives each test its own, while the service
		// keeps the one it first saw
		ShadowEnvironment.setExternalStorageDirectory(game.getParentFile().getParentFile().toPath());
		((TabHost) group.findViewById(R.id.tabhost)).getTabWidget().getChildTabViewAt(0).performClick();
		// Tab 0 is the downloads tab, a ListActivity whose adapter lists downloaded file names.
		assertTrue(tabs.getCurrentActivity() instanceof DownloadingActivity);
		@SuppressWarnings("unchecked")
		ArrayAdapter<String> downloads = (ArrayAdapter<String>) ((ListActivity) tabs.getCurrentActivity())
				.getListAdapter();
		// getPosition gives -1 for a name not in the list.
		assertTrue(downloads.getPosition("game.apk") >= 0);
	}

	@Test
	public void downloadsOpenDocumentsAndFailuresLeaveNothingRunning() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		app().startService(new Intent(app(), AdvertisingService.class).putExtra("updateName",
				"http://download.example/files/guide.doc"));
		// Started straight with an updateName URL, the .doc file is opened as application/msword
		// instead of as a package.
		assertEquals("guide.doc", download(AdvertisingService.class, 64 * 1024, "application/msword").getName());

		// restarted by the system without its intent
		AdvertisingService restarted = Robolectric.buildService(AdvertisingService.class).create().get();
		// A null intent gives START_NOT_STICKY, so the system does not restart it again, and the
		// service stops itself.
		assertEquals(Service.START_NOT_STICKY, restarted.onStartCommand(null, 0, 2));
		assertTrue(shadowOf(restarted).isStoppedBySelf());

		// no server: the app list says so and takes its spinner away
		noServer();
		Robolectric.buildActivity(ManAppActivity.class).setup();
		waitFor(() -> ShadowToast.showedToast(app().getString(R.string.net_exc)));
		// The spinner is taken as the latest dialog created.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void versionAndCutRules() {
		// compareVersion is true only when the second version is newer. Parts compare as numbers,
		// so 1.10 beats 1.9; an extra part makes 1.4.1 newer than 1.4, but 1.4 is not newer than
		// 1.4.0.
		assertTrue(StringUtils.compareVersion("1.4.1", "1.5.0"));
		assertTrue(StringUtils.compareVersion("1.9", "1.10"));
		assertFalse(StringUtils.compareVersion("1.5.0", "1.5.0"));
		assertFalse(StringUtils.compareVersion("1.5.0", "1.4.9"));
		assertTrue(StringUtils.compareVersion("1.4", "1.4.1"));
		assertFalse(StringUtils.compareVersion("1.4.1", "1.4"));
		assertFalse(StringUtils.compareVersion("1.4.0", "1.4"));
		// A string within the limit is kept as is; a longer one is cut to that many characters and
		// gets the suffix, and null gives an empty string.
		assertEquals("abc", StringUtils.substring("abc", 3, "..."));
		assertEquals("ab...", StringUtils.substring("abc", 2, "..."));
		assertEquals("", StringUtils.substring(null, 2, "..."));
	}
}
