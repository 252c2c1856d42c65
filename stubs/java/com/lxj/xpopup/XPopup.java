// Stand-in for XPopup 2.x, written for this project from its callers: the builder hands its settings to a
// popup view, and builds the plain text lists of asAttachList/asBottomList.
package com.lxj.xpopup;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;

public class XPopup {

    public static class Builder {
        private final Context mContext;
        private View mAtView;
        private boolean mDismissOnTouchOutside = true;
        private int mShadowBgColor = 0x7F000000;

        public Builder(Context context) {
            mContext = context;
        }

        /** The popup is placed under this view. */
        public Builder atView(View atView) {
            mAtView = atView;
            return this;
        }

        public Builder dismissOnTouchOutside(Boolean dismiss) {
            mDismissOnTouchOutside = dismiss;
            return this;
        }

        public Builder shadowBgColor(int color) {
            mShadowBgColor = color;
            return this;
        }

        // The popup is always a view over the activity's content that takes no focus, so these change nothing.
        public Builder isClickThrough(boolean clickThrough) {
            return this;
        }

        public Builder isViewMode(boolean viewMode) {
            return this;
        }

        public Builder isRequestFocus(boolean requestFocus) {
            return this;
        }

        public Builder autoOpenSoftInput(Boolean open) {
            return this;
        }

        public Builder moveUpToKeyboard(Boolean moveUp) {
            return this;
        }

        public Builder isDestroyOnDismiss(boolean destroy) {
            return this;
        }

        public BasePopupView asCustom(BasePopupView popupView) {
            // Every popup gets the anchor here, so even a centre or bottom popup is laid under it,
            // while XPopup uses atView only for attached and part-shadow popups.
            popupView.setup(mAtView, mDismissOnTouchOutside, mShadowBgColor);
            return popupView;
        }

        public BasePopupView asAttachList(String[] data, int[] iconIds, OnSelectListener listener) {
            // This gives a shaded drop-down list under the anchor, unlike XPopup, whose attach
            // list is a floating box beside the anchor.
            return list(new PartShadowPopupView(mContext), null, data, iconIds, listener);
        }

        public BasePopupView asBottomList(CharSequence title, String[] data, OnSelectListener listener) {
            return list(new BottomPopupView(mContext), title, data, null, listener);
        }

        private BasePopupView list(BasePopupView popup, CharSequence title, String[] data, int[] iconIds, OnSelectListener listener) {
            LinearLayout rows = new LinearLayout(mContext);
            rows.setOrientation(LinearLayout.VERTICAL);
            if (title != null) rows.addView(row(title));
            for (int i = 0; i < data.length; i++) {
                int position = i;
                TextView row = row(data[i]);
                if (iconIds != null) row.setCompoundDrawablesWithIntrinsicBounds(iconIds[i], 0, 0, 0);
                row.setOnClickListener(v -> {
                    popup.dismiss();
                    listener.onSelect(position, data[position]);
                });
                rows.addView(row);
            }
            ScrollView scroll = new ScrollView(mContext);
            scroll.setBackgroundColor(Color.WHITE);
            scroll.addView(rows);
            popup.addView(scroll, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return asCustom(popup);
        }

        private TextView row(CharSequence text) {
            TextView row = new TextView(mContext);
            int padding = (int) (15 * mContext.getResources().getDisplayMetrics().density);
            row.setPadding(padding, padding, padding, padding);
            row.setTextColor(0xFF333333);
            row.setText(text);
            return row;
        }
    }
}
