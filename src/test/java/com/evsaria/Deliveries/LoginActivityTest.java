package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.evsaria.Deliveries.activity.LoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    @Test
    public void emptyFieldsAreRefusedOneByOne() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();

        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.hint_noshopid), ShadowToast.getTextOfLatestToast());

        ((EditText) login.findViewById(R.id.login_shop_id)).setText("1001");
        login.findViewById(R.id.login_btn).performClick();
        assertEquals(login.getString(R.string.hint_nouser), ShadowToast.getTextOfLatestToast());
    }
}
