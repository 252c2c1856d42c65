/*
 * Binds a mall goods row: it loads the first image of the goods into a rounded-rectangle view and
 * shows the current amount next to the crossed-out source amount. Clicks anywhere on parent_layout
 * reach the adapter's child-click listener.
 */
package com.torvonor.car.adapter;

import android.graphics.Paint;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.widget.RoundedRectangleImageView;

import java.util.List;

public class HomeMallAdapter extends BaseQuickAdapter<GoodsListBean.DataBean,BaseViewHolder> {

    public HomeMallAdapter(int layoutResId, List<GoodsListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean.DataBean item) {


        RoundedRectangleImageView mActivityPic=helper.getView(R.id.iv_activity_pic);

        TextView expirePrice=helper.getView(R.id.tv_expire_price);
        TextView price=helper.getView(R.id.tv_price);

        // Needs at least one image; an empty image list throws IndexOutOfBoundsException.
        String path=item.getImgList().get(0).getImgPath();

        // A failed load shows case_default_icon in place of the picture.
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.case_default_icon))
                .load(path)
                .into(mActivityPic);

        //价格
        price.setText("¥"+item.getAmt());
        // Both amounts are prefixed with "¥" and printed as returned by the bean.
        expirePrice.setText("¥"+item.getSourceAmt());
        // Sets the paint's flags to strike-through so the source amount appears crossed out.
        expirePrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);

        // parent_layout must exist in the layout passed to the constructor, or there is no view to
        // register.
        helper.addOnClickListener(R.id.parent_layout);
    }
}
