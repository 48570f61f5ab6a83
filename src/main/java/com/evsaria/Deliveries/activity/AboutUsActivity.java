/*
 * Static about screen: it styles the shared title bar with a back icon and closes itself when that
 * icon is tapped.
 */
package com.evsaria.Deliveries.activity;

import android.os.Bundle;

import com.evsaria.Deliveries.R;

public class AboutUsActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oboutus);
		// Must come first; the setters below do nothing until it finds the bar.
		getTitleBar();
		setTitleBarBackgroundColor(getResources().getColor(R.color.primary));
		setHomeDrawable(getResources().getDrawable(R.drawable.ic_back));
		setTitle(getResources().getString(R.string.mine_title));

	}
	
	@Override
	protected void onHomeClick() {
		super.onHomeClick();
		finish();
	}
}
