/*
 * Shows and hides a plain loading dialog built from the dialog_loading layout.
 */
package com.torvonor.car.base.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.torvonor.car.R;

public class WeiboDialogUtils {

    /**
     * Shows a loading dialog with the given text; Back closes it, a touch outside does not.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        View view = View.inflate(context, R.layout.dialog_loading, null);
        ((TextView) view.findViewById(R.id.tipTextView)).setText(msg);
        Dialog dialog = new Dialog(context);
        // The no-title feature has to be requested before setContentView, or the dialog throws.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(view);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        // A null or already hidden dialog is ignored, so this can be called more than once.
        if (dialog != null && dialog.isShowing()) dialog.dismiss();
    }
}
