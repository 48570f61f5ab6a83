/*
 * Names and finds downloaded APKs in the app's cache directory, using external cache when it is
 * available and internal cache otherwise. getCacheFile builds the path for a name and version, and
 * haveNewApkLocal scans the same directory for files matching that pattern with a higher version
 * number.
 */
package com.solterix.updatechecker;

import android.content.Context;

import java.io.File;

/**
 * 下载的安装包放在缓存目录，文件名为"应用名_版本号.apk"
 */
public class StorageUtils {

	public static File getCacheFile(Context context, String appName, int version) {
		return new File(getCacheDirectory(context), appName + "_" + version + ".apk");
	}

	/** 缓存目录中比当前版本新的安装包，取版本最高的一个；没有返回null */
	public static File haveNewApkLocal(Context context, String appName, int versionCode) {
		File newest = null;
		// Starting from the given version means only strictly newer files can be chosen.
		int newestVersion = versionCode;
		File[] files = getCacheDirectory(context).listFiles();
		// listFiles returns null when the directory cannot be listed.
		if (files == null) {
			return null;
		}
		String prefix = appName + "_";
		for (File file : files) {
			String name = file.getName();
			if (name.startsWith(prefix) && name.endsWith(".apk")) {
				try {
					// The version is the text between the prefix and the four-character ".apk";
					// "App_12.apk" with prefix "App_" gives 12.
					int version = Integer.parseInt(name.substring(prefix.length(), name.length() - 4));
					// Empty files are skipped so they are never offered for install.
					if (version > newestVersion && file.length() > 0) {
						newest = file;
						newestVersion = version;
					}
				} catch (NumberFormatException e) {
					// 不是本工具下载的文件
				}
			}
		}
		return newest;
	}

	private static File getCacheDirectory(Context context) {
		File dir = context.getExternalCacheDir();
		// getExternalCacheDir returns null when shared storage is unavailable, so internal cache
		// is used instead.
		return dir != null ? dir : context.getCacheDir();
	}
}
