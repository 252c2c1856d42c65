/*
 * Binds one technician row per answer. It loads the avatar, shows name and technology type, styles
 * score and years of work, joins the brand names, and shows the price. The price display depends
 * on baseFee, which the host sets before the list is bound. When a subsidy fee is set and differs
 * from the item's amount, that fee is shown and the item's own amount appears struck through.
 */
package com.torvonor.car.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.TechnicianAnswerBean;

import java.text.DecimalFormat;
import java.util.List;

public class QuestionAnswerAdapter extends BaseQuickAdapter<TechnicianAnswerBean.DataBean, BaseViewHolder> {

    /**
     * Subsidy price shared by every row. 0 means no subsidy. Changing it does not refresh rows by
     * itself.
     */
    private float baseFee;


    public QuestionAnswerAdapter(int layoutResId, List<TechnicianAnswerBean.DataBean> data) {
        super(layoutResId, data);
    }

    public float getBaseFee() {
        return baseFee;
    }

    public void setBaseFee(float baseFee) {
        this.baseFee = baseFee;
    }


    @Override
    protected void convert(BaseViewHolder helper, TechnicianAnswerBean.DataBean item) {
        ImageView imageView = helper.getView(R.id.item_src);
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.case_default_icon))
                .load(item.getPhotoImgUrl())
                .into(imageView);
        helper.setText(R.id.item_title, item.getName());
        helper.setText(R.id.tv_technology_type, item.getTechnologyType());


        // Builds one styled line. The score number is red and the year count is blue, for example
        // "评分：4.8分    工龄：5年".
        SpanUtils.with(helper.getView(R.id.tv_score))
                .append("评分：").append(item.getScore() + "")
                .setForegroundColor(Color.parseColor("#FF0000"))
                .append("分").append("    ").append("工龄：")
                .append(String.valueOf(item.getWorkingYear()))
                .setForegroundColor(Color.parseColor("#0091FF"))
                .append("年").create();
        // Joins brand names with "  |  ", leaving out the separator after any brand whose uuid
        // equals the last entry's uuid. For example, A, B and C become "A  |  B  |  C". A null
        // list gives an empty string.
        StringBuffer brands = new StringBuffer();
        List<TechnicianAnswerBean.DataBean.BrandResListBean> list = item.getBrandResList();
        if (list != null) {
            for (TechnicianAnswerBean.DataBean.BrandResListBean brand : list) {
                brands.append(brand.getBrandName());
                if (!list.get(list.size() - 1).getBrandUuid().equals(brand.getBrandUuid())) {
                    brands.append("  |  ");
                }
            }
        }
        // Set for every row, so a recycled row without brands shows none.
        helper.setText(R.id.tv_text, brands.toString());
        helper.setText(R.id.item_address, item.getAddressCityName());
        //更替金额，添加划线
        DecimalFormat df = new DecimalFormat("###,###.##");
        // A single price is shown and the strike-through field is hidden when there is no subsidy
        // or it equals the item's amount. Otherwise, with baseFee 9.9 and amount 19.9, the row
        // shows "补贴价¥9.9" and a struck "¥19.9".
        if (baseFee == 0 || baseFee == item.getAnswerAmt()) {
            helper.setText(R.id.item_to, "¥" + df.format(item.getAnswerAmt()));
            helper.getView(R.id.tv_money).setVisibility(View.GONE);
        } else {
            helper.setText(R.id.item_to, "补贴价¥" + df.format(baseFee));
            helper.getView(R.id.tv_money).setVisibility(View.VISIBLE);
            helper.setText(R.id.tv_money, "¥" + df.format(item.getAnswerAmt()));
        }
        // Taps on the price and on item_zz go to the item-child click listener, so the host can
        // tell them apart by view id.
        helper.addOnClickListener(R.id.item_to).addOnClickListener(R.id.item_zz);
        TextView tvMoney = helper.getView(R.id.tv_money);
        TextPaint moneyPaint = tvMoney.getPaint();
        moneyPaint.setAntiAlias(true);// 抗锯齿
        // ORing the flag keeps the paint's existing flags. Setting it again on a recycled view
        // changes nothing.
        moneyPaint.setFlags(moneyPaint.getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

    }
}
