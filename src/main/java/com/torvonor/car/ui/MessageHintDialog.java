/*
 * Confirmation dialog with a title, a message and two buttons, configured through chainable
 * setters. Setters only store values in fields, and refreshView copies them into views that are
 * looked up in onCreate. Text changed while the dialog is showing appears only after the next
 * show. Both button clicks go to one optional listener together with the dialog, and neither
 * button dismisses the dialog by itself.
 */
package com.torvonor.car.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.torvonor.car.R;

public class MessageHintDialog extends Dialog {

    private TextView negtiveBn;
    private TextView titleTv;
    private TextView messageTv;
    private TextView positiveBn;
    public OnClickBottomListener onClickBottomListener;
    private String positive, negtive;
    private CharSequence message;
    private String title;

    public MessageHintDialog(Context context) {
        super(context, R.style.MyDialogStyle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_message_tip);
        // Touching outside does not close the dialog, so the user has to choose a button.
        setCanceledOnTouchOutside(false);
        initView();
        // Must follow initView because it writes into the views found there.
        refreshView();
        initEvent();
    }

    private void initEvent() {
        positiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a listener the click does nothing and the dialog stays open.
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick(MessageHintDialog.this);
                }
            }
        });
        negtiveBn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegtiveClick(MessageHintDialog.this);
                }
            }
        });
    }

    private void refreshView() {
        // A null message keeps whatever text the layout gave the view. An empty title or button
        // label falls back to a fixed default string.
        if (message != null) {
            messageTv.setText(message);
        }
        if (TextUtils.isEmpty(title)) {
            titleTv.setText("提示");
        } else {
            titleTv.setText(title);
        }
        if (!TextUtils.isEmpty(positive)) {
            positiveBn.setText(positive);
        } else {
            positiveBn.setText("确定");
        }
        if (!TextUtils.isEmpty(negtive)) {
            negtiveBn.setText(negtive);
        } else {
            negtiveBn.setText("取消");
        }
    }


    @Override
    public void show() {
        super.show();
        // The base show runs onCreate only the first time. Refreshing afterwards applies values
        // changed between shows.
        refreshView();
    }

    private void initView() {
        Window window = getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        // Stretches the window to full width while letting its height follow the content.
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        params.width = ViewGroup.LayoutParams.MATCH_PARENT;
        window.setAttributes(params);
        negtiveBn = findViewById(R.id.negtive);
        positiveBn = findViewById(R.id.positive);
        messageTv = findViewById(R.id.message);
        titleTv = findViewById(R.id.title);
    }

    /**
     * Returns this so the setters can be chained before show.
     */
    public MessageHintDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public CharSequence getMessage() {
        return message;
    }

    public MessageHintDialog setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public String getTitle() {
        return title;
    }

    public MessageHintDialog setTitle(String title) {
        this.title = title;
        return this;
    }

    /**
     * Each callback receives the dialog so the handler can dismiss it.
     */
    public interface OnClickBottomListener {
        /**
         * positive
         */
        void onPositiveClick(Dialog dialog);

        /**
         * negtive
         */
        void onNegtiveClick(Dialog dialog);
    }

    /**
     * Returns null until onCreate has run, since the view is looked up there.
     */
    public TextView getMessageTv() {
        return messageTv;
    }

    public String getPositive() {
        return positive;
    }

    public MessageHintDialog setPositive(String positive) {
        this.positive = positive;
        return this;
    }

    public String getNegtive() {
        return negtive;
    }

    public MessageHintDialog setNegtive(String negtive) {
        this.negtive = negtive;
        return this;
    }
}
