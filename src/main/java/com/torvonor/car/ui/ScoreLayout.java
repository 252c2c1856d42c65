package com.torvonor.car.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvonor.car.R;

public class ScoreLayout extends LinearLayout {

    public ScoreLayout(Context context) {
        super(context);
    }

    public ScoreLayout(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    public ScoreLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Clears earlier icons so repeated calls don't pile up; draws score icons, none when score is
     * zero or negative.
     */
    public void addScoreView(int score, Context context) {
        removeAllViews();
        for (int i = 0; i < score; i++) {
            ImageView image = new ImageView(context);
            image.setImageResource(R.drawable.main_btn_find_start);
            addView(image);
        }
    }
}
