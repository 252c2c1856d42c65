/*
 * Binds the store list fragment's RecyclerView, no-data image and the three filter headers with
 * their text labels to the fragment's fields by view id, and sets each field back to null on
 * unbind.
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

public class StoreListFragment_ViewBinding implements Unbinder {
  private StoreListFragment target;

  /**
   * Each view must exist in the root view with the stated type, otherwise binding fails with an
   * exception that names the field.
   */
  public StoreListFragment_ViewBinding(StoreListFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.ivNoData = Utils.findRequiredViewAsType(source, R.id.iv_no_data, "field 'ivNoData'", ImageView.class);
    target.llType = Utils.findRequiredViewAsType(source, R.id.ll_type, "field 'llType'", LinearLayout.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.llCity = Utils.findRequiredViewAsType(source, R.id.ll_city, "field 'llCity'", LinearLayout.class);
    target.tvCity = Utils.findRequiredViewAsType(source, R.id.tv_city, "field 'tvCity'", TextView.class);
    target.llDesc = Utils.findRequiredViewAsType(source, R.id.ll_desc, "field 'llDesc'", LinearLayout.class);
    target.tvDesc = Utils.findRequiredViewAsType(source, R.id.tv_desc, "field 'tvDesc'", TextView.class);
  }

  @Override
  public void unbind() {
    StoreListFragment target = this.target;
    // A repeated unbind throws; target is cleared before the fields, so they are reset only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.ivNoData = null;
    target.llType = null;
    target.tvType = null;
    target.llCity = null;
    target.tvCity = null;
    target.llDesc = null;
    target.tvDesc = null;
  }
}
