/*
 * Activity that adds nothing to BaseActivity; its onCreate only calls the superclass.
 */
package com.evsaria.Deliveries.activity;

import android.os.Bundle;

public class opinionBackActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	
}
