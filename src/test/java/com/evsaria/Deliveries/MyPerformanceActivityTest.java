/*
 * Checks the performance screen's date range. It opens on the last seven days ending today.
 * Picking a new start or end day reloads the handed-in count, amount and commission. Each reload
 * arrives asynchronously, so every check waits for the expected count before reading the other
 * fields.
 */
package com.evsaria.Deliveries;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evsaria.Deliveries.activity.MyPerformanceActivity;
import com.evsaria.Deliveries.utils.TimeUtils;
import com.fourmob.datetimepicker.date.DatePickerDialog;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Calendar;

public class MyPerformanceActivityTest extends AppTest {

    @Test
    public void lastSevenDaysFirstThenThePickedStartAndEndDays() {
        logIn("1001", "zhangsan", "123456");
        long now = System.currentTimeMillis();
        MyPerformanceActivity performance = Robolectric.buildActivity(MyPerformanceActivity.class).setup().get();

        // Start is now minus 7 days; end is today.
        assertEquals(TimeUtils.getYMDString(TimeUtils.getOffestTime(now, 7, false)), text(performance, R.id.start_time));
        assertEquals(TimeUtils.getYMDString(now), text(performance, R.id.end_time));
        // The last seven days hold 1 order worth ¥21.0 with ¥2.5 commission.
        waitFor(() -> "1".equals(text(performance, R.id.hand_nums)));
        assertEquals("¥21.0", text(performance, R.id.hand_money));
        assertEquals("¥2.5", text(performance, R.id.hand_income));

        Calendar monthAgo = Calendar.getInstance();
        monthAgo.add(Calendar.DAY_OF_MONTH, -30);
        pick(performance, R.id.start_time, monthAgo);

        // Moving the start back 30 days brings in a second order: ¥54.0 in all, ¥5.5 commission.
        waitFor(() -> "2".equals(text(performance, R.id.hand_nums)));
        assertEquals(TimeUtils.getYMDString(monthAgo.getTimeInMillis()), text(performance, R.id.start_time));
        assertEquals("¥54.0", text(performance, R.id.hand_money));
        assertEquals("¥5.5", text(performance, R.id.hand_income));

        // the picked end day counts whole
        Calendar handedDay = Calendar.getInstance();
        handedDay.add(Calendar.DAY_OF_MONTH, -20);
        DatePickerDialog picker = pick(performance, R.id.end_time, handedDay);
        // The picker allows at least the current year.
        assertTrue(picker.getMaxYear() >= Calendar.getInstance().get(Calendar.YEAR));

        // An end 20 days back keeps only the one order handed on or before that day.
        waitFor(() -> "1".equals(text(performance, R.id.hand_nums)));
        assertEquals(TimeUtils.getYMDString(handedDay.getTimeInMillis()), text(performance, R.id.end_time));
    }

    /** Opens the date picker from a date field, picks the day and presses done. */
    private static DatePickerDialog pick(MyPerformanceActivity performance, int field, Calendar day) {
        performance.findViewById(field).performClick();
        // The picker is shown as a support fragment by tag; running pending transactions makes it
        // findable right away.
        performance.getSupportFragmentManager().executePendingTransactions();
        DatePickerDialog picker = (DatePickerDialog) performance.getSupportFragmentManager()
                .findFragmentByTag(MyPerformanceActivity.DATEPICKER_TAG);
        // Selects the day and then presses done, as a user would.
        picker.onDayOfMonthSelected(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getDialog().findViewById(com.fourmob.datetimepicker.R.id.done).performClick();
        return picker;
    }
}
