/*
 * Checks for a newer build of the running app and offers it to the user. start() first asks
 * StorageUtils for an already stored package and, if one is found, shows an install dialog.
 * Otherwise, when a network is connected, it posts the package name, version code, device MAC and
 * an MD5 signature to the update server on an AsyncTask. A result of 1 is reported to the
 * UpdateLister and, optionally after a second signed GET check, the first list entry goes to
 * parseJsonAndLoad. That method compares versions and either starts DownloadService at once or
 * shows a notification or dialog. The setters should be called before start(), since the callbacks
 * read those flags later.
 */
package com.solterix.updatechecker;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AutoUpdateChecker {

	/**
	 * Values for mTypeOfNotice, chosen by setShowDialog and setShowNotification; the dialog is the
	 * default.
	 */
	private static final int NOTICE_DIALOG = 1;
	private static final int NOTICE_NOTIFICATION = 2;

	private int mTypeOfNotice = NOTICE_DIALOG;
	// 系统属性deliveries.standin设置时，改用该地址（本机替身服务）
	private static final String APP_UPDATE_SERVER_URL = System.getProperty("deliveries.standin", "https://app.updates.example") + "/json/getNewApp.ashx";
	
	/**
	 * Queried only when checkAppCanUpdate is set; this request carries its credentials in headers
	 * rather than a form body.
	 */
	private static final String APP_CHECK_UPDATE_URL ="https://api.updates.example/api/2.0/food/GetCheckVersion.ashx";
	
	
	/**
	 * The public key is sent as the pubkey form field and mixed into the signature; SECKEY is only
	 * hashed into the signature and is never sent.
	 */
	private static final String PUBKEY = "test";
	private static final String SECKEY = "secret"; 
	
	/**
	 * Key pair for the version check request: the public key goes into the Pubkey header and the
	 * secret is hashed by getEvsariaSig.
	 */
	private static final String  EVSARIA_PUBKEY = "YOUR_PUBKEY";
	private static final String  EVSARIA_SECKEY = "YOUR_SECRET_KEY";
	
	private static final String TAG = "AutoUpdateChecker";
	private Context mContext;
	/**
	 * Filled by generatePostparameter with the colon-free Wi-Fi MAC; checkVersionByMac reads the
	 * MAC again rather than using this field.
	 */
	private String macaddress;
	private UpdateLister updateLister;
	/**
	 * When true, a positive update reply triggers a second server check before any download is
	 * offered.
	 */
	private boolean checkAppCanUpdate;
	/**
	 * Passed on to DownloadService: true installs as soon as the file is written, false posts an
	 * install notification instead.
	 */
	private boolean downOverAndInstallAuto;
	/**
	 * When true, a newer version is downloaded with no prompt, skipping both the dialog and the
	 * notification.
	 */
	private boolean downAuto;
	
	private static final String SIGTAG = "getNewApp";
	private static final String EVSARIA_TAG= "GetCheckVersion";

	public AutoUpdateChecker(Context context) {
		mContext = context;

	}

	public void setShowDialog() {
		mTypeOfNotice = NOTICE_DIALOG;
	}

	public void setShowNotification() {
		mTypeOfNotice = NOTICE_NOTIFICATION;
	}

	public void setInstallAuto(boolean isAuto) {
		downOverAndInstallAuto = isAuto;
	}

	public void setCheckAppCanUpdate(boolean isCheckAppCanUpdate) {
		checkAppCanUpdate = isCheckAppCanUpdate;
	}

	public void setDownAuto(boolean downAuto) {
		this.downAuto = downAuto;
	}

	public UpdateLister getUpdateLister() {
		return updateLister;
	}

	public void setUpdateLister(UpdateLister updateLister) {
		this.updateLister = updateLister;
	}

	/**
	 * A file returned by the local check is offered for install, and in that case no network
	 * request is made.
	 */
	public void start() {

		File apkfile = checkForUpdatesLocal();
		if (apkfile != null) {
			showDialogForLocal(apkfile);
		} else {
			checkForUpdatesFromWeb();
		}
	}

	/**
	 * Does nothing without a connected network; the parameters, signature included, are built on
	 * the calling thread before the task runs the POST in the background.
	 */
	private void checkForUpdatesFromWeb() {
		if (isNetworkAvailable(mContext)) {
			AsynGetNewAppVersion task = new AsynGetNewAppVersion(
					generatePostparameter());
			task.execute();

		}
	}

	/**
	 * Uses the app label and the installed version code as the lookup key for StorageUtils;
	 * returns null if the package info can't be read or no file is reported.
	 */
	private File checkForUpdatesLocal() {

		String appName = mContext.getString(mContext.getApplicationInfo().labelRes);
		PackageInfo appInfo = null;
		try {
			appInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (appInfo != null) {
			File file = StorageUtils.haveNewApkLocal(mContext,appName,
					appInfo.versionCode);

			if (file != null) {
				return file;
			}

		}

		return null;
	}

	/**
	 * The appInfor value is "packageName:versionCode", e.g. "com.a.b:12", or empty when package
	 * info fails; the same string and MAC are passed to sigAuthentication, so the signature is
	 * computed from the values sent.
	 */
	public List<BasicNameValuePair> generatePostparameter() {
		StringBuffer sb = new StringBuffer();
		PackageInfo appInfo = null;
		try {
			appInfo = mContext.getPackageManager().getPackageInfo(
					mContext.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		if (appInfo != null) {
			sb.append(appInfo.packageName).append(":")
					.append(appInfo.versionCode);
		}

		// Stored in the field as well as used here, so macaddress reflects the latest call.
		macaddress =  getWIFImac();
		
		String appStr = sb.toString();

		Log.d("appstr ", appStr + " " + macaddress);
		List<BasicNameValuePair> list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("pubkey", PUBKEY));
		list.add(new BasicNameValuePair("Imsi", macaddress));
		list.add(new BasicNameValuePair("appInfor", appStr));

		String sigStr = sigAuthentication(SIGTAG, appStr, macaddress); 
		list.add(new BasicNameValuePair("sig", sigStr));

		return list;
	}

	private class AsynGetNewAppVersion extends
			AsyncTask<String, Integer, String> {

		private List<BasicNameValuePair> blist;

		public AsynGetNewAppVersion(List<BasicNameValuePair> blist) {
			this.blist = blist;
		}

		@Override
		protected String doInBackground(String... params) {

			// Runs on a worker thread; null means a non-200 status or an I/O failure, and
			// onPostExecute then does nothing.
			return getNewApp(APP_UPDATE_SERVER_URL, blist);
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			if (!TextUtils.isEmpty(s)) {

				parseJsonAndLoadApk(s);
			}

		}
	}

	private class AsynGetNewAppCanUpdate extends
			AsyncTask<String, Integer, String> {

		/**
		 * Reply of the first request, kept so that a positive second check can continue with its
		 * list.
		 */
		private JSONObject job;

		public AsynGetNewAppCanUpdate(JSONObject job) {
			this.job = job;
		}

		@Override
		protected String doInBackground(String... params) {
			return checkVersionByMac();
		}

		@Override
		protected void onPostExecute(String s) {
			super.onPostExecute(s);
			Log.d(TAG, "ssssssss " + s);
			if (TextUtils.isEmpty(s)) {
				return;
			}
			try {
				JSONObject jobcan = new JSONObject(s);
				int code = jobcan.getInt("code");

				// Only code 1 lets the update proceed; any other code ends the flow silently, and
				// a reply without a code is only logged.
				if (code == 1) {
					parseJsonAndLoad(job, true);
				} 
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	}

	/**
	 * Posts the list as a UTF-8 form with 10 s connect and read timeouts and returns the body only
	 * for HTTP 200; any other status or an IOException gives null. A new client is made per call
	 * and shut down in finally, so nothing is reused between requests.
	 */
	private String getNewApp(String url, List<BasicNameValuePair> list) {
		HttpResponse respone;
		DefaultHttpClient client = new DefaultHttpClient();
		try {

			HttpPost httpPost = new HttpPost(url);
			httpPost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
			client.getParams().setParameter("http.connection.timeout", 10000);
			client.getParams().setParameter("http.socket.timeout", 10000);
			respone = client.execute(httpPost);
			if (respone.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(respone.getEntity());
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
	}

	/**
	 * Runs on the UI thread from onPostExecute. Result 1 notifies the listener with 1 and goes on
	 * to the optional second check, result -1 notifies with -1, other values do nothing, and a
	 * JSON error such as a missing result is only logged.
	 */
	public void parseJsonAndLoadApk(String json) {
		Log.d("json", json);

		try {
			JSONObject obj = new JSONObject(json);

			int result = obj.getInt("result");
			if (result == 1) {

				if (updateLister != null) {
					updateLister.update(1);
				}

				if (checkAppCanUpdate) {
					AsynGetNewAppCanUpdate asnycCheckUpdate = new AsynGetNewAppCanUpdate(
							obj);
					asnycCheckUpdate.execute();
				} else {
					parseJsonAndLoad(obj, true);
				}

			} else if (result == -1) {
				if (updateLister != null) {
					updateLister.update(-1);
				}
			}
		} catch (JSONException je) {
			Log.e(TAG, "parse json error", je);
		}

	}

	/**
	 * Both callers in this class pass true. Only the first element of "list" is used; url,
	 * updateRemark, isUpdate and version must all be present, or a JSONException ends the method
	 * without prompting.
	 */
	private void parseJsonAndLoad(JSONObject job, boolean isCanUpdate) {

		if (isCanUpdate)
		{

			try {
				JSONArray arr = job.getJSONArray("list");


				if (arr.length() > 0) {
					JSONObject objitem = arr.getJSONObject(0);

					String apkUrl = objitem.getString("url");
					String updateMessage = objitem.getString("updateRemark");

					objitem.getBoolean("isUpdate");
					int apkversion = objitem.getInt("version");// apkVerison
					// An offer is made only for a strictly higher version: server 13 against
					// installed 12 proceeds, while 12 against 12 does nothing.
					int versionCode = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0).versionCode;

					if (apkversion > versionCode) {

						if (downAuto) {
							goToDownload(apkUrl, apkversion,
									downOverAndInstallAuto);
						} else {
							if (mTypeOfNotice == NOTICE_NOTIFICATION) {

								showNotification(updateMessage, apkUrl,
										apkversion, downOverAndInstallAuto);
							} else if (mTypeOfNotice == NOTICE_DIALOG) {

								showDialogForLoad(updateMessage, apkUrl,
										apkversion, downOverAndInstallAuto);
							}
						}
					}

				}

			} catch (JSONException ex) {
				Log.e(TAG, "parse json error", ex);
			} catch (PackageManager.NameNotFoundException nameNotFound) {
				nameNotFound.printStackTrace();
			}
		}
		

	}

	/**
	 * On confirmation the given file goes to InstallUtils for installation; declining only closes
	 * the dialog.
	 */
	public void showDialogForLocal(final File apkFlie) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("发现新版本").setMessage("发现新的安装包，是否安装")
				.setPositiveButton("立即安装",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								InstallUtils.installAuto(mContext, apkFlie);
								dialog.dismiss();
							}
						})

				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		Dialog dialoghint = builder.create();
		// The system alert window type lets the dialog appear from a non-Activity context, which
		// requires the system alert window permission.
		dialoghint.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialoghint.show();

	}

	/**
	 * Same dialog as for a local file, but confirming starts DownloadService with the URL, version
	 * and install flag.
	 */
	public void showDialogForLoad(String content, final String apkUrl,
			final int version, final boolean installAuto) {

		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

		builder.setTitle("发现新版本")
				.setMessage(content)
				.setPositiveButton("立即下载",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {

								goToDownload(apkUrl, version, installAuto);
								dialog.dismiss();

							}

						})

				.setNegativeButton("以后再说",
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int id) {
								dialog.dismiss();
							}
						});

		Dialog dialoghint = builder.create();
		dialoghint.getWindow().setType(
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
		dialoghint.show();

	}

	/**
	 * The service queues the intent, so the download runs off the calling thread.
	 */
	private void goToDownload(String apkUrl, int version, boolean installAuto) {
		Intent intent = new Intent(mContext, DownloadService.class);
		intent.putExtra(DownloadService.APK_DOWNLOAD_URL, apkUrl);
		intent.putExtra(DownloadService.APK_VERSION, version);
		intent.putExtra(DownloadService.APK_INSTALL_AUTO, installAuto);
		mContext.startService(intent);
	}

	/**
	 * Tapping the notification starts DownloadService with the same extras; request code 0 with
	 * FLAG_UPDATE_CURRENT reuses one PendingIntent and overwrites its extras on each call.
	 */
	public void showNotification(String content, String apkUrl, int version,
			boolean installAuto) {
		// Explicit intent that starts the download service
		Intent myIntent = new Intent(mContext, DownloadService.class);
		myIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		myIntent.putExtra(DownloadService.APK_DOWNLOAD_URL, apkUrl);
		myIntent.putExtra(DownloadService.APK_VERSION, version);
		myIntent.putExtra(DownloadService.APK_INSTALL_AUTO, installAuto);

		PendingIntent pendingIntent = PendingIntent.getService(mContext, 0,
				myIntent, PendingIntent.FLAG_UPDATE_CURRENT);

		int smallIcon = mContext.getApplicationInfo().icon;

		Notification noti = new NotificationCompat.Builder(mContext)

		.setTicker("发现新版本").setContentTitle("发现新版本").setContentText(content)
				.setSmallIcon(smallIcon).setContentIntent(pendingIntent)
				.build();

		// Leaves only auto-cancel set, so the entry disappears once tapped.
		noti.flags = Notification.FLAG_AUTO_CANCEL;

		NotificationManager mNotificationManager = (NotificationManager) mContext
				.getSystemService(Context.NOTIFICATION_SERVICE);

		// Shares DownloadService.NOTIFICATION_ID, so the download progress notification later
		// takes this entry's place.
		mNotificationManager.notify(DownloadService.NOTIFICATION_ID, noti);
	}

	/**
	 * Static so it can be used without an instance; false when the connectivity service or the
	 * active network is absent.
	 */
	public static boolean isNetworkAvailable(final Context context) {
		boolean isAvaiable = false;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm != null) {
			NetworkInfo ni = cm.getActiveNetworkInfo();
			if (ni != null) {
				isAvaiable = ni.isConnected();
			}
		}
		return isAvaiable;
	}

	/**
	 * Returns the Wi-Fi MAC with colons removed, e.g. "aa:bb:cc:dd:ee:ff" becomes "aabbccddeeff";
	 * when the manager, the connection info or the address is null, a fixed fallback text is
	 * returned instead.
	 */
	private String getWIFImac() {
		WifiManager wifiMgr = (WifiManager) mContext
				.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		String mac = "获取mac失败";
		if (null != info) {
			String macAddr = info.getMacAddress();
			if (macAddr != null) {
				mac = macAddr;
				mac = mac.replace(":", "");
			}
		}
		return mac;
	}
	
	
	/*
	 * Signature: the lower-cased "name=value" parameters are sorted, the
	 * first '=' of each is dropped, and the joined string is wrapped with the
	 * tag and the secret key before taking the MD5.
	 */
	private String sigAuthentication(String tag, String str, String macaddress)
	{
		
		StringBuilder sb=new StringBuilder();
		sb.append("appInfor=").append(str).append("&").append("pubkey=").append(PUBKEY).append("&").append("Imsi=").append(macaddress);
		// For appStr "com.a.b:12" and MAC "AABB", the pieces lowercase to appinfor=com.a.b:12,
		// pubkey=…, imsi=aabb. Sorting puts them in appinfor, imsi, pubkey order, and dropping
		// each first '=' yields "appinforcom.a.b:12imsiaabbpubkey" followed by the lowercased
		// public key. Only the first '=' of each piece is removed, so an '=' inside a value stays.
		String[] array=sb.toString().toLowerCase().split("&");
		Arrays.sort(array);
		StringBuffer sbuffer=new StringBuffer();
		for (String string : array) {
			sbuffer.append(string.replaceFirst("=", ""));
		}
		 
		// The tag and secret key are wrapped around the joined string without being lowercased.
		return  MD5.encryptString(tag+sbuffer.toString()+SECKEY);
	}
	
	/**
	 * 获取是否能用该apk(受限版本）本,新版
	 */
	protected String  checkVersionByMac()
	{
		HttpResponse respone;
		DefaultHttpClient client = new DefaultHttpClient();
		try {

			// Sends no body: the ReqTime, Pubkey, deviceCode and Sig headers carry the request,
			// with the same 10 s timeouts and 200-only result as getNewApp.
			HttpGet httpGet = new HttpGet(APP_CHECK_UPDATE_URL);
		 
			client.getParams().setParameter("http.connection.timeout", 10000);
			client.getParams().setParameter("http.socket.timeout", 10000);
			
			long curTime=System.currentTimeMillis();
			// Field order is month, minute, four-digit year, second, day, hour, in the default
			// time zone; the signature uses this string, while ReqTime sends the raw milliseconds
			// of the same instant.
			SimpleDateFormat sdf=new SimpleDateFormat("MMmmyyyyssddHH");
			
			String timeStr=sdf.format(curTime);
			
			httpGet.addHeader("ReqTime", String.valueOf(curTime)); 
			httpGet.addHeader("Pubkey", EVSARIA_PUBKEY); 
			httpGet.addHeader("deviceCode", getWIFImac());
			String sigStr= getEvsariaSig(EVSARIA_TAG,timeStr);
			     
			httpGet.addHeader("Sig", sigStr); 
			
			
			respone = client.execute(httpGet);
			if (respone.getStatusLine().getStatusCode() == 200) {
				return EntityUtils.toString(respone.getEntity());
			}

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			client.getConnectionManager().shutdown();
		}
		return null;
		
	}
	
	/**
	 * Hashes the command, the secret key and the formatted time, concatenated in that order, and
	 * trims the MD5 result.
	 */
	public  String getEvsariaSig(String cmd,String strtime)
	{
		StringBuilder sb=new StringBuilder();
		sb.append(cmd).append(EVSARIA_SECKEY).append(strtime); 
		return MD5.encryptString(sb.toString()).trim();
	}
	/**
	 * Receives 1 when the update server reports result 1 and -1 when it reports -1, before any
	 * version comparison or second check.
	 */
	public interface UpdateLister {
		public void update(int isCan);

	}

}
