// Stand-in for XPopup 2.x, written for this project: a popup is this shaded layer added over the activity's
// content view (below the anchor when there is one); it holds the implementation layout.
package com.lxj.xpopup.core;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class BasePopupView extends FrameLayout {

    int mGravity = Gravity.TOP;
    private View mAtView;
    private boolean mDismissOnTouchOutside = true;
    private boolean mCreated;

    public BasePopupView(Context context) {
        super(context);
        setBackgroundColor(0x7F000000);
        setOnClickListener(v -> {
            if (mDismissOnTouchOutside) dismiss();
        });
    }

    /** Takes the settings of XPopup.Builder. */
    public void setup(View atView, boolean dismissOnTouchOutside, int shadowBgColor) {
        mAtView = atView;
        mDismissOnTouchOutside = dismissOnTouchOutside;
        setBackgroundColor(shadowBgColor);
    }

    protected int getImplLayoutId() {
        return 0;
    }

    protected int getMaxHeight() {
        return 0;
    }

    protected int getPopupWidth() {
        return 0;
    }

    protected void onCreate() {
    }

    protected void onShow() {
    }

    public BasePopupView show() {
        if (isShow()) return this;
        Context context = getContext();
        while (!(context instanceof Activity)) context = ((ContextWrapper) context).getBaseContext();
        ViewGroup content = ((Activity) context).findViewById(android.R.id.content);
        if (!mCreated) {
            if (getImplLayoutId() != 0) LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this);
            View impl = getChildAt(0);
            LayoutParams lp = (LayoutParams) impl.getLayoutParams();
            lp.gravity = mGravity;
            if (getPopupWidth() > 0) lp.width = getPopupWidth();
            // Touches on the popup itself must not reach the shade behind it.
            impl.setClickable(true);
            mCreated = true;
            onCreate();
        }
        LayoutParams lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        if (mAtView != null) {
            int[] at = new int[2], in = new int[2];
            mAtView.getLocationInWindow(at);
            content.getLocationInWindow(in);
            lp.topMargin = at[1] + mAtView.getHeight() - in[1];
        }
        content.addView(this, lp);
        // onShow runs right after the popup is added, with no show animation first as in XPopup.
        onShow();
        return this;
    }

    public void dismiss() {
        // The popup is removed at once, with no animation and no onDismiss callback, unlike
        // XPopup, which animates out and then calls onDismiss.
        if (isShow()) ((ViewGroup) getParent()).removeView(this);
    }

    public boolean isShow() {
        return getParent() != null;
    }

    @Override
    protected void measureChildWithMargins(View child, int widthSpec, int widthUsed, int heightSpec, int heightUsed) {
        int max = getMaxHeight();
        if (max > 0) heightSpec = MeasureSpec.makeMeasureSpec(Math.min(max, MeasureSpec.getSize(heightSpec)), MeasureSpec.AT_MOST);
        super.measureChildWithMargins(child, widthSpec, widthUsed, heightSpec, heightUsed);
    }
}
