package com.torvonor.car.adapter;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.CaseVehicleBean;

import java.util.List;

public class CaseVehicleAdapter extends BaseQuickAdapter<CaseVehicleBean.DataBean, BaseViewHolder> {

    public CaseVehicleAdapter(List<CaseVehicleBean.DataBean> dataBeans) {
        super(R.layout.item_rv_case, dataBeans);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CaseVehicleBean.DataBean item) {

        helper.setText(R.id.item_title, item.getTitle());

        ImageView case_type = helper.getView(R.id.item_type);

        TextView person_type = helper.getView(R.id.person_type);
        TextView case_type_tv = helper.getView(R.id.case_type);

        // Technician type 3 shows a store type (4S店 only when cybAuth is "102") and hides the
        // person tag. Every other type shows working years and the auth name followed by 技师.
        if (item.getTechnicianType() == 3) {
            SpanUtils.with(case_type_tv)
                    .append("类型：")
                    .append(item.getCybAuth().equals("102") ? "4S店" : "其它")
                    .create();
            // Visibility is set in both branches because holders are reused between rows of either
            // kind.
            person_type.setVisibility(View.GONE);
        } else {
            SpanUtils.with(case_type_tv)
                    .append("工龄：")
                    .append(item.getWorkingYear() + "")
                    .setForegroundColor(Color.parseColor("#0091FF"))
                    .append("年")
                    .create();
            person_type.setVisibility(View.VISIBLE);
            person_type.setText(item.getCybAuthName() + "技师");
        }

        // The type icon uses the same type-3 test as the text above, so icon and text always
        // agree.
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.pic_upload_pic))
                .load(item.getTechnicianType() == 3 ? R.drawable.case_type_store : R.drawable.case_type_person)
                .into(case_type);
        helper.setText(R.id.item_address, item.getAddressCityName());
        helper.setText(R.id.item_name, item.getTechnicianName());
        helper.setText(R.id.item_price, "¥" + item.getAmt());

        TextView caseBuyNum = helper.getView(R.id.case_buy_num);
        SpanUtils.with(caseBuyNum)
                .append("购买:")
                .append(item.getPurchaseNumber() + "")
                .setForegroundColor(Color.parseColor("#FDC920"))
                .append("次")
                .create();

        TextView caseScore = helper.getView(R.id.case_score);
        SpanUtils.with(caseScore)
                .append("评分:")
                .append(item.getScore() + "")
                .setForegroundColor(Color.parseColor("#FF0000"))
                .append("分")
                .create();

        helper.addOnClickListener(R.id.parent_layout)
                .addOnClickListener(R.id.case_zizhi);

        // A null or empty logo URL shows the bundled icon without rounding. Remote logos are
        // center-cropped with 4dp corners.
        if (TextUtils.isEmpty(item.getCaseLogoUrl())) {
            Glide.with(mContext)
                    .load(R.drawable.case_item_icon)
                    .into(((ImageView) helper.getView(R.id.item_iv)));
        } else {
            Glide.with(mContext)
                    .load(item.getCaseLogoUrl())
                    .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(4)))
                    .into(((ImageView) helper.getView(R.id.item_iv)));
        }
    }
}
