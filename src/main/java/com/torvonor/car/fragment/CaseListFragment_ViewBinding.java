/*
 * Finds each view of CaseListFragment's layout by id in the given root view and stores it in the
 * matching field of the fragment, then clears those fields on unbind. The fragment's click
 * handlers and list code read these fields, so binding must finish before they run.
 */
package com.torvonor.car.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvonor.car.R;

public class CaseListFragment_ViewBinding implements Unbinder {
    private CaseListFragment target;

    public CaseListFragment_ViewBinding(CaseListFragment target, View source) {
        this.target = target;

        // Each lookup requires the view to exist with the given type; the quoted field name is
        // used to describe a failed lookup.
        target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
        target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
        target.llModel = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llModel'", LinearLayout.class);
        target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvModel'", TextView.class);
        target.llBrand = Utils.findRequiredViewAsType(source, R.id.ll_brand, "field 'llBrand'", LinearLayout.class);
        target.tvBrand = Utils.findRequiredViewAsType(source, R.id.tv_brand, "field 'tvBrand'", TextView.class);
        target.llSystem = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llSystem'", LinearLayout.class);
        target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
    }

    @Override
    public void unbind() {
        CaseListFragment target = this.target;
        // Unbinding works only once: target is set to null at once, so a second call throws here.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.rvList = null;
        target.ivNoData = null;
        target.llModel = null;
        target.tvModel = null;
        target.llBrand = null;
        target.tvBrand = null;
        target.llSystem = null;
        target.tvDesc = null;
    }
}
