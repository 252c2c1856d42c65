/*
 * Binds a case's title, technician name and price into the row's text views. The price is shown as
 * a whole number.
 */
package com.torvonor.car.adapter;

import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.CaseVehicleBean;

import java.util.List;

public class TechnicalCaseAdapter extends BaseQuickAdapter<CaseVehicleBean.DataBean, BaseViewHolder> {

    public TechnicalCaseAdapter(int layoutResId, List<CaseVehicleBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, CaseVehicleBean.DataBean item) {
        TextView caseTitle = helper.getView(R.id.tv_case_title);
        TextView userName = helper.getView(R.id.tv_user_name);
        TextView price = helper.getView(R.id.tv_price);
        TextView address = helper.getView(R.id.tv_address);
        TextView workYear = helper.getView(R.id.tv_work_year);
        TextView numberPurchases = helper.getView(R.id.tv_number_purchases);
        TextView scoreNumber = helper.getView(R.id.tv_score_number);

        caseTitle.setText(item.getTitle());
        userName.setText(item.getTechnicianName());
        // The cast drops the fraction toward zero, so 99.9 shows as "99".
        price.setText(String.format("%d", (int) item.getAmt()));
    }
}
