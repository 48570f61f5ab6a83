package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;

import com.evsaria.Deliveries.activity.MyPerformanceActivity;
import com.evsaria.Deliveries.utils.TimeUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class MyPerformanceActivityTest extends AppTest {

    @Test
    public void lastSevenDaysFirstThenThePickedStartDate() {
        logIn("1001", "zhangsan", "123456");
        long now = System.currentTimeMillis();
        MyPerformanceActivity performance = Robolectric.buildActivity(MyPerformanceActivity.class).setup().get();

        assertEquals(TimeUtils.getYMDString(TimeUtils.getOffestTime(now, 7, false)), text(performance, R.id.start_time));
        assertEquals(TimeUtils.getYMDString(now), text(performance, R.id.end_time));
        waitFor(() -> "1".equals(text(performance, R.id.hand_nums)));
        assertEquals("¥21.0", text(performance, R.id.hand_money));
        assertEquals("¥2.5", text(performance, R.id.hand_income));

        performance.findViewById(R.id.start_time).performClick();
        waitFor(() -> performance.getSupportFragmentManager().findFragmentByTag(MyPerformanceActivity.DATEPICKER_TAG) != null);
        DatePickerDialog picker = (DatePickerDialog) performance.getSupportFragmentManager()
                .findFragmentByTag(MyPerformanceActivity.DATEPICKER_TAG);
        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.DAY_OF_MONTH, -30);
        picker.onDayOfMonthSelected(monthAgo.get(Calendar.YEAR), monthAgo.get(Calendar.MONTH), monthAgo.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();

        waitFor(() -> "2".equals(text(performance, R.id.hand_nums)));
        assertEquals(TimeUtils.getYMDString(monthAgo.getTimeInMillis()), text(performance, R.id.start_time));
        assertEquals("¥54.0", text(performance, R.id.hand_money));
        assertEquals("¥5.5", text(performance, R.id.hand_income));
    }
}
