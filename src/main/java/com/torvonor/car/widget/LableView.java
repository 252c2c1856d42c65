/*
 * Shows one text label inflated from item_common_label; bind sets its text, and setcolor sets its
 * color from a color resource id.
 */
package com.torvonor.car.widget;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.torvonor.car.R;

public class LableView extends FrameLayout {

    private View view;
    private TextView tvLable;
    private Context context;
    private static final String TAG = "LableView";


    public LableView(Context context) {
        super(context);

        // With this as root, the layout is attached and the frame itself is returned into view.
        view = View.inflate(context, R.layout.item_common_label, this);
        this.context = context;

        initView();
    }


    private void initView() {
        tvLable = view.findViewById(R.id.tv_lable);
    }

    public void bind(String lableName) {
        tvLable.setText(lableName);
    }

    public void setcolor(int color){
        tvLable.setTextColor(ContextCompat.getColor(context,color));
    }
}
