package com.torvonor.car.adapter;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.CarLectureHallBean;

import java.util.List;

public class CarLectureAdapter extends BaseQuickAdapter<CarLectureHallBean.DataBean, BaseViewHolder> {

    public CarLectureAdapter(int layoutResId, List<CarLectureHallBean.DataBean> datas) {
        super(layoutResId, datas);
    }

    @Override
    protected void convert(final BaseViewHolder helper, final CarLectureHallBean.DataBean item) {
        ((TextView) helper.getView(R.id.tv_content)).setText(item.getTitle());
        // Falls back to case_default_icon when the cover image fails to load.
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions().error(R.drawable.case_default_icon))
                .load(item.getCoverImagesUrl())
                .into(((ImageView) helper.getView(R.id.iv_image_pic)));
        // Taps on parent_layout go to the adapter's child-click listener, so the host screen
        // handles item clicks.
        helper.addOnClickListener(R.id.parent_layout);
    }
}
