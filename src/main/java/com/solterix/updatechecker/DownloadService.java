/*
 * Downloads an APK in the background and hands it to the installer. Each start intent carries the
 * URL, target version and an auto-install flag, and IntentService handles them one at a time on a
 * worker thread. The body is streamed into the file that StorageUtils.getCacheFile names for the
 * app label and version, and progress is posted as a notification under NOTIFICATION_ID. The file
 * then goes to InstallUtils, either directly or through an install notification.
 */
package com.solterix.updatechecker;

import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadService extends IntentService {

	public static final String APK_DOWNLOAD_URL = "apk_download_url";
	public static final String APK_VERSION = "apk_version";
	/**
	 * Extra keys written by AutoUpdateChecker; NOTIFICATION_ID is used there too, so the update
	 * prompt and the download progress share one slot.
	 */
	public static final String APK_INSTALL_AUTO = "apk_installouto";
	public static final int NOTIFICATION_ID = 999;
	private static final String TAG = "DownloadService";
	private static final int BUFFER_SIZE = 4096; // 4kb
	private NotificationManager mNotifyManager;
	private NotificationCompat.Builder mBuilder;

	public DownloadService() {
		super("DownloadService");

	}

	@Override
	protected void onHandleIntent(Intent intent) {

		String urlStr = intent.getStringExtra(APK_DOWNLOAD_URL);
		// A missing version extra falls back to 0, which then names the cache file.
		int apkVersion = intent.getIntExtra(APK_VERSION, 0);
		boolean apkInstallAuto = intent
				.getBooleanExtra(APK_INSTALL_AUTO, false);
		mNotifyManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		mBuilder = new NotificationCompat.Builder(this);

		String appName = getString(getApplicationInfo().labelRes);
		int icon = getApplicationInfo().icon;
		mBuilder.setContentTitle(appName);
		mBuilder.setSmallIcon(icon);

		Log.e(TAG, "download " + apkVersion);
		InputStream in = null;
		FileOutputStream out = null;
		try {
			URL url = new URL(urlStr);
			HttpURLConnection urlConnection = (HttpURLConnection) url
					.openConnection();
			urlConnection.setRequestMethod("GET");
			urlConnection.setDoOutput(false);
			urlConnection.setConnectTimeout(10 * 1000);
			urlConnection.setReadTimeout(30 * 1000);
			urlConnection.setRequestProperty("Connection", "Keep-Alive");
			urlConnection.setRequestProperty("Charset", "UTF-8");
			// Asking for an uncompressed body keeps the bytes read comparable to Content-Length
			// for the percentage.
			urlConnection.setRequestProperty("Accept-Encoding",
					"identity");

			urlConnection.connect();
			// Is -1 when the server sends no length; progress then stays 0 and no progress
			// notification is posted.
			long bytetotal = urlConnection.getContentLength();
			long bytesum = 0;

			in = urlConnection.getInputStream();
			File apkFile = StorageUtils.getCacheFile(this, appName, apkVersion);
			out = new FileOutputStream(apkFile);
			byte[] buffer = new byte[BUFFER_SIZE];
			int len = 0;
			int oldProgress = 0;
			while ((len = in.read(buffer)) != -1) {
				bytesum += len;
				out.write(buffer, 0, len);

				// Multiplies in long before dividing: 4096 of 10000 bytes gives 409600 / 10000 =
				// 40%. Notifying only on change limits updates to at most one per percentage
				// point.
				int progress = bytetotal > 0 ? (int) (bytesum * 100L / bytetotal) : 0;
				if (progress != oldProgress) {
					updateProgress(progress);
				}
				oldProgress = progress;

			}

			// Reached only after the whole stream was read; with auto-install, the progress
			// notification is removed before installing.
			if (apkInstallAuto) {
				// remove notification
				mNotifyManager.cancel(NOTIFICATION_ID);
				// install apk file
				InstallUtils.installAuto(this, apkFile);
			} else {
				// show notification display install auto
				InstallUtils.installByNotification(this, apkFile);
			}
		} catch (Exception e) {
			// Any failure, including a bad or missing URL, removes the progress notification; the
			// streams are still closed in finally.
			Log.e(TAG, "download apk file error", e);

			mNotifyManager.cancel(NOTIFICATION_ID);
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

	}

	/**
	 * Rebuilds the same notification with a determinate 0–100 bar; the empty-intent PendingIntent
	 * is recreated on each call with FLAG_CANCEL_CURRENT.
	 */
	private void updateProgress(int progress) {
		mBuilder.setContentText("正在下载 " + progress + "%").setProgress(100,
				progress, false);

		PendingIntent pendingintent = PendingIntent.getActivity(this, 0,
				new Intent(), PendingIntent.FLAG_CANCEL_CURRENT);
		mBuilder.setContentIntent(pendingintent);
		// Builds the notification and issues it.
		mNotifyManager.notify(NOTIFICATION_ID, mBuilder.build());
	}

}
