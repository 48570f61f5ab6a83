/*
 * Main screen tests. Without a token, the start asks LoginActivity for a result and starts the
 * delivery service. The fourth tab sets its title and a hand-in button. Hand-in with one shop
 * shows sums and commits; with several shops it asks for a shop first. Logged-in cases go through
 * startLoggedIn.
 */
package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.evsaria.Deliveries.activity.LoginActivity;
import com.evsaria.Deliveries.activity.MainActivity;
import com.evsaria.Deliveries.service.DeliveryService;
import com.evsaria.Deliveries.widght.ChoiceShopDialog;
import com.evsaria.Deliveries.widght.OverDetailsDialog;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

public class MainActivityTest extends AppTest {

    @Test
    public void withoutTokenTheStartOpensLoginAndStartsTheService() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();

        ShadowActivity.IntentForResult forLogin = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), forLogin.intent.getComponent().getClassName());
        // The login result returns to MainActivity under LOGIN_RCODE.
        assertEquals(MainActivity.LOGIN_RCODE, forLogin.requestCode);
        assertEquals(DeliveryService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void fourthTabSetsTitleAndHandInButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.title_text);
        TextView right = main.findViewById(R.id.title_right);
        // The first tab's title shows before any click.
        assertEquals(main.getString(R.string.tab_one), title.getText().toString());

        main.findViewById(R.id.id_indicator_four).performClick();
        assertEquals(main.getString(R.string.tab_four), title.getText().toString());
        assertEquals(main.getString(R.string.deal_order), right.getText().toString());
        // Lets the tab's own request finish before the test ends.
        waitForAnswer();
    }

    @Test
    public void handInWithOneShopShowsItsSumsAndHandsTheOrdersIn() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        main.findViewById(R.id.id_indicator_four).performClick();
        // Shop 1001's fourth tab lists 3 orders.
        waitFor(() -> list(main, 3).getAdapter().getItemCount() == 3);

        main.findViewById(R.id.title_right).performClick();
        waitFor(() -> shown(OverDetailsDialog.class) != null);
        Dialog summary = shown(OverDetailsDialog.class);
        // The summary splits the sum over three lines: 21 + 33 + 13 = 67, the total shown.
        assertEquals("¥21.0", text(summary, R.id.over_cash));
        assertEquals("¥33.0", text(summary, R.id.over_pos));
        assertEquals("¥13.0", text(summary, R.id.over_wx));
        assertEquals("¥67.0", text(summary, R.id.over_total));

        summary.findViewById(R.id.commit).performClick();
        // After commit the list empties and its empty view shows. The server now holds order E5001
        // with subState 120.
        waitFor(() -> main.findViewById(R.id.error_empty) != null && main.findViewById(R.id.error_empty).isShown());
        assertEquals(0, list(main, 3).getAdapter().getItemCount());
        assertEquals(120, server.order("E5001").get("subState").getAsInt());
    }

    @Test
    public void handInWithSeveralShopsAsksForTheShopFirst() {
        // Shop 1002's user lisi leads to the several-shop case, so hand-in opens ChoiceShopDialog
        // instead of the summary.
        MainActivity main = startLoggedIn("1002", "lisi", "654321");
        main.findViewById(R.id.id_indicator_four).performClick();
        waitFor(() -> list(main, 3).getAdapter().getItemCount() == 2);

        main.findViewById(R.id.title_right).performClick();
        waitFor(() -> shown(ChoiceShopDialog.class) != null);
        shown(ChoiceShopDialog.class).findViewById(R.id.affirm).performClick();
        // Confirming without a chosen shop is refused with a toast.
        assertEquals("请选择交单店铺", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Dialog overload of the text helper; AppTest offers only Activity and View ones.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }
}
