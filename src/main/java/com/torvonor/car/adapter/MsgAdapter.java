/*
 * Binds an in-app message row with its created time and content, and shows the work_show marker
 * only for one status value. Clicks on parent_layout reach the adapter's child-click listener.
 */
package com.torvonor.car.adapter;

import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.torvonor.car.R;
import com.torvonor.car.base.bean.MsgBean;

import java.util.List;

/**
 * 站内消息
 */
public class MsgAdapter extends BaseQuickAdapter<MsgBean.DataBean,BaseViewHolder>{

    public MsgAdapter(int layoutResId, List<MsgBean.DataBean> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, MsgBean.DataBean item) {
        helper.setText(R.id.work_order_item_way,item.getCreatedTime());
        helper.setText(R.id.work_order_item_consume_id,item.getContent());

        AppCompatTextView show=helper.getView(R.id.work_show);

        // Only status 1 shows the marker; any other value hides it with GONE, which also resets a
        // recycled row.
        if (item.getStatus()==1){
            show.setVisibility(View.VISIBLE);
        }else {
            show.setVisibility(View.GONE);
        }
        // The child-click listener can tell rows apart by position.
        helper.addOnClickListener(R.id.parent_layout);
    }
}
