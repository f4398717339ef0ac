/*
 * Collects a feedback form (one category check box out of three, an optional phone and email, and
 * required content), checks it in onSubmit, and turns it into a query string. That string goes to
 * a NorraTraThread, which parses the reply as a BaseBean and delivers it to mHandler with what set
 * to HANDLER_FEEDBACK_RESULT. mFeedbackThread also marks a submission in flight: onClick sets it
 * before starting the thread and mHandler clears it, so only one submission runs at a time.
 * Submitting needs BaseApp.mLoginResultBean, because its userName goes into the query.
 */
package tv.norratra.More;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;

import com.tendcloud.tenddata.TCAgent;

import tv.norratra.BaseApp;
import tv.norratra.Bean.BaseBean;
import tv.norratra.R;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Utils.StringCheckUtils;
import tv.norratra.Widget.MyProgressDialog;

public class FeedbackActivity extends Activity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener{
	static final int HANDLER_FEEDBACK_RESULT = 0;

	/**
	 * Index i stands for feedback type i + 1 in the tid parameter, so checkBox2 gives tid=2.
	 */
	CheckBox mCheckBoxs[] = new CheckBox[3];
	EditText mPhoneText;
	EditText mEmialText;
	EditText mContentText;
	NorraTraThread mFeedbackThread;
	MyProgressDialog mProgress;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.feedback_activity);

		prepareView();
	}

	private void prepareView() {
		findViewById(R.id.back).setOnClickListener(this);
		mCheckBoxs[0] = (CheckBox) findViewById(R.id.checkBox1);
		mCheckBoxs[0].setOnCheckedChangeListener(this);
		mCheckBoxs[1] = (CheckBox) findViewById(R.id.checkBox2);
		mCheckBoxs[1].setOnCheckedChangeListener(this);
		mCheckBoxs[2] = (CheckBox) findViewById(R.id.checkBox3);
		mCheckBoxs[2].setOnCheckedChangeListener(this);

		mPhoneText = (EditText) findViewById(R.id.feedback_phone);
		mEmialText = (EditText) findViewById(R.id.feedback_email);
		findViewById(R.id.submit).setOnClickListener(this);
		mContentText = (EditText) findViewById(R.id.feedback_content);

		mProgress = new MyProgressDialog(this);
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
		case R.id.submit:
			if (BaseApp.mLoginResultBean == null) {//先登陆
				BaseApp.showToast("您还未登录");
				break;
			}
			if (mFeedbackThread != null) {//上次反馈还未完成
				BaseApp.showToast(R.string.feedback_submit_exc);
			} else {
				String url = onSubmit();//提交检查内容合法性
				System.out.println("url:"+url);
				if (url != null) {// 数据正确 提交
					// The thread gets the handler and the what code; its parsed result comes back
					// as msg.obj on the main thread.
					mFeedbackThread = new NorraTraThread(url, BaseBean.class,
							mHandler, HANDLER_FEEDBACK_RESULT);
					mProgress.show();
					mFeedbackThread.start();
				}
			}
			break;
		default:
			break;
		}
	}

	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mProgress.dismiss();
			// 本次提交已结束, 允许再次提交
			mFeedbackThread = null;
			// A null bean is taken as a network failure; otherwise isOk chooses between a success
			// toast that closes the screen and showing the server's errorMessage.
			BaseBean bean = (BaseBean) msg.obj;
			if (bean == null)
				BaseApp.showToast(R.string.net_exc);
			else {
				if (bean.isOk) {
					BaseApp.showToast("提交成功,谢谢您的宝贵意见");
					finish();
				} else
					BaseApp.showToast(bean.errorMessage);
			}
		}
	};

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		for (int i = 0; i < 3; i++) {
			mCheckBoxs[i].setOnCheckedChangeListener(null);
			if (buttonView.getId() != mCheckBoxs[i].getId())
				mCheckBoxs[i].setChecked(false);
		}
		for (int i = 0; i < 3; i++)
			mCheckBoxs[i].setOnCheckedChangeListener(this);
	}

	private String onSubmit() {
		// For example, with box 2 checked, user "abc", no phone or email and content "hi there",
		// the result is "009&tid=2&user=abc&comment=hi%20there".
		StringBuffer url = new StringBuffer("009&tid=");
		boolean isSeleted = false;

		// Because onCheckedChanged keeps at most one box checked, at most one digit is appended
		// here.
		for (int i = 0; i < 3; i++) {
			if (mCheckBoxs[i].isChecked()) {
				url.append(i + 1);
				isSeleted = true;
			}
		}

		if (!isSeleted) {
			BaseApp.showToast(R.string.feedback_type_exc);
			return null;
		}

		// Relies on onClick's login check; mLoginResultBean must not be null here.
		url.append("&user=" + BaseApp.mLoginResultBean.userName);// 用户名

		// An empty phone is left out. A non-empty one must pass checkPhone, or the method shows a
		// toast and returns null with nothing sent.
		String phone = mPhoneText.getText().toString().trim();
		if (phone.length() > 0) {
			if (!StringCheckUtils.checkPhone(phone)) {
				BaseApp.showToast(R.string.feedback_phone_exc);
				return null;
			}
			url.append("&tel=" + phone);
		}

		String email = mEmialText.getText().toString().trim();
		if (email.length() > 0) {
			if (!StringCheckUtils.checkEmail(email)) {
				BaseApp.showToast(R.string.feedback_email_exc);
				return null;
			}
			url.append("&email=" + Uri.encode(email));
		}

		// Fields are checked in order, so only the first failing field's message is shown. Content
		// is the only required text field.
		String con = mContentText.getText().toString().trim();
		if (con.length() == 0) {
			BaseApp.showToast(R.string.feedback_content_exc);
			return null;
		}
		url.append("&comment=" + Uri.encode(con));// 内容可含空格、&、=等
		return url.toString();
	}
}
