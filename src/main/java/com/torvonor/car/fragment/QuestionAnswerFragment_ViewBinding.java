/*
 * Binds QuestionAnswerFragment's five view fields to views found by id in the layout, and clears
 * them again on unbind.
 */
package com.torvonor.car.fragment;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;

public class QuestionAnswerFragment_ViewBinding implements Unbinder {
  private QuestionAnswerFragment target;

  /**
   * Each lookup is required: Utils.findRequiredViewAsType fails when the id is missing or the view
   * has another type.
   */
  public QuestionAnswerFragment_ViewBinding(QuestionAnswerFragment target, View source) {
    this.target = target;

    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.mCityView = Utils.findRequiredViewAsType(source, R.id.case_city, "field 'mCityView'", TextView.class);
    target.mTypeView = Utils.findRequiredViewAsType(source, R.id.case_type, "field 'mTypeView'", TextView.class);
    target.mBrandView = Utils.findRequiredViewAsType(source, R.id.case_brand, "field 'mBrandView'", TextView.class);
    target.mRefreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'mRefreshLayout'", SmartRefreshLayout.class);
  }

  @Override
  public void unbind() {
    QuestionAnswerFragment target = this.target;
    // unbind works once; a second call finds target already null and throws IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.rvList = null;
    target.mCityView = null;
    target.mTypeView = null;
    target.mBrandView = null;
    target.mRefreshLayout = null;
  }
}
