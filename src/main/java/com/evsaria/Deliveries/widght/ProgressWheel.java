/*
 * Draws a spinner: a full rim circle with a 270-degree arc that rotates around it at a set number
 * of degrees per second. The constructor reads sizes, speed and colors from attributes and can
 * start spinning at once. onMeasure asks for room for the circle plus the stroke, onSizeChanged
 * centres the circle bounds, and onDraw advances the arc by the time since the last frame and
 * invalidates itself, so it redraws every frame while isSpinning is true. spin and stopSpinning
 * switch that loop on and off.
 */
package com.evsaria.Deliveries.widght;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import com.evsaria.Deliveries.R;

/**
 * 加载中的转圈控件：一段弧线在底圈上匀速旋转
 */
public class ProgressWheel extends View {
    private static final int BAR_LENGTH = 270;

    private int barColor = 0xAA000000;
    private int rimColor = 0x00FFFFFF;
    /**
     * Stroke widths in pixels, defaulting to 4 dp each.
     */
    private int barWidth;
    private int rimWidth;
    private int circleRadius;
    // 每秒转过的角度
    private float spinSpeed = 230f;
    private boolean isSpinning;
    /**
     * Current start angle of the arc in degrees, kept in the range 0 to under 360.
     */
    private float progress;
    /**
     * Uptime of the previous frame; using elapsed time keeps the rotation speed independent of the
     * frame rate.
     */
    private long lastTimeAnimated;

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF circleBounds = new RectF();

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ProgressWheel);
        barWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_barWidth, (int) (4 * density));
        rimWidth = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_rimWidth, (int) (4 * density));
        circleRadius = a.getDimensionPixelSize(R.styleable.ProgressWheel_matProg_circleRadius,
                (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, getResources().getDisplayMetrics()));
        // The attribute is in turns per second and is converted to degrees; the default goes 230 /
        // 360 and back, so it stays 230, while an attribute of 1.0 gives 360 degrees per second.
        spinSpeed = a.getFloat(R.styleable.ProgressWheel_matProg_spinSpeed, spinSpeed / 360f) * 360f;
        barColor = a.getColor(R.styleable.ProgressWheel_matProg_barColor, barColor);
        rimColor = a.getColor(R.styleable.ProgressWheel_matProg_rimColor, rimColor);
        if (a.getBoolean(R.styleable.ProgressWheel_matProg_progressIndeterminate, false)) {
            // Only sets flags and requests a redraw, so it can run before the paints are set up.
            spin();
        }
        a.recycle();
        setupPaints();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Diameter plus one bar width leaves half a stroke on each side; at density 2 with the
        // defaults, 56 * 2 + 8 = 120 px.
        int size = circleRadius * 2 + barWidth;
        setMeasuredDimension(resolveSize(size + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(size + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float cx = w / 2f;
        float cy = h / 2f;
        // Shrinks the radius when the view is smaller than requested: for w = h = 100 and barWidth
        // 8, min(56, 50 - 8) = 42.
        float radius = Math.min(circleRadius, Math.min(w, h) / 2f - barWidth);
        circleBounds.set(cx - radius, cy - radius, cx + radius, cy + radius);
    }

    private void setupPaints() {
        barPaint.setColor(barColor);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(barWidth);
        rimPaint.setColor(rimColor);
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(rimWidth);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Start angle 360 equals 0, and a sweep of 360 draws the whole rim.
        canvas.drawArc(circleBounds, 360, 360, false, rimPaint);
        if (isSpinning) {
            long now = SystemClock.uptimeMillis();
            // For example, 16 ms at 230 degrees per second adds 3.68 degrees; the modulo wraps the
            // angle back below 360.
            progress = (progress + (now - lastTimeAnimated) * spinSpeed / 1000f) % 360;
            lastTimeAnimated = now;
            // Subtracting 90 measures the rotation from the top of the circle instead of the
            // right.
            canvas.drawArc(circleBounds, progress - 90, BAR_LENGTH, false, barPaint);
            // Requesting a redraw from inside onDraw schedules the next frame, which keeps the
            // animation running while spinning.
            invalidate();
        }
    }

    public void setBarColor(int barColor) {
        this.barColor = barColor;
        // The paints hold their own color copy, so they are rebuilt to apply the new value.
        setupPaints();
        invalidate();
    }

    /** 开始转圈 */
    public void spin() {
        // Resets the timestamp so the first frame after starting does not jump by the time spent
        // stopped.
        lastTimeAnimated = SystemClock.uptimeMillis();
        isSpinning = true;
        invalidate();
    }

    public void stopSpinning() {
        isSpinning = false;
        // Resets the angle so the next spin starts again from the top.
        progress = 0;
        invalidate();
    }
}
