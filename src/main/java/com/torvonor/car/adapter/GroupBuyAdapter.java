/*
 * Binds one group-buy row: the first goods entry's first image, the name, the saving and headcount
 * texts, the original and group prices, and a per-row countdown to the item's end time. Each row's
 * CountDownTimer is kept on its holder, so the next bind and onViewRecycled can cancel it before
 * the row shows another item. onAttachedToRecyclerView makes a LinearLayoutManager recycle rows on
 * detach, so onViewRecycled also runs when the list leaves its window. Clicks on the button view
 * are forwarded through the base adapter's child-click mechanism.
 */
package com.torvonor.car.adapter;

import android.graphics.Color;
import android.graphics.Paint;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.TimeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.GroupBuyListBean;

import java.util.List;

public class GroupBuyAdapter extends BaseQuickAdapter<GroupBuyListBean.DataBean,GroupBuyAdapter.MyBaseViewHolder> {

    public GroupBuyAdapter(int layoutResId, List<GroupBuyListBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(MyBaseViewHolder helper, GroupBuyListBean.DataBean item) {


        ImageView mActivityPic=helper.getView(R.id.iv_activity_pic);

        // Needs at least one goods entry; an empty getGoodsRes() throws IndexOutOfBoundsException
        // here.
        GroupBuyListBean.DataBean.GoodsResBean goodsResBean = item.getGoodsRes().get(0);

        // Likewise needs at least one image on that goods entry.
        String path=goodsResBean.getImgList().get(0).getImgPath();

        // The image is centre-cropped and given 10 px rounded corners; a failed load shows
        // case_default_icon.
        Glide.with(mContext)
                .applyDefaultRequestOptions(new RequestOptions()
                        .error(R.drawable.case_default_icon))
                .load(path)
                .transform(new CenterCrop(), new RoundedCorners(10))
                .into(mActivityPic);
        helper.setText(R.id.tv_title,goodsResBean.getGoodsName());


        TextView tvHint=helper.getView(R.id.tv_hint);
        // The saving is source price minus group price, shown in red between the fixed text
        // pieces.
        SpanUtils.with(tvHint)
                .append(item.getUserNum()+"人拼团，立省")
                .append(String.valueOf(item.getSourcePrice() - item.getPrice())).setForegroundColor(Color.parseColor("#FF0000"))
                .append("元")
                .create();


        TextView tvOriginalPrice=helper.getView(R.id.tv_original_price);
        // Sets the paint's flags to strike-through so the original price appears crossed out.
        tvOriginalPrice.getPaint().setFlags(Paint. STRIKE_THRU_TEXT_FLAG);
        tvOriginalPrice.setText("原价¥"+item.getSourcePrice());

        helper.setText(R.id.tv_price,String.valueOf(item.getPrice()));

        TextView tvTextHint=helper.getView(R.id.tv_text_hint);
        // The missing headcount is userNum minus participateNum, shown in red; with 5 needed and 3
        // joined it reads 2.
        SpanUtils.with(tvTextHint)
                .append("已参与拼团"+item.getParticipateNum()+"人，还差")
                .append(String.valueOf(item.getUserNum() - item.getParticipateNum())).setForegroundColor(Color.parseColor("#FF0000"))
                .append("人拼团成功")
                .create();

        long now=System.currentTimeMillis();

        // Time left until the end time in milliseconds; an end time at or before now gives zero or
        // less and takes the "00" branch.
        long millisInFuture=(long) TimeUtils.string2Millis(item.getEndTime())-now;

        Log.d(TAG, "convert: "+TimeUtils.string2Millis(item.getEndTime()));
        // A recycled holder may still be ticking for the item it showed before. It is stopped
        // before the "00" display or the new timer replaces it.
        if (helper.getTimer()!=null) {
            helper.getTimer().cancel();
        }
        if (millisInFuture<=0){
            helper.setText(R.id.tv_time,"00");
            helper.setText(R.id.tv_minute,"00");
            helper.setText(R.id.tv_seconds,"00");
        }else {
            // Ticks every second for the remaining time and writes into this holder's views, which
            // is why the holder keeps the timer for later cancelling.
            CountDownTimer timer =new CountDownTimer(millisInFuture,1000){

                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: 3,725,400 ms gives 3725 s, so 1 hour, (3725 / 60) % 60 = 2 minutes
                    // and 3725 % 60 = 5 seconds, shown as "01", "02", "05".
                    long secondsUntilFinished = millisUntilFinished / 1000;
                    // Hours do not wrap at 24; 90,000 s shows "25".
                    long hourUntilFinished = secondsUntilFinished / 60 / 60;
                    long min = (secondsUntilFinished / 60) % 60;
                    long sec = secondsUntilFinished % 60;
                    helper.setText(R.id.tv_time,hourUntilFinished<10?"0"+hourUntilFinished:hourUntilFinished+"");
                    helper.setText(R.id.tv_minute, min<10?"0"+min:min+"");
                    helper.setText(R.id.tv_seconds, sec<10?"0"+sec:sec+"");

                }

                @Override
                public void onFinish() {
                    // On finish all three fields read "00", the same display as an end time
                    // already passed.
                    helper.setText(R.id.tv_time,"00");
                    helper.setText(R.id.tv_minute,"00");
                    helper.setText(R.id.tv_seconds,"00");

                }

            };

            timer.start();
            // Stored only after start so the next bind or onViewRecycled can cancel this exact
            // timer.
            helper.setTimer(timer);
        }
        // Registers tv_btn as a child view whose clicks go to the adapter's child-click listener.
        helper.addOnClickListener(R.id.tv_btn);
    }

    /**
     * The list recycles its rows when it leaves its window (its screen is gone), so a holder's
     * timer stops when the holder goes back to the pool; a later bind starts a new one.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a LinearLayoutManager or a subclass of it gets this setting; other layout managers
        // are left as they are.
        if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
            ((LinearLayoutManager) recyclerView.getLayoutManager()).setRecycleChildrenOnDetach(true);
        }
    }

    @Override
    public void onViewRecycled(MyBaseViewHolder holder) {
        super.onViewRecycled(holder);
        // Stops the ticking when the row goes back to the pool, so no timer keeps writing into
        // views that are about to show another item.
        if (holder.getTimer()!=null) {
            holder.getTimer().cancel();
        }
    }

    /**
     * 倒计时的ViewHolder
     */
    public class MyBaseViewHolder extends BaseViewHolder{
        /**
         * The countdown currently driving this row's time views, or null if none was started; the
         * setter is private, so only the adapter sets it.
         */
        private CountDownTimer timer;

        public MyBaseViewHolder(View view) {
            super(view);
        }

        private void setTimer(CountDownTimer timer) {
            this.timer = timer;
        }

        public CountDownTimer getTimer() {
            return timer;
        }
    }
}
