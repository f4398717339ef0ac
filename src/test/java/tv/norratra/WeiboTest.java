/*
 * Covers binding the Tencent and Sina accounts from WeiboActivity and sharing a comment to both.
 * Binding goes through an authorisation page whose WebViewClient is handed a callback address by
 * authorize. The page's result is passed back with returnResult, and WeiboActivity is paused and
 * resumed before its status text and checkbox are checked. Unbinding must clear the stored token
 * and its cache file. Shares are checked in the log under each service's tag, and on the comment
 * form an unbound box opens a dialog pointing to the settings.
 */
package tv.norratra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import java.io.File;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import tv.norratra.Account.WeiboActivity;
import tv.norratra.Detail.SubCommentActivity;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.global.TencelOauthBean;
import tv.norratra.sina.AndroidExample;
import tv.norratra.tencent.TencentActivity;
import tv.norratra.tencent.WebViewActivity;

import weibo4android.http.AccessToken;

public class WeiboTest extends AppTest {

	/** The page that finished hands its result to the activity that asked for it. */
	static void returnResult(Activity to, Activity page) {
		// The finished page's result code and result intent are passed by hand into the activity
		// that started it, as the system would on return.
		shadowOf(to).receiveResult(page.getIntent(), shadowOf(page).getResultCode(),
				shadowOf(page).getResultIntent());
	}

	/** The authorisation page reaches its callback address. */
	static void authorize(Activity page, String callback) {
		authorize(page, callback, "v1");
	}

	static void authorize(Activity page, String callback, String verifier) {
		WebView web = page.findViewById(R.id.web);
		// The callback address, with oauth_token and oauth_verifier added as a query, reaches
		// shouldOverrideUrlLoading as if the page had navigated there. The plain overload uses
		// "v1" as the verifier.
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web,
				callback + "?oauth_token=t&oauth_verifier=" + verifier);
	}

	static String status(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void tencentBindsThroughItsPageAndUnbinds() throws Exception {
		ActivityController<WeiboActivity> c = Robolectric.buildActivity(WeiboActivity.class).setup();
		CheckBox box = c.get().findViewById(R.id.tx_check);

		// the page closed with back: 101, nothing bound
		box.performClick();
		TencentActivity tencent = next(c.get(), TencentActivity.class);
		WebViewActivity page = next(tencent, WebViewActivity.class);
		// A down and an up event together make one full back press.
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		page.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertTrue(page.isFinishing());
		returnResult(tencent, page);
		assertTrue(tencent.isFinishing());
		// Paused and resumed so the screen shows the binding as the flow left it.
		c.pause().resume();
		assertEquals("未绑定", status(c.get(), R.id.tencent_status));
		assertFalse(box.isChecked());

		// a verifier the service refuses: the screen says so and closes
		box.performClick();
		tencent = next(c.get(), TencentActivity.class);
		page = next(tencent, WebViewActivity.class);
		// An empty verifier is the one the service refuses.
		authorize(page, "null", "");
		returnResult(tencent, page);
		waitFor(tencent::isFinishing);
		assertEquals("跳转腾讯微博失败，请稍后再试。", ShadowToast.getTextOfLatestToast());
		c.pause().resume();
		assertFalse(box.isChecked());

		box.performClick();
		tencent = next(c.get(), TencentActivity.class);
		page = next(tencent, WebViewActivity.class);
		authorize(page, "null");
		assertTrue(page.isFinishing());
		returnResult(tencent, page);
		waitFor(tencent::isFinishing);
		c.pause().resume();
		assertEquals("已绑定", status(c.get(), R.id.tencent_status));
		assertTrue(box.isChecked());

		box.performClick();
		assertEquals("未绑定", status(c.get(), R.id.tencent_status));
		// Unbinding leaves no Tencent instance and deletes the BASE_CACHE_027 file.
		assertNull(TencelOauthBean.getInstance());
		assertFalse(new File(Constans.BASE_CACHE_027).exists());
	}

	@Test
	public void sinaBindsThroughItsPageAndUnbinds() throws Exception {
		ActivityController<WeiboActivity> c = Robolectric.buildActivity(WeiboActivity.class).setup();
		CheckBox box = c.get().findViewById(R.id.sina_check);
		box.performClick();
		AndroidExample sina = next(c.get(), AndroidExample.class);
		authorize(sina, "weibo4android://AndroidExample");
		assertTrue(sina.isFinishing());
		waitFor(() -> "新浪微博绑定成功".equals(ShadowToast.getTextOfLatestToast()));
		c.pause().resume();
		assertEquals("已绑定", status(c.get(), R.id.sina_status));

		box.performClick();
		assertEquals("未绑定", status(c.get(), R.id.sina_status));
		assertFalse(new File(Constans.BASE_CACHE_028).exists());
	}

	static boolean posted(String tag, String text) {
		// Matched on the message's end, and the callers put the token before the text, so a match
		// also shows which token was used.
		return ShadowLog.getLogsForTag(tag).stream().anyMatch(l -> l.msg.endsWith(text));
	}

	@Test
	public void commentIsSharedToBothBoundServicesAndARefusalShowsItsCode() throws Exception {
		login("sharer");
		// Both services are bound directly, without their pages: Tencent through the singleton
		// with access token "tt", Sina through an AccessToken cached in BASE_CACHE_028.
		TencelOauthBean.setTencelOauthBean("key", "secret", "tt", "ts");
		FileCacheUtils.fileCache(Constans.BASE_CACHE_028, new AccessToken("st", "ss"));
		Intent i = new Intent().putExtra("EpisodesID", "1").putExtra("eName", "小熊历险记");
		SubCommentActivity sub = share(i);
		// The shared text puts the eName around the typed comment.
		String text = "我在看《小熊历险记》：真好看。一起来看吧！";
		waitFor(() -> sub.isFinishing() && posted("Weibo", "token st: " + text)
				&& posted("T_API", "token tt): " + text));

		// a Tencent binding without its access token: the service refuses with code 3
		TencelOauthBean.setTencelOauthBean("key", "secret", "", "ts");
		share(i);
		// showedToast looks at every toast shown, not only the latest, so another toast shown
		// after this one would not hide it.
		waitFor(() -> ShadowToast.showedToast("腾讯微博分享失败，错误码：3"));
	}

	static SubCommentActivity share(Intent i) {
		SubCommentActivity sub = Robolectric.buildActivity(SubCommentActivity.class, i).setup().get();
		((EditText) sub.findViewById(R.id.edit_content)).setText("真好看");
		sub.findViewById(R.id.submit).performClick();
		return sub;
	}

	@Test
	public void unboundBoxAsksToGoToSettings() throws Exception {
		// Built with no intent and with nothing bound. Checking a box then opens a dialog instead
		// of staying checked.
		SubCommentActivity sub = Robolectric.buildActivity(SubCommentActivity.class).setup().get();
		CheckBox tencent = sub.findViewById(R.id.tx_check);
		tencent.performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先在设置中绑定腾讯微博", shadowOf(dialog).getMessage().toString());
		// The negative button declines and leaves the box unchecked; the positive button on the
		// Sina dialog opens WeiboActivity.
		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		waitFor(() -> !tencent.isChecked());

		sub.findViewById(R.id.sina_check).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("请先在设置中绑定新浪微博", shadowOf(dialog).getMessage().toString());
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		next(sub, WeiboActivity.class);
	}
}
