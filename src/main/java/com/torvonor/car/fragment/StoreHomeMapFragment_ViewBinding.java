/*
 * Binds the map fragment's map view, store-info card, image, title, three brand labels, score
 * views, distance text and button to the target fragment's fields by view id, and sets each field
 * back to null on unbind.
 */
package com.torvonor.car.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.amap.api.maps2d.MapView;
import com.torvonor.car.R;
import com.torvonor.car.ui.ScoreLayout;

public class StoreHomeMapFragment_ViewBinding implements Unbinder {
  private StoreHomeMapFragment target;

  /**
   * Each lookup searches the given root view by id and casts the match to the stated class; a
   * missing view or a view of another type fails here with an exception naming the field, so a
   * layout change shows up at bind time and not as a later null field.
   */
  public StoreHomeMapFragment_ViewBinding(StoreHomeMapFragment target, View source) {
    this.target = target;

    target.mapView = Utils.findRequiredViewAsType(source, R.id.map_view, "field 'mapView'", MapView.class);
    target.llStoreInfo = Utils.findRequiredViewAsType(source, R.id.ll_store_info, "field 'llStoreInfo'", LinearLayout.class);
    target.ivImg = Utils.findRequiredViewAsType(source, R.id.iv_img, "field 'ivImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.vBrand1 = Utils.findRequiredViewAsType(source, R.id.v_brand_1, "field 'vBrand1'", TextView.class);
    target.vBrand2 = Utils.findRequiredViewAsType(source, R.id.v_brand_2, "field 'vBrand2'", TextView.class);
    target.vBrand3 = Utils.findRequiredViewAsType(source, R.id.v_brand_3, "field 'vBrand3'", TextView.class);
    target.scoreLayout = Utils.findRequiredViewAsType(source, R.id.score_layout, "field 'scoreLayout'", ScoreLayout.class);
    target.storeScore = Utils.findRequiredViewAsType(source, R.id.store_score, "field 'storeScore'", TextView.class);
    target.tvJuli = Utils.findRequiredViewAsType(source, R.id.tv_juli, "field 'tvJuli'", TextView.class);
    target.tvBtn = Utils.findRequiredViewAsType(source, R.id.tv_btn, "field 'tvBtn'", TextView.class);
  }

  @Override
  public void unbind() {
    StoreHomeMapFragment target = this.target;
    // A second unbind call throws here instead of passing silently; target is cleared before the
    // fields, so they are nulled once and the fragment no longer refers to these views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mapView = null;
    target.llStoreInfo = null;
    target.ivImg = null;
    target.tvTitle = null;
    target.vBrand1 = null;
    target.vBrand2 = null;
    target.vBrand3 = null;
    target.scoreLayout = null;
    target.storeScore = null;
    target.tvJuli = null;
    target.tvBtn = null;
  }
}
