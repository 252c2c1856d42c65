/*
 * Binds a technician row. It loads a rounded, center-cropped avatar, shows name, technology type,
 * styled score and years of work, brands and city, and shows badge and buttons based on the item's
 * flags. The row and both buttons forward taps to the item-child click listener. The host tells
 * them apart by view id.
 */
package com.torvonor.car.adapter;

import android.graphics.Color;
import android.widget.ImageView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.TechnicianDetailBean;

public class TechnicianAdapter extends BaseQuickAdapter<TechnicianDetailBean.DataBean, BaseViewHolder> {

    public TechnicianAdapter() {
        super(R.layout.item_technician);
    }

    @Override
    protected void convert(BaseViewHolder helper, TechnicianDetailBean.DataBean item) {
        ImageView imgIcon = helper.getView(R.id.iv_img); //技师头像
        // CenterCrop runs before RoundedCorners, so the corners are cut from the cropped image.
        // The radius is 50dp in pixels.
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.case_default_icon))
                .load(item.getPhotoImgUrl())
                .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(50f)))
                .into(imgIcon);

        helper.setText(R.id.item_title, item.getUserNameF()); //技师名
        // setGone shows the badge when the condition is true and removes it from layout otherwise.
        // The badge appears only when getCybAuth() is 1.
        helper.setGone(R.id.tv_zj_jishi, item.getCybAuth() == 1);
        helper.setText(R.id.tv_technology_type, item.getTechnologyTypeName());
        // The score number is red and the year count is blue, for example "评分：4.8分    工龄：5年".
        SpanUtils.with(helper.getView(R.id.tv_score)) //评分
                .append("评分：").append(item.getScore() + "")
                .setForegroundColor(Color.parseColor("#FF0000"))
                .append("分").append("    ").append("工龄：")
                .append(String.valueOf(item.getWorkingYear()))
                .setForegroundColor(Color.parseColor("#0091FF"))
                .append("年").create();
        helper.setText(R.id.tv_text, item.getTechnicianBrands()); //品牌
        helper.setText(R.id.item_address, item.getAddressCityName());

        // Both buttons are hidden first and then shown only when their conditions hold. A recycled
        // row therefore never keeps a button from an earlier item.
        helper.setGone(R.id.tv_btn_service, false);
        helper.setGone(R.id.tv_btn_ask, false);
        // The ask button uses the same condition as the badge, getCybAuth() equal to 1.
        if(item.getCybAuth() == 1){
            helper.setGone(R.id.tv_btn_ask, true);
        }
        //服务城市和服务状态都等于1，才显示此按钮
        if(item.getOrderCity() == 1 &&  item.getOnOffLine() == 1){
            helper.setGone(R.id.tv_btn_service, true);
        }
        // Whole-row taps and both button taps all go to the same item-child click listener.
        helper.addOnClickListener(R.id.ll_layout);
        helper.addOnClickListener(R.id.tv_btn_service);
        helper.addOnClickListener(R.id.tv_btn_ask);
    }
}
