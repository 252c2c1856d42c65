/*
 * Shows a bottom sheet with a main list and, optionally, a second list, plus an optional search
 * box and an icon on each row. The setters only store settings until onCreate builds the adapters
 * from them. After that, setData and setSubList update the adapters directly. The caller's
 * OnAdapterListener supplies each item's title and icon and gets click events. The popup
 * highlights the clicked title and then closes, or stays open after a main-list click when the sub
 * list is shown.
 */
package com.torvonor.car.base.widget.custom;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.lxj.xpopup.core.BottomPopupView;
import com.lxj.xpopup.util.XPopupUtils;
import com.torvonor.car.base.R;

import java.util.ArrayList;
import java.util.List;

public class ListSubPopupView extends BottomPopupView {

    private FrameLayout flSearch;
    private EditText etSearch;
    private RecyclerView rvList;
    private RecyclerView rvSubList;

    /**
     * The full main-list items. A search filters from this list, and a blank search puts it back.
     */
    private List<Object> list;
    private List<Object> subList;
    private List<Object> searchData;

    private MyAdapter myAdapter;
    private MyAdapter mySubAdapter;

    /**
     * The first highlighted title in the main list. It is read only in onCreate, so changing it
     * after the first show has no effect.
     */
    private String title;
    private boolean search = false;
    private boolean isShowSubList = false;

    private OnAdapterListener listener;
    private OnAdapterListener subListener;

    public ListSubPopupView(Context context) {
        super(context);
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_list_sub_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        flSearch = findViewById(R.id.fl_search);
        etSearch = findViewById(R.id.et_search);
        rvList   = findViewById(R.id.rv_list);
        rvSubList = findViewById(R.id.rv_sub_list);
        // The adapter keeps this listener for drawing rows and icons, so it must be set before the
        // first show. The click handlers below read the popup's field instead.
        myAdapter = new MyAdapter(listener);
        myAdapter.setTitle(title);
        myAdapter.replaceData(list);
        rvList.setAdapter(myAdapter);
        if(isShowSubList){
            mySubAdapter = new MyAdapter(subListener);
            // A sub list set before the first show is loaded here.
            if (subList != null) {
                mySubAdapter.replaceData(subList);
            }
            rvSubList.setAdapter(mySubAdapter);
            rvSubList.setVisibility(VISIBLE);
            // A sub-list click always closes the sheet, even when no sub listener is set.
            mySubAdapter.setOnItemClickListener((adapter, view, position) -> {
                if (subListener != null) {
                    subListener.onItemClick(adapter, view, position);
                    mySubAdapter.setTitle(subListener.getItemTitle(adapter.getItem(position)));
                    mySubAdapter.notifyDataSetChanged();
                }
                dismiss();
            });
        }else{
            rvSubList.setVisibility(GONE);
        }
        // A main-list click closes the sheet only when there is no sub list. With a sub list, the
        // sheet stays open so a sub item can be picked.
        myAdapter.setOnItemClickListener((adapter, view, position) -> {
            if (listener != null) {
                listener.onItemClick(adapter, view, position);
                myAdapter.setTitle(listener.getItemTitle(adapter.getItem(position)));
                myAdapter.notifyDataSetChanged();
            }
            if(!isShowSubList){
                dismiss();
            }
        });
        // The search box appears only if setSearch(true) was called before the first show.
        flSearch.setVisibility(search ? VISIBLE : GONE);
        // Run the search for enter/search editor actions, with a key event (Enter) or without one
        // (the keyboard's search key)
        etSearch.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED
                    || actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchData();
                return true;
            }
            return false;
        });
    }

    /**
     * Filters the main list by a case-insensitive substring match of each title against the
     * trimmed query. For example, " Ab " becomes "ab" and matches "Cab". A blank query restores
     * the full list.
     */
    private void searchData() {
        if (TextUtils.isEmpty(etSearch.getText().toString().trim())) {
            myAdapter.replaceData(list);
            return;
        }
        if (searchData == null) {
            searchData = new ArrayList<>();
        }
        searchData.clear();
        for (Object item : list) {
            if (listener.getItemTitle(item).toLowerCase().contains(etSearch.getText().toString().trim().toLowerCase())) {
                searchData.add(item);
            }
        }
        myAdapter.replaceData(searchData);
    }

    private class MyAdapter extends BaseQuickAdapter<Object , BaseViewHolder> {

        private OnAdapterListener listener;
        private String title;

        public MyAdapter(OnAdapterListener listener) {
            super(R.layout.item_custom_part);
            this.listener = listener;
        }

        private void setTitle(String title){
            this.title = title;
        }

        @Override
        protected void convert(BaseViewHolder helper, Object item) {
            String itemTitle = listener.getItemTitle(item);
            helper.setText(R.id.tv_title, itemTitle);
            // The default color is reset on every bind because rows are recycled.
            helper.setTextColor(R.id.tv_title, Color.parseColor("#666666"));
            String icon = listener.getItemIcon(item);
            // The icon view is toggled by whether the listener returns a non-empty icon string.
            // Only then is the image loaded with Glide, with animation off.
            helper.setGone(R.id.iv_icon, !TextUtils.isEmpty(icon));
            if(!TextUtils.isEmpty(icon)){
                Glide.with(ListSubPopupView.this.getContext()).load(icon).dontAnimate().into((ImageView) helper.getView(R.id.iv_icon));
            }
            // With no title set, no row is highlighted. Otherwise every row whose title matches
            // exactly, case included, is highlighted.
            if(TextUtils.isEmpty(title)){
                return;
            }
            if(itemTitle.equals(title)){
                helper.setTextColor(R.id.tv_title, Color.parseColor("#0091FF"));
            }
        }
    }


    @Override
    protected void onShow() {
        super.onShow();
    }

    /**
     * Before the first show the list is only stored for onCreate. After that, the adapter is
     * refreshed at once.
     */
    public void setData(List list) {
        this.list = list;
        if (myAdapter == null) {
            return;
        }
        myAdapter.replaceData(list);
    }

    /**
     * A null sub list becomes an empty one. Setting the title to empty clears any sub-list
     * highlight.
     */
    public void setSubList(List subList) {
        if(subList == null){
            subList = new ArrayList<>();
        }
        this.subList = subList;
        if (mySubAdapter == null) {
            return;
        }
        mySubAdapter.setTitle("");
        mySubAdapter.replaceData(subList);
    }

    public void setSearch(boolean search) {
        this.search = search;
    }

    public void setDefaultTitle(String title){
        this.title = title;
    }

    /**
     * This flag is read only in onCreate, so it must be set before the first show.
     */
    public void setShowSubList(boolean showSubList){
        this.isShowSubList = showSubList;
    }

    public void setOnAdapterListener(OnAdapterListener listener){
        this.listener = listener;
    }

    public void setOnSubAdapterListener(OnAdapterListener listener){
        this.subListener = listener;
    }

    @Override
    protected int getMaxHeight() {
        return (int) (XPopupUtils.getScreenHeight(getContext()) * .7f);
    }

    public interface OnAdapterListener {
        String getItemTitle(Object data);
        /**
         * The icon string is passed to Glide as-is. Returning null or an empty string hides the
         * icon.
         */
        String getItemIcon(Object data);
        void onItemClick(BaseQuickAdapter adapter, View view, int position);

    }

}
