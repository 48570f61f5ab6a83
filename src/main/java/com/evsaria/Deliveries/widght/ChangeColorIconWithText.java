/*
 * Draws a navigation item: an icon above one line of text, blended between a normal gray look and
 * a look tinted with the selected color. The constructor reads icon, color, text and text size
 * from attributes and makes a tinted copy of the icon. onSizeChanged fits a square icon area above
 * the text. onDraw paints both looks with complementary alpha taken from setIconAlpha, so any
 * value between 0 and 1 shows a partial blend.
 */
package com.evsaria.Deliveries.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evsaria.Deliveries.R;

/**
 * 底部导航的图标加文字，按alpha(0~1)从灰色渐变到选中颜色
 */
public class ChangeColorIconWithText extends View {
    private static final int NORMAL_COLOR = 0xFF555555;

    private Drawable mIcon;
    private Drawable mColorIcon;
    private int mColor = 0xFF45C01A;
    private String mText = "";
    /**
     * Selection amount, expected in the range 0 to 1; 0 shows only the gray look and 1 only the
     * tinted look.
     */
    private float mAlpha;
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect mIconRect = new Rect();
    private final Rect mTextBound = new Rect();

    public ChangeColorIconWithText(Context context) {
        this(context, null);
    }

    public ChangeColorIconWithText(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Used only when the text_size attribute is absent.
        float textSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics());
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ChangeColorIconWithText);
        mIcon = a.getDrawable(R.styleable.ChangeColorIconWithText_icon);
        mColor = a.getColor(R.styleable.ChangeColorIconWithText_color, mColor);
        // The empty default is replaced only when the attribute is set, so mText is never null
        // when getTextBounds and drawText use it.
        if (a.getString(R.styleable.ChangeColorIconWithText_text) != null) {
            mText = a.getString(R.styleable.ChangeColorIconWithText_text);
        }
        textSize = a.getDimension(R.styleable.ChangeColorIconWithText_text_size, textSize);
        a.recycle();

        if (mIcon != null) {
            // newDrawable().mutate() gives an independent drawable, so the color filter and alpha
            // changes do not leak into mIcon or other users of the same resource.
            mColorIcon = mIcon.getConstantState().newDrawable().mutate();
            mColorIcon.setColorFilter(new PorterDuffColorFilter(mColor, PorterDuff.Mode.SRC_IN));
        }
        mTextPaint.setTextSize(textSize);
        // Text bounds are measured once here, because the text and size do not change after
        // construction.
        mTextPaint.getTextBounds(mText, 0, mText.length(), mTextBound);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // The icon side is the smaller of the inner width and the height left after the text; for
        // w=100, h=120, padding 10 all round and text 20 high, this is min(80, 80) = 80.
        int size = Math.min(w - getPaddingLeft() - getPaddingRight(),
                h - getPaddingTop() - getPaddingBottom() - mTextBound.height());
        int left = (w - size) / 2;
        // Centres the icon-plus-text block vertically: (120 - 20 - 80) / 2 = 10 for the example
        // above.
        int top = (h - mTextBound.height() - size) / 2;
        mIconRect.set(left, top, left + size, top + size);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // ceil makes any nonzero selection give at least alpha 1; 0.5 gives 128 tinted against 127
        // gray.
        int alpha = (int) Math.ceil(255 * mAlpha);
        if (mIcon != null) {
            mIcon.setBounds(mIconRect);
            mIcon.setAlpha(255 - alpha);
            mIcon.draw(canvas);
            mColorIcon.setBounds(mIconRect);
            mColorIcon.setAlpha(alpha);
            mColorIcon.draw(canvas);
        }
        float x = (getWidth() - mTextBound.width()) / 2f;
        // The baseline sits one text height below the icon's bottom edge.
        float y = mIconRect.bottom + mTextBound.height();
        // The same text is drawn twice, gray then tinted, with alphas that sum to 255, so the
        // colors cross-fade.
        mTextPaint.setColor(NORMAL_COLOR);
        mTextPaint.setAlpha(255 - alpha);
        canvas.drawText(mText, x, y, mTextPaint);
        mTextPaint.setColor(mColor);
        mTextPaint.setAlpha(alpha);
        canvas.drawText(mText, x, y, mTextPaint);
    }

    /** 设置选中程度，0为未选中，1为选中 */
    public void setIconAlpha(float alpha) {
        mAlpha = alpha;
        // Triggers onDraw so the new blend appears.
        invalidate();
    }
}
