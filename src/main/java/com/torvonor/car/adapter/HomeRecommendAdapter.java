/*
 * Binds a recommended-store row: star score, first store image, a type icon, up to three brand
 * chips, name, numeric score and distance from the user's stored location. The distance uses the
 * coordinates MyApplication holds; a longitude at or below zero is taken as no location and shows
 * "--km". Clicks on parent_layout go to the adapter's child-click listener.
 */
package com.torvonor.car.adapter;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.ui.ScoreLayout;

import java.text.DecimalFormat;

public class HomeRecommendAdapter extends BaseQuickAdapter<GoodsListBean.DataBean,BaseViewHolder> {

    public HomeRecommendAdapter() {
        super(R.layout.item_recommend_store);
    }

    @Override
    protected void convert(BaseViewHolder helper, GoodsListBean.DataBean item) {

        ImageView storeImg = helper.getView(R.id.store_img);
        ImageView typeImg=helper.getView(R.id.store_type);

        ScoreLayout scoreLayout = helper.getView(R.id.score_layout);
        // The score is truncated to an int for the star count, so 4.7 gives 4 stars while
        // store_score still shows 4.7.
        scoreLayout.addScoreView((int)item.getScore(),mContext);

        // Needs at least one image; an empty list throws IndexOutOfBoundsException.
        String path=item.getImgList().get(0).getImageUrl();
        Glide.with(mContext)
                .load(path)
                .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(8)))
                .into(storeImg);

        // Only the exact store type string "102" gets the find-car logo; any other value gets
        // car_type_other.
        typeImg.setImageResource(item.getStoreType().equals("102")?R.drawable.main_btn_find_car_logo:R.drawable.car_type_other);

        // All three brand views are hidden first because a recycled row may still show chips from
        // its previous store.
        helper.getView(R.id.v_brand_1).setVisibility(View.GONE);
        helper.getView(R.id.v_brand_2).setVisibility(View.GONE);
        helper.getView(R.id.v_brand_3).setVisibility(View.GONE);

        if (!TextUtils.isEmpty(item.getBrandName())){
            // The names are split on commas: "A,B" fills and shows the first two views and leaves
            // the third hidden.
            String[] all = item.getBrandName().split(",");
            if (all.length>=1){
                helper.setText(R.id.v_brand_1,all[0]);
                helper.getView(R.id.v_brand_1).setVisibility(View.VISIBLE);
            }
            if (all.length>=2){
                helper.setText(R.id.v_brand_2,all[1]);
                helper.getView(R.id.v_brand_2).setVisibility(View.VISIBLE);
            }
            // Three or more names also reveal the third view, whose text this method does not set.
            if (all.length>=3){
                helper.getView(R.id.v_brand_3).setVisibility(View.VISIBLE);
            }

        }
        helper.setText(R.id.store_name,item.getStoreName());

        helper.setText(R.id.store_score,item.getScore()+"");

        helper.addOnClickListener(R.id.parent_layout);
        helper.getView(R.id.tv_juli).setVisibility(View.VISIBLE);
        //计算位置
        if (MyApplication.getLongitude()<=0){
            helper.setText(R.id.tv_juli, "--km");
        }else {
            DPoint storePoint=new DPoint();
            storePoint.setLatitude(item.getLatitude());
            storePoint.setLongitude(item.getLongitude());

            DPoint nowPoint=new DPoint();
            nowPoint.setLongitude(MyApplication.getLongitude());
            nowPoint.setLatitude(MyApplication.getLatitude());

            // calculateLineDistance returns metres between the two points.
            float distance=   CoordinateConverter.calculateLineDistance(nowPoint,storePoint);

             DecimalFormat df = new DecimalFormat("#.00");

            // Metres are divided by 1000 and formatted with "#.00": 1534.6 m gives "1.53km" and
            // 420 m gives ".42km", as the pattern has no required integer digit.
            helper.setText(R.id.tv_juli,  df.format(distance/1000)+"km");
            
        }

    }
}
