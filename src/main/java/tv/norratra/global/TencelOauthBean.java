/*
 * Holds OAuth consumer and access credentials as one shared instance. The instance is written to a
 * file cache when set and deleted on logout.
 */
package tv.norratra.global;

import java.io.File;
import java.io.Serializable;

import tv.norratra.Constans;
import tv.norratra.Utils.FileCacheUtils;

public class TencelOauthBean implements Serializable {

	private static final long serialVersionUID = 7151159563870440153L;
	public String consumer_key;
	public String oauth_consumer_secret;
	public String access_token;
	public String access_token_secret;
	private static TencelOauthBean mTencelOauthBean;

	public static void setTencelOauthBean(String consumer_key,
			String oauth_consumer_secret, String access_token,
			String access_token_secret) {
		// Each call replaces the whole shared instance and writes it to the same cache path.
		mTencelOauthBean = new TencelOauthBean();
		mTencelOauthBean.consumer_key = consumer_key;
		mTencelOauthBean.oauth_consumer_secret = oauth_consumer_secret;
		mTencelOauthBean.access_token = access_token;
		mTencelOauthBean.access_token_secret = access_token_secret;
		FileCacheUtils.fileCache(Constans.BASE_CACHE_027, mTencelOauthBean);
	}
	
	public static void exitTencentAauth(){
		// The in-memory instance is dropped as well as the file, so a later getInstance cannot
		// bring back stale credentials.
		mTencelOauthBean = null;
		File f = new File(Constans.BASE_CACHE_027);
		if (f.exists()){
			f.delete();
		}
	}

	/**
	 * Unlike the account bean, this returns null when nothing was set and the cache read also
	 * yields null.
	 */
	public static TencelOauthBean getInstance() {
		if (mTencelOauthBean == null) {
			mTencelOauthBean = (TencelOauthBean)FileCacheUtils.readObj(Constans.BASE_CACHE_027);
		}
		return mTencelOauthBean;
	}
	private TencelOauthBean(){
		
	}
}
