/*
 * Activity whose onCreate only calls BaseActivity, adding no views or behaviour of its own.
 */
package com.evsaria.Deliveries.activity;

import android.os.Bundle;

public class UpdatePasswordActivity extends BaseActivity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

}
