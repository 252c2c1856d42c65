/*
 * Binds a picture grid cell that shows the upload placeholder, a network image or a local file,
 * depending on the PicEntity flags. The clear button is hidden on the placeholder and shown on
 * real pictures; clicks on the cell and on the clear button both go to the adapter's child-click
 * listener.
 */
package com.torvonor.car.adapter;

import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.PicEntity;

import java.util.ArrayList;

/** 图片
 */
public class PicAdapter extends BaseQuickAdapter<PicEntity,BaseViewHolder>{

    public PicAdapter(int layoutResId, ArrayList<PicEntity> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, PicEntity item) {

        ImageView picView = helper.getView(R.id.business_pic);
        ImageView clearView=helper.getView(R.id.business_pic_clear);

        // The default entry is the add-picture cell: it shows pic_upload_pic and has nothing to
        // clear.
        if (item.isDefault()){
            // INVISIBLE keeps the clear button's space, so the placeholder cell keeps the same
            // layout as picture cells.
            clearView.setVisibility(View.INVISIBLE);
            Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                    .error(R.drawable.pic_upload_pic))
                    .load(R.drawable.pic_upload_pic).into(picView);

        }else {
            clearView.setVisibility(View.VISIBLE);
            // Network entries load from their path; local ones load from their File. Both fall
            // back to pic_upload_pic on error.
            if (item.isNetWork()){
                Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.pic_upload_pic))
                        .load(item.getPath()).into(picView);
            }else {
                Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.pic_upload_pic))
                        .load(item.getPicFile()).into(picView);
            }
        }

        // Both ids are registered, so the child-click listener must check the view id to tell a
        // tap on the cell from a tap on clear.
        helper.addOnClickListener(R.id.pic_layout).addOnClickListener(R.id.business_pic_clear);
    }
}
