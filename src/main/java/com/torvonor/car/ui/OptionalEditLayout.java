package com.torvonor.car.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row whose label is written as its child in the layout; the content text is shown after it,
 * aligned to the end.
 */
public class OptionalEditLayout extends LinearLayout {

    private final TextView mContentView;

    public OptionalEditLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContentView = new TextView(context);
        mContentView.setGravity(Gravity.END);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        addView(mContentView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setContentTextView(String content) {
        mContentView.setText(content);
    }
}
