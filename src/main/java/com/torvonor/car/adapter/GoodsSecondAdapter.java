package com.torvonor.car.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.FristBean;

import java.util.Map;

/**
 * Each item holds up to two groups keyed 0 and 1, shown as the first and second cells. Key 0 must
 * be present.
 */
public class GoodsSecondAdapter extends BaseQuickAdapter<Map<Integer, FristBean>, BaseViewHolder> {

    private Context context;
    /**
     * 手机每条条目的宽度
     */
    private int itemWidth = -1;

    public GoodsSecondAdapter(Context context) {
        super(R.layout.item_goods_second);
        this.context = context;
    }

    /**
     * Rebinds every row so existing holders pick up the new minimum width.
     */
    public void setItemWidth(int width) {
        this.itemWidth = width;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, Map<Integer, FristBean> item) {

        // Stays -1 until a positive width is set; until then the layout keeps its own size. The
        // new params are WRAP_CONTENT wide, so the minimum width decides the actual width.
        if (itemWidth > 0) {
            RecyclerView.LayoutParams layoutParams =
                    new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.MATCH_PARENT);
            helper.getView(R.id.ll_layout).setMinimumWidth(itemWidth);
            helper.getView(R.id.ll_layout).setLayoutParams(layoutParams);
        }

        ImageView iv_car_img = helper.getView(R.id.iv_car_img);
        Glide.with(context).load(item.get(0).getIcon()).into(iv_car_img);
        ((TextView) helper.getView(R.id.tv_car_name)).setText(item.get(0).getGroupName());

        // A missing key 1 hides the second image and name. Both are made visible again otherwise,
        // because holders are reused.
        if (item.get(1) == null) {
            helper.setVisible(R.id.iv_car_img2, false);
            helper.setVisible(R.id.tv_car_name2, false);
        } else {
            helper.setVisible(R.id.iv_car_img2, true);
            helper.setVisible(R.id.tv_car_name2, true);

            ImageView iv_car_img2 = helper.getView(R.id.iv_car_img2);
            Glide.with(context).load(item.get(1).getIcon()).into(iv_car_img2);
            ((TextView) helper.getView(R.id.tv_car_name2)).setText(item.get(1).getGroupName());
        }
        // Both cells report clicks, and the host tells them apart by view id.
        helper.addOnClickListener(R.id.ll_layout_0);
        helper.addOnClickListener(R.id.ll_layout_1);
    }
}
