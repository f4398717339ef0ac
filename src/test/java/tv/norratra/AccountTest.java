/*
 * Robolectric tests that drive the account screens by clicks and typed text, waiting on toasts,
 * dialogs and list counts while requests go to the test server. They cover remembered login and
 * logout, registration, refused input, profile editing, favourites and play history when logged
 * in, the local files used when logged out, the input checks and AccountInfoBean's display names.
 * get seeds server state without the screens, and forgetLoadedData makes data be read again as in
 * a new process.
 */
package tv.norratra;

import static android.content.DialogInterface.BUTTON_POSITIVE;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static tv.norratra.Utils.StringCheckUtils.*;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import java.io.InputStream;
import java.net.URL;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import tv.norratra.Account.*;
import tv.norratra.Bean.*;
import tv.norratra.Detail.DetailActivity;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.global.SaveAccountsBean;
import tv.norratra.player.PlayerActivity;

public class AccountTest extends AppTest {

	/**
	 * Order of the profile fields compared below; texts joins them, so expected strings read user,
	 * true name, sex, birthday, xx_text, province, city.
	 */
	static final int[] PROFILE = { R.id.user_text, R.id.true_text, R.id.sex_text, R.id.bday_text, R.id.xx_text,
			R.id.province_text, R.id.city_text };

	/**
	 * Starts AccountActivity fresh, clicks the given item and returns the activity it opened, via
	 * next.
	 */
	static <T extends Activity> T open(int item, Class<T> c) throws Exception {
		Activity a = Robolectric.setupActivity(AccountActivity.class);
		a.findViewById(item).performClick();
		return next(a, c);
	}

	/**
	 * Fills user, password and email in that order for as many texts as given, so two texts leave
	 * the email as it is, then clicks button.
	 */
	static void submit(Activity a, int button, String... texts) {
		int[] ids = { R.id.user, R.id.password, R.id.email_text };
		for (int i = 0; i < texts.length; i++)
			((EditText) a.findViewById(ids[i])).setText(texts[i]);
		a.findViewById(button).performClick();
	}

	/**
	 * Waits until a toast with exactly this text has been shown.
	 */
	static void toast(String text) throws Exception {
		waitFor(() -> ShadowToast.showedToast(text));
	}

	/**
	 * Each text gets a leading '|': 'lucy01' and 'secret1' give '|lucy01|secret1', and an empty
	 * field adds '|' alone.
	 */
	static String texts(View v, int... ids) {
		String s = "";
		for (int id : ids)
			s += "|" + ((TextView) v.findViewById(id)).getText();
		return s;
	}

	static String texts(Activity a, int... ids) {
		return texts(a.getWindow().getDecorView(), ids);
	}

	/**
	 * Asks the adapter for a fresh row view, not the one on screen, so it shows the adapter's
	 * current data.
	 */
	static View row(ListView l, int pos) {
		return l.getAdapter().getView(pos, null, l);
	}

	/** Clicks the button, waits for its dialog and picks the item. */
	static void choose(Activity a, int button, int item) throws Exception {
		// Keeps the dialog shown before the click so the wait ends only when a new one appears.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		a.findViewById(button).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/** Types the true name into its dialog. */
	static void trueName(Activity p, String name) {
		p.findViewById(R.id.edit_but_2).performClick();
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(d).getView()).setText(name);
		d.getButton(BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle(); // the dialog hands its click on through the looper
	}

	static void deleteFirst(ListView l) {
		// the long press is taken, so the list does not also open the item
		assertTrue(l.getOnItemLongClickListener().onItemLongClick(l, null, 0, 0));
		ShadowAlertDialog.getLatestAlertDialog().getButton(BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Takes the next intent this activity started and checks it targets c.
	 */
	static Intent started(Activity a, Class<?> c) {
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(c.getName(), i.getComponent().getClassName());
		return i;
	}

	static InputStream get(String pid) throws Exception {
		// PIDs starting with 'user' use a separate base address, the rest MOBILE_URL.
		return new URL(pid.startsWith("user") ? "http://x.example/mobile_user_android/" + pid : Constans.MOBILE_URL + pid)
				.openStream();
	}

	@Test
	public void loginIsRememberedAndLogoutClearsIt() throws Exception {
		login("lucy01");
		// Logging out leaves the form showing, so the login below goes through the screen.
		SaveAccountsBean.exitLogin();
		LoginActivity l = open(R.id.accounts_item3, LoginActivity.class);
		submit(l, R.id.login_but, "lucy01", "secret1");
		waitFor(l::isFinishing);

		// a new process: not logged in, the form filled from the account file
		forgetLoadedData();
		// Clears SaveAccountsBean's static instance by reflection so it is read from its file
		// again.
		java.lang.reflect.Field saved = SaveAccountsBean.class.getDeclaredField("mSaveAccountsBean");
		saved.setAccessible(true);
		saved.set(null, null);
		l = open(R.id.accounts_item3, LoginActivity.class);
		// The saved name and password prefill the form.
		assertEquals("|lucy01|secret1", texts(l, R.id.user, R.id.password));
		l.findViewById(R.id.login_but).performClick();
		waitFor(l::isFinishing);

		l = open(R.id.accounts_item3, LoginActivity.class);
		// Once logged in, the screen shows the user name instead of the form.
		assertEquals("|lucy01", texts(l, R.id.user_name));
		assertTrue(l.findViewById(R.id.user_name).isShown());
		l.findViewById(R.id.exite_login).performClick();
		assertNull(BaseApp.mLoginResultBean);
		assertTrue(l.findViewById(R.id.user).isShown());
		assertNull(SaveAccountsBean.getInstance().userName);
	}

	@Test
	public void registerLogsTheNewUserIn() throws Exception {
		LoginActivity l = open(R.id.accounts_item3, LoginActivity.class);
		l.findViewById(R.id.register_but).performClick();
		RegisterActivity r = next(l, RegisterActivity.class);
		// All three values pass the name, password and email checks.
		submit(r, R.id.register_but, "mike_02", "secret2", "mike@mail.example");
		waitFor(r::isFinishing);
		assertEquals("mike_02", BaseApp.mLoginResultBean.userName);
	}

	@Test
	public void refusalsShowTheirReason() throws Exception {
		Activity account = Robolectric.setupActivity(AccountActivity.class);
		account.findViewById(R.id.accounts_item4).performClick();
		// Profile needs a login: only a toast, no activity started.
		toast("请先登录");
		assertNull(shadowOf(account).getNextStartedActivity());

		login("abc"); // a name the server takes but the check refuses
		// lucy01 must exist for the wrong-password and duplicate-name cases below.
		login("lucy01");
		SaveAccountsBean.exitLogin();
		LoginActivity l = open(R.id.accounts_item3, LoginActivity.class);
		submit(l, R.id.login_but, "abc", "secret1");
		toast("用户名长度须为4-16位");
		submit(l, R.id.login_but, "lucy01", "abc");
		toast("密码长度须为6-16位");
		assertNull(ShadowDialog.getLatestDialog()); // no request went out
		// A valid form reaches the server, which rejects the password.
		submit(l, R.id.login_but, "lucy01", "wrong12");
		toast("用户名或密码错误");
		assertNull(BaseApp.mLoginResultBean);

		RegisterActivity r = Robolectric.setupActivity(RegisterActivity.class);
		// Registering an existing name is refused by the server.
		submit(r, R.id.register_but, "lucy01", "secret1", "lucy@mail.example");
		toast("用户名已存在");
		// Refused locally: no dot in the mail domain.
		submit(r, R.id.register_but, "lucy02", "secret1", "lucy@mail");
		toast("邮箱格式不正确");
	}

	@Test
	public void profileIsEditedSavedAndShownLater() throws Exception {
		login("lucy01");
		AccountInfomActivity p = open(R.id.accounts_item4, AccountInfomActivity.class);
		// Fresh profile: only the user name is set and sex shows 保密.
		waitFor(() -> "|lucy01||保密||||".equals(texts(p, PROFILE)));

		// The first edit click opens editing; the later click saves.
		p.findViewById(R.id.edit).performClick();
		trueName(p, "王小明");
		choose(p, R.id.edit_but_3, 1);
		p.findViewById(R.id.edit_but_4).performClick();
		DatePickerDialog bday = (DatePickerDialog) ShadowAlertDialog.getLatestAlertDialog();
		// DatePicker months start at 0, so 4 is May and the date reads 2015-5-6.
		bday.updateDate(2015, 4, 6);
		bday.getButton(BUTTON_POSITIVE).performClick();
		// Item 1 for sex gave 男, and items 2, 1, 1 for edit_but_5 to 7 give AB, 广东 and 深圳 in the
		// expected string below.
		choose(p, R.id.edit_but_5, 2);
		choose(p, R.id.edit_but_6, 1);
		choose(p, R.id.edit_but_7, 1); // the province's cities come from 025
		p.findViewById(R.id.edit).performClick();
		toast("修改成功");

		Activity later = open(R.id.accounts_item4, AccountInfomActivity.class);
		waitFor(() -> "|lucy01|王小明|男|2015-5-6|AB|广东|深圳".equals(texts(later, PROFILE)));

		// a save that edits only the true name sends the kept values with it
		int shown = ShadowToast.shownToastCount();
		later.findViewById(R.id.edit).performClick();
		trueName(later, "李小明");
		later.findViewById(R.id.edit).performClick();
		// Waits on the toast count, since 修改成功 was already shown once and its text alone would
		// match at once.
		waitFor(() -> ShadowToast.shownToastCount() > shown);
		assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
		Activity last = open(R.id.accounts_item4, AccountInfomActivity.class);
		waitFor(() -> "|lucy01|李小明|男|2015-5-6|AB|广东|深圳".equals(texts(last, PROFILE)));

		// a profile that did not load is not edited
		server.reset();
		// After server.reset the stored session is no longer known, so loading the profile ends in
		// the expired-login toast.
		Activity lost = open(R.id.accounts_item4, AccountInfomActivity.class);
		toast("登录已失效，请重新登录");
		lost.findViewById(R.id.edit).performClick();
		// Edit mode did not open, so the sex button stays hidden.
		assertFalse(lost.findViewById(R.id.edit_but_3).isShown());
	}

	@Test
	public void favouritesFromServerDeleteAndOpen() throws Exception {
		String sid = login("lucy01").sessionId;
		get("010&EpisodesID=2&SessionId=" + sid).close();
		get("010&EpisodesID=3&SessionId=" + sid).close();
		// Episodes 2 and 3 were favourited through request 010 beforehand, so the list should
		// reach two rows.
		FavoriteActivity f = open(R.id.accounts_item2, FavoriteActivity.class);
		waitFor(() -> f.<ListView>findViewById(R.id.favorite_list).getCount() == 2);

		// Deleting row 0 removes episode 2, so the remaining row opens episode 3.
		deleteFirst(f.findViewById(R.id.favorite_list));
		waitFor(() -> f.<ListView>findViewById(R.id.favorite_list).getCount() == 1);
		f.<ListView>findViewById(R.id.favorite_list).performItemClick(null, 0, 0);
		assertEquals("3", started(f, DetailActivity.class).getStringExtra("EpisodesID"));
	}

	@Test
	public void playHistoryFromServerResumesDeletesAndOpens() throws Exception {
		String sid = login("lucy01").sessionId;
		get("030&EpisodesID=1&VideoID=102&Time=3725&SessionId=" + sid).close();
		get("030&EpisodesID=2&VideoID=201&Time=-1&SessionId=" + sid).close();
		// History seeded through 030: episode 1 at 3725 s and episode 2 finished (-1).
		PlayHistoryActivity h = open(R.id.accounts_item1, PlayHistoryActivity.class);
		waitFor(() -> h.<ListView>findViewById(R.id.history_list).getCount() == 2);
		ListView l = h.findViewById(R.id.history_list);
		int[] ids = { R.id.name, R.id.index_name, R.id.play_time };
		// Row 0 is episode 2, recorded last, showing 播放完毕 for -1; 3725 s shows as 1 hour 2 minutes
		// 5 seconds (3600 + 120 + 5).
		assertEquals("|熊猫乐园|第1集|播放完毕", texts(row(l, 0), ids));
		assertEquals("|小熊历险记|第2集|1小时2分5秒", texts(row(l, 1), ids));

		row(l, 1).findViewById(R.id.play_but).performClick();
		Intent play = started(h, PlayerActivity.class);
		assertEquals("102", play.getStringExtra("VideoID"));
		// The play button passes the stored seconds unchanged as playTime.
		assertEquals(3725, play.getIntExtra("playTime", 0));
		l.performItemClick(null, 0, 0);
		assertEquals("2", started(h, DetailActivity.class).getStringExtra("EpisodesID"));

		deleteFirst(l);
		waitFor(() -> h.<ListView>findViewById(R.id.history_list).getCount() == 1);
		// Deleting row 0 leaves episode 1's entry.
		assertEquals("|小熊历险记", texts(row(h.<ListView>findViewById(R.id.history_list), 0), R.id.name));
	}

	@Test
	public void loggedOutListsComeFromLocalFiles() throws Exception {
		String sid = login("lucy01").sessionId;
		get("030&EpisodesID=1&VideoID=101&Time=5&SessionId=" + sid).close();
		get("030&EpisodesID=2&VideoID=202&Time=9&SessionId=" + sid).close();
		// The play history from 006 goes into the BASE_CACHE_030 file and a page of 003 into
		// BASE_CACHE_029, the files read when nobody is logged in.
		FileCacheUtils.fileCache(Constans.BASE_CACHE_030, PlayHistoryBean.parsePlayHistoryBean(get("006&SessionId=" + sid)));
		FileCacheUtils.fileCache(Constans.BASE_CACHE_029, VideoListBean.parseVideoListBean(get("003&page=3")));
		// Dropping the session makes the screens read those files.
		BaseApp.mLoginResultBean = null;

		FavoriteActivity f = open(R.id.accounts_item2, FavoriteActivity.class);
		ListView l = f.findViewById(R.id.favorite_list);
		assertEquals("|熊猫乐园", texts(row(l, 0), R.id.video_name));
		deleteFirst(l);
		PlayHistoryActivity h = open(R.id.accounts_item1, PlayHistoryActivity.class);
		l = h.findViewById(R.id.history_list);
		// Row 0 is the 9-second record, shown as 0分9秒.
		assertEquals("|熊猫乐园|0分9秒", texts(row(l, 0), R.id.name, R.id.play_time));
		deleteFirst(l);

		forgetLoadedData(); // a new process reads the files
		// After reloading only the deletions remain: one favourite and the 101 record.
		assertEquals(1, BaseApp.getFavoriteVideoListBean().list.size());
		assertEquals("101", BaseApp.getPlayHistoryBean().list.get(0).videoID);
		assertEquals(1, BaseApp.getPlayHistoryBean().list.size());
	}

	@Test
	public void stringChecks() {
		// Pairs of input and expected result: 17 characters are too long, a hyphen is refused, and
		// a 16-character mix with underscore passes with null.
		String[] names = { "", "请输入用户名", "abc", "用户名长度须为4-16位", "abcdefghijklmnopq", "用户名长度须为4-16位",
				"lucy-01", "用户名只能由字母、数字或下划线组成", "Lucy_0123456789a", null };
		// For passwords an underscore is refused although names allow it; six letters pass.
		String[] passwords = { null, "请输入密码", "abc12", "密码长度须为6-16位", "secret12345678901", "密码长度须为6-16位",
				"secret_1", "密码只能由字母或数字组成", "Secret", null };
		// Steps by two, reading input and expected result from both arrays at once; both must have
		// the same length.
		for (int i = 0; i < names.length; i += 2) {
			assertEquals(names[i], names[i + 1], checkUserName(names[i]));
			assertEquals(passwords[i], passwords[i + 1], checkPassword(passwords[i]));
		}
		assertTrue(checkEmail("lucy.w+tv@mail-1.example.cn"));
		for (String bad : new String[] { null, "lucy@mail", "lucy@mail.c", "@mail.example" })
			assertFalse(bad, checkEmail(bad));
		assertTrue(checkPhone("13800138000") && checkPhone("010-12345678") && checkPhone("07551234567"));
		// Ten digits, a leading 2 and a six-digit local number all fail.
		for (String bad : new String[] { null, "1380013800", "23800138000", "010-123456" })
			assertFalse(bad, checkPhone(bad));
	}

	@Test
	public void accountInfoNames() throws Exception {
		AccountInfoBean b = new AccountInfoBean();
		String sexes = "";
		// Sexes 1 and 2 give 男 and 女; 0 and the out-of-range 3 both give 保密.
		for (int sex : new int[] { 0, 1, 2, 3 }) {
			b.sex = sex;
			sexes += b.getSexStr();
		}
		assertEquals("保密男女保密", sexes);
		// Lists come from the server through PIDs 024 and 025, the cities for province 3.
		ProvinceListBean provinces = ProvinceListBean.parseProvinceListBean(get("user.php?PID=024"));
		CityListBean cities = CityListBean.parseCityListBean(get("user.php?PID=025&Provinceid=3"));
		b.provinceId = 3;
		b.cityid = 8;
		// Province 3 with city 8 resolves to 四川 and 绵阳.
		assertEquals("四川绵阳", b.getProvinceStr(provinces) + b.getCityStr(cities));
		b.provinceId = 9;
		b.cityid = 1; // a city of another province
		// Province 9, a city outside province 3's list and null lists all give empty strings.
		assertEquals("", b.getProvinceStr(provinces) + b.getCityStr(cities) + b.getProvinceStr(null) + b.getCityStr(null));
	}
}
