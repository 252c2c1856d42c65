/*
 * onMeasure packs visible children into lines and stops at the first child that would open a line
 * past mMaxLines. It records how many leading children fit in mShownCount and the space left on
 * the last line in mSurplusWidth. onLayout then places only those children and collapses the rest
 * to zero size. Both passes use the same gap and width test, so they break lines at the same
 * children. The host sets the limit, expected count, refresh flag and callback, and onLayout reads
 * them.
 */
package com.torvonor.car.base.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Lays children out left to right and wraps them into new lines, at most maxLines lines.
 * Children that do not fit are not shown. Once all totalView children are added and some do not
 * fit, each layout pass reports to MaxTwoLine while refresh is on.
 */
public class MyFlowLayout extends ViewGroup {

    /**
     * An 8dp gap, used both between children on a line and between lines.
     */
    private final int mSpacing = ConvertUtils.dp2px(8);
    /**
     * There is no limit until setMaxLines is called, and that setter requests a new layout so the
     * cut moves at once.
     */
    private int mMaxLines = Integer.MAX_VALUE;
    private int mTotalView;
    private boolean mRefresh;
    private MaxTwoLine mMaxTwoLine;
    /**
     * Children that fit within maxLines, and the width left over on the last shown line.
     */
    private int mShownCount;
    private int mSurplusWidth;
    /**
     * Content width from the last measure pass; onLayout reuses it as its wrap limit.
     */
    private int mMaxWidth;

    public MyFlowLayout(Context context) {
        this(context, null);
    }

    public MyFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setRefresh(boolean refresh) {
        mRefresh = refresh;
    }

    public void setMaxLines(int maxLines) {
        mMaxLines = maxLines;
        requestLayout();
    }

    public void setMaxTwoLine(MaxTwoLine maxTwoLine) {
        mMaxTwoLine = maxTwoLine;
    }

    public void setTotalView(int totalView) {
        mTotalView = totalView;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The available width excludes padding, while child widths below include margins.
        int maxWidth = mMaxWidth = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int lines = 1, lineWidth = 0, lineHeight = 0, height = 0, widest = 0;
        mShownCount = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            measureChildWithMargins(child, widthMeasureSpec, 0, heightMeasureSpec, 0);
            int w = childWidth(child), h = childHeight(child);
            // A child wraps only when the line already holds something, so a child wider than the
            // line still gets a line to itself.
            if (lineWidth > 0 && lineWidth + mSpacing + w > maxWidth) {
                if (++lines > mMaxLines) break;
                height += lineHeight + mSpacing;
                lineWidth = 0;
                lineHeight = 0;
            }
            // The gap is added only between children, never before the first child on a line.
            lineWidth += (lineWidth > 0 ? mSpacing : 0) + w;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth);
            // Set to i + 1 rather than counted, so GONE children before this one are included;
            // onLayout compares it with raw child indexes.
            mShownCount = i + 1;
        }
        // For example, with maxWidth 300 px and a 16 px gap, a last line holding children 100 and
        // 80 wide uses 196, leaving a surplus of 104.
        mSurplusWidth = maxWidth - lineWidth;
        // Width is the widest line, so under wrap_content the layout can shrink to its content.
        // Height adds the last line's height, which the loop never adds itself.
        setMeasuredDimension(resolveSize(widest + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                resolveSize(height + lineHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the width from onMeasure, not r - l, so lines wrap where measuring wrapped them.
        int maxRight = getPaddingLeft() + mMaxWidth;
        int x = getPaddingLeft(), y = getPaddingTop(), lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children past the cut get a zero rectangle, so they take no space on screen but stay
            // attached.
            if (i >= mShownCount) {
                child.layout(0, 0, 0, 0);
                continue;
            }
            // The cut check comes first, so a GONE child past the cut also gets the zero
            // rectangle.
            if (child.getVisibility() == GONE) continue;
            int w = childWidth(child), h = childHeight(child);
            // This matches the test in onMeasure: x already includes the gap after the previous
            // child, so x + w > maxRight is the same as lineWidth + gap + w > maxWidth.
            if (x > getPaddingLeft() && x + w > maxRight) {
                x = getPaddingLeft();
                y += lineHeight + mSpacing;
                lineHeight = 0;
            }
            MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
            // The child is placed inside its margins, while x advances by its width plus margins.
            child.layout(x + lp.leftMargin, y + lp.topMargin, x + lp.leftMargin + child.getMeasuredWidth(),
                    y + lp.topMargin + child.getMeasuredHeight());
            x += w + mSpacing;
            lineHeight = Math.max(lineHeight, h);
        }
        // Nothing is reported while the child count differs from mTotalView, so setTotalView needs
        // the final count before layout runs or no report ever comes.
        if (mRefresh && mMaxTwoLine != null && getChildCount() == mTotalView && mShownCount < getChildCount()) {
            // Both calls pass the number of leading children that fit, which is also the index of
            // the first hidden child.
            mMaxTwoLine.flowlayoutCallBack(mSurplusWidth, mShownCount);
            mMaxTwoLine.lastPosition(mShownCount);
        }
    }

    /**
     * Sizes include margins, matching the space measureChildWithMargins reserved.
     */
    private int childWidth(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredWidth() + lp.leftMargin + lp.rightMargin;
    }

    private int childHeight(View child) {
        MarginLayoutParams lp = (MarginLayoutParams) child.getLayoutParams();
        return child.getMeasuredHeight() + lp.topMargin + lp.bottomMargin;
    }

    /**
     * These four overrides give every child MarginLayoutParams, which the casts in childWidth,
     * childHeight and onLayout rely on.
     */
    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    /**
     * Told, when children do not fit, the width left on the last line and how many children fit.
     */
    public interface MaxTwoLine {
        void flowlayoutCallBack(int surplusWidth, int last);

        void lastPosition(int position);
    }
}
