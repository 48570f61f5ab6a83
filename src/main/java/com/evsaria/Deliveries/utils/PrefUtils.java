/*
 * Reads and writes app settings in the private NB_Delivery preferences file, looking the file up
 * through the given context on every call. Each setter opens its own editor and commits
 * synchronously, so the calling thread waits for the write to finish. When a key was never
 * written, getters fall back to an empty string or 0. The two flags stored as ints are exposed as
 * booleans that are true only for the value 1.
 */
package com.evsaria.Deliveries.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 基于SharedPreference的偏好设置类
 *
 */
public class PrefUtils {

	private static final String SP_DEFAULT_NAME = "NB_Delivery";
	private static final String PREF_USER_TOKEN = "user_token";
	private static final String PREF_SYNC_FREQUENCY = "sync_frequency";
	private static final String PREF_CROSS_SHOP = "cross_shop";
	private static final String PREF_MERCHANT_ID = "merchant_id";
	private static final String PREF_LOGIN_NAME = "login_name";
	private static final String PREF_LOGIN_PASSWORD = "login_psw";
	private static final String PREF_SUPPORT_PAY_ONLINE = "is_pay_online";
	private static final String PREF_WXPAY_CODE_NEED_NOTICE = "wxpayneed_notice";

	/** 获取基于SharedPreference的偏好设置类 */
	private static SharedPreferences getSharedPreferences(Context context) {
		SharedPreferences sp = context.getSharedPreferences(SP_DEFAULT_NAME,
				Context.MODE_PRIVATE);
		return sp;
	}

	/** 获取用户令牌 */
	public static String getToken(Context context) {
		// Uses the key user_token in NB_Delivery. MyShared keeps its token under a different file
		// and key, so the two never see each other's value.
		return getSharedPreferences(context).getString(PREF_USER_TOKEN, "");
	}

	/** 设置用户令牌 */
	public static void putUserToken(Context context, String token) {
		getSharedPreferences(context).edit()
				.putString(PREF_USER_TOKEN, token).commit();
	}

	/** 获取同步频率 */
	public static int getSyncFrequency(Context context) {
		// Returns 0 when no frequency has been stored; this class does not fix the unit.
		return getSharedPreferences(context)
				.getInt(PREF_SYNC_FREQUENCY, 0);
	}

	/** 设置同步频率 */
	public static void putSyncFrequency(Context context, int frequency) {
		getSharedPreferences(context).edit()
				.putInt(PREF_SYNC_FREQUENCY, frequency).commit();
	}

	/** 获取跨店开关 */
	public static int getCrossShop(Context context) {
		return getSharedPreferences(context)
				.getInt(PREF_CROSS_SHOP, 0);
	}

	/** 设置跨店开关 */
	public static void putCrossShop(Context context, int crossShop) {
		getSharedPreferences(context).edit()
				.putInt(PREF_CROSS_SHOP, crossShop).commit();
	}

	/** 获取商户id */
	public static String getMerchantId(Context context) {
		return getSharedPreferences(context)
				.getString(PREF_MERCHANT_ID, "");
	}

	/** 设置商户id */
	public static void putMerchantId(Context context, String merchantId) {
		getSharedPreferences(context).edit()
				.putString(PREF_MERCHANT_ID, merchantId).commit();
	}

	/** 获取登录名 */
	public static String getLoginName(Context context) {
		return getSharedPreferences(context).getString(
				PREF_LOGIN_NAME, "");
	}

	/** 设置用户登录名 */
	public static void putLoginName(Context context, String loginName) {
		getSharedPreferences(context).edit()
				.putString(PREF_LOGIN_NAME, loginName).commit();
	}

	/** 获取登录密码 */
	public static String getLoginPassword(Context context) {
		return getSharedPreferences(context).getString(
				PREF_LOGIN_PASSWORD, "");
	}

	/** 设置用户登录密码 */
	public static void putLoginPassword(Context context, String loginPsw) {
		getSharedPreferences(context).edit()
				.putString(PREF_LOGIN_PASSWORD, loginPsw).commit();
	}
	
	/** 获取是否支持在线支付 */
	public static boolean isSupportPayOnline(Context context) {
		// Any stored value other than 1 reads as false, including 0 from a missing key. For
		// example, putIsSupportPayOnline(ctx, 2) makes this return false.
		int value = getSharedPreferences(context).getInt(
				PREF_SUPPORT_PAY_ONLINE, 0);
		return value == 1;
	}

	/** 设置是否支持在线支付 */
	public static void putIsSupportPayOnline(Context context, int value) {
		// Takes an int rather than a boolean: pass 1 to enable and any other value to disable.
		getSharedPreferences(context).edit()
				.putInt(PREF_SUPPORT_PAY_ONLINE, value).commit();
	}

	/** 获取微信支付时是否需要提示 */
	public static boolean isNeedNoticeWXWhenPay(Context context) {
		int value = getSharedPreferences(context).getInt(
				PREF_WXPAY_CODE_NEED_NOTICE, 0);
		return value == 1;
	}
	
	/** 设置微信支付时是否需要提示 */
	public static void putIsNeedNoticeWXWhenPay(Context context, int value) {
		getSharedPreferences(context).edit()
				.putInt(PREF_WXPAY_CODE_NEED_NOTICE, value).commit();
	}
	

	
	
}
