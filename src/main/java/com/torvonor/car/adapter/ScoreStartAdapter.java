/*
 * Draws one star per item, filled when the item is checked and empty otherwise, so a list of these
 * items renders a star rating.
 */
package com.torvonor.car.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.ScoreRvBean;

import java.util.List;

/**
 * @功能: 星级评分
 */
public class ScoreStartAdapter extends BaseQuickAdapter<ScoreRvBean, BaseViewHolder> {

    public ScoreStartAdapter(int layoutResId, List<ScoreRvBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, ScoreRvBean item) {
        // The row's root view is cast to ImageView, so the layout passed in must have an ImageView
        // as its root.
        Glide.with(mContext)
                .load(item.isCheck() ? R.drawable.star_icon : R.drawable.star_icon_no)
                .into((ImageView) helper.itemView);
    }
}
