package com.torvonor.car.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.GongWeiMallBean;
import com.torvonor.car.ui.ScoreLayout;

import java.util.List;

public class GongWeiMallAdapter extends BaseQuickAdapter<GongWeiMallBean.DataBean, BaseViewHolder> {

    public GongWeiMallAdapter(int layoutResId, List<GongWeiMallBean.DataBean> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final GongWeiMallBean.DataBean item) {

        ImageView item_image = helper.getView(R.id.js_avatar);
        // Shows only the first image, so the item needs at least one entry in imgList.
        Glide.with(mContext)
                .load(item.getImgList().get(0).getImgPath())
                .into(item_image);

        ScoreLayout score_layout = helper.getView(R.id.js_score_layout);
        helper.setText(R.id.js_name, item.getGoodsName());
        helper.setText(R.id.js_xd_num, item.getSurplusNum() + "次下单");
        helper.setText(R.id.js_score, item.getScore() + "");
        // The star row uses the score truncated to int, so 4.8 draws 4 stars. js_score still shows
        // 4.8.
        score_layout.addScoreView((int) item.getScore(), mContext);
        helper.setText(R.id.js_tag, "工位类型:" + item.getSubTypeName());
        // The 补贴价 prefix appears only when platformSubsidy is non-zero.
        helper.setText(R.id.js_brand, (item.getPlatformSubsidy() == 0 ? "¥" : "补贴价:¥") + item.getAmt());
        helper.addOnClickListener(R.id.js_xiadan_submit);
        // ll_vip is shown only when useVipCard is 1; otherwise it takes no space.
        helper.setGone(R.id.ll_vip, item.getUseVipCard() == 1);
    }
}
