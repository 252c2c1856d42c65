/*
 * Binds each listed question into item_square. It shows the title and time, one combined
 * brand/model line, and a button whose text depends on whether the item has already been listened
 * to. Button taps are forwarded to the host.
 */
package com.torvonor.car.adapter;

import android.text.TextUtils;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.AuditBean;
import com.torvonor.car.base.bean.req.PayAuditReq;

import java.util.ArrayList;

/**
 * @功能: 工单列表
 */
public class SquareAdapter extends BaseQuickAdapter<AuditBean.DataBean, BaseViewHolder> {

    public SquareAdapter(ArrayList<AuditBean.DataBean> dataBeanArrayList) {
        super(R.layout.item_square, dataBeanArrayList);
    }

    @Override
    protected void convert(BaseViewHolder helper, final AuditBean.DataBean item) {
        helper.setText(R.id.sq_title, item.getTitle());
        helper.setText(R.id.tv_time, "提问时间：" + item.getCreatedTime());
        // Brand and model share one line. Brand only gives "品牌: X" followed by spaces, and model
        // only gives "车型: Y". The line is hidden when both are empty.
        StringBuffer stringBuffer = new StringBuffer();
        if (!TextUtils.isEmpty(item.getVehicleBrandName())) {
            stringBuffer.append("品牌: " + item.getVehicleBrandName());
            stringBuffer.append("        ");
        }
        if (!TextUtils.isEmpty(item.getVehicleModelName())) {
            stringBuffer.append("车型: " + item.getVehicleModelName());
        }
        if (TextUtils.isEmpty(stringBuffer.toString())) {
            helper.getView(R.id.tv_text).setVisibility(View.GONE);
        } else {
            helper.getView(R.id.tv_text).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_text, stringBuffer.toString());
        }
       // A value of 1 shows "已旁听". Any other value shows the price, for example "¥:5去旁听".
       if (item.getYesOrNo()==1){
           helper.setText(R.id.tv_btn, "已旁听");
       }else {
           helper.setText(R.id.tv_btn, "¥:"+item.getConsultAmt()+"去旁听");
       }

        // The button tap goes to the item-child click listener, which leaves payment handling to
        // the host.
        helper.addOnClickListener(R.id.tv_btn);

    }
    private PayCallBack payCallBack;

    public interface PayCallBack {
        public void payCallBack(PayAuditReq payAuditReq);
    }

    public void setPayCallBack(PayCallBack payCallBack) {
        this.payCallBack = payCallBack;
    }

}
