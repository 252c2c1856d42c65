/*
 * Binds a technician row: a rounded avatar, the name, one star icon per whole point of the score
 * and the score text after the stars. The star row is rebuilt from scratch on every bind, because
 * rows are recycled and keep views added earlier.
 */
package com.torvonor.car.adapter;

import android.graphics.Color;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.TechnicianDetailBean;

public class HomeTechnicianAdapter extends BaseQuickAdapter<TechnicianDetailBean.DataBean,BaseViewHolder> {

    public HomeTechnicianAdapter() {
        super(R.layout.item_home_technician);
    }

    @Override
    protected void convert(BaseViewHolder helper, TechnicianDetailBean.DataBean item) {

        ImageView mImage=helper.getView(R.id.iv_img);
        // Corners of 50 dp round the avatar; a failed load shows case_default_icon.
        Glide.with(mContext).applyDefaultRequestOptions(new RequestOptions()
                .error(R.drawable.case_default_icon)).load(item.getPhotoImgUrl())
                .transform(new CenterCrop(),new RoundedCorners(SizeUtils.dp2px(50)))
                .into(mImage);

        helper.setText(R.id.tv_name,item.getUserNameF());

        LinearLayout mScoreLayout=helper.getView(R.id.ll_score);

        // Clears stars and text added for the row's previous item before new ones are added.
        mScoreLayout.removeAllViews();

        // The score arrives as a string; "4.8" parses and truncates to 4 stars, and a non-numeric
        // string throws NumberFormatException.
        int num= (int) Double.parseDouble(item.getScore());

        // A score below 1 adds no stars, leaving only the score text.
        for (int i=1;i<=num;i++){


            LinearLayout.LayoutParams layoutParams= new LinearLayout.LayoutParams(SizeUtils.dp2px(12), SizeUtils.dp2px(12));

            // The last star gets a 4 dp right margin to separate it from the score text; the
            // others get 2 dp.
            if (i==num){
                layoutParams.rightMargin=SizeUtils.dp2px(4);
            }else {
                layoutParams.rightMargin=SizeUtils.dp2px(2);
            }

            ImageView mImageView=new ImageView(mContext);
            mImageView.setLayoutParams(layoutParams);
            mImageView.setImageResource(R.drawable.star_icon);

           mScoreLayout.addView(mImageView);

        }
        TextView textView=new TextView(mContext);
        // Shows the score string exactly as received, in red at 14 sp.
        textView.setText(item.getScore());
        textView.setTextColor(Color.parseColor("#ffff0000"));
        textView.setTextSize(14);
        mScoreLayout.addView(textView);
    }
}
