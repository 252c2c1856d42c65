/*
 * Holds a list of strings but binds nothing from them, so each row shows its layout exactly as
 * inflated.
 */
package com.torvonor.car.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.List;

public class SquareAduitAdapter extends BaseQuickAdapter<String, BaseViewHolder> {

    public SquareAduitAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {

    }
}
