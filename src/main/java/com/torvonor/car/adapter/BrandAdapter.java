package com.torvonor.car.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.FiltrateBean;

import java.util.ArrayList;

/**
 * Binds each FiltrateBean to one row that shows only its name.
 */
public class BrandAdapter extends BaseQuickAdapter<FiltrateBean, BaseViewHolder> {

    public BrandAdapter(int layoutResId, ArrayList<FiltrateBean> brandBeans) {
        super(layoutResId, brandBeans);
    }

    @Override
    protected void convert(BaseViewHolder helper, FiltrateBean item) {
        helper.setText(R.id.item_content, item.getName());
    }
}
