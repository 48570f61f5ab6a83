/*
 * Application subclass whose onCreate only defers to the framework default.
 */
package com.evsaria.Deliveries;

import android.app.Application;

public class MyApplication extends Application{

	@Override
	public void onCreate() {
		super.onCreate();
	}
}
