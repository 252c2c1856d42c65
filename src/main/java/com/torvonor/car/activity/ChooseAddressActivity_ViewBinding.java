/*
 * Fills the address screen's view fields from a layout and clears them again on unbind. Each
 * lookup finds a view by id and checks its type; the quoted field name appears in the error raised
 * when the view is missing or has another type. The location switch is not among these fields,
 * because the activity finds that view itself.
 */
package com.torvonor.car.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvonor.car.R;
import com.torvonor.car.base.widget.BaseToolBar;
import com.torvonor.car.widget.AZWaveSideBarView;

public class ChooseAddressActivity_ViewBinding implements Unbinder {
  private ChooseAddressActivity target;

  public ChooseAddressActivity_ViewBinding(ChooseAddressActivity target) {
    // With no source given, the whole window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  public ChooseAddressActivity_ViewBinding(ChooseAddressActivity target, View source) {
    this.target = target;

    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", BaseToolBar.class);
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.mBarList = Utils.findRequiredViewAsType(source, R.id.bar_list, "field 'mBarList'", AZWaveSideBarView.class);
    target.mEdInputContent = Utils.findRequiredViewAsType(source, R.id.ed_input_content, "field 'mEdInputContent'", EditText.class);
    target.llContentRoot = Utils.findRequiredViewAsType(source, R.id.ll_content_root, "field 'llContentRoot'", LinearLayout.class);
    target.tvLocationMsg = Utils.findRequiredViewAsType(source, R.id.tv_location_msg, "field 'tvLocationMsg'", TextView.class);
    target.tvCurrentCity = Utils.findRequiredViewAsType(source, R.id.tv_current_city, "field 'tvCurrentCity'", TextView.class);
  }

  @Override
  public void unbind() {
    ChooseAddressActivity target = this.target;
    // A second unbind throws, since target is set to null the first time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first means any later call fails at the check above instead of touching the
    // activity.
    this.target = null;

    target.toolbar = null;
    target.rvList = null;
    target.mBarList = null;
    target.mEdInputContent = null;
    target.llContentRoot = null;
    target.tvLocationMsg = null;
    target.tvCurrentCity = null;
  }
}
