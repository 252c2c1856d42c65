// Stand-in for SuperTextView 2.x, written for this project from its callers: a row (RelativeLayout; its
// label goes in as a child in the layout) with a right-hand text and checkbox, each added on first use.
package com.allen.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class SuperTextView extends RelativeLayout {

    private TextView mRightView;
    private CheckBox mCheckBox;

    public SuperTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnSuperTextViewClickListener(OnSuperTextViewClickListener listener) {
        setOnClickListener(v -> listener.onClick(this));
    }

    public void setCheckBoxCheckedChangeListener(CompoundButton.OnCheckedChangeListener listener) {
        checkBox().setOnCheckedChangeListener(listener);
    }

    public void setCbChecked(boolean checked) {
        checkBox().setChecked(checked);
    }

    public boolean getCbisChecked() {
        return mCheckBox != null && mCheckBox.isChecked();
    }

    public void setRightString(CharSequence text) {
        if (mRightView == null) mRightView = atRight(new TextView(getContext()));
        mRightView.setText(text);
    }

    private CheckBox checkBox() {
        if (mCheckBox == null) mCheckBox = atRight(new CheckBox(getContext()));
        return mCheckBox;
    }

    private <V extends View> V atRight(V view) {
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        lp.addRule(ALIGN_PARENT_END);
        lp.addRule(CENTER_VERTICAL);
        addView(view, lp);
        return view;
    }

    public interface OnSuperTextViewClickListener {
        void onClick(SuperTextView superTextView);
    }
}
