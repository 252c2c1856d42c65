/*
 * Binds H5Activity's four annotated views. The one-argument constructor searches the window's
 * decor view. The two-argument one looks each id up in the given view and casts it, failing when a
 * view is missing or of another type. unbind nulls those fields and the stored target.
 */
package com.torvonor.car.activity;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.torvonor.car.R;
import com.torvonor.car.base.widget.ProgressWebView;

public class H5Activity_ViewBinding implements Unbinder {
  private H5Activity target;

  @UiThread
  public H5Activity_ViewBinding(H5Activity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public H5Activity_ViewBinding(H5Activity target, View source) {
    this.target = target;

    target.leftImg = Utils.findRequiredViewAsType(source, R.id.left_image_id, "field 'leftImg'", ImageView.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.txt_main_title, "field 'tvTitle'", TextView.class);
    target.mWebView = Utils.findRequiredViewAsType(source, R.id.wb_content, "field 'mWebView'", ProgressWebView.class);
    target.flToolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'flToolbar'", FrameLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    H5Activity target = this.target;
    // A second unbind throws, because the first call already cleared the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.leftImg = null;
    target.tvTitle = null;
    target.mWebView = null;
    target.flToolbar = null;
  }
}
