/*
 * ScrollView that reports each scroll-position change to one optional listener, after the
 * superclass has handled the scroll.
 */
package com.torvonor.car.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private MyScrollView.OnScrollChangeListener onScrollChangeListener;

	public MyScrollView(Context context) {
		super(context);
	}

	public MyScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
	}

	public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldL, int oldT) {
		super.onScrollChanged(l, t, oldL, oldT);
		// With no listener set, scrolling works as usual and nothing is reported.
		if (null != onScrollChangeListener) {
			onScrollChangeListener.onScrollChange(l, t, oldL, oldT);
		}
	}

	/**
	 * Replaces any earlier listener; passing null stops the callbacks.
	 */
	public void setOnScrollChangeListener(MyScrollView.OnScrollChangeListener listener) {
		this.onScrollChangeListener = listener;
	}

	public interface OnScrollChangeListener {
		/**
		 * l and t are the new horizontal and vertical scroll offsets, and oldL and oldT the
		 * previous ones.
		 */
		void onScrollChange(int l, int t, int oldL, int oldT);

	}
}
