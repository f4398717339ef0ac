/*
 * Drives watching against the stub responses: DetailActivity for an episode, the comment list and
 * form, and PlayerActivity with its pre-roll and pause ads. The play position is kept locally or
 * sent to the server depending on login. The static helpers build each screen as the system would.
 * detail runs start-up once so its dictionaries exist, player builds the player from the intent an
 * activity started, and back seeks and presses back so a position is recorded. The last two tests
 * check adapters alone: the Chinese numbering of comment rows and the wording of played times.
 */
package tv.norratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.VideoView;

import java.io.File;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import tv.norratra.Account.HistoryAdapter;
import tv.norratra.Account.PlayHistoryActivity;
import tv.norratra.Bean.CommentData;
import tv.norratra.Bean.CommentListBean;
import tv.norratra.Bean.LoginResultBean;
import tv.norratra.Bean.PlayHistoryBean;
import tv.norratra.Bean.PlayHistoryData;
import tv.norratra.Bean.VideoListBean;
import tv.norratra.Detail.CommentActivity;
import tv.norratra.Detail.CommentAdapter;
import tv.norratra.Detail.DetailActivity;
import tv.norratra.Detail.SubCommentActivity;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.player.PlayerActivity;

/** Watching: detail, comments, the player with its ads, and what was watched. */
public class WatchTest extends AppTest {

	/** An episode's detail once loaded, with the dictionaries that start-up leaves. */
	static DetailActivity detail(String id) throws Exception {
		// A null age list means start-up has not run in this test. Running LoadingActivity until
		// ShowActivity fills the dictionaries that the detail header reads, such as the age text.
		if (BaseApp.getAgeList() == null) {
			next(Robolectric.buildActivity(LoadingActivity.class).setup().get(), ShowActivity.class);
		}
		DetailActivity d = Robolectric.buildActivity(DetailActivity.class,
				new Intent().putExtra("EpisodesID", id)).setup().get();
		// The favorite view can be missing before the loaded layout exists, so the null check
		// comes first. Its being shown is taken as the detail having loaded.
		waitFor(() -> d.findViewById(R.id.favorite) != null && d.findViewById(R.id.favorite).isShown());
		return d;
	}

	/** The main screen, paused under the detail as the system pauses it. */
	static void main() {
		// Left created but paused, as under a detail screen. The tests wait for
		// BaseApp.mAdverListBean1 and mAdverListBean2 only after calling this.
		Robolectric.buildActivity(MainActivity.class).setup().pause();
	}

	/** The texts of the views, joined by spaces. */
	static String text(View v, int... ids) {
		StringBuilder s = new StringBuilder();
		for (int id : ids) {
			s.append(((TextView) v.findViewById(id)).getText()).append(' ');
		}
		// Every text gets a trailing space and trim drops the last one, so three views give "a b
		// c".
		return s.toString().trim();
	}

	/** The player the activity started, run as the system would, once 018 has answered. */
	static ActivityController<PlayerActivity> player(Activity from) throws Exception {
		// peek leaves the started intent in place while waiting; get then takes it off, so a later
		// call reads the next started activity and not this one again.
		waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
		ActivityController<PlayerActivity> c = Robolectric.buildActivity(PlayerActivity.class,
				shadowOf(from).getNextStartedActivity()).setup();
		// The player counts as ready once it has set an OnPreparedListener on its VideoView, which
		// happens only after 018 has answered.
		waitFor(() -> shadowOf(video(c)).getOnPreparedListener() != null);
		return c;
	}

	static VideoView video(ActivityController<PlayerActivity> c) {
		return c.get().findViewById(R.id.videoView1);
	}

	/** The video played to the given second, then the user pressed back. */
	static void back(ActivityController<PlayerActivity> c, int seconds) {
		// seekTo takes milliseconds, so 83 seconds becomes 83000, the time later found in the
		// broadcast.
		video(c).seekTo(seconds * 1000);
		c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertTrue(c.get().isFinishing());
		// The controller is taken through pause, stop and destroy so the finished player ends its
		// lifecycle as the system would end it.
		c.pause().stop().destroy();
	}

	@Test
	public void detailShowsEpisodeAndTogglesFavourite() throws Exception {
		DetailActivity d = detail("1");
		ListView list = d.findViewById(R.id.detail_list);
		assertEquals("小熊历险记 9.2分 52340 0-3岁 国语 冒险 小熊离开家，去山那边找朋友。", text(list, R.id.video_name,
				R.id.rates_number, R.id.video_count, R.id.video_age, R.id.video_ver, R.id.video_cid, R.id.video_detail_1));
		// Adapter position 0 is the header, so getView(3) is the third video.
		assertEquals(4, list.getAdapter().getCount()); // the header and three videos
		assertEquals("第3集", text(list.getAdapter().getView(3, null, list), R.id.name));

		// logged out: kept in the local cache
		d.findViewById(R.id.favorite).performClick();
		// BASE_CACHE_029 holds a VideoListBean. The first click puts episode 1 at index 0, and the
		// second click takes it out, leaving the list empty.
		assertEquals("1", ((VideoListBean) FileCacheUtils.readObj(Constans.BASE_CACHE_029)).list.get(0).episodesID);
		d.findViewById(R.id.favorite).performClick();
		assertEquals(0, ((VideoListBean) FileCacheUtils.readObj(Constans.BASE_CACHE_029)).list.size());

		// logged in: 010 adds it, a new detail learns it from 031, and 026 removes it
		login("fan");
		detail("1").findViewById(R.id.favorite).performClick();
		waitFor(() -> "收藏成功".equals(ShadowToast.getTextOfLatestToast()));
		DetailActivity again = detail("1");
		again.findViewById(R.id.favorite).performClick();
		// The new detail learned from 031 that the episode is a favourite, so this click removes
		// it through 026, and the activity ends up with result code 5.
		waitFor(() -> shadowOf(again).getResultCode() == 5);
	}

	@Test
	public void commentsPageAndAPostedOneComesFirst() throws Exception {
		LoginResultBean fan = login("fan");
		// Ten comments are posted straight to the stub server through 012, so the first page is
		// full before the list opens. Login is then cleared so that the form meets the logged-out
		// case first.
		for (int i = 1; i <= 10; i++) {
			new URL(Constans.MOBILE_URL + "012&EpisodesID=1&Rate=6&Comment=c" + i + "&SessionId=" + fan.sessionId)
					.openStream().close();
		}
		BaseApp.mLoginResultBean = null;
		CommentActivity comments = Robolectric.buildActivity(CommentActivity.class,
				new Intent().putExtra("EpisodesID", "1").putExtra("eName", "小熊历险记")).setup().get();
		ListView list = comments.findViewById(R.id.comment_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);

		comments.findViewById(R.id.comment_but).performClick();
		SubCommentActivity write = next(comments, SubCommentActivity.class);
		write.findViewById(R.id.submit).performClick();
		waitFor(() -> "请输入评论内容".equals(ShadowToast.getTextOfLatestToast()));
		((TextView) write.findViewById(R.id.edit_content)).setText("小熊真勇敢");
		((RatingBar) write.findViewById(R.id.video_rote)).setRating(3.5f);
		write.findViewById(R.id.submit).performClick();
		waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		BaseApp.mLoginResultBean = fan;
		write.findViewById(R.id.submit).performClick();
		waitFor(write::isFinishing);
		// Result code 1 is handed to CommentActivity below by receiveResult, which makes the list
		// load again.
		assertEquals(1, shadowOf(write).getResultCode());

		shadowOf(comments).receiveResult(new Intent(comments, SubCommentActivity.class), 1, null);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 10);
		// The new comment is row 0, numbered 一, and its 3.5 stars are shown as 7.0. The count
		// stays 10 because a page holds 10 rows.
		assertEquals("一 小熊真勇敢 7.0", text(list.getAdapter().getView(0, null, list), R.id.comment_index,
				R.id.comment_content, R.id.comment_num));
		list.setSelection(9); // scrolled to the end: the next page
		// Row 9 is the last on the page, and selecting it fetches the next page. 11 rows means one
		// more comment came from it.
		waitFor(() -> list.getAdapter().getCount() == 11);
	}

	@Test
	public void playerStartsAfterPreRollAdsAndSendsPositionOnBack() throws Exception {
		main();
		// The ad lists and their picture files, named by Constans.DIR plus the hashCode of the
		// picture address, must exist before the player is built, so the pre-roll can show at
		// once.
		waitFor(() -> BaseApp.mAdverListBean1 != null && BaseApp.mAdverListBean2 != null);
		for (String url : new String[] { BaseApp.mAdverListBean1.list.get(0).picUrl,
				BaseApp.mAdverListBean2.list.get(0).picUrl }) {
			waitFor(() -> new File(Constans.DIR + url.hashCode()).exists());
		}
		DetailActivity d = detail("1");
		d.findViewById(R.id.start_play).performClick();
		ActivityController<PlayerActivity> c = player(d);
		var video = shadowOf(video(c));
		assertEquals("http://media.video-portal.example/video/101.mp4", video.getVideoURIString());
		// The shadow VideoView loads no media, so the duration is set and onPrepared is called by
		// hand, as a real player would once the video had loaded.
		video.setDuration(600 * 1000);
		video.getOnPreparedListener().onPrepared(null);
		ImageView ad = c.get().findViewById(R.id.adver_img);
		assertNotNull(ad.getDrawable()); // the pre-roll ad holds the prepared video
		assertFalse(video(c).isPlaying());
		// its second over, the cycle's end is signalled; a tap before it is shown opens that ad
		Thread.sleep(1500);
		// The tap lands while the ad is still up, so the started activity carries that ad's link
		// in "view".
		ad.performClick();
		assertEquals("http://www.video-portal.example/event.html",
				shadowOf(c.get()).getNextStartedActivity().getStringExtra("view"));
		waitFor(video(c)::isPlaying);
		assertEquals(View.GONE, ad.getVisibility());
		// paused: the pause ad shows, and a tap on it opens nothing and keeps the player
		video(c).pause();
		waitFor(() -> ad.getVisibility() == View.VISIBLE);
		ad.performClick();
		assertFalse(c.get().isFinishing());
		assertNull(shadowOf(c.get()).peekNextStartedActivity());

		back(c, 83);
		Intent sent = shadowOf(c.get().getApplication()).getBroadcastIntents().get(0);
		// The first broadcast carries the VideoID and the position in milliseconds: the 83 s given
		// to back becomes 83000.
		assertEquals("101 83000", sent.getStringExtra("VideoID") + " " + sent.getIntExtra("time", 0));
	}

	/** Prepares the player's video, waits until it plays, and leaves. */
	static void plays(ActivityController<PlayerActivity> c) throws Exception {
		// The same readiness check as in player, then a prepare by hand. Reaching isPlaying shows
		// that nothing held the video back.
		waitFor(() -> shadowOf(video(c)).getOnPreparedListener() != null);
		assertEquals("http://media.video-portal.example/video/101.mp4", shadowOf(video(c)).getVideoURIString());
		shadowOf(video(c)).setDuration(600 * 1000);
		shadowOf(video(c)).getOnPreparedListener().onPrepared(null);
		waitFor(video(c)::isPlaying);
		c.pause().stop().destroy();
	}

	@Test
	public void playerStartsWithoutAdListsAfterARecreationAndAfterAPauseInItsAds() throws Exception {
		Intent i = new Intent().putExtra("VideoID", "101");
		Bundle saved = new Bundle(); // recreated before 018 answered: no detail was saved
		saved.putString("VideoID", "101");
		// setup(saved) passes the bundle as the saved state, so the player is rebuilt knowing only
		// its VideoID.
		plays(Robolectric.buildActivity(PlayerActivity.class, i).setup(saved));

		main();
		waitFor(() -> BaseApp.mAdverListBean1 != null && BaseApp.mAdverListBean2 != null);
		String pre = BaseApp.mAdverListBean1.list.get(0).picUrl;
		waitFor(() -> new File(Constans.DIR + pre.hashCode()).exists());
		// The pause and resume straight after setup interrupt the player while its ads are up; it
		// must still reach playing.
		plays(Robolectric.buildActivity(PlayerActivity.class, i).setup().pause().resume());
	}

	@Test
	public void positionRecordedLocallyWhenLoggedOut() throws Exception {
		main();
		DetailActivity one = detail("1");
		((ListView) one.findViewById(R.id.detail_list)).performItemClick(null, 2, 0); // 第2集
		// Item position 2 is the second video after the header, 第2集, which plays until back at 83
		// s.
		back(player(one), 83);

		// the second episode played to its end, and its next video, left at 40 s, is kept under
		// the episode's name
		DetailActivity two = detail("2");
		two.findViewById(R.id.start_play).performClick();
		ActivityController<PlayerActivity> c = player(two);
		shadowOf(video(c)).setDuration(300 * 1000);
		video(c).seekTo(300 * 1000);
		// onCompletion is called by hand after seeking to the 300 s end, which makes the player
		// start the episode's next video; following is built from what c.get() started.
		shadowOf(video(c)).getOnCompletionListener().onCompletion(null);
		ActivityController<PlayerActivity> following = player(c.get());
		assertEquals("202", following.get().getIntent().getStringExtra("VideoID"));
		c.pause().stop().destroy();
		back(following, 40);

		// the first episode resumes where it was left, and moves to the newest place
		one.findViewById(R.id.start_play).performClick();
		// Logged out, the resume point comes from the local history. playTime is in seconds, 83,
		// not milliseconds.
		Intent resume = shadowOf(one).peekNextStartedActivity();
		assertEquals("102 83", resume.getStringExtra("VideoID") + " " + resume.getIntExtra("playTime", 0));
		back(player(one), 90);
		// Waits on the entry at index 0 until the broadcasts sent by the back presses have been
		// handled.
		waitFor(() -> BaseApp.getPlayHistoryBean().list.get(0).time == 40); // the broadcast arrived
		// Clearing the in-memory bean makes getPlayHistoryBean read the file, so the assertion
		// checks what was written.
		BaseApp.mPlayHistoryBean = null; // read back from its file
		String kept = "";
		for (PlayHistoryData data : BaseApp.getPlayHistoryBean().list) {
			kept += data.name + " " + data.videoID + " " + data.videoName + " " + data.time + ";";
		}
		// Each entry keeps its episode's name beside the video: 202, reached from the second
		// episode, is kept under 熊猫乐园.
		assertEquals("熊猫乐园 202 第2集 40;小熊历险记 102 第2集 90;", kept);
	}

	@Test
	public void positionReportedToServerWhenLoggedIn() throws Exception {
		String session = login("fan").sessionId;
		main();
		DetailActivity d = detail("1");
		((ListView) d.findViewById(R.id.detail_list)).performItemClick(null, 2, 0); // 第2集
		back(player(d), 83);
		// Logged in, the position goes to the server, so 028 is polled until its reply holds
		// <Time>83</Time>.
		waitFor(() -> new String(new URL(Constans.MOBILE_URL + "028&EpisodesID=1&SessionId=" + session)
				.openStream().readAllBytes(), "UTF-8").contains("<Time>83</Time>"));

		ListView list = Robolectric.buildActivity(PlayHistoryActivity.class).setup().get()
				.findViewById(R.id.history_list);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1); // 006
		// The 83 s position reads as 1分23秒.
		assertEquals("小熊历险记 第2集 1分23秒",
				text(list.getAdapter().getView(0, null, list), R.id.name, R.id.index_name, R.id.play_time));

		DetailActivity again = detail("1"); // 031: watched before, so play asks 028
		again.findViewById(R.id.start_play).performClick();
		waitFor(() -> shadowOf(again).peekNextStartedActivity() != null);
		Intent resume = shadowOf(again).getNextStartedActivity();
		assertEquals("102 第2集 83", resume.getStringExtra("VideoID") + " " + resume.getStringExtra("vName") + " "
				+ resume.getIntExtra("playTime", 0));
	}

	@Test
	public void commentRowsAreNumberedInChinese() throws Exception {
		CommentListBean bean = new CommentListBean();
		// 110 empty rows give positions for numbers up to 110. Row numbers start at 1, hence
		// getView(row - 1).
		for (int i = 0; i < 110; i++) {
			bean.list.add(new CommentData());
		}
		CommentAdapter adapter = new CommentAdapter(Robolectric.buildActivity(Activity.class).get(), bean);
		String shown = "";
		for (int row : new int[] { 1, 9, 10, 11, 20, 100, 101, 110 }) {
			shown += text(adapter.getView(row - 1, null, null), R.id.comment_index) + " ";
		}
		// 10 is 十 alone and 11 is 十一, but 110 keeps 一 before 十, and 101 puts 零 in the empty tens
		// place.
		assertEquals("一 九 十 十一 二十 一百 一百零一 一百一十 ", shown);
	}

	@Test
	public void historyTimesReadAsPlayedLength() throws Exception {
		PlayHistoryBean bean = new PlayHistoryBean();
		for (int time : new int[] { 0, -1, 59, 83, 3600, 3725 }) {
			PlayHistoryData data = new PlayHistoryData();
			data.time = time;
			// The rows come out in the array's order even though each entry was inserted at index
			// 0, so the adapter reverses the list. The times read as follows: 0 gives an empty
			// text, -1 gives 播放完毕, and 3725 gives 1小时2分5秒.
			bean.list.add(0, data); // shown newest first
		}
		HistoryAdapter adapter = new HistoryAdapter(Robolectric.buildActivity(Activity.class).get(), bean, null);
		String shown = "";
		for (int i = 0; i < adapter.getCount(); i++) {
			shown += text(adapter.getView(i, null, null), R.id.play_time) + "|";
		}
		assertEquals("|播放完毕|0分59秒|1分23秒|1小时0分0秒|1小时2分5秒|", shown);
	}
}
