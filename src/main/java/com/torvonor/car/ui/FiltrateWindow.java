/*
 * A PopupWindow whose whole content is a RecyclerView of FiltrateBeans. A Builder first collects
 * the size, the list and two optional listeners, then build passes itself to the private
 * constructor, which applies them. The row click handler keeps the builder and reads the list and
 * the select listener through it when a tap happens.
 */
package com.torvonor.car.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.torvonor.car.R;
import com.torvonor.car.adapter.BrandAdapter;
import com.torvonor.car.base.bean.FiltrateBean;

import java.util.ArrayList;

/**
 * Filter popup listing the names of its FiltrateBeans. A tap reports the bean, then closes the
 * popup; tapping outside or Back only closes it.
 */
public class FiltrateWindow extends PopupWindow {

    private FiltrateWindow(Context context, Builder builder) {
        // Unset width and height stay 0. Layout constants such as MATCH_PARENT or WRAP_CONTENT may
        // be passed, as PopupWindow accepts them.
        super(builder.width, builder.height);
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        BrandAdapter adapter = new BrandAdapter(R.layout.item_filtrate, builder.list);
        adapter.setOnItemClickListener((quickAdapter, view, position) -> {
            // The select listener is optional; the popup closes after a tap either way.
            if (builder.selectListener != null) {
                // position indexes builder.list, the same list the adapter was given.
                builder.selectListener.onSelectFiltrate(builder.list.get(position));
            }
            dismiss();
        });
        recyclerView.setAdapter(adapter);
        setContentView(recyclerView);
        // A background is set because on older platform versions a touch outside only dismisses a
        // popup that has one.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
        setFocusable(true);
        setOutsideTouchable(true);
        // Every dismissal passes through this listener, including the one after a row tap; it may
        // be null.
        setOnDismissListener(builder.dismissListener);
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public interface OnSelectFiltrateListener {
        void onSelectFiltrate(FiltrateBean bean);
    }

    public static class Builder {
        private int width, height;
        /**
         * Starts as an empty list, so a popup built without setFiltrateList shows no rows.
         */
        private ArrayList<FiltrateBean> list = new ArrayList<>();
        private OnDismissListener dismissListener;
        private OnSelectFiltrateListener selectListener;

        public Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        /**
         * Stores the caller's list object, not a copy.
         */
        public Builder setFiltrateList(ArrayList<FiltrateBean> list) {
            this.list = list;
            return this;
        }

        public Builder setOnDismissListener(OnDismissListener dismissListener) {
            this.dismissListener = dismissListener;
            return this;
        }

        public Builder setOnSelectFiltrateListener(OnSelectFiltrateListener selectListener) {
            this.selectListener = selectListener;
            return this;
        }

        public FiltrateWindow build(Context context) {
            return new FiltrateWindow(context, this);
        }
    }
}
