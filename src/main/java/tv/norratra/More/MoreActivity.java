/*
 * Menu screen run inside MainActivity, which opens the feedback, help, about, settings and
 * AppGroup screens and returns home through the parent's home button. The version check does a
 * blocking HTTP request in updateMT on a background thread, then posts the result through handler
 * back to the main thread. There it shows either showUpdateDialog or a "latest version" toast.
 * Confirming the dialog starts UpdateService with the updateName extra set to
 * ConstString.CLIENT_RELEASE.
 */
package tv.norratra.More;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tendcloud.tenddata.TCAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.norratra.App.AppGroup;
import tv.norratra.Bean.AllBean;
import tv.norratra.Bean.VersionBean;
import tv.norratra.MainActivity;
import tv.norratra.R;
import tv.norratra.UpdateService;
import tv.norratra.Utils.AppConfig;
import tv.norratra.Utils.ConstString;
import tv.norratra.Utils.HttpRequest;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Utils.PullVersionService;
import tv.norratra.Utils.StringUtils;

public class MoreActivity extends Activity implements View.OnClickListener {
	static final int AD_RESULT = 1;

	NorraTraThread mAdThread;
	TextView mTitleView;

	String msg = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);

		prepareView();
		mTitleView.setText(R.string.category_more);
	}

	private void prepareView() {
		mTitleView = (TextView) findViewById(R.id.title_text);
		findViewById(R.id.more_item1).setOnClickListener(this);
		findViewById(R.id.more_item2).setOnClickListener(this);
		findViewById(R.id.more_item3).setOnClickListener(this);
		findViewById(R.id.more_item4).setOnClickListener(this);
		findViewById(R.id.title_logo).setOnClickListener(this);
		findViewById(R.id.more_item5).setOnClickListener(this);
		findViewById(R.id.more_item6).setOnClickListener(this);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press (repeat count 0) is returned unconsumed; repeats from a held
		// key go to the superclass.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// 返回键不在此处理
			return false;
		}
		return super.onKeyDown(keyCode, event);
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
		case R.id.title_logo:
			// Assumes the activity's parent is a MainActivity. Any other parent fails the cast,
			// and with no parent, getParent returns null and the call throws.
			MainActivity m = (MainActivity) getParent();
			m.mHomeBut.performClick();
			break;
		case R.id.more_item1: {
			Intent i = new Intent(this, FeedbackActivity.class);
			startActivity(i);
		}
			break;
		case R.id.more_item2: {
			Intent i = new Intent(this, HelpActivity.class);
			startActivity(i);
		}
			break;
		case R.id.more_item3: {
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
		}
			break;
		case R.id.more_item4: {
			Intent i = new Intent(this, SettingsActivity.class);
			startActivity(i);
		}
			break;
		case R.id.more_item5:
			// 联网检查放在后台线程，结果回到主线程处理
			new Thread() {
				public void run() {
					// updateMT does network work, so it must stay off the main thread; the result
					// is copied into a final local so the posted Runnable can read it.
					final boolean newer = updateMT();
					// handler was built during construction on the main thread, so this Runnable
					// runs there, where toasts and dialogs may be shown.
					handler.post(new Runnable() {
						public void run() {
							if(newer){
								showUpdateDialog();
							}else{

								Toast.makeText(MoreActivity.this, "该版本已是最新版本", Toast.LENGTH_SHORT)
								.show();
							}
						}
					});
				}
			}.start();
			
			break;
		case R.id.more_item6: {
			Intent i = new Intent(this, AppGroup.class);
			startActivity(i);
		}
			break;
		}

	}

	/* 获取版本号 */
	public boolean updateMT() {
		try {

			// The request sends PID=035 as a GET parameter and decodes the response as GBK.
			Map<String, String> params = new HashMap<String, String>();
			params.put("PID", "035");
			String loadingBody = HttpRequest.sendGetRequest("http://api.example:2012/mobile.php",params,"GBK");
			System.out.println("loading返回XML:"+loadingBody);
			AllBean all = PullVersionService.parseVersions(loadingBody);
			List<VersionBean> list = all.getVersions();
			// The loop keeps the version of the last entry in the list; an empty list leaves the
			// empty string, which is still passed to compareVersion.
			String versionName = "";
			for (VersionBean bean : list) {
				versionName = bean.getVersion();

			}

			System.out.println("获取服务器上的版本号:"+versionName);
	        // The caller treats true as "a newer version is on the server" and false as "already
	        // up to date".
	        return	StringUtils.compareVersion(AppConfig.VersionName, versionName);
		} catch (Exception e) {
			// Any failure (network, parsing, or a null list) falls through to false, so the user
			// sees the "already latest" toast instead of an error.
			e.printStackTrace();
		}
		return false;
	}
	
	public void showUpdateDialog() {

		try {

			AlertDialog.Builder alert = new AlertDialog.Builder(MoreActivity.this);
			alert.setTitle("软件升级")
					.setMessage("发现新版本,请立即更新")
					.setPositiveButton("更新",
							new DialogInterface.OnClickListener() {


								public void onClick(DialogInterface dialog,
										int which) {
									try {
										
										// UpdateService reads the release to download from the
										// "updateName" extra in this bundle.
										Intent updateIntent = new Intent(
												MoreActivity.this,
												UpdateService.class);
										Bundle b = new Bundle();
										b.putString("updateName",ConstString.CLIENT_RELEASE);
										updateIntent.putExtras(b);
										startService(updateIntent);
										msg = "已经启动VPN......";
										
									} catch (Exception e) {
										Log.v("测试", e.getMessage());
									}
									
								}
							})
					.setNegativeButton("取消",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int which) {
									msg = "已经启动VPN......";
									

									handler.sendEmptyMessage(2);

								}
							});

			alert.create().show();
		} catch (Exception e1) {
			e1.printStackTrace();
		}
	}
	/**
	 * Only what == 4 is handled: it builds the same upgrade dialog as showUpdateDialog. Other
	 * codes fall through the switch with no action.
	 */
	private Handler handler = new Handler() {

		public void handleMessage(Message msg) {

			switch (msg.what) {
			case 4: {
				AlertDialog.Builder alert = new AlertDialog.Builder(MoreActivity.this);
				alert.setTitle("软件升级")
						.setMessage("发现新版本,请立即更新")
						.setPositiveButton("更新",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										try {

											// Starts the same UpdateService request as
											// showUpdateDialog's positive button.
											Intent updateIntent = new Intent(MoreActivity.this,
													UpdateService.class);
											Bundle b = new Bundle();
											b.putString("updateName",ConstString.CLIENT_RELEASE);
											updateIntent.putExtras(b);
											startService(updateIntent);

											handler.sendEmptyMessage(2);
										} catch (Exception e) {
											Log.v("测试", e.getMessage());
										}
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										handler.sendEmptyMessage(2);

									}
								});

				alert.create().show();
			}
				break;
			}
		};
	};

}
