/*
 * Shows and hides one error-or-empty view that lives in a ViewStub inside the given root view, and
 * inflates it lazily on the first show or hide call. Set the retry listener before that first
 * call, because inflate attaches it only at inflation time. The error and empty states share one
 * view: the two flags only record which state was last requested, and hiding either state hides
 * the view.
 */
package com.evsaria.Deliveries.utils;

import android.content.Context;
import android.view.View;
import android.view.ViewStub;

import com.evsaria.Deliveries.R;
import com.evsaria.Deliveries.widght.ErrorOrEmptyView;

public class ErrorOrEmptyHelper {
    private View root;
    private Context context;
    private ErrorOrEmptyView errorOrEmptyView;
    private boolean isShowError;
    private boolean isShowEmpty;
    private ErrorOrEmptyView.RetryListener retryListener;

    public ErrorOrEmptyHelper(Context context, View view) {
        this.root = view;
        this.context = context;

    }

    private ErrorOrEmptyHelper() {
    }

    private void inflate() {
        // This block runs once, since the view field is non-null after inflation; the stub leaves
        // the hierarchy once inflated, so a second lookup would fail. With a null root nothing
        // inflates and every show or hide call does nothing.
        if (errorOrEmptyView == null && root != null) {
            ViewStub vs = (ViewStub) root.findViewById(R.id.error_empty_stub);
            vs.inflate();

            errorOrEmptyView = (ErrorOrEmptyView) root.findViewById(R.id.error_empty);
            if (retryListener != null) {
                errorOrEmptyView.setOnRetryListener(retryListener);
            }
        }
    }

    public void SetRetryListener(ErrorOrEmptyView.RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    public void showError() {
        inflate();
        isShowError = true;
        if (errorOrEmptyView != null) {
            errorOrEmptyView.setVisibility(View.VISIBLE);
            errorOrEmptyView.showRetryButton(true);
            errorOrEmptyView.setTitle(R.string.preload);
        }
    }

    public void showEmpty() {
        inflate();
        isShowEmpty = true;
        if (errorOrEmptyView != null) {
            errorOrEmptyView.setVisibility(View.VISIBLE);
            errorOrEmptyView.showRetryButton(false);
            errorOrEmptyView.setTitle(R.string.no_data);
        }
    }

    public void hideError() {
        inflate();
        isShowError = false;
        if (errorOrEmptyView != null) {
            errorOrEmptyView.setVisibility(View.GONE);
        }
    }

    public void hideEmpty() {
        inflate();
        isShowEmpty = false;
        if (errorOrEmptyView != null) {
            errorOrEmptyView.setVisibility(View.GONE);
        }
    }

    public boolean isShowError() {
        return isShowError;
    }

    public boolean isShowEmpty() {
        return isShowEmpty;
    }
}
