/*
 * Registers a new account from the form, then logs in with the same credentials. onClick checks
 * the user name, password and email, builds a query string with URL-encoded values, and starts a
 * NorraTraThread whose result comes back to mHandler as HANDLER_REGISTER. A successful register
 * result starts a second thread, whose result comes back as HANDLER_LOGIN_RESULT. The user and
 * password fields carry the submitted values between the two requests, and a non-null
 * mRegisterThread marks a registration in flight.
 */
package tv.norratra.Account;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;

import com.tendcloud.tenddata.TCAgent;

import java.net.URLEncoder;

import tv.norratra.BaseApp;
import tv.norratra.Bean.BaseBean;
import tv.norratra.Bean.LoginResultBean;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Utils.StringCheckUtils;
import tv.norratra.Widget.MyProgressDialog;
import tv.norratra.global.SaveAccountsBean;

public class RegisterActivity extends Activity implements View.OnClickListener {

	BaseBean mBaseBean;

	LoginResultBean mLoginResultBean;

	EditText mUserName;

	EditText mPassword;

	EditText mRepeatWord;

	EditText mEmial;

	MyProgressDialog mProgress;

	/**
	 * Message codes that tell mHandler which request a result belongs to.
	 */
	static final int HANDLER_REGISTER = 0;

	static final int HANDLER_LOGIN_RESULT = 1;

	/**
	 * Set in onClick and read again by the handler to build the login request and cache the
	 * account, so they must keep their values until the login result arrives.
	 */
	String user;

	String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register_activity);
		prepareView();
	}

	private void prepareView() {
		findViewById(R.id.back).setOnClickListener(this);
		findViewById(R.id.register_but).setOnClickListener(this);
		
		mUserName = (EditText) findViewById(R.id.user);
		mPassword = (EditText) findViewById(R.id.password);
		mRepeatWord = (EditText) findViewById(R.id.repeat_text);
		mEmial = (EditText) findViewById(R.id.email_text);
		mProgress = new MyProgressDialog(RegisterActivity.this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		super.onPause();
		TCAgent.onPause(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		case R.id.register_but:
			// Stops a second tap from starting another registration while one is pending; the
			// handler clears this field when the register result arrives.
			if (mRegisterThread != null) {
				BaseApp.showToast(R.string.registing);
				break;
			}
			
			user = mUserName.getText().toString();
			password = mPassword.getText().toString();
			String email = mEmial.getText().toString();
			// Each check returns a message, or null when the input passes; the first non-null
			// message is shown and the click ends without a request.
			String mes = StringCheckUtils.checkUserName(user);
			if (mes != null) {
				BaseApp.showToast(mes);
				break;
			}

			mes = StringCheckUtils.checkPassword(password);
			if (mes != null) {
				BaseApp.showToast(mes);
				break;
			}
			if (!StringCheckUtils.checkEmail(email)) {
				BaseApp.showToast(R.string.email_exc);
				break;
			}

			String url = "http://www.video.example/mobile_user_android/user.php?" + "PID=014&UserName=" + URLEncoder.encode(user)
					+ "&Password=" + URLEncoder.encode(password) + "&Email=" + URLEncoder.encode(email);

			// The thread posts its BaseBean, or null, back to mHandler with what set to
			// HANDLER_REGISTER.
			mRegisterThread = new NorraTraThread(BaseBean.class, url, mHandler,
					HANDLER_REGISTER);
			mProgress.show();
			mRegisterThread.start();
			break;
		}

	}

	NorraTraThread mRegisterThread;
	@SuppressLint("HandlerLeak")
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what == HANDLER_REGISTER) {
				// Cleared first so the register button works again whatever the outcome.
				mRegisterThread = null;
				BaseBean bean = (BaseBean) msg.obj;
				if (bean == null) {
					BaseApp.showToast(R.string.net_exc);
					mProgress.dismiss();
				} else {
					// The progress dialog stays up while the follow-up login runs; only the login
					// branch dismisses it.
					if (bean.isOk) {
						StringBuilder str = new StringBuilder();
						str.append("http://www.video.example/mobile_user_android/user.php?");
						str.append("PID=017&user=");
						str.append(URLEncoder.encode(user));
						str.append("&pwd=");
						str.append(URLEncoder.encode(password));

						new NorraTraThread(LoginResultBean.class,str.toString(),mHandler, HANDLER_LOGIN_RESULT).start();

					} else {
						mProgress.dismiss();
						BaseApp.showToast(bean.errorMessage);
					}
				}
			} else {
				// 注册成功
				mProgress.dismiss();
				// Any what other than HANDLER_REGISTER lands here, so the success toast shows even
				// when the login result is null or not ok. Only an ok login caches the account and
				// sets BaseApp.mLoginResultBean, and the activity finishes either way.
				BaseApp.showToast(R.string.register_success);
				LoginResultBean login = (LoginResultBean) msg.obj;
				if (login != null && login.isOk) {
					login.userName = user;
					BaseApp.showToast(R.string.login_success);
					// 缓存用户登录信息
					SaveAccountsBean acc = SaveAccountsBean.getInstance();
					// The shared SaveAccountsBean instance takes the credentials before it is
					// written to ACCOUNT_CACHE_PATH.
					acc.userName = user;
					acc.password = password;
					FileCacheUtils.fileCache(SaveAccountsBean.ACCOUNT_CACHE_PATH, acc);
					BaseApp.mLoginResultBean = login;
				}
				finish();
			}
		}
	};
}
