/*
 * Lets a signed-in user rate and comment on an episode, send the comment to the server on a
 * background thread, and optionally post the same text to Sina Weibo and Tencent Weibo. onCreate
 * reads the episode ID and name from the launching intent, and onResume sets the two share check
 * boxes from whichever stored authorizations exist. A submit click starts a NorraTraThread that
 * reports back through mHandler. Each checked share box starts its own thread, which fills in a
 * share template and posts it. mSubmitThread also works as an in-flight flag: it is set on submit
 * and cleared when the handler receives the result.
 */
package tv.norratra.Detail;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RatingBar;

import com.tencent.weibo.api.T_API;
import com.tencent.weibo.beans.OAuth;
import com.tendcloud.tenddata.TCAgent;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import tv.norratra.Account.LoginActivity;
import tv.norratra.Account.WeiboActivity;
import tv.norratra.BaseApp;
import tv.norratra.Bean.BaseBean;
import tv.norratra.Bean.ShareContentBean;
import tv.norratra.Bean.TencentSharedResultBean;
import tv.norratra.Constans;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Utils.WebResourceUtils;
import tv.norratra.Widget.MyProgressDialog;
import tv.norratra.global.TencelOauthBean;
import tv.norratra.sina.OAuthConstant;

import weibo4android.Weibo;
import weibo4android.WeiboException;
import weibo4android.http.AccessToken;

public class SubCommentActivity extends Activity implements
				View.OnClickListener, CompoundButton.OnCheckedChangeListener {
	/**
	 * Message codes for mHandler: the submit result from NorraTraThread, and the parsed Tencent
	 * share result posted by tencentShare.
	 */
	static final int HANDLER_SUBMIT_COMMENT = 0;
	static final int HANDLER_TENCENT_RESULT = 1;
	private RatingBar mRatingBar;
	private EditText mContent;
	MyProgressDialog mProgressDialog;
	private NorraTraThread mSubmitThread;
	CheckBox mSinaBox;
	CheckBox mTencentBox;
	private String episodesID;
	private String eName;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.subcomment_activity);
		Bundle b = getIntent().getExtras();
		if (b != null) {
			// Either extra may be missing, which leaves the field null; episodesID goes into the
			// request as is and eName is put into the share text.
			episodesID = b.getString("EpisodesID");
			eName = b.getString("eName");
		}
		prepareView();
	}

	private void prepareView() {
		mSinaBox = (CheckBox) findViewById(R.id.sina_check);
		mTencentBox = (CheckBox) findViewById(R.id.tx_check);
		findViewById(R.id.back).setOnClickListener(this);
		mRatingBar = (RatingBar) findViewById(R.id.video_rote);
		mContent = (EditText) findViewById(R.id.edit_content);
		findViewById(R.id.submit).setOnClickListener(this);
		mProgressDialog = new MyProgressDialog(this);
		// Tapping the comment field while not signed in shows a toast and opens LoginActivity; the
		// field itself stays usable.
		mContent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (BaseApp.mLoginResultBean == null) {
					BaseApp.showToast(R.string.login_exc);
					Intent logI = new Intent();
					logI.setClass(SubCommentActivity.this, LoginActivity.class);
					logI.putExtra("num", "1");
					startActivity(logI);
				}
			}
		});
	}

	Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			// msg.obj is the parsed BaseBean, or null, which is shown as a network error; clearing
			// mSubmitThread lets the user submit again, and only a successful result sets result
			// code 1 and closes the screen.
			case HANDLER_SUBMIT_COMMENT:
				mProgressDialog.dismiss();
				mSubmitThread = null;
				BaseBean bean = (BaseBean) msg.obj;
				if (bean == null) {
					BaseApp.showToast(R.string.net_exc);
					break;
				}
				if (bean.isOk) {
					BaseApp.showToast(R.string.sub_access);
					setResult(1);
					finish();
				} else {
					System.out.println("error:" + bean.errorMessage);
					BaseApp.showToast(bean.errorMessage);
				}
				break;
			case HANDLER_TENCENT_RESULT:
				TencentSharedResultBean share = (TencentSharedResultBean) msg.obj;
				if (share == null) {
					BaseApp.showToast(R.string.sub_tencent_exc);
					break;
				}
				// A failed share with errcode 0 shows nothing; any other code is appended to the
				// error text.
				if (!share.isOk && share.errcode != 0) {
					BaseApp.showToast(getString(R.string.sub_tencent_exc1)+share.errcode);
				}
				break;
			default:
				break;
			}
		};
	};

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
		// The listeners are detached while the boxes are set from stored state, so these changes
		// made in code do not reach onCheckedChanged and open the login dialog; they are attached
		// again at the end. The Tencent box follows TencelOauthBean.getInstance(), and the Sina
		// box follows the token read from the file cache.
		mTencentBox.setOnCheckedChangeListener(null);
		mSinaBox.setOnCheckedChangeListener(null);
		TencelOauthBean bean = TencelOauthBean.getInstance();
		if (bean != null) {
			mTencentBox.setChecked(true);
		} else {
			mTencentBox.setChecked(false);
		}
		mAccessToken = (AccessToken) FileCacheUtils.readObj(Constans.BASE_CACHE_028);
		if(mAccessToken!=null){
			mSinaBox.setChecked(true);
		}else{
			mSinaBox.setChecked(false);
		}
		mSinaBox.setOnCheckedChangeListener(this);
		mTencentBox.setOnCheckedChangeListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.back:
			setResult(RESULT_CANCELED);
			finish();
			break;
		case R.id.submit:
			// A non-null mSubmitThread means a submission is still pending, so a second click only
			// shows a toast.
			if (mSubmitThread != null) {
				BaseApp.showToast(R.string.sub_exc);
				break;
			}
			// The rating bar value is doubled before sending; for example, 3.5 stars becomes
			// Rate=7.0.
			float rota = mRatingBar.getRating() * 2;
			String content = mContent.getText().toString().trim();
			if (content.length() == 0) {
				BaseApp.showToast(R.string.sub_himt);
				break;
			}
			if (BaseApp.mLoginResultBean == null) {
				BaseApp.showToast(R.string.login_exc);
				break;
			}
			String comment = "";
			// The comment is URL-encoded as GBK so it can be placed in the query string; the
			// shares below use the unencoded trimmed text.
			try {
				comment = URLEncoder.encode(content, "GBK");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			System.out.println("sessionID:" + BaseApp.mLoginResultBean.sessionId);
			String url = "012" + "&EpisodesID=" + episodesID + "&Rate=" + rota + "&SessionId=" + BaseApp.mLoginResultBean.sessionId
					+ "&Comment=" + comment;
			mSubmitThread = new NorraTraThread(url, BaseBean.class, mHandler, HANDLER_SUBMIT_COMMENT);
			mSubmitThread.start();
			mProgressDialog.show();
			// The shares start right after the submit thread and neither wait for nor depend on
			// the submit result.
			if (mTencentBox.isChecked()) {
				tencentShare(content);
			}
			if (mSinaBox.isChecked()) {
				sinaShare(content);
			}
			break;
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Checking the Tencent box without stored Tencent authorization, or the Sina box without
		// mAccessToken, opens the dialog that offers to go to WeiboActivity.
		if (buttonView.getId() == R.id.tx_check) {
			if (isChecked) {
				mTencentBox.setOnCheckedChangeListener(null);
				TencelOauthBean bean = TencelOauthBean.getInstance();
				if (bean == null) {
					showWeiBoLogin(R.string.sub_weibo_msg1);
				}
				mTencentBox.setOnCheckedChangeListener(this);
			}
		} else {
			mSinaBox.setOnCheckedChangeListener(null);
			if (isChecked) {
				if (mAccessToken == null) {
					showWeiBoLogin(R.string.sub_weibo_msg2);
				}
			}
		}
	}

	/**
	 * Runs on a new thread because it fetches the template and posts over the network; failures
	 * are only printed, and nothing is reported to the user.
	 */
	private void sinaShare(final String content) {
		if (mAccessToken != null) {
			new Thread() {
				public void run() {
					super.run();
					try {
						// The share template is fetched from the server; if the fetch or the parse
						// fails, or the bean is not ok, the built-in template below is used.
						String jsonData = WebResourceUtils.getJsonData(Constans.MOBILE_URL + "032");
						ShareContentBean s = null;
						if (jsonData != null) {
							InputStream in = new ByteArrayInputStream(jsonData.getBytes());
							s = ShareContentBean.parseShareContentBean(in);
						}
						String shareMes = null;
						if (s != null && s.isOk) {
							shareMes = s.test;
						}
						if (shareMes == null) {
							shareMes = "我在用《馒头动画》看《[Episodes]》：[Comment]。好东西大家分享，快去soft.app-download.example http://soft.app-download.example下载《馒头动画》吧！";
						}
						// The episode-name tag and the comment tag in the template are replaced
						// with eName and the user's text.
						shareMes = shareMes.replace(Constans.SHARE_VIDEO_NAME_TAG, eName);
						shareMes = shareMes.replace(Constans.SHARE_COMMENT_TAG, content);
						// The consumer key and secret are set as system properties before the
						// token and the Weibo client are set up.
						System.setProperty("weibo4j.oauth.consumerKey", Weibo.CONSUMER_KEY);
						System.setProperty("weibo4j.oauth.consumerSecret", Weibo.CONSUMER_SECRET);
						AccessToken token = new AccessToken(mAccessToken.getToken(), mAccessToken.getScreenName());
						OAuthConstant.getInstance().setAccessToken(token);
						Weibo weibo = OAuthConstant.getInstance().getWeibo();
						weibo.setToken(mAccessToken.getToken(), mAccessToken.getTokenSecret());
						weibo.updateStatus(shareMes);
					} catch (WeiboException we) {
						we.printStackTrace();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}

	protected void onRestart() {
		super.onRestart();
	}

	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	/**
	 * Handles the template the same way as sinaShare, but takes its credentials from
	 * TencelOauthBean and posts the parsed response to mHandler as HANDLER_TENCENT_RESULT, so
	 * errors are shown on the UI thread; exceptions are only printed.
	 */
	private void tencentShare(final String content) {
		final TencelOauthBean bean = TencelOauthBean.getInstance();
		if (bean != null) {
			new Thread() {
				public void run() {
					super.run();
					String jsonData = WebResourceUtils.getJsonData(Constans.MOBILE_URL + "032");
					ShareContentBean s = null;
					if (jsonData != null) {
						InputStream in = new ByteArrayInputStream(jsonData.getBytes());
						s = ShareContentBean.parseShareContentBean(in);
					}
					String shareMes = null;
					if (s != null && s.isOk) {
						shareMes = s.test;
					}
					if (shareMes == null) {
						shareMes = "我在用《馒头动画》看《[Episodes]》：[Comment]。好东西大家分享，快去soft.app-download.example http://soft.app-download.example下载《馒头动画》吧！";
					}
					shareMes = shareMes.replace(Constans.SHARE_VIDEO_NAME_TAG, eName);
					shareMes = shareMes.replace(Constans.SHARE_COMMENT_TAG, content);
					try {
						OAuth oauth = new OAuth(null);
						oauth.setOauth_consumer_key(bean.consumer_key);
						oauth.setOauth_consumer_secret(bean.oauth_consumer_secret);
						oauth.setOauth_token(bean.access_token);
						oauth.setOauth_token_secret(bean.access_token_secret);
						T_API api = new T_API();
						// Posts shareMes with the response format "xml"; the returned text is
						// parsed into a TencentSharedResultBean.
						String result = api.add(oauth, "xml", shareMes, "11111", "2222", "3333");
						if (Constans.DEBUG) {
							Log.i("腾讯微博", result + "   " + shareMes);
						}
						InputStream resultStream = new ByteArrayInputStream(result == null ? null : result.getBytes());
						mHandler.obtainMessage(HANDLER_TENCENT_RESULT,
								TencentSharedResultBean.parseTencentSharedResultBean(resultStream)).sendToTarget();
					} catch (Exception e) {
						e.printStackTrace();
					}

				}
			}.start();
		}
	}

	/**
	 * Sina authorization read from the file cache in onResume; null means not authorized, which
	 * makes sinaShare do nothing and brings up the login dialog when the Sina box is checked.
	 */
	AccessToken mAccessToken;//新浪微博的授权

	/**
	 * res sets the dialog message and also tells the cancel branch which box to uncheck:
	 * sub_weibo_msg1 means the Tencent box, and any other value means the Sina box. The positive
	 * button opens WeiboActivity; when the user comes back, onResume sets both boxes again.
	 */
	private void showWeiBoLogin(final int res) {
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (which == AlertDialog.BUTTON_POSITIVE) {
					Intent i = new Intent(SubCommentActivity.this, WeiboActivity.class);
					startActivity(i);
				} else {
					if(res == R.string.sub_weibo_msg1){
						// The listener is detached so that unchecking does not call
						// onCheckedChanged again.
						mTencentBox.setOnCheckedChangeListener(null);
						mTencentBox.setChecked(false);
						mTencentBox.setOnCheckedChangeListener(SubCommentActivity.this);
					}else{
						mSinaBox.setOnCheckedChangeListener(null);
						mSinaBox.setChecked(false);
						mSinaBox.setOnCheckedChangeListener(SubCommentActivity.this);
					}
				}
			}
		};
		new AlertDialog.Builder(this).setTitle(R.string.warn).setMessage(res)
						.setPositiveButton(R.string.sub_go_setting, l).setNegativeButton(R.string.cancel, l).show();
	}

}
