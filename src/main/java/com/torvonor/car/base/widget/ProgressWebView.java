package com.torvonor.car.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;
import android.widget.AbsoluteLayout;
import android.widget.ProgressBar;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * WebView with a thin progress bar along its top edge while a page loads. The bar follows
 * getProgress(), so it works whatever WebChromeClient the screen sets.
 */
public class ProgressWebView extends WebView {

    private final ProgressBar mProgressBar;

    private final Runnable mUpdateProgress = new Runnable() {
        @Override
        public void run() {
            int progress = getProgress();
            mProgressBar.setProgress(progress);
            mProgressBar.setVisibility(progress < 100 ? VISIBLE : GONE);
            if (progress < 100) {
                postDelayed(this, 100);
            }
        }
    };

    public ProgressWebView(Context context) {
        this(context, null);
    }

    public ProgressWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mProgressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        addView(mProgressBar, new AbsoluteLayout.LayoutParams(LayoutParams.MATCH_PARENT, ConvertUtils.dp2px(3), 0, 0));
    }

    @Override
    public void loadUrl(String url) {
        super.loadUrl(url);
        // The first check waits a moment, so the finished previous page's 100 is not read.
        mProgressBar.setProgress(0);
        mProgressBar.setVisibility(VISIBLE);
        removeCallbacks(mUpdateProgress);
        postDelayed(mUpdateProgress, 100);
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mUpdateProgress);
        super.onDetachedFromWindow();
    }
}
