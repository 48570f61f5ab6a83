/*
 * Vertical, centered placeholder panel with an image, a title and a retry control. Construction
 * inflates the layout into this view and caches the three children, after which the setters and
 * show methods only change their content and visibility. A tap on the retry control is forwarded
 * to whichever RetryListener was set last, and does nothing if none is set.
 */
package com.evsaria.Deliveries.widght;

import android.animation.LayoutTransition;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsaria.Deliveries.R;

public class ErrorOrEmptyView extends LinearLayout {

    private ImageView mErrorImageView;
    private TextView mTitleTextView;
    private TextView mRetryButton;
    private RetryListener mListener;

    public ErrorOrEmptyView(Context context) {
        this(context, null);
    }

    public ErrorOrEmptyView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ErrorOrEmptyView(Context context, AttributeSet attrs, int defStyle) {
        this(context, attrs, defStyle, 0);
    }

    /**
     * All shorter constructors end here; only context and attrs reach the LinearLayout super,
     * while defStyle and defStyleRes are passed on to init.
     */
    public ErrorOrEmptyView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs);
        init(attrs, defStyle, defStyleRes);
    }

    private void init(AttributeSet attrs, int defStyle, int defStyleRes) {
        final LayoutInflater inflater =
                (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Passing this with attachToRoot true adds the layout's views as children of this view, so
        // the findViewById calls below find them.
        inflater.inflate(R.layout.error_orempty, this, true);

        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        // LayoutTransition animates children being shown or hidden, which is how showTitle and
        // showRetryButton changes appear; the class exists from API 11, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            setLayoutTransition(new LayoutTransition());
        }

        mErrorImageView = (ImageView) findViewById(R.id.error_image);
        mTitleTextView = (TextView) findViewById(R.id.error_msg);
        mRetryButton = (TextView) findViewById(R.id.error_retry);

        mRetryButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if (null != mListener) {
                    mListener.onRetry();
                }
            }
        });
    }

    /**
     * setmListener writes the same field, so whichever of the two is called last wins; null turns
     * the retry tap into a no-op.
     */
    public void setOnRetryListener(RetryListener listener) {
        this.mListener = listener;
    }

    public RetryListener getOnRetryListener() {
        return this.mListener;
    }

    public void setmListener(RetryListener mListener) {
        this.mListener = mListener;
    }

    public void setImageResource(int res) {
        mErrorImageView.setImageResource(res);
    }

    public void setImageDrawable(Drawable drawable) {
        mErrorImageView.setImageDrawable(drawable);
    }

    public void setImageBitmap(Bitmap bitmap) {
        mErrorImageView.setImageBitmap(bitmap);
    }

    public void setTitle(String text) {
        mTitleTextView.setText(text);
    }

    public void setTitle(int res) {
        mTitleTextView.setText(res);
    }

    public String getTitle() {
        return mTitleTextView.getText().toString();
    }

    /**
     * The argument is a packed color value, not a resource id, because TextView.setTextColor(int)
     * treats it as a color.
     */
    public void setTitleColor(int res) {
        mTitleTextView.setTextColor(res);
    }

    public int getTitleColor() {
        return mTitleTextView.getCurrentTextColor();
    }

    public void setRetryButtonText(String text) {
        mRetryButton.setText(text);
    }

    public void setRetryButtonText(int res) {
        mRetryButton.setText(res);
    }

    public String getRetryButtonText() {
        return mRetryButton.getText().toString();
    }

    /**
     * GONE rather than INVISIBLE, so a hidden title frees its space and the remaining children
     * re-center.
     */
    public void showTitle(boolean show) {
        mTitleTextView.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isTitleVisible() {
        return mTitleTextView.getVisibility() == VISIBLE;
    }

    public void showRetryButton(boolean show) {
        mRetryButton.setVisibility(show ? VISIBLE : GONE);
    }

    public boolean isRetryButtonVisible() {
        return mRetryButton.getVisibility() == VISIBLE;
    }

    public interface RetryListener {
        void onRetry();
    }

}
