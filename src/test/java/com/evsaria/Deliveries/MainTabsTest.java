package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.evsaria.Deliveries.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainTabsTest {

    @Test
    public void fourthTabSetsTitleAndHandInButton() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TextView title = main.findViewById(R.id.title_text);
        TextView right = main.findViewById(R.id.title_right);
        assertEquals(main.getString(R.string.tab_one), title.getText().toString());

        main.findViewById(R.id.id_indicator_four).performClick();
        assertEquals(main.getString(R.string.tab_four), title.getText().toString());
        assertEquals(main.getString(R.string.deal_order), right.getText().toString());
    }
}
