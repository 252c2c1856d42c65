/*
 * Loads each string as a Glide image source into item_src, showing an error drawable when the load
 * fails. Image taps are forwarded to the item-child click listener so the host can act on that
 * position.
 */
package com.torvonor.car.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;

import java.util.List;

public class SrcAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SrcAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        ImageView imageView = helper.getView(R.id.item_src);
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.shape_error_load_img))
                .load(item)
                .into(imageView);
        helper.addOnClickListener(R.id.item_src);

    }
}
