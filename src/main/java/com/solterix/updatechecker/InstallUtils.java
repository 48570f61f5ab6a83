/*
 * Opens the system package installer for a downloaded APK, either at once or from a tap on a
 * notification. Both paths use one intent builder: ACTION_VIEW on a file URI with the APK MIME
 * type and FLAG_ACTIVITY_NEW_TASK, which startActivity requires when the context is not an
 * Activity.
 */
package com.solterix.updatechecker;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.NotificationCompat;

import java.io.File;

public class InstallUtils {

	/** 直接打开安装界面 */
	public static void installAuto(Context context, File apkFile) {
		context.startActivity(getInstallIntent(apkFile));
	}

	/** 下载完成的通知，点击后安装 */
	public static void installByNotification(Context context, File apkFile) {
		// FLAG_UPDATE_CURRENT refreshes a matching existing pending intent instead of keeping its
		// old contents.
		PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, getInstallIntent(apkFile),
				PendingIntent.FLAG_UPDATE_CURRENT);
		// The title is the app's label resource and the icon is the app icon; auto-cancel removes
		// the notification once it is tapped.
		Notification notification = new NotificationCompat.Builder(context)
				.setContentTitle(context.getString(context.getApplicationInfo().labelRes))
				.setContentText("下载完成，点击安装").setSmallIcon(context.getApplicationInfo().icon)
				.setContentIntent(pendingIntent).setAutoCancel(true).build();
		NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		// Posting under DownloadService's id replaces any notification this app already shows
		// under that id.
		manager.notify(DownloadService.NOTIFICATION_ID, notification);
	}

	private static Intent getInstallIntent(File apkFile) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
