/*
 * Loads, edits and submits the logged-in user's profile through a chain of background requests
 * whose results come back to mHandler. Startup needs a login result, then gets the province list
 * from the file cache or the network, then the account info. Only when both province and city ids
 * are set does it then load that province's city list, before setValues fills the text views. Each
 * text view's tag holds the id or index that submitInfo sends, so the edit dialogs update text and
 * tag together. The title button toggles the edit icons on, and a second press submits.
 */
package tv.norratra.Account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.tendcloud.tenddata.TCAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import tv.norratra.BaseApp;
import tv.norratra.Bean.AccountInfoBean;
import tv.norratra.Bean.BaseBean;
import tv.norratra.Bean.CityListBean;
import tv.norratra.Bean.ProvinceListBean;
import tv.norratra.Constans;
import tv.norratra.R;
import tv.norratra.Utils.FileCacheUtils;
import tv.norratra.Utils.NorraTraThread;
import tv.norratra.Widget.MyProgressDialog;

public class AccountInfomActivity extends Activity implements View.OnClickListener{
	
	/**
	 * Province list from cache or network, needed to turn province ids into names and to build the
	 * province chooser.
	 */
	ProvinceListBean mProvinceListBean;
	/**
	 * Last loaded city list; its provinceId records which province it belongs to, so changeCity
	 * can reuse it or fetch again.
	 */
	CityListBean mCityListBean;
	AccountInfoBean mAccountInfoBean;
	MyProgressDialog mProgress;
	NorraTraThread mInfoThread;
	/**
	 * Only the city fetch started from changeCity is kept here, so cancelling the progress dialog
	 * flags just that request.
	 */
	NorraTraThread mCityThread;
	
	/**
	 * Message codes handed to NorraTraThread and matched in mHandler; each tells which request a
	 * result belongs to.
	 */
	static final int HANDLER_ACCOUNT_INFO = 0;
	static final int HANDLER_PROVICE_RESULT = 1;
	static final int HANDLER_CITY_RESULT = 2;
	static final int HANDLER_CITY_CHANGE_RESULT = 3;
	static final int HANDLER_SUBMIT_RESULT = 4;
	
	TextView mTitleBut;
	ImageView mTrueNameBut,mSexBut,mBdayBut,mBloodtypeBut,mProvinceBut,mCityBut;
	
	TextView mUserText,mTrueNameText,mSexText,mBdayText,mBloodtypeText,
			mProvinceText,mCityText;
	
	/**
	 * Indexes into this array are the bloodtype codes: setValues reads bloodtypes[bloodtype] and
	 * the chooser stores the picked index as the tag.
	 */
	static final String[] bloodtypes = {"A","B","AB","O","其他"};
	/**
	 * Set only when the province list came from the network, so a fresh list is written to the
	 * cache once it arrives successfully.
	 */
	boolean isCacheProvince = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.account_info_activity);
		// Without a login result there is no SessionId for the requests, so the screen closes at
		// once.
		if (BaseApp.mLoginResultBean == null) {
			this.finish();
			return;
		}
		prepareView();
		mProvinceListBean = (ProvinceListBean) FileCacheUtils
				.readObj(Constans.BASE_CACHE_024);
		// The dialog stays up across the chained requests and is dismissed by whichever step ends
		// the chain.
		mProgress.show();
		if (mProvinceListBean == null) {
			String url = "http://www.video-portal.example/mobile_user_android/"
					+ "user.php?PID=024";
			isCacheProvince = true;
			new NorraTraThread(ProvinceListBean.class, url, mHandler,
					HANDLER_PROVICE_RESULT).start();
		}else{//否则直接处理
			// A cached list goes through the same handler case as a fetched one, so the
			// account-info request starts the same way.
			Message msg = new Message();
			msg.obj = mProvinceListBean;
			msg.what = HANDLER_PROVICE_RESULT;
			mHandler.sendMessage(msg);
		}
	}

	private void prepareView() {
		mProgress = new MyProgressDialog(this);
		mProgress.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if(mCityThread != null)
					mCityThread.isCancel = true;
			}
		});
		findViewById(R.id.back).setOnClickListener(this);
		
		mUserText = (TextView) findViewById(R.id.user_text);
		mTrueNameText = (TextView) findViewById(R.id.true_text);
		mSexText = (TextView) findViewById(R.id.sex_text);
		mBdayText = (TextView) findViewById(R.id.bday_text);
		mBloodtypeText = (TextView) findViewById(R.id.xx_text);
		mProvinceText = (TextView) findViewById(R.id.province_text);
		mCityText = (TextView) findViewById(R.id.city_text);
		
		mTrueNameBut = (ImageView) findViewById(R.id.edit_but_2);
		mSexBut = (ImageView) findViewById(R.id.edit_but_3);
		mBdayBut = (ImageView) findViewById(R.id.edit_but_4);
		mBloodtypeBut = (ImageView) findViewById(R.id.edit_but_5);
		mProvinceBut = (ImageView) findViewById(R.id.edit_but_6);
		mCityBut = (ImageView) findViewById(R.id.edit_but_7);
		mTrueNameBut.setOnClickListener(this);
		mSexBut.setOnClickListener(this);
		mBdayBut.setOnClickListener(this);
		mBloodtypeBut.setOnClickListener(this);
		mProvinceBut.setOnClickListener(this);
		mCityBut.setOnClickListener(this);
		mTitleBut = (TextView) findViewById(R.id.edit);
		mTitleBut.setOnClickListener(this);
		
	}

	@Override
	protected void onResume() {
		super.onResume();
		TCAgent.onResume(this);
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
		case R.id.edit:
			// Visible edit icons mean edit mode is on, so this press saves: the icons are hidden
			// and the form is submitted.
			if(mTrueNameBut.getVisibility() == View.VISIBLE){//处于编辑状态则提交
				mTitleBut.setText(R.string.edit);
				mTrueNameBut.setVisibility(View.INVISIBLE);
				mSexBut.setVisibility(View.INVISIBLE);
				mBdayBut.setVisibility(View.INVISIBLE);
				mBloodtypeBut.setVisibility(View.INVISIBLE);
				mProvinceBut.setVisibility(View.INVISIBLE);
				mCityBut.setVisibility(View.INVISIBLE);
				submitInfo();
			}else if(mSexText.getTag() != null){//非编辑状态，且资料已显示
				mTitleBut.setText(R.string.save);
				mTrueNameBut.setVisibility(View.VISIBLE);
				mSexBut.setVisibility(View.VISIBLE);
				mBdayBut.setVisibility(View.VISIBLE);
				mBloodtypeBut.setVisibility(View.VISIBLE);
				mProvinceBut.setVisibility(View.VISIBLE);
				mCityBut.setVisibility(View.VISIBLE);
			}
			break;
		case R.id.edit_but_2:
			changeTrueName();
			break;
		case R.id.edit_but_3:
			// The tag holds the sex index 0 to 2, set by setValues or the sex chooser, and is used
			// as the preselected item.
			changeSex((Integer)mSexText.getTag());
			break;
		case R.id.edit_but_4:
			changeBday();
			break;
		case R.id.edit_but_5:
			changeBloodtype();
			break;
		case R.id.edit_but_6:
			changeProvice();
			break;
		case R.id.edit_but_7:
			changeCity();
			break;
		}
	}
	
	/**
	 * Runs on the main thread; each case reads the parsed bean from msg.obj and reports a null obj
	 * as a network error.
	 */
	Handler mHandler = new Handler(){
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case HANDLER_ACCOUNT_INFO:
				mAccountInfoBean = (AccountInfoBean) msg.obj;
				if (mAccountInfoBean == null) {
					BaseApp.showToast(R.string.net_exc);
					mProgress.dismiss();
				} else if (mAccountInfoBean.isOk) {//初次加载成功，获取城市信息及赋值操作
					// With both ids set, the province's city list is loaded first so setValues can
					// turn cityid into a name; the progress dialog stays open until
					// HANDLER_CITY_RESULT.
					if(mAccountInfoBean.provinceId != 0 && mAccountInfoBean.cityid != 0){//存在城市信息则查找
						String url = "http://www.video-portal.example/mobile_user_android/"
								+ "user.php?PID=025&Provinceid="+mAccountInfoBean.provinceId;
						mInfoThread = new NorraTraThread(CityListBean.class, url, mHandler, HANDLER_CITY_RESULT);
						mInfoThread.start();
					}else{//不存在则直接赋值
						setValues();
					}
				} else {
					BaseApp.showToast(mAccountInfoBean.errorMessage);
					mProgress.dismiss();
				}
				break;
			case HANDLER_PROVICE_RESULT:
				mProvinceListBean = (ProvinceListBean) msg.obj;
				if (mProvinceListBean == null) {
					BaseApp.showToast(R.string.net_exc);
					mProgress.dismiss();
				} else if (mProvinceListBean.isOk) {
					if(isCacheProvince){
						FileCacheUtils.fileCache(Constans.BASE_CACHE_024,
								mProvinceListBean);
					}
					// Account info is requested only after provinces are available, since
					// setValues needs them to show the province name.
					String url = "http://www.video-portal.example/mobile_user_android/"
							+"user.php?PID=008&SessionId="
							+ BaseApp.mLoginResultBean.sessionId;
					mInfoThread = new NorraTraThread(AccountInfoBean.class, url,
							mHandler, HANDLER_ACCOUNT_INFO);//第二发，获取用户信息
					mInfoThread.start();
				} else {
					BaseApp.showToast(mProvinceListBean.errorMessage);
					mProgress.dismiss();
				}
				break;
			case HANDLER_CITY_RESULT://初城市赋值
				mProgress.dismiss();
				mCityListBean = (CityListBean) msg.obj;
				if (mCityListBean == null) {
					BaseApp.showToast(R.string.net_exc);
				} else if (mCityListBean.isOk) {
					// Tagging the list with its province lets changeCity reuse it while the chosen
					// province stays the same.
					mCityListBean.provinceId = mAccountInfoBean.provinceId;//记录城市列表所属省份
				} else {
					BaseApp.showToast(mCityListBean.errorMessage);
				}
				setValues();//城市列表失败时其余资料照常显示
				break;
			case HANDLER_CITY_CHANGE_RESULT://后来展示用
				mProgress.dismiss();
				CityListBean bean = (CityListBean) msg.obj;
				if (bean == null) {
					BaseApp.showToast(R.string.net_exc);
				} else if (bean.isOk) {
					mCityListBean = bean;
					// The list was requested for the province in the province tag, so that id is
					// recorded and the city chooser is reopened now that data exists.
					mCityListBean.provinceId = (Integer) mProvinceText.getTag();
					changeCity();
				} else {
					BaseApp.showToast(bean.errorMessage);
				}
				break;
			case HANDLER_SUBMIT_RESULT://基本信息提交
				mProgress.dismiss();
				BaseBean b = (BaseBean) msg.obj;
				if (b == null) {
					BaseApp.showToast(R.string.net_exc);
				} else if (b.isOk) {
					BaseApp.showToast("修改成功");
				} else {
					BaseApp.showToast(b.errorMessage);
				}
				break;
			}
		}
	};

	/**
	 * Called at the end of the load chain whether or not a city list was loaded; getCityStr
	 * receives whatever mCityListBean holds at that point.
	 */
	private void setValues() {//通过数据查询数据赋值处理
		mProgress.dismiss();
		if(mAccountInfoBean != null){
			mUserText.setText(mAccountInfoBean.userName);
			mTrueNameText.setText(mAccountInfoBean.trueName);
			mSexText.setText(mAccountInfoBean.getSexStr());
			mSexText.setTag(mAccountInfoBean.sex);
			// The all-zero date is shown as empty text, which also makes changeBday fall back to
			// today.
			mBdayText.setText("0000-00-00".equals(mAccountInfoBean.bday)?"":mAccountInfoBean.bday);
			// With -1 no blood type text is shown, but the tag still stores -1 and submitInfo
			// sends it as is.
			if(mAccountInfoBean.bloodtype != -1)
				mBloodtypeText.setText(bloodtypes[mAccountInfoBean.bloodtype]);
			mBloodtypeText.setTag(mAccountInfoBean.bloodtype);
			mProvinceText.setText(mAccountInfoBean.getProvinceStr(mProvinceListBean));
			mProvinceText.setTag(mAccountInfoBean.provinceId);
			mCityText.setText(mAccountInfoBean.getCityStr(mCityListBean));
			mCityText.setTag(mAccountInfoBean.cityid);
		}
	}

	private void changeTrueName() {//真实姓名修改
		final EditText e = new EditText(this);
		e.setText(mTrueNameText.getText());
		// Both buttons share this listener; only the positive button copies the typed name into
		// the view.
		DialogInterface.OnClickListener l = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,int which) {
				if (which == DialogInterface.BUTTON_POSITIVE) 
					mTrueNameText.setText(e.getText().toString());
			}
		};
		new AlertDialog.Builder(this)
				.setTitle(R.string.true_name)
				.setView(e)
				.setPositiveButton(R.string.ok, l)
				.setNegativeButton(R.string.cancel, l)
				.show();
	}

	private void changeSex(int def) {//性别
		final String[] sexItems = {"保密", "男", "女"};
		new AlertDialog.Builder(this).setTitle(R.string.sex)
				.setSingleChoiceItems(sexItems, def,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								mSexText.setText(sexItems[which]);
								mSexText.setTag(which);
								dialog.dismiss();
							}
						}
				).show();
	}
	
	/**
	 * The current text is looked up in bloodtypes to preselect it; empty or unknown text
	 * preselects index 0, "A".
	 */
	private void changeBloodtype() {//血型
		int def = 0;
		String temp = mBloodtypeText.getText().toString();
		int len = bloodtypes.length;
		for(int i=0 ; i< len; i++){
			if(bloodtypes[i].equals(temp)){
				def = i;
				break;
			}
		}
		new AlertDialog.Builder(this).setTitle(R.string.bloodtype)
				.setSingleChoiceItems(bloodtypes, def,
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,int which) {
								mBloodtypeText.setText(bloodtypes[which]);
								mBloodtypeText.setTag(which);
								dialog.dismiss();
							}
						}
				).show();
	}
	
	private void changeBday() {//生日设置
		int year,month,day;
		String temp = mBdayText.getText().toString();
		try {
			// The shown date seeds the picker: Date.getYear counts from 1900 and getMonth is
			// zero-based like DatePickerDialog, so "2001-03-05" gives 2001, 2, 5. Text that does
			// not parse, such as an empty field, falls back to today.
			Date target = new SimpleDateFormat("yyyy-MM-dd").parse(temp);
			year = target.getYear()+1900;
			month = target.getMonth();
			day = target.getDate();
		} catch (ParseException e) {
			Calendar c= Calendar.getInstance();
			year = c.get(Calendar.YEAR);
			month = c.get(Calendar.MONTH);
			day = c.get(Calendar.DAY_OF_MONTH);
		}
		DatePickerDialog dialog = new DatePickerDialog(this,
				new DatePickerDialog.OnDateSetListener() {
					@Override
					public void onDateSet(DatePicker view, int year, int monthOfYear,int dayOfMonth) {
						// The picker month is zero-based, so one is added, and no zero padding is
						// applied: 5 March 2001 becomes "2001-3-5", which the yyyy-MM-dd parser
						// still reads back.
						String date = year + "-" + (monthOfYear+1)+ "-" +dayOfMonth;
						mBdayText.setText(date);
					}
				}, year, month, day);
		dialog.setTitle(R.string.bday);
		dialog.show();
	}
	
	private void changeProvice() {//省份
		if(mProvinceListBean != null){
			// Maps the province id in the tag to a list position for preselection.
			final int def = mProvinceListBean.getProvinceIndex((Integer)mProvinceText.getTag());
			new AlertDialog.Builder(this).setTitle(R.string.province)
			.setSingleChoiceItems(mProvinceListBean.getProvices(), def, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog,int which) {
					// Choosing another province clears the city, because its id belonged to the
					// old province; tag 0 is the same "no city" value the initial load checks.
					if(def != which){
						mCityText.setText(""); 
						mCityText.setTag(0); 
					}
					mProvinceText.setText(mProvinceListBean.list.get(which).name);
					mProvinceText.setTag(mProvinceListBean.list.get(which).provinceid);
					dialog.dismiss();
				}
			}).show();
		}
	}
	
	private void changeCity() {//城市
		int provinceId = (Integer) mProvinceText.getTag();
		// -1 means the province tag matches no listed province, i.e. no province has been chosen.
		if(mProvinceListBean.getProvinceIndex(provinceId) == -1){//没选择省份
			BaseApp.showToast(R.string.city_exc);
		}else{
			// Reuse the loaded list only if it belongs to the currently chosen province; otherwise
			// fetch that province's cities.
			if(mCityListBean != null && mCityListBean.provinceId== provinceId){//之前打开的城市列表还是本省城市
				int def = mCityListBean.getCityIndex((Integer)mCityText.getTag());
				new AlertDialog.Builder(this).setTitle(R.string.city)
				.setSingleChoiceItems(mCityListBean.getCitys(), def, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,int which) {
						mCityText.setText(mCityListBean.list.get(which).name);
						mCityText.setTag(mCityListBean.list.get(which).cityid);
						dialog.dismiss();
					}
				}).show();
			}else{
				// The result arrives as HANDLER_CITY_CHANGE_RESULT, which stores the list and
				// calls changeCity again to show the chooser.
				String url = "http://www.video-portal.example/mobile_user_android/"+"user.php?PID=025&Provinceid="+provinceId;
				mCityThread = new NorraTraThread(CityListBean.class, url, mHandler, HANDLER_CITY_CHANGE_RESULT);
				mProgress.show();
				mCityThread.start();
			}
		}
	}
	
	/**
	 * Every value comes from a view's text or tag, so edits reach the server only here; only
	 * TrueName is URL-encoded, in GBK, while the birthday is sent as displayed.
	 */
	private void submitInfo(){//提交用户资料修改
		try {
			String url = "http://www.video-portal.example/mobile_user_android/"+"user.php?PID=016&&SessionId="+BaseApp.mLoginResultBean.sessionId+
							"&TrueName="+URLEncoder.encode(mTrueNameText.getText().toString(),"GBK")+
							"&Bday="+mBdayText.getText().toString()+"&Sex="+mSexText.getTag()+
							"&Bloodtype="+mBloodtypeText.getTag()+"&Provinceid="+mProvinceText.getTag()
							+"&Cityid="+mCityText.getTag();
			new NorraTraThread(BaseBean.class, url, mHandler, HANDLER_SUBMIT_RESULT).start();
			// The result arrives through HANDLER_SUBMIT_RESULT, which dismisses this dialog and
			// shows success or the server's error.
			mProgress.show();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}
	
}
