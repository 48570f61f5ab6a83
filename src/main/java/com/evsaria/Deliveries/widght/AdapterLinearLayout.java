/*
 * Adds every item of an Adapter as a child of a LinearLayout in one pass, with no recycling, so
 * the whole list can sit inside a ScrollView.
 */
package com.evsaria.Deliveries.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Adapter;
import android.widget.LinearLayout;

/**
 * 按Adapter逐项添加子View的LinearLayout，可放在ScrollView中
 */
public class AdapterLinearLayout extends LinearLayout {

    public AdapterLinearLayout(Context context) {
        super(context);
    }

    public AdapterLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdapter(Adapter adapter) {
        // Old children are removed first, so calling this again replaces the list instead of
        // appending.
        removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            // convertView is null, so every item builds a fresh view; later adapter changes are
            // not observed, and setAdapter must be called again.
            addView(adapter.getView(i, null, this));
        }
    }
}
