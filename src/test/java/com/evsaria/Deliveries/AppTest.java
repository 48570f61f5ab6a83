package com.evsaria.Deliveries;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evsaria.Deliveries.activity.LoginActivity;
import com.evsaria.Deliveries.activity.MainActivity;
import com.evsaria.Deliveries.utils.LoadingUtils;
import com.evsaria.Deliveries.utils.RequestUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/**
 * Every test runs the app against the stand-in servers, started once before the app's classes load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected static final StandInServer server;

    static {
        try {
            // A failed start becomes ExceptionInInitializerError, so every class extending this
            // one fails when it loads.
            server = StandInServer.startOnce();
        } catch (IOException e) {
            throw new ExceptionInInitializerError(e);
        }
    }

    @Before
    public void freshServerAndApp() {
        // Clears what the previous test left on the server, so tests do not depend on their order.
        server.reset();
        // RequestUtils keeps the first AsyncHttp it makes, bound to that screen: each test is a new app process
        ReflectionHelpers.setStaticField(RequestUtils.class, "asyncHttp", null);
    }

    /** Runs the main looper until the condition holds; the answers arrive on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is 10 seconds of wall time, not looper time.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            // Moves the looper's clock on by 10 ms each round, so delayed posts fire as well as
            // queued ones.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                // The sleep gives answers on other threads time to arrive before the next check.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Fills the login screen, presses login and waits until it answers. */
    protected static LoginActivity logIn(LoginActivity login, String shopId, String user, String password) {
        ((EditText) login.findViewById(R.id.login_shop_id)).setText(shopId);
        ((EditText) login.findViewById(R.id.login_user_id)).setText(user);
        ((EditText) login.findViewById(R.id.login_password)).setText(password);
        // Counts toasts before the click, so only a new toast counts as an answer.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login_btn).performClick();
        // Login either finishes the screen or shows a toast, and either one ends the wait.
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        return login;
    }

    /** Logs in on a login screen of its own. */
    protected static LoginActivity logIn(String shopId, String user, String password) {
        return logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), shopId, user, password);
    }

    /** Opens the app as its launcher does, logs in on the login screen it opens and hands its result back. */
    protected static MainActivity startLoggedIn(String shopId, String user, String password) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // MainActivity started login for a result. Building the login from that intent lets its
        // result go back.
        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, forLogin.intent).setup().get();
        logIn(login, shopId, user, password);
        assertTrue(login.isFinishing());
        // Delivers the result by hand, as the system would when the login screen closes.
        shadowOf(main).receiveResult(forLogin.intent, shadowOf(login).getResultCode(), null);
        // the loading dialog keeps a user from asking more before the first tab has its orders
        waitFor(() -> list(main, 0).getAdapter().getItemCount() > 0);
        return main;
    }

    /** Waits until the loading dialog of the last request is gone, that is until its answer is handled. */
    protected static void waitForAnswer() {
        // A loading dialog that was never created counts as answered too.
        waitFor(() -> LoadingUtils.ldialog == null || !LoadingUtils.ldialog.isShowing());
    }

    /** The order list on one page of the main screen. */
    protected static RecyclerView list(MainActivity main, int page) {
        // getChildAt uses the pager's child index, so only pages the pager has already created can
        // be reached.
        return ((ViewPager) main.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.recyclerview);
    }

    /** The order codes a list shows, each row bound by the list's own adapter. */
    protected static List<String> rows(RecyclerView list) {
        List<String> codes = new ArrayList<>();
        RecyclerView.Adapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            // Each row gets a fresh holder of view type 0 that is bound like a shown row.
            RecyclerView.ViewHolder holder = adapter.createViewHolder(list, 0);
            adapter.bindViewHolder(holder, i);
            codes.add(text(holder.itemView, R.id.order_code));
        }
        return codes;
    }

    /** The dialog of exactly this class that is showing, or null. */
    protected static <T extends Dialog> T shown(Class<T> type) {
        // Matches the exact class, so subclasses of type are not returned.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.getClass() == type && dialog.isShowing()) {
                return type.cast(dialog);
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
