/*
 * Wraps a content view in a FrameLayout and stacks a centered ProgressBar and a full-size error
 * TextView over it. The frame is inserted at the content's old position in its parent, with the
 * content's layout params. Each of the three show methods goes through one helper that leaves
 * exactly one view VISIBLE and sets the other two to GONE. All three views keep their default
 * visibility until the first show call. The retry listener is set on the error view itself.
 */
package com.torvonor.car.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Puts a content view into a frame together with a loading view and an error view, and shows
 * one of the three. Tapping the error view calls the retry listener.
 */
public class LoadingLayoutManager {

    /**
     * Compared by reference in show, which is how it tells which view to make visible.
     */
    private final View mContentView;
    private final View mLoadingView;
    private final TextView mErrorView;

    /**
     * contentView must already have a ViewGroup parent; the cast and indexOfChild below rely on
     * it.
     */
    private LoadingLayoutManager(View contentView) {
        Context context = contentView.getContext();
        mContentView = contentView;
        // The frame takes the content's place and layout params in its parent.
        ViewGroup parent = (ViewGroup) contentView.getParent();
        // Read before removal so the frame takes the same slot; content at index 2 leaves the
        // frame at index 2.
        int index = parent.indexOfChild(contentView);
        ViewGroup.LayoutParams params = contentView.getLayoutParams();
        // A view can have only one parent, so it must leave the old parent before the frame can
        // take it.
        parent.removeViewAt(index);
        FrameLayout frame = new FrameLayout(context);
        parent.addView(frame, index, params);
        // Added first so the content is drawn under the loading and error views.
        frame.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mLoadingView = new ProgressBar(context);
        frame.addView(mLoadingView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        mErrorView = new TextView(context);
        mErrorView.setText("加载失败，点击重试");
        mErrorView.setGravity(Gravity.CENTER);
        // Filling the frame lets a tap anywhere on the error state reach the retry listener.
        frame.addView(mErrorView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    public static LoadingLayoutManager wrap(LinearLayout contentView) {
        return new LoadingLayoutManager(contentView);
    }

    public void setRetryListener(View.OnClickListener listener) {
        mErrorView.setOnClickListener(listener);
    }

    public void showLoading() {
        show(mLoadingView);
    }

    public void showContent() {
        show(mContentView);
    }

    public void showError() {
        show(mErrorView);
    }

    /**
     * GONE rather than INVISIBLE, so hidden views take no space and get no taps.
     */
    private void show(View shown) {
        mContentView.setVisibility(shown == mContentView ? View.VISIBLE : View.GONE);
        mLoadingView.setVisibility(shown == mLoadingView ? View.VISIBLE : View.GONE);
        mErrorView.setVisibility(shown == mErrorView ? View.VISIBLE : View.GONE);
    }
}
