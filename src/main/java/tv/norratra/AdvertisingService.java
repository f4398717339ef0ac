/*
 * Downloads a file from a URL passed in the start intent into a "buy" folder on external storage,
 * shows progress in one notification, and opens the finished file with ACTION_VIEW. onStartCommand
 * works out the target file, posts the first notification and starts updateRunnable on a new
 * thread. That thread calls downloadUpdateFile, which streams bytes to disk and refreshes the
 * notification about every tenth, then sends DOWNLOAD_COMPLETE or DOWNLOAD_FAIL to updateHandler.
 * The handler runs on the main thread, picks a MIME type from the extension, launches a viewer,
 * updates the notification and stops the service. All stages share the notification, pending
 * intent, URL and target file fields.
 */
package tv.norratra;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AdvertisingService extends Service{

	private NotificationManager updateNotificationManager = null;

	private Notification updateNotification = null;

	private Intent updateIntent = null;
	private PendingIntent updatePendingIntent = null;
	/**
	 * Values of Message.what that updateRunnable sends to updateHandler.
	 */
	private static final int DOWNLOAD_COMPLETE = 0;

	private static final int DOWNLOAD_FAIL = 1;

	/**
	 * Holds the server's Content-Length, which is -1 when the length is unknown, so the percentage
	 * updates are then skipped.
	 */
	int updateTotalSize = 0;
	/**
	 * Built once when the class loads, from the external storage root plus "buy".
	 */
	private static final String RELEASE_DIR = Environment
			.getExternalStorageDirectory()
			+ "/"
			+ "buy";

	private String updateName = "";

	private String updateFileUrl = "";

	private File urlFile;
	private File updateDir = null;

	private File updateFile = null;

	private String updateCnName = "";
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent == null) {// 系统重启服务时没有下载任务
			stopSelf(startId);
			return START_NOT_STICKY;
		}
		updateName = intent.getExtras().getString("updateName");
		
		updateFileUrl = updateName;

		System.out.println("URL:"+updateFileUrl);
		urlFile = new File(updateFileUrl);
		if (updateName != null) {

			updateCnName = "馒头动画";

			updateDir = new File(RELEASE_DIR, "");


		}

		if (Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState())) {
			// The extension is the text after the last dot, e.g. "a.apk" gives "apk"; with no dot,
			// lastIndexOf returns -1 and the whole string is taken.
			int lastIndex=updateFileUrl.lastIndexOf('.');	
			Log.v("updateFileUrl",updateFileUrl);
			int fileNameLength=updateFileUrl.length();
			String houzui=updateFileUrl.substring(lastIndex+1, fileNameLength);
			
			Log.v("文件名称", "..."+urlFile.getName());
			System.out.println("kkkkk:"+updateDir.getPath());
			// updateFile is assigned only for these three extensions, the same ones the handler
			// maps to MIME types.
			if(houzui.equals("apk") || houzui.equals("doc") || houzui.equals("ppt")){
				updateFile = new File(updateDir.getPath(), urlFile.getName());
			}
			
			
		} else {
			System.out.println("");
		}

		updateNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

		updateNotification = new Notification();

		updateIntent = new Intent(this, LoadingActivity.class);
		updatePendingIntent = PendingIntent.getActivity(this, 0, updateIntent,
				0);

		updateNotification.icon = R.drawable.ic_launcher;

		updateNotification.tickerText = "开始下载";
		updateNotification.setLatestEventInfo(this, updateCnName, "%",
				updatePendingIntent);

		// Every notify in this service uses id 0, so each progress or completion update replaces
		// this entry.
		updateNotificationManager.notify(0, updateNotification);

		new Thread(new updateRunnable()).start();// 这个是下载的重点，是下载的过程
		return super.onStartCommand(intent, flags, startId);
	}
	
	
	/**
	 * Returns the number of bytes written; a 404 or any I/O error is thrown to the caller.
	 */
	public long downloadUpdateFile(String downloadUrl, File saveFile)
			throws Exception {

		int downloadCount = 0;
		long totalSize = 0;
		
		HttpURLConnection httpConnection = null;
		InputStream is = null;
		FileOutputStream fos = null;
		try {
			URL url = new URL(downloadUrl);
			httpConnection = (HttpURLConnection) url.openConnection();
			httpConnection.setConnectTimeout(10000);
			httpConnection.setReadTimeout(20000);
			
			// Read before the response code is checked, so it is set even when the request then
			// fails.
			updateTotalSize = httpConnection.getContentLength();
			if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_NOT_FOUND) {

				throw new Exception("fail!");
			}
			is = httpConnection.getInputStream();
			fos = new FileOutputStream(saveFile, false);//第二个参数：false为覆盖性写，true为追加，默认为false。
			
			byte[] buffer = new byte[4096];
			int readsize = 0;
			while ((readsize = is.read(buffer)) > 0) {
				
				fos.write(buffer, 0, readsize);
				totalSize += readsize;
				

				// 服务器未给出长度时不显示百分比
				if (updateTotalSize > 0 && ((downloadCount == 0)|| (int) (totalSize*100 / updateTotalSize) - 10 > downloadCount)) {
						
					// With downloadCount at 0 the first chunk always updates and sets it to 10;
					// after that the percentage must exceed downloadCount + 10, so updates follow
					// at about 21%, 31% and so on.
					downloadCount += 10;

					updateNotification.setLatestEventInfo(this, "正在下载",
							(int) (totalSize * 100 / updateTotalSize) + "%",
							updatePendingIntent);
					
					//在notify时,如果ID是一样的,则之前的通知会被覆盖掉,也就是说通知的条目总是只有一个.
					updateNotificationManager.notify(0, updateNotification);
				}
			}
		} finally {
			// Runs on success and on failure, so the connection and both streams are released
			// before any exception reaches updateRunnable.
			if (httpConnection != null) {
				httpConnection.disconnect();
			}
			if (is != null) {
				is.close();
			}
			if (fos != null) {
				fos.close();
			}
		}
		return totalSize;
	}
	
	/**
	 * Built without a Looper while the service is constructed on the main thread, so handleMessage
	 * runs there and may start activities and post notifications.
	 */
	private Handler updateHandler = new Handler() {

		public void handleMessage(Message msg) {

			Intent updateIntent1;
			switch (msg.what) {
			case DOWNLOAD_COMPLETE:

				Uri uri = Uri.fromFile(updateFile);
				
				Intent intent = new Intent();
				// FLAG_ACTIVITY_NEW_TASK is required because startActivity is called from a
				// Service context, not an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.setAction(android.content.Intent.ACTION_VIEW);	
				// The extension is found the same way as in onStartCommand; any other extension
				// leaves the intent with data and type unset.
				int lastLoad=updateFileUrl.lastIndexOf('.');	
				int fileNameLeng=updateFileUrl.length();
				String subLoad=updateFileUrl.substring(lastLoad+1, fileNameLeng);
				if(subLoad.equals("apk")){
					intent.setDataAndType(uri, "application/vnd.android.package-archive");	
				}else if(subLoad.equals("doc")){
					intent.setDataAndType(uri, "application/msword");	
				}else if(subLoad.equals("ppt")){
					intent.setDataAndType(uri, "application/vnd.ms-powerpoint");	
				}
				
		        startActivity(intent);
			    // Replaces the pending intent so that tapping the finished notification opens the
			    // file again rather than LoadingActivity.
			    updatePendingIntent = PendingIntent.getActivity(AdvertisingService.this, 0, intent, 0);
			    
				updateNotification.defaults = Notification.DEFAULT_SOUND;
				
		    	updateNotification.setLatestEventInfo(AdvertisingService.this, updateCnName, "下载完成,点击安装。", updatePendingIntent);
		    	
				updateNotificationManager.notify(0, updateNotification);
			    
			    updateIntent1 = new Intent(AdvertisingService.this, LoadingActivity.class);	
			    stopService(updateIntent1);
			    
                // Every outcome ends with stopSelf, so the service lives only for one download.
                stopSelf();
				
				break;

			case DOWNLOAD_FAIL:
				stopSelf();

				break;

			default:
				stopSelf();

				break;
			}
			super.handleMessage(msg);
		}
	};

	private void sendMsg(int flag) {
		Message msg = new Message();
		msg.what = flag;
		updateHandler.sendMessage(msg);
	}

	class updateRunnable implements Runnable {
		/**
		 * Obtained once per runnable; run sets what before its single send.
		 */
		Message message = updateHandler.obtainMessage();

		@Override
		public void run() {
			message.what = DOWNLOAD_COMPLETE;
			try {
				if (!updateDir.exists()) {
					updateDir.mkdirs();
				}
				if (!updateFile.exists()) {
					updateFile.createNewFile();
				}

				long downloadSize = downloadUpdateFile(updateFileUrl, updateFile);
				if (downloadSize > 0) {

					updateHandler.sendMessage(message);
				} else {// 空文件算下载失败
					message.what = DOWNLOAD_FAIL;
					updateHandler.sendMessage(message);
				}
		
			} catch (Exception e) {
				e.printStackTrace();
				// Covers the 404 "fail!" exception and any other I/O error, all reported the same
				// way.
				message.what = DOWNLOAD_FAIL;

				updateHandler.sendMessage(message);
			}
		}
	}
}
