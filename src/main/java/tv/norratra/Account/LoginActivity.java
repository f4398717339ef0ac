/*
 * Lets the user log in, log out, or go on to registration, switching a ViewFlipper between the
 * login form and a logged-in page. onResume reads the shared login state and either shows the user
 * name or fills the form from saved credentials. A login click checks the inputs, starts one
 * NorraTraThread, and mHandler stores the returned session, the account and the cached account
 * file before refreshing the views.
 */
package tv.norratra.Account;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.Bean.LoginResultBean;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Utils.StringCheckUtils;
import tv.norratra.Widget.MyProgressDialog;
import tv.norratra.global.SaveAccountsBean;

public class LoginActivity extends Activity implements View.OnClickListener {
	static final int HANDLER_LOGIN_RESULT = 0;
	EditText mUser, mPassword;
	LoginResultBean mLoginResultBean;
	MyProgressDialog mProgress;
	TextView mSuccessUser,mTitlRight;
	ViewFlipper mViewFlipper;
	/**
	 * Non-null only while a login request is running; it blocks a second request and is cleared in
	 * mHandler.
	 */
	NorraTraThread mLoginThread;
	/**
	 * Holds the typed name until the result arrives, because it is copied onto the returned bean
	 * and into the saved account.
	 */
	String mUserName;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login_activity);
		prepareView();
	}
	private void prepareView(){
		mViewFlipper=(ViewFlipper) findViewById(R.id.login_flipper);
		findViewById(R.id.back).setOnClickListener(this);
		mTitlRight=(TextView) findViewById(R.id.exite_login);
		mTitlRight.setOnClickListener(this);
		mUser=(EditText) findViewById(R.id.user);
		mPassword=(EditText) findViewById(R.id.password);
		findViewById(R.id.login_but).setOnClickListener(this);
		mProgress=new MyProgressDialog(this);
		mSuccessUser=(TextView) findViewById(R.id.user_name);
		findViewById(R.id.register_but).setOnClickListener(this);
	}
	@Override
	protected void onResume() {
		// The shared login state decides which page shows, so this runs on every resume, including
		// the manual call after a successful login.
		mLoginResultBean=BaseApp.mLoginResultBean;
		if (mLoginResultBean!=null) {
			mTitlRight.setText(R.string.exit_login);
			mSuccessUser.setText(mLoginResultBean.userName);
			// Flips only when the name view is hidden, so repeated resumes do not flip back to the
			// form.
			if (mSuccessUser.getVisibility()!=View.VISIBLE) {
				mViewFlipper.showNext();
			}
			findViewById(R.id.exite_login).setVisibility(View.VISIBLE);
		}else {
			findViewById(R.id.exite_login).setVisibility(View.GONE);
			// When not logged in, a previously saved account fills the form.
			if (SaveAccountsBean.getInstance().userName!=null) {
				mUser.setText(SaveAccountsBean.getInstance().userName);
				mPassword.setText(SaveAccountsBean.getInstance().password);
			}
		}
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
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * Password from the last login attempt, kept so it can be saved once the server accepts it.
	 */
	String password;
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.back:
			finish();
			break;
		case R.id.exite_login:
			if (BaseApp.mLoginResultBean!=null) {
				SaveAccountsBean.exitLogin();
			}
			// Switches back to the form page and changes the title text to the register label.
			mViewFlipper.showNext();
			mTitlRight.setText(R.string.register);
			findViewById(R.id.exite_login).setVisibility(View.GONE);
			break;
		case R.id.login_but:
			if (mLoginThread==null) {
				mUserName=mUser.getText().toString();
				String pass=mPassword.getText().toString();
				// The user name is checked before the password; the first non-null message is
				// shown and stops the login.
				String msg = StringCheckUtils.checkUserName(mUserName);
				if (msg!=null) {
					BaseApp.showToast(msg);
					break;
				}
				msg = StringCheckUtils.checkPassword(pass);
				if (msg!=null) {
					BaseApp.showToast(msg);
					break;
				}
				String url = "http://www.videoapp.example/mobile_user_android/user.php?PID=017&user="+mUserName+"&pwd="+pass;
				// The arguments are given in a different order from the other activities'
				// NorraTraThread calls, with the bean class first and a full request address
				// second.
				mLoginThread=new NorraTraThread(LoginResultBean.class, url, mHandler, HANDLER_LOGIN_RESULT);
				mProgress.show();
				mLoginThread.start();
				password=pass;
			}else{
				// A login is already running, so only a toast is shown.
				BaseApp.showToast(R.string.loging);
			}
			break;
		case R.id.register_but:
			Intent i=new Intent(this, RegisterActivity.class);
			startActivity(i);
			break;
		}
	}
	Handler mHandler =new Handler(){
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgress.dismiss();
			// Cleared before the result is checked, so another login can start after any outcome.
			mLoginThread=null;
			mLoginResultBean=(LoginResultBean) msg.obj;
			if (mLoginResultBean==null) {
				BaseApp.showToast(R.string.net_exc);
			}else if(mLoginResultBean.isOk){
				// The name typed in the form replaces the bean's userName, and onResume later
				// displays it.
				mLoginResultBean.userName=mUserName;
				BaseApp.showToast(R.string.login_success);
				finish();
				// The account is written to the singleton and then to ACCOUNT_CACHE_PATH so the
				// form can be filled next time.
				SaveAccountsBean acc = SaveAccountsBean.getInstance();
				acc.userName=mUserName;
				acc.password=password;
				FileCacheUtils.fileCache(SaveAccountsBean.ACCOUNT_CACHE_PATH, acc);
				BaseApp.mLoginResultBean=mLoginResultBean;
				// The views are refreshed right away because finish does not stop the rest of this
				// handler from running.
				onResume();
			}else{
				BaseApp.showToast(mLoginResultBean.errorMessage);
			}
		}
	};
  
}
