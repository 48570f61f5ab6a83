/*
 * Login screen tests. Empty fields are refused in order. A good login stores the shop settings,
 * starts the delivery service and fills the first tab. A wrong password stores nothing. A
 * remembered login sends the stored MD5 as is, and unticking remember clears it.
 */
package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.evsaria.Deliveries.activity.LoginActivity;
import com.evsaria.Deliveries.activity.MainActivity;
import com.evsaria.Deliveries.managerData.http.MD5;
import com.evsaria.Deliveries.service.DeliveryService;
import com.evsaria.Deliveries.utils.PrefUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LoginActivityTest extends AppTest {

    @Test
    public void emptyFieldsAreRefusedOneByOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.login_btn).performClick();
        // The shop id is checked first; the user is checked only once the shop id is filled.
        assertEquals(login.getString(R.string.hint_noshopid), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_shop_id)).setText("1001");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.hint_nouser), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginStoresTheShopSettingsAndTheFirstTabListsOrdersToAccept() {
        MainActivity main = startLoggedIn("1001", "zhangsan", "123456");
        Context context = RuntimeEnvironment.getApplication();

        assertTrue(PrefUtils.getToken(context).length() > 0);
        // Shop settings from the login reply land in preferences: a 30 second upload frequency,
        // online pay on, and no WeChat notice on pay.
        assertEquals(30, PrefUtils.getSyncFrequency(context));
        assertTrue(PrefUtils.isSupportPayOnline(context));
        assertEquals(false, PrefUtils.isNeedNoticeWXWhenPay(context));
        // No password is stored after this first login.
        assertEquals("", PrefUtils.getLoginPassword(context));
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(DeliveryService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

        RecyclerView toAccept = list(main, 0);
        // The first tab fills with 10 orders; the first row reads A1001 with its label.
        waitFor(() -> toAccept.getAdapter().getItemCount() == 10);
        assertEquals("订单号：A1001", rows(toAccept).get(0));
    }

    @Test
    public void wrongPasswordToastsAndStoresNothing() {
        LoginActivity login = logIn(Robolectric.buildActivity(LoginActivity.class).setup().get(), "1001", "zhangsan", "wrong");

        assertEquals(login.getString(R.string.hint_login_error), ShadowToast.getTextOfLatestToast());
        // Both the token and the password stay empty after a refused login.
        assertEquals("", PrefUtils.getToken(login));
        assertEquals("", PrefUtils.getLoginPassword(login));
    }

    @Test
    public void rememberedLoginSendsTheStoredMd5Unchanged() {
        Context context = RuntimeEnvironment.getApplication();
        // The credentials are prefilled with the password already hashed, so a login that hashed
        // it again would be refused by the server.
        PrefUtils.putMerchantId(context, "1001");
        PrefUtils.putLoginName(context, "zhangsan");
        PrefUtils.putLoginPassword(context, MD5.getMD5("123456"));

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        login.findViewById(R.id.login_btn).performClick();
        waitFor(login::isFinishing);
        assertTrue(PrefUtils.getToken(context).length() > 0);
        // The stored hash is unchanged, so it was not hashed a second time.
        assertEquals(MD5.getMD5("123456"), PrefUtils.getLoginPassword(context));

        LoginActivity again = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // Clicking remember turns it off, so this login clears the stored password.
        again.findViewById(R.id.remember).performClick();
        again.findViewById(R.id.login_btn).performClick();
        waitFor(again::isFinishing);
        assertEquals("", PrefUtils.getLoginPassword(context));
    }
}
