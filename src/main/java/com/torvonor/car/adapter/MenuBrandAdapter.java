/*
 * Binds a brand menu row showing the brand's configName and hands the whole bean to a listener
 * when the row's content root is tapped. The listener is set from outside and may be absent.
 */
package com.torvonor.car.adapter;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.BrandBean;

import java.util.List;

public class MenuBrandAdapter extends BaseQuickAdapter<BrandBean.DataBean,BaseViewHolder> {


    public MenuBrandAdapter(int layoutResId, List<BrandBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, final BrandBean.DataBean item) {
        TextView textView = helper.getView(R.id.tv_brand_text);
        LinearLayout linearLayout = helper.getView(R.id.ll_content_root);
        textView.setText(item.getConfigName());
        // The listener captures this bind's item; a rebind replaces it, so a recycled row reports
        // its current brand.
        linearLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing while no listener is set.
                if (onClickListener!=null){
                    onClickListener.onClickItem(item);
                }
            }
        });


    }


    /**
     * Set through setOnClickListener; it is null until then.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    /**
     * Receives the bean of the tapped row, not its position.
     */
    public interface OnClickListener{
         void onClickItem(BrandBean.DataBean bean);
    }
}
