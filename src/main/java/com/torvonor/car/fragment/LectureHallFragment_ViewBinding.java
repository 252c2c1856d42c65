/*
 * Butter Knife binding for LectureHallFragment that looks up the refresh layout and the grid in
 * the inflated view and writes them into the fragment's fields; unbind nulls them again. The
 * fragment uses both fields only between these two calls.
 */
package com.torvonor.car.fragment;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;

public class LectureHallFragment_ViewBinding implements Unbinder {
  private LectureHallFragment target;

  public LectureHallFragment_ViewBinding(LectureHallFragment target, View source) {
    this.target = target;

    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
    target.mRvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'mRvList'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    LectureHallFragment target = this.target;
    // A second unbind throws, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mRefreshLayout = null;
    target.mRvList = null;
  }
}
