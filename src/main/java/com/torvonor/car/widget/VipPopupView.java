/*
 * Full-width centred popup inviting the user to become a VIP, with a "don't remind" toggle that
 * can hold it back for a week. show checks a deadline stored under "vip_tip" and shows nothing
 * until that time has passed. Both closing controls first save a new deadline if the toggle is on.
 * The main button also sends a record request and opens H5Activity on "carUser" before dismissing.
 */
package com.torvonor.car.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.blankj.utilcode.util.SPUtils;
import com.lxj.xpopup.core.BasePopupView;
import com.lxj.xpopup.core.CenterPopupView;
import com.pilot.common.utils.ScreenUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.utils.RetrofitUtils;

public class VipPopupView extends CenterPopupView {

	/**
	 * Toggled by the ll_tip row and read only when the popup closes.
	 */
	private boolean isTip = false;
	private ImageView ivNoTip;

	public VipPopupView(Context context) {
		super(context);
	}

	@Override
	protected int getPopupWidth() {

		return ScreenUtils.getScreenWidth(getContext());
	}


	@Override
	protected int getImplLayoutId() {
		return R.layout.popup_no_vip_layout;
	}


	@Override
	protected void onCreate() {
		super.onCreate();

		findViewById(R.id.iv_clear).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setIvNoTip();
				dismiss();
			}
		});

		findViewById(R.id.ll_tip).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				isTip = !isTip;
				ivNoTip.setImageResource(isTip ? R.drawable.icon_vip_no_tip_y : R.drawable.icon_vip_no_tip_n);

			}
		});

		ivNoTip = findViewById(R.id.iv_no_tip);

		findViewById(R.id.iv_btn).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				setIvNoTip();
				addRecordVip();
				toH5Activity("carUser", null);
				dismiss();
			}
		});
	}

	// When "don't remind" is ticked, the popup stays hidden for seven days
	private void setIvNoTip() {
		// Closing with the toggle off writes nothing, so an earlier deadline stays in place.
		if (isTip) {
			// 7 * 24 * 60 * 60 is 604800 as an int; the 1000L makes the product a long, 604800000
			// ms, so nothing overflows.
			final long time = System.currentTimeMillis() + 7 * 24 * 60 * 60 * 1000L;

			SPUtils.getInstance().put("vip_tip", time);
		}
	}

	private void toH5Activity(String url, String param) {
		Intent intent = new Intent(getContext(), H5Activity.class);
		final Bundle bundleBean = new Bundle();
		bundleBean.putString("url", url);
		bundleBean.putString("param", param == null ? "" : param);
		intent.putExtras(bundleBean);
		getContext().startActivity(intent);
	}

	private void addRecordVip() {

		// Only the request is sent; the response, or its failure, is not used.
		RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).addRecordVip(MyApplication.getUserToken())
				.compose(RxHelper.rxSchedulerHelper())
				.subscribe(baseBean -> {

				}, throwable -> {

				});
	}

	@Override
	public BasePopupView show() {

		// A missing key reads as 0, which is never in the future, so the popup shows.
		final long isTipTime = SPUtils.getInstance().getLong("vip_tip", 0);
		
		final long currentTimeMillis = System.currentTimeMillis();

		if (isTipTime > currentTimeMillis) {
			// Returns null rather than a popup when suppressed, so callers must allow for that.
			return null;
		}
		return super.show();
	}

}
