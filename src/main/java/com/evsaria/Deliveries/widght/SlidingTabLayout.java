/*
 * Shows a horizontally scrollable row of text tabs. setStrings builds one TextView per title
 * inside an inner TabStrip and selects the first; a tab click selects that tab and then notifies
 * the item listener. TabStrip draws an indicator under the selected tab and dividers between tabs
 * in colors from the TabColorizer, and draws nothing when no colorizer is set. setDistributeEvenly
 * only affects tabs built by a later setStrings call.
 */
package com.evsaria.Deliveries.widght;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * 文字标签栏：点击切换选中标签，选中标签下方画指示条，标签之间画分隔线
 */
public class SlidingTabLayout extends HorizontalScrollView {
    private static final int TAB_VIEW_PADDING_DIPS = 12;
    private static final int TAB_VIEW_TEXT_SIZE_SP = 14;
    private static final int INDICATOR_THICKNESS_DIPS = 3;

    private final TabStrip mTabStrip;
    private boolean mDistributeEvenly;
    private TabColorizer mTabColorizer;
    private OnItemClickListener mItemClickListener;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the strip to the full width when the tabs are narrower, which even
        // distribution relies on.
        setFillViewport(true);
        mTabStrip = new TabStrip(context);
        addView(mTabStrip, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
    }

    public void setDistributeEvenly(boolean distributeEvenly) {
        mDistributeEvenly = distributeEvenly;
    }

    public void setCustomTabColorizer(TabColorizer tabColorizer) {
        mTabColorizer = tabColorizer;
        // Redraws the strip so the new colors show.
        mTabStrip.invalidate();
    }

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        mItemClickListener = itemClickListener;
    }

    /** 按文字生成标签，默认选中第一个 */
    public void setStrings(List<String> titles) {
        mTabStrip.removeAllViews();
        // Tab padding in pixels, converted once for all tabs.
        int padding = dip(TAB_VIEW_PADDING_DIPS);
        for (int i = 0; i < titles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, TAB_VIEW_TEXT_SIZE_SP);
            tab.setPadding(padding, padding, padding, padding);
            tab.setText(titles.get(i));
            if (mDistributeEvenly) {
                // Zero width with weight 1 gives every tab an equal share of the strip's width.
                mTabStrip.addView(tab, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
            } else {
                mTabStrip.addView(tab);
            }
            // A final copy of the loop index, so each listener keeps its own position.
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selection is updated before the listener runs, so the strip already shows
                    // the new tab when the callback fires.
                    mTabStrip.select(position);
                    if (mItemClickListener != null) {
                        mItemClickListener.onItemClicked(v, position);
                    }
                }
            });
        }
        // With an empty list, position 0 has no child, so onDraw returns early and draws nothing.
        mTabStrip.select(0);
    }

    private int dip(int value) {
        // Truncates toward zero; 12 dp at density 1.5 gives 18 px.
        return (int) (value * getResources().getDisplayMetrics().density);
    }

    /**
     * Supplies colors by position: the indicator color for the selected index, and the divider
     * color for the index of the tab to the left of the divider.
     */
    public interface TabColorizer {
        int getIndicatorColor(int position);

        int getDividerColor(int position);
    }

    public interface OnItemClickListener {
        void onItemClicked(View view, int position);
    }

    /**
     * Non-static, so it can reach the outer colorizer and dip().
     */
    private class TabStrip extends LinearLayout {
        private final Paint mPaint = new Paint();
        private int mSelectedPosition;

        TabStrip(Context context) {
            super(context);
            // LinearLayout skips onDraw by default when it has no background; this makes the
            // indicator and dividers draw.
            setWillNotDraw(false);
        }

        void select(int position) {
            mSelectedPosition = position;
            for (int i = 0; i < getChildCount(); i++) {
                // Selected state lets the tabs' text color selectors mark the current tab.
                getChildAt(i).setSelected(i == position);
            }
            invalidate();
        }

        @Override
        protected void onDraw(Canvas canvas) {
            View selected = getChildAt(mSelectedPosition);
            if (selected == null || mTabColorizer == null) {
                return;
            }
            int height = getHeight();
            mPaint.setColor(mTabColorizer.getIndicatorColor(mSelectedPosition));
            // The indicator is 3 dp tall along the bottom edge, spanning the selected tab's left
            // to right.
            canvas.drawRect(selected.getLeft(), height - dip(INDICATOR_THICKNESS_DIPS), selected.getRight(), height, mPaint);
            // Draws one divider fewer than the tab count, at the right edge of each tab except the
            // last, covering the middle half of the height; a height of 48 gives 12 to 36.
            for (int i = 0; i < getChildCount() - 1; i++) {
                View child = getChildAt(i);
                mPaint.setColor(mTabColorizer.getDividerColor(i));
                canvas.drawLine(child.getRight(), height / 4, child.getRight(), height * 3 / 4, mPaint);
            }
        }
    }
}
