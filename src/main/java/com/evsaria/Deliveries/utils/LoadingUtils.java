/*
 * show cancels any previous dialog in the static field, then creates and shows a new one for the
 * given context. dismiss cancels the dialog but keeps the reference.
 */
package com.evsaria.Deliveries.utils;

import android.content.Context;

import com.evsaria.Deliveries.widght.loadingDialog;

public class LoadingUtils {

    public static loadingDialog ldialog;

    public static void show(Context context) {

        dismiss();
        ldialog = new loadingDialog(context);
        if (!ldialog.isShowing()) {
            ldialog.show();
        }
    }

    public static void dismiss() {
        if (ldialog != null) {
            ldialog.cancel();

        }
    }
}
