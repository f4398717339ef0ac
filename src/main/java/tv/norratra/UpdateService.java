/*
 * Puts the release package address into the start intent as updateName and hands the rest to
 * AdvertisingService.
 */
package tv.norratra;

import android.content.Intent;

import tv.norratra.Utils.ConstString;

/**
 * 客户端升级: 从下载站下载新版本安装包, 下载过程同 AdvertisingService.
 */
public class UpdateService extends AdvertisingService {

	static final String RELEASE_URL = "http://download.example/" + ConstString.CLIENT_RELEASE;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Added before the super call so that call receives the intent with it.
		intent.putExtra("updateName", RELEASE_URL);
		return super.onStartCommand(intent, flags, startId);
	}
}
