package com.torvonor.car.adapter;

import android.graphics.BitmapFactory;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.blankj.utilcode.util.SpanUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.ui.ScoreLayout;

import java.text.DecimalFormat;

public class GoodsAdapter extends BaseQuickAdapter<GoodsListBean.DataBean, BaseViewHolder> {

    public GoodsAdapter() {
        super(R.layout.item_goods);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean.DataBean item) {

        helper.setText(R.id.tv_store_title, item.getStoreName());
        helper.setText(R.id.tv_score, String.valueOf(item.getScore()));
        ScoreLayout slScore = helper.getView(R.id.sl_score);
        // Stars use the truncated score, so 3.9 draws 3.
        slScore.addScoreView((int) item.getScore(), mContext);
        // A longitude at or below zero counts as no location fix, so the distance shows as "--km".
        if (MyApplication.getLongitude() <= 0) {
            helper.setText(R.id.tv_juli, "--km");
        } else {
            DPoint shop = new DPoint();
            shop.setLatitude(item.getLatitude());
            shop.setLongitude(item.getLongitude());

            DPoint me = new DPoint();
            me.setLongitude(MyApplication.getLongitude());
            me.setLatitude(MyApplication.getLatitude());
            // Gives the straight-line distance in metres between the user and the shop.
            float distance = CoordinateConverter.calculateLineDistance(me, shop);

            // Converts metres to km with two decimals, so 1234 m shows "1.23km". "#.00" drops the
            // leading zero, so 500 m shows ".50km".
            helper.setText(R.id.tv_juli, new DecimalFormat("#.00").format(distance / 1000) + "km");
        }

        // setVisible hides ll_vip as INVISIBLE, so its space is kept when hidden.
        helper.setVisible(R.id.ll_vip, item.getUseVipCard() == 1);

        ImageView iv_goods_img = helper.getView(R.id.iv_goods_img);

        // A null or empty image list sets the error shape directly instead of starting a load.
        if (item.getImgList() != null && item.getImgList().size() > 0) {
            Glide.with(mContext)
                    .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.shape_error_load_img))
                    .load(item.getImgList().get(0).getImgPath())
                    .transform(new CenterCrop(), new RoundedCorners(5))
                    .into(iv_goods_img);
        } else {
            iv_goods_img.setImageResource(R.drawable.shape_error_load_img);
        }

        TextView tv_goods_title = helper.getView(R.id.tv_goods_title);
        // When takeSend is 1, the icon_dai_tag image is placed before the goods name.
        if (item.getTakeSend() == 1) {
            SpanUtils.with(tv_goods_title)
                    .appendImage(BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.icon_dai_tag))
                    .append(" " + item.getGoodsName())
                    .create();
        } else {
            tv_goods_title.setText(item.getGoodsName());
        }
//        （0-快递，1-到店服务,2-上门服务）
        switch (item.getReceiveMethod()) {
            // Values outside 0–2 set no text on tv_service_type.
            case 0:
                helper.setText(R.id.tv_service_type, "服务方式：快递");
                break;
            case 1:
                helper.setText(R.id.tv_service_type, "服务方式：到店服务");
                break;
            case 2:
                helper.setText(R.id.tv_service_type, "服务方式：上门服务");
                break;
        }

        // With a subsidy, the hint and subsidy amount are shown and the price is labelled as
        // after-subsidy. "##.##" drops trailing zeros, so 5.50 shows "5.5". Without a subsidy, amt
        // is printed unformatted.
        if (item.getPlatformSubsidy() > 0) {

            helper.setGone(R.id.tv_btq_hint, true);
            helper.setText(R.id.tv_btq_money, new DecimalFormat("##.##").format(item.getPlatformSubsidy()) + "元");
            helper.setGone(R.id.tv_btq_money, true);
            helper.setText(R.id.tv_money, "补贴券后：¥" + new DecimalFormat("##.##").format(item.getAmt()));
        } else {
            helper.setGone(R.id.tv_btq_hint, false);
            helper.setGone(R.id.tv_btq_money, false);
            helper.setText(R.id.tv_money, "¥" + item.getAmt());
        }
        helper.addOnClickListener(R.id.tv_btn);
    }
}
