/*
 * Binds and clears the two annotated views of SquareAduitFragment: the constructor looks them up
 * in the source view, and unbind nulls them.
 */
package com.torvonor.car.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;

public class SquareAduitFragment_ViewBinding implements Unbinder {
  private SquareAduitFragment target;

  public SquareAduitFragment_ViewBinding(SquareAduitFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws with the quoted field name if the id is missing or the view
    // has another type.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    SquareAduitFragment target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls the view fields so the fragment no longer holds views from a destroyed layout.
    target.rvList = null;
    target.mRefreshLayout = null;
  }
}
