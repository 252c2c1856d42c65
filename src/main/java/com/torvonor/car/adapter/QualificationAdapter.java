/*
 * Shows a mixed list in which each item's type picks the layout. Type 1 is a text row and type 2
 * is an image row loaded from the item's string by Glide. Both layouts are registered in the
 * constructor, before any binding.
 */
package com.torvonor.car.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.QualificationBean;

import java.util.List;

public class QualificationAdapter extends BaseMultiItemQuickAdapter<QualificationBean, BaseViewHolder> {

    public QualificationAdapter(List<QualificationBean> data) {
        super(data);
        addItemType(1, R.layout.item_qualification);
        addItemType(2, R.layout.item_fillxy_img);
    }


    @Override
    protected void convert(BaseViewHolder helper, QualificationBean item) {
        // The switch reads the view type the library stored for this holder. A type other than 1
        // or 2 gets no binding.
        switch (helper.getItemViewType()) {
            case 1:
                helper.setText(R.id.item_title, item.getStr());
                break;
            case 2:
                ImageView imageView = helper.getView(R.id.item_src);
                Glide.with(mContext)
                        .applyDefaultRequestOptions(new RequestOptions()
                                .error(R.drawable.shape_error_load_img))
                        .load(item.getStr())
                        .into(imageView);
                // Taps on the image go to the adapter's item-child click listener, so the host can
                // react to the tapped position.
                helper.addOnClickListener(R.id.item_src);
                break;
        }


    }
}
