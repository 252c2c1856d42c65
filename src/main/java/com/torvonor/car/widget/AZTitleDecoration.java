/*
 * Reserves a gap above each row whose sort letter differs from the previous row's, and paints a
 * grey bar with that letter into the gap. Letters are read straight from the AZBaseAdapter's
 * mDataList. getItemOffsets and onDraw both call titleOf on the same positions, so gap and bar
 * land on the same rows. TitleAttributes supplies the height, text size, padding and colours, and
 * the text size is copied into the paint once in the constructor.
 */
package com.torvonor.car.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Draws a letter title bar above the first row of each letter group of an AZBaseAdapter.
 */
public class AZTitleDecoration extends RecyclerView.ItemDecoration {

    private final TitleAttributes mAttributes;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AZTitleDecoration(TitleAttributes attributes) {
        mAttributes = attributes;
        mPaint.setTextSize(attributes.mTextSize);
    }

    /**
     * The row's letter when it starts a group, else null.
     */
    private String titleOf(RecyclerView parent, int position) {
        // A child with no adapter position (-1), or a list backed by another adapter type, gets no
        // title.
        if (position < 0 || !(parent.getAdapter() instanceof AZBaseAdapter)) return null;
        AZBaseAdapter<?, ?> adapter = (AZBaseAdapter<?, ?>) parent.getAdapter();
        String letter = adapter.mDataList.get(position).getSortLetters();
        // Example: letters A, A, B give titles at positions 0 and 2 only, because position 1
        // repeats its predecessor.
        if (position > 0 && letter.equals(adapter.mDataList.get(position - 1).getSortLetters())) return null;
        return letter;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (titleOf(parent, parent.getChildAdapterPosition(view)) != null) {
            // Only the top offset is set, so the row moves down by the bar height and keeps its
            // other edges.
            outRect.top = mAttributes.mItemTitleHeight;
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            String title = titleOf(parent, parent.getChildAdapterPosition(child));
            if (title == null) continue;
            // The bar fills the gap made by getItemOffsets, ending at the child's top edge.
            int bottom = child.getTop();
            mPaint.setColor(mAttributes.mBackgroundColor);
            c.drawRect(parent.getPaddingLeft(), bottom - mAttributes.mItemTitleHeight, parent.getWidth() - parent.getPaddingRight(), bottom, mPaint);
            mPaint.setColor(mAttributes.mTextColor);
            // The baseline centres the text in the bar. At density 3 and font scale 1, the bar is
            // 72 px and the text 42 px, so the baseline sits at bottom - 15 - descent/2.
            c.drawText(title, parent.getPaddingLeft() + mAttributes.mTextPadding,
                    bottom - (mAttributes.mItemTitleHeight - mAttributes.mTextSize) / 2f - mPaint.descent() / 2, mPaint);
        }
    }

    /**
     * Size and colours of the title bars.
     */
    public static class TitleAttributes {
        /**
         * These fields are package-private, so only code in this package can change them after
         * construction.
         */
        int mItemTitleHeight = ConvertUtils.dp2px(24);
        int mTextSize = ConvertUtils.sp2px(14);
        int mTextPadding = ConvertUtils.dp2px(16);
        int mBackgroundColor = Color.parseColor("#f2f2f2");
        int mTextColor = Color.parseColor("#666666");

        public TitleAttributes(Context context) {
        }
    }
}
