/*
 * Keeps the saved user name and password as one shared instance. It is loaded lazily from a file
 * cache and wiped on logout.
 */
package tv.norratra.global;

import java.io.File;
import java.io.Serializable;

import tv.norratra.BaseApp;
import tv.norratra.Utils.FileCacheUtils;

public class SaveAccountsBean implements Serializable {
	public static final String ACCOUNT_CACHE_PATH = "/data/data/tv.norratra/account.tmp";
	private static final long serialVersionUID = -5262120173445377999L;
	public String userName;
	public String password;
	private static SaveAccountsBean mSaveAccountsBean;

	public static SaveAccountsBean getInstance() {
		// The cache file is read only on first access. A null read falls through to an empty bean,
		// so callers never get null.
		if (mSaveAccountsBean == null) {
			mSaveAccountsBean = (SaveAccountsBean) FileCacheUtils
					.readObj(ACCOUNT_CACHE_PATH);
		}
		if (mSaveAccountsBean == null) {
			mSaveAccountsBean = new SaveAccountsBean();
		}
		return mSaveAccountsBean;
	}
	
	private SaveAccountsBean(){}
	
	/**
	 * Clears the login result, the in-memory instance and the cache file, so the next getInstance
	 * starts empty.
	 */
	public static void exitLogin (){
		BaseApp.mLoginResultBean = null;
		if (mSaveAccountsBean != null) {
			mSaveAccountsBean = null;
		}
		File file = new File(ACCOUNT_CACHE_PATH);
		if (file.exists()){
			file.delete();
		}
	}
}
