/*
 * Binds the views of HomeFragment by id from the inflated layout into the fragment's fields, and
 * unbind nulls each field again.
 */
package com.torvonor.car.fragment;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;
import com.youth.banner.Banner;

public class HomeFragment_ViewBinding implements Unbinder {
  private HomeFragment target;

  /**
   * Every lookup is required, so a layout lacking any of these ids, or holding one with a view of
   * a different type, makes the constructor throw.
   */
  public HomeFragment_ViewBinding(HomeFragment target, View source) {
    this.target = target;

    // Each call passes the field's name in its message, so a failed lookup reports which field
    // could not be bound.
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.llLocationRoot = Utils.findRequiredViewAsType(source, R.id.ll_location_root, "field 'llLocationRoot'", LinearLayout.class);
    target.tvAddress = Utils.findRequiredViewAsType(source, R.id.tv_address, "field 'tvAddress'", TextView.class);
    target.flSearch = Utils.findRequiredViewAsType(source, R.id.fl_search, "field 'flSearch'", FrameLayout.class);
    target.tvMsgCount = Utils.findRequiredViewAsType(source, R.id.tv_msg_count, "field 'tvMsgCount'", TextView.class);
    target.rlMsg = Utils.findRequiredViewAsType(source, R.id.rl_msg, "field 'rlMsg'", RelativeLayout.class);
    target.llAddCar = Utils.findRequiredViewAsType(source, R.id.ll_add_car, "field 'llAddCar'", LinearLayout.class);
    target.tvAddCarBtn = Utils.findRequiredViewAsType(source, R.id.tv_add_car_btn, "field 'tvAddCarBtn'", TextView.class);
    target.llCarInfo = Utils.findRequiredViewAsType(source, R.id.ll_car_info, "field 'llCarInfo'", LinearLayout.class);
    target.tvMyCar = Utils.findRequiredViewAsType(source, R.id.tv_my_car, "field 'tvMyCar'", TextView.class);
    target.tvCarInfo = Utils.findRequiredViewAsType(source, R.id.tv_car_info, "field 'tvCarInfo'", TextView.class);
    target.ivCarImg = Utils.findRequiredViewAsType(source, R.id.iv_car_img, "field 'ivCarImg'", ImageView.class);
    target.llGoodsSecond = Utils.findRequiredViewAsType(source, R.id.ll_goods_second, "field 'llGoodsSecond'", FrameLayout.class);
    target.gvpGoodsSecond = Utils.findRequiredViewAsType(source, R.id.gvp_goods_second, "field 'gvpGoodsSecond'", RecyclerView.class);
    target.topBanner = Utils.findRequiredViewAsType(source, R.id.top_banner, "field 'topBanner'", Banner.class);
    target.flPintuan = Utils.findRequiredViewAsType(source, R.id.fl_pintuan, "field 'flPintuan'", FrameLayout.class);
    target.homeGroupRv = Utils.findRequiredViewAsType(source, R.id.home_group_rv, "field 'homeGroupRv'", RecyclerView.class);
    target.pintunLayout = Utils.findRequiredViewAsType(source, R.id.pintuan_layout, "field 'pintunLayout'", TextView.class);
    target.technicianList = Utils.findRequiredViewAsType(source, R.id.technician_list, "field 'technicianList'", RecyclerView.class);
    target.tvJishiAll = Utils.findRequiredViewAsType(source, R.id.tv_jishi_all, "field 'tvJishiAll'", TextView.class);
    target.llSubTitleStore = Utils.findRequiredViewAsType(source, R.id.ll_sub_title_store, "field 'llSubTitleStore'", LinearLayout.class);
    target.tvSubTitleStore = Utils.findRequiredViewAsType(source, R.id.tv_sub_title_store, "field 'tvSubTitleStore'", TextView.class);
    // These three fields are bound with findRequiredView, which checks only that the id is present
    // and applies no type cast.
    target.vSelectStore = Utils.findRequiredView(source, R.id.v_select_store, "field 'vSelectStore'");
    target.llSubTitleGoods = Utils.findRequiredViewAsType(source, R.id.ll_sub_title_goods, "field 'llSubTitleGoods'", LinearLayout.class);
    target.tvSubTitleGoods = Utils.findRequiredViewAsType(source, R.id.tv_sub_title_goods, "field 'tvSubTitleGoods'", TextView.class);
    target.vSelectGoods = Utils.findRequiredView(source, R.id.v_select_goods, "field 'vSelectGoods'");
    target.llSubTitleCase = Utils.findRequiredViewAsType(source, R.id.ll_sub_title_case, "field 'llSubTitleCase'", LinearLayout.class);
    target.tvSubTitleCase = Utils.findRequiredViewAsType(source, R.id.tv_sub_title_case, "field 'tvSubTitleCase'", TextView.class);
    target.vSelectCase = Utils.findRequiredView(source, R.id.v_select_case, "field 'vSelectCase'");
    // The field mSgList receives the view with id rv_sg_list; the field and id names differ here.
    target.mSgList = Utils.findRequiredViewAsType(source, R.id.rv_sg_list, "field 'mSgList'", RecyclerView.class);
    // rvList is bound from rv_list, the same id that GoodsListFragment uses for its list.
    target.rvList = Utils.findRequiredViewAsType(source, R.id.rv_list, "field 'rvList'", RecyclerView.class);
    target.flListNoData = Utils.findRequiredViewAsType(source, R.id.fl_list_no_data, "field 'flListNoData'", FrameLayout.class);
  }

  /**
   * Clears the same fields that the constructor set, so the fragment holds no views once unbinding
   * is done.
   */
  @Override
  public void unbind() {
    HomeFragment target = this.target;
    // Unbinding a second time throws, because target was cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields are, so a call that fails partway still counts as
    // unbound.
    this.target = null;

    target.refreshLayout = null;
    target.llLocationRoot = null;
    target.tvAddress = null;
    target.flSearch = null;
    target.tvMsgCount = null;
    target.rlMsg = null;
    target.llAddCar = null;
    target.tvAddCarBtn = null;
    target.llCarInfo = null;
    target.tvMyCar = null;
    target.tvCarInfo = null;
    target.ivCarImg = null;
    target.llGoodsSecond = null;
    target.gvpGoodsSecond = null;
    target.topBanner = null;
    target.flPintuan = null;
    target.homeGroupRv = null;
    target.pintunLayout = null;
    target.technicianList = null;
    target.tvJishiAll = null;
    target.llSubTitleStore = null;
    target.tvSubTitleStore = null;
    target.vSelectStore = null;
    target.llSubTitleGoods = null;
    target.tvSubTitleGoods = null;
    target.vSelectGoods = null;
    target.llSubTitleCase = null;
    target.tvSubTitleCase = null;
    target.vSelectCase = null;
    target.mSgList = null;
    target.rvList = null;
    target.flListNoData = null;
  }
}
