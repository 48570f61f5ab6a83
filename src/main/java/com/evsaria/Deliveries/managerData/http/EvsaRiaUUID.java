/*
 * Returns an identifier for this installation: a random UUID created on the first call, stored in
 * private shared preferences, and read back on every later call.
 */
package com.evsaria.Deliveries.managerData.http;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/** 设备标识：每次安装生成一次并保存 */
public class EvsaRiaUUID {
	private static final String PREF_NAME = "installation";
	private static final String KEY_ID = "device_id";

	/**
	 * Synchronized, so two first calls in one process cannot each create and store a different id.
	 */
	public static synchronized String id(Context context) {
		SharedPreferences sp = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
		String id = sp.getString(KEY_ID, null);
		if (id == null) {
			id = UUID.randomUUID().toString();
			// commit writes synchronously, so the id is persisted before it is returned.
			sp.edit().putString(KEY_ID, id).commit();
		}
		return id;
	}
}
