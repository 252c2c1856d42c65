/*
 * Draws 27 characters, '#' then A to Z, in equal vertical slots, and maps a touch's y position to
 * one of them. onTouchEvent updates mChoose, calls the listener only when the index changes, and
 * invalidates so that onDraw recolours the chosen letter. Lifting or cancelling clears the choice
 * without a callback.
 */
package com.torvonor.car.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Vertical A-Z index. Touching or sliding over it reports the letter under the finger, once per
 * change, and highlights it.
 */
public class AZWaveSideBarView extends View {

    private static final String LETTERS = "#ABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means nothing is chosen. Resetting it on lift lets the next touch on the same letter be
     * reported again.
     */
    private int mChoose = -1;
    private OnLetterChangeListener mListener;

    public AZWaveSideBarView(Context context) {
        this(context, null);
    }

    public AZWaveSideBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setTextSize(ConvertUtils.sp2px(12));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnLetterChangeListener(OnLetterChangeListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Each slot is height / 27. A 540 px bar gives 20 px slots, so letter 0 is drawn at about
        // 10 + textSize/2 - descent/2.
        float itemHeight = (float) getHeight() / LETTERS.length();
        for (int i = 0; i < LETTERS.length(); i++) {
            mPaint.setColor(i == mChoose ? Color.parseColor("#ff3d7eff") : Color.parseColor("#ff666666"));
            canvas.drawText(LETTERS.substring(i, i + 1), getWidth() / 2f,
                    itemHeight * i + (itemHeight + mPaint.getTextSize()) / 2 - mPaint.descent() / 2, mPaint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getAction();
        if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            mChoose = -1;
        } else {
            // Example: on a 540 px view, y = 100 gives 100 / 540 * 27 = 5.0, so index 5, which is
            // 'E'.
            int index = (int) (event.getY() / getHeight() * LETTERS.length());
            // Clamping keeps a finger dragged above the top on '#' and one dragged below the
            // bottom on 'Z'.
            index = Math.max(0, Math.min(LETTERS.length() - 1, index));
            if (index != mChoose) {
                mChoose = index;
                if (mListener != null) mListener.onLetterChange(LETTERS.substring(index, index + 1));
            }
        }
        invalidate();
        // Returning true keeps this view receiving the rest of the gesture, including moves and
        // the final lift.
        return true;
    }

    public interface OnLetterChangeListener {
        void onLetterChange(String letter);
    }
}
