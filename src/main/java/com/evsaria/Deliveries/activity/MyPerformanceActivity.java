/*
 * Shows the courier's delivery totals for a date range and lets the user change either end of that
 * range with a date picker. The range starts as the period from TimeUtils' 7-step offset before
 * now up to now. Every change rewrites both date labels and asks the server again. A click on
 * either label sets a flag saying which end is being edited. onDateSet then reads that flag, so
 * the flags must be set before the picker closes. A successful response fills in the count, money
 * and income fields.
 */
package com.evsaria.Deliveries.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fourmob.datetimepicker.date.DatePickerDialog;
import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.managerData.entity.Performance;
import com.evsaria.Deliveries.managerData.http.HttpResult;
import com.evsaria.Deliveries.utils.GsonUitls;
import com.evsaria.Deliveries.utils.LogAndToast;
import com.evsaria.Deliveries.utils.RequestUtils;
import com.evsaria.Deliveries.utils.TimeUtils;

import java.util.Calendar;

public class MyPerformanceActivity extends BaseFragmentActivity implements DatePickerDialog.OnDateSetListener {
    public static final String DATEPICKER_TAG = "datepicker";
    private TextView startTime;
    private TextView endTime;
    private TextView handNums;
    private TextView handMoney;
    private TextView handIncome;
    // 是否设置开始或者结束时间
    private boolean isSetStartTime;
    private boolean isSetEndTime;
    // 开始时间结束时间 毫秒data
    private long sTime;
    private long eTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_myperformance);
        getTitleBar();
        setTitleBarBackgroundColor(getResources().getColor(R.color.primary));
        setHomeDrawable(getResources().getDrawable(R.drawable.ic_back));
        setTitle(getResources().getString(R.string.title_my_preformance));
        startTime = (TextView) findViewById(R.id.start_time);
        startTime.setOnClickListener(this);
        endTime = (TextView) findViewById(R.id.end_time);
        endTime.setOnClickListener(this);
        handNums = (TextView) findViewById(R.id.hand_nums);
        handMoney = (TextView) findViewById(R.id.hand_money);
        handIncome = (TextView) findViewById(R.id.hand_income);
        eTime = System.currentTimeMillis();
        sTime = TimeUtils.getOffestTime(eTime, 7, false);
        // Besides filling the labels, this sends the first performance request, so the totals load
        // as soon as the screen opens.
        updateStartAndEndTime(sTime, eTime);
    }

    private void updateStartAndEndTime(long sTime, long eTime) {
        String strStartTime = TimeUtils.getYMDString(sTime);
        String strEndTime = TimeUtils.getYMDString(eTime);
        startTime.setText(strStartTime);
        endTime.setText(strEndTime);
        // The request reads the fields this.sTime and this.eTime, not the parameters of the same
        // name. Every caller passes the fields themselves, so both hold the same values.
        RequestUtils.getPerformance(this, this.sTime, this.eTime, this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.start_time:
                // Each case sets one flag and clears the other, so onDateSet updates exactly one
                // bound. Any other id leaves both flags as they were, yet the picker still opens.
                isSetStartTime = true;
                isSetEndTime = false;
                break;
            case R.id.end_time:
                isSetEndTime = true;
                isSetStartTime = false;
                break;

            default:
                break;
        }
        Calendar calendar = Calendar.getInstance();
        // The picker opens on today's date. Its year range runs from 2010 to the current year.
        DatePickerDialog datePickerDialog = DatePickerDialog.newInstance(this, calendar.get(Calendar.YEAR),
                calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), false);
        datePickerDialog.setYearRange(2010, calendar.get(Calendar.YEAR));
        datePickerDialog.setCloseOnSingleTapDay(false);
        datePickerDialog.show(getSupportFragmentManager(), DATEPICKER_TAG);
    }

    private void updateView(Performance performance) {
        handNums.setText(String.valueOf(performance.getNums()));
        String format = getResources().getString(R.string.format_money);
        // The same format resource is used for money and income, with each amount turned into a
        // string before formatting.
        handMoney.setText(String.format(format, String.valueOf(performance.getMoney())));
        handIncome.setText(String.format(format, String.valueOf(performance.getPresentMoney())));
    }

    @Override
    protected void onHomeClick() {
        super.onHomeClick();
        finish();
    }

    @Override
    public void httpSuccess(HttpResult httpResult) {
        super.httpSuccess(httpResult);
        if (httpResult.getCode() == 1) {
            Performance performance = GsonUitls.parsePerformance(httpResult.getResult());
            updateView(performance);
        } else {
            // Any code other than 1 only shows a network-error toast and leaves the previous
            // totals on screen.
            LogAndToast.t(context, "网络错误");
        }
    }

    @Override
    public void onDateSet(DatePickerDialog datePickerDialog, int year, int month, int day) {
        StringBuilder sb = new StringBuilder();
        // The picker's month is zero-based, so 1 is added. A chosen month index of 2 becomes the
        // string with month 3, which parseShortTime reads as the start of that day.
        sb.append(year).append("-").append(month + 1).append("-").append(day);
        long chooseTime = TimeUtils.parseShortTime(sb.toString()).getTime();
        if (isSetStartTime) {
            sTime = chooseTime;
        } else if (isSetEndTime) {
            // The end bound is set one millisecond before the time produced by TimeUtils' 1-step
            // offset from the chosen day's start. This takes the chosen end day into the range,
            // where the start bound stays at the start of its day.
            eTime = TimeUtils.getOffestTime(chooseTime, 1, true) - 1;
        }
        updateStartAndEndTime(sTime, eTime);
    }
}
