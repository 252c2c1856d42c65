/*
 * Builds three full-screen popup windows from layouts (photo source choice, WeChat share, and a
 * list popup) and returns them without showing them. Each sends clicks on its root view, and in
 * the first two on the listed buttons, to the single IPopClick.callBack. The listener therefore
 * tells them apart by the clicked view. Outside touches are turned off and an empty ColorDrawable
 * is set as the background.
 */
package com.torvonor.car.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.torvonor.car.R;
import com.torvonor.car.listenter.IPopClick;

public class BasePOPWindow {
    public  static PopupWindow createPopWindow(Context context , IPopClick listener){
        View v = LayoutInflater.from(context).inflate(R.layout.layout_photo_select,null);
        PopupWindow popupWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // The popup fills the screen, so a tap anywhere outside the buttons lands on the root and
        // reaches the listener with the root view.
        v.setOnClickListener(listener::callBack);
        v.findViewById(R.id.photo_camera).setOnClickListener(listener::callBack);
        v.findViewById(R.id.photo_picker).setOnClickListener(listener::callBack);
        v.findViewById(R.id.photo_cancel).setOnClickListener(listener::callBack);
        v.findViewById(R.id.photo_dismiss).setOnClickListener(listener::callBack);
        return popupWindow;
    }

    public  static PopupWindow createSharePopWindow(Context context , IPopClick listener){
        View v = LayoutInflater.from(context).inflate(R.layout.layout_share,null);
        PopupWindow popupWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());

        v.setOnClickListener(listener::callBack);
        v.findViewById(R.id.wx_friend).setOnClickListener(listener::callBack);
        v.findViewById(R.id.wx_pyq).setOnClickListener(listener::callBack);
        v.findViewById(R.id.wx_cancel).setOnClickListener(listener::callBack);

        return popupWindow;
    }
    public static PopupWindow createRecyclerViewPop(Context context , IPopClick iPopClick){
        View v = LayoutInflater.from(context).inflate(R.layout.layout_recyc_pop,null);
        PopupWindow popupWindow = new PopupWindow(v,ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable());
        // Only the root is wired here; any views inside layout_recyc_pop are left to the caller.
        v.setOnClickListener(iPopClick::callBack);
        return popupWindow;
    }

}
