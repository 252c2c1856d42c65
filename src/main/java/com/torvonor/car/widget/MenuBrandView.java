/*
 * Builds a vertical brand list for a menu. getView inflates common_menu_list and keeps its
 * RecyclerView. setData then attaches a MenuBrandAdapter and passes each item click on to the
 * registered listener. getView must run before setData, because setData uses the RecyclerView that
 * getView stores.
 */
package com.torvonor.car.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonor.car.R;
import com.torvonor.car.adapter.MenuBrandAdapter;
import com.torvonor.car.base.bean.BrandBean;

import java.util.List;

public class MenuBrandView  {

    private Context context;
    private RecyclerView recyclerView;

    private OnClickItemListener onClickItemListener;

    public MenuBrandView.OnClickItemListener getOnClickItemListener() {
        return onClickItemListener;
    }

    public void setOnClickItemListener(MenuBrandView.OnClickItemListener onClickItemListener) {
        this.onClickItemListener = onClickItemListener;
    }

    public MenuBrandView(Context context) {

        this.context = context;
    }

    public  View getView() {
        // The view is inflated with no parent, so the root's layout attributes only take effect
        // once a caller adds it somewhere; each call makes a new view and replaces recyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.common_menu_list, null);
        recyclerView = view.findViewById(R.id.rv_list);
        return view;
    }


    public void setData(List<BrandBean.DataBean> mDatas) {
        MenuBrandAdapter adapter =  new MenuBrandAdapter(R.layout.item_menu_brand ,mDatas) ;

        adapter.setOnClickListener(new MenuBrandAdapter.OnClickListener() {
            @Override
            public void onClickItem(BrandBean.DataBean dataBean) {
                // The listener is read at click time, so one set after setData still gets clicks;
                // with none set, clicks are dropped.
                if (onClickItemListener != null) {
                    onClickItemListener.onClickItemPos( dataBean);
                }
            }
        });

        recyclerView.setLayoutManager( new LinearLayoutManager(context));
        recyclerView.setAdapter(adapter);
        adapter.notifyDataSetChanged();
    }


    public interface OnClickItemListener {
        void onClickItemPos(BrandBean.DataBean dataBean);
    }

}
