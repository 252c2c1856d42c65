/*
 * Builds a vertical list of DictBean.DataBean entries from an inflated layout and passes a tapped
 * entry to one outside listener. getView inflates the layout and keeps its RecyclerView, so it
 * must run before setData, which uses that field. Each setData call makes a new MenuSystemAdapter
 * whose click callback reads onClickItemListener at tap time, so a listener set after setData
 * still receives taps.
 */
package com.torvonor.car.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonor.car.R;
import com.torvonor.car.adapter.MenuSystemAdapter;
import com.torvonor.car.base.bean.DictBean;

import java.util.ArrayList;

public class MenuSystemView {

	private Context context;
	private RecyclerView recyclerView;
	private OnClickItemListener onClickItemListener;

	public OnClickItemListener getOnClickItemListener() {
		return onClickItemListener;
	}

	public void setOnClickItemListener(OnClickItemListener onClickItemListener) {
		this.onClickItemListener = onClickItemListener;
	}

	public MenuSystemView(Context context) {
		this.context = context;
	}

	public View getView() {
		// Each call inflates a fresh view and rebinds recyclerView to it.
		View view = LayoutInflater.from(context).inflate(R.layout.common_menu_list, null);
		recyclerView = view.findViewById(R.id.rv_list);
		return view;
	}

	public void setData(ArrayList<DictBean.DataBean> sourceList) {

		MenuSystemAdapter adapter = new MenuSystemAdapter(R.layout.item_menu_brand, sourceList);
		adapter.setOnClickListener(new MenuSystemAdapter.OnClickListener() {
			@Override
			public void onClickItem(DictBean.DataBean item) {
				if (onClickItemListener != null) {
					onClickItemListener.onClickItemPos(item);
				}
			}
		});
		recyclerView.setLayoutManager(new LinearLayoutManager(context));
		recyclerView.setAdapter(adapter);
		adapter.notifyDataSetChanged();
	}

	public interface OnClickItemListener {
		void onClickItemPos(DictBean.DataBean item);
	}
}
