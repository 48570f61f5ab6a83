/*
 * Custom view that keeps a string given through setShowString along with that string split into a
 * char array, logging each character as it is stored; its onDraw hands off to View's default
 * drawing.
 */
package com.evsaria.Deliveries.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

public class BounceBarChartView extends View {

    private static final String TAG = BounceBarChartView.class.getSimpleName();

    private char[] chars;

    private static final int TAB_VIEW_TEXT_SIZE_SP = 8;

    private Paint textPaint;
    private String showString;


    public BounceBarChartView(Context context) {
        this(context, null);
    }

    public BounceBarChartView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public BounceBarChartView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private void init() {

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    /**
     * Returns at once when no string has been stored, since chars stays null until setShowString
     * accepts a value.
     */
    private void drawLines(Canvas canvas) {
        if (chars == null || chars.length == 0) return;
        int len = chars.length;
        for (int i = 0; i < len; i++) {

        }
    }


    public String getShowString() {
        return showString;
    }

    public void setShowString(String showString) {
        // Null or empty input is ignored, so the previous string and its characters stay in place.
        if (TextUtils.isEmpty(showString)) return;
        this.showString = showString;
        chars = showString.toCharArray();
        for (char c : chars) {
            Log.d("char-------  ", c + "");
        }
    }
}
