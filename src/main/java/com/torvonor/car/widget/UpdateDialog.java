/*
 * Non-cancelable dialog that shows an app update's notes and hands the "update now" tap to an
 * outside listener. onCreate inflates the layout and finds the views, so setData, which writes to
 * them, works only once the dialog has been created, for example after show(). The "later" button
 * dismisses the dialog, while the "update now" button leaves dismissing to the listener.
 */
package com.torvonor.car.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.torvonor.car.R;
import com.torvonor.car.base.bean.VersionBean;

public class UpdateDialog extends Dialog {
	public OnDialogListener listener;

	private TextView content;
	private TextView later;
	private VersionBean.VersionDataBean data;

	public UpdateDialog(Context context) {
		super(context);
	}

	public UpdateDialog(Context context, int themeResId) {
		super(context, themeResId);
	}

	public UpdateDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_update);

		// Back presses and outside touches are both ignored, so only the buttons close it.
		setCanceledOnTouchOutside(false);
		setCancelable(false);

		getWindow().setBackgroundDrawableResource(R.color.transparent);

		content = findViewById(R.id.update_content);
		later = findViewById(R.id.update_later);
		later.setOnClickListener(v -> dismiss());
		findViewById(R.id.update_now).setOnClickListener(view -> {
			if (listener != null) {
				listener.onClick();
			}
		});
	}

	public void setData(VersionBean.VersionDataBean data) {
		// Type "2" is a forced update, so "later" is hidden
		later.setVisibility("2".equals(data.getType()) ? View.GONE : View.VISIBLE);
		content.setText(data.getUpgradePoint());

	}

	public interface OnDialogListener {
		void onClick();
	}
}
