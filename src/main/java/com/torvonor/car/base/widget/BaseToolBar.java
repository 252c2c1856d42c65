/*
 * Builds its children in code rather than from a layout: a back image view and a black 17sp title,
 * both held in final fields. Screens set the title text and the back click handler through the two
 * setters, and the one-argument constructor goes through the two-argument one.
 */
package com.torvonor.car.base.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.ConvertUtils;

/**
 * Title bar: a back arrow on the left and a centred title.
 */
public class BaseToolBar extends RelativeLayout {

    private final ImageView mLeftImage;
    private final TextView mMainTitle;

    public BaseToolBar(Context context) {
        this(context, null);
    }

    public BaseToolBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        mLeftImage = new ImageView(context);
        mLeftImage.setImageResource(androidx.appcompat.R.drawable.abc_ic_ab_back_material);
        // 12dp of padding on each side widens the click area around the arrow, and MATCH_PARENT
        // makes the image as tall as the bar.
        int padding = ConvertUtils.dp2px(12);
        mLeftImage.setPadding(padding, 0, padding, 0);
        addView(mLeftImage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        mMainTitle = new TextView(context);
        mMainTitle.setTextColor(Color.BLACK);
        mMainTitle.setTextSize(17);
        LayoutParams titleParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // CENTER_IN_PARENT centres the title on the whole bar, not on the space to the right of
        // the arrow.
        titleParams.addRule(CENTER_IN_PARENT);
        addView(mMainTitle, titleParams);
    }

    public void setMainTitle(String title) {
        mMainTitle.setText(title);
    }

    public void setLeftTitleClickListener(OnClickListener listener) {
        mLeftImage.setOnClickListener(listener);
    }
}
