/*
 * Shows a list of string values taken from AZItemEntity wrappers and reports which row was tapped.
 * AZBaseAdapter holds the data as mDataList; onBindViewHolder writes each entity's value into an
 * inflated item_adapter row and routes clicks on its content root to the registered
 * OnClickListener.
 */
package com.torvonor.car.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.torvonor.car.R;
import com.torvonor.car.widget.AZBaseAdapter;
import com.torvonor.car.widget.AZItemEntity;

import java.util.List;

/**
 *  描述 :RecyclerView 的基本配置
 */

public class ItemAddressAdapter extends AZBaseAdapter<String, ItemAddressAdapter.ItemHolder> {

    /**
     * Stays null until setOnClickListener is called; taps before that are ignored.
     */
    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onClickListener) {
        this.onClickListener = onClickListener;
    }

    public ItemAddressAdapter(List<AZItemEntity<String>> dataList) {
        super(dataList);
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with attachToRoot false, so the RecyclerView adds the row itself.
        return new ItemHolder(LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_adapter, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, final int position) {
        // Shows the wrapped value of the entity at this position.
        holder.mTextName.setText(mDataList.get(position).getValue());
        // A new listener is set on each bind and reports the position as it was when the row was
        // bound.
        holder.llContentRoot.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClickItemPos(position);
                }
            }
        });
    }

    /**
     * ViewHolder
     */
    static class ItemHolder extends RecyclerView.ViewHolder {
        /**
         * Views are looked up once in the constructor and reused across binds.
         */
        TextView mTextName;
        LinearLayout llContentRoot;

        ItemHolder(View itemView) {
            super(itemView);
            mTextName = itemView.findViewById(R.id.text_item_name);
            llContentRoot = itemView.findViewById(R.id.ll_content_root);
        }
    }

    /**
     * Receives the adapter position of the tapped row.
     */
    public interface OnClickListener {
        void onClickItemPos(int position);
    }
}
