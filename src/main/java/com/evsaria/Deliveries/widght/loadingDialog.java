/*
 * Loading dialog that shows a ProgressWheel in the app's primary color and keeps it spinning while
 * visible, stopping it on cancel.
 */
package com.evsaria.Deliveries.widght;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.evsaria.Deliveries.R;

public class loadingDialog extends AlertDialog {
	private ProgressWheel progressWheel;

	public loadingDialog(Context context) {
		super(context);

	}

	protected loadingDialog(Context context, int theme) {
		super(context, theme);
	}

	protected loadingDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		View root = LayoutInflater.from(getContext()).inflate(R.layout.dialog_loading, null);
		progressWheel = (ProgressWheel) root.findViewById(R.id.loading_progress);
		progressWheel.setBarColor(getContext().getResources().getColor(R.color.primary));
		progressWheel.spin();
		setContentView(root);
	}

	@Override
	public void show() {
		// On the first show, super.show() runs onCreate, which creates and starts the wheel; on
		// later shows the field is already set and the spin is restarted.
		super.show();
		if (progressWheel != null) {
			progressWheel.spin();
		}
	}
	

	@Override
	public void cancel() {
		// Reads the wheel created in onCreate, so cancel expects the dialog to have been shown at
		// least once.
		progressWheel.stopSpinning();
		super.cancel();
	}
}
