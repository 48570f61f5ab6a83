/*
 * Implements Checkable for a LinearLayout. A checked state set by a list or click handler is
 * passed on to direct Checkable children and added to the layout's own drawable state as
 * state_checked, so selectors on the layout and on those children follow it.
 */
package com.evsaria.Deliveries.widght;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Checkable;
import android.widget.LinearLayout;

/**
 * 可选中的LinearLayout，选中状态传给可选中的子控件（如记住密码的勾选框）
 */
public class CheckedLinearLayout extends LinearLayout implements Checkable {
    private static final int[] CHECKED_STATE_SET = {android.R.attr.state_checked};
    private boolean checked;

    public CheckedLinearLayout(Context context) {
        super(context);
    }

    public CheckedLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setChecked(boolean checked) {
        this.checked = checked;
        // Only direct children are updated; Checkable views nested deeper keep their own state.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof Checkable) {
                ((Checkable) child).setChecked(checked);
            }
        }
        // Makes the framework call onCreateDrawableState again, so background selectors pick up
        // the change.
        refreshDrawableState();
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is requested for state_checked; without it, mergeDrawableStates could
        // find no room in the array.
        int[] state = super.onCreateDrawableState(extraSpace + 1);
        if (checked) {
            mergeDrawableStates(state, CHECKED_STATE_SET);
        }
        return state;
    }
}
