/*
 * Loads each string as an image into item_src, falling back to case_default_icon, and registers
 * item_src clicks with the adapter's child-click listener.
 */
package com.torvonor.car.adapter;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;

import java.util.List;

public class ImageAdapter extends BaseQuickAdapter<String,BaseViewHolder> {

    public ImageAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                .error(R.drawable.case_default_icon))
                .load(item).into((ImageView) helper.getView(R.id.item_src));

        // Clicks on the image reach the child-click listener, where the position identifies which
        // image was tapped.
        helper.addOnClickListener(R.id.item_src);
    }
}
