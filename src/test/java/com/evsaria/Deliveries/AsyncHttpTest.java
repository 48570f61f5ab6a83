/*
 * Tests of the request layer. A stored token the server does not know sends the app to login while
 * the loading dialog is up. With no network, a tab click is refused with a toast and no request
 * reaches the server.
 */
package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.evsaria.Deliveries.activity.LoginActivity;
import com.evsaria.Deliveries.activity.MainActivity;
import com.evsaria.Deliveries.utils.PrefUtils;
import com.evsaria.Deliveries.widght.ProgressWheel;
import com.evsaria.Deliveries.widght.loadingDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class AsyncHttpTest extends AppTest {

    @Test
    public void unknownTokenOpensLoginAfterTheLoadingDialog() {
        Application app = RuntimeEnvironment.getApplication();
        // This token was never issued by the server, so the first request is rejected.
        PrefUtils.putUserToken(app, "expired-token");
        Robolectric.buildActivity(MainActivity.class).setup();

        waitFor(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent login = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        // Login is opened with FLAG_ACTIVITY_NEW_TASK.
        assertTrue((login.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Once the answer is handled the loading dialog closes; the first dialog shown must be
        // that loadingDialog, holding its ProgressWheel.
        waitForAnswer();
        Dialog loading = ShadowDialog.getShownDialogs().get(0);
        assertTrue(loading instanceof loadingDialog);
        assertTrue(loading.findViewById(R.id.loading_progress) instanceof ProgressWheel);
    }

    @Test
    public void withoutNetworkNoRequestLeaves() {
        Application app = RuntimeEnvironment.getApplication();
        // Clearing the active network makes NetUtils.isConnect return false.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        int requests = server.requestCount();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        main.findViewById(R.id.id_indicator_two).performClick();
        assertEquals(main.getString(R.string.preload), ShadowToast.getTextOfLatestToast());
        // The condition holds at once, so this just runs the main looper one round; any queued
        // request would have gone out before the count is compared.
        waitFor(() -> true);
        assertEquals(requests, server.requestCount());
    }
}
