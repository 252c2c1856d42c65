/*
 * Hosts the message page: five MsgChildFragment tabs in a non-swiping ViewPager tied to a
 * TabLayout, plus a read-status filter. initView creates the fragment list and the pager adapter;
 * initData then fills that list with one child per title, each given the type code at the same
 * index, and notifies the adapter. Choosing a filter option stores its uuid as the shared read
 * type of MsgChildFragment and posts a MsgEvent, so tabs subscribed at that moment reload.
 */
package com.torvonor.car.fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.lxj.xpopup.util.XPopupUtils;
import com.torvonor.car.R;
import com.torvonor.car.adapter.PagerTitleAdapter;
import com.torvonor.car.base.BaseFragment;
import com.torvonor.car.base.MsgEvent;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.ui.FiltrateWindow;
import com.torvonor.car.ui.NoScrollViewPager;
import com.torvonor.car.utils.TimeOnClick;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;

public class MsgFragment extends BaseFragment {
    private TabLayout mMsgTab;
    private TextView mMsgSelect;
    private NoScrollViewPager mMsgVp;
    private FiltrateWindow mFiltrateWindow;
    /**
     * Parallel to types: index i gives both the tab title and its type code, so both arrays must
     * keep the same length and order.
     */
    private String[] titles = new String[]{"全部", "发现", "共享技师", "工位通知", "商城"};
    /**
     * Example: the third tab gets "7"; the first tab sends an empty type.
     */
    private String[] types = new String[]{"", "2", "7", "1", "4"};
    private PagerTitleAdapter mPagerTitleAdapter;
    private ArrayList<Fragment> mMsgFragment;
    private ArrayList<FiltrateBean> selectMsg = new ArrayList<>();

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_msg;
    }


    @Override
    protected void initData() {
        // Relies on initView having created mMsgFragment and the adapter that shares it.
        for (int i = 0; i < titles.length; i++) {
            MsgChildFragment msgChildFragment = new MsgChildFragment();
            Bundle bundle = new Bundle();
            bundle.putString("type", types[i]);
            msgChildFragment.setArguments(bundle);
            mMsgFragment.add(msgChildFragment);
        }
        mPagerTitleAdapter.notifyDataSetChanged();

        // The uuid of each option is the status value: null for every message, then "1" and "2";
        // the "1" matches MsgChildFragment's starting read type.
        FiltrateBean filtrateBean = new FiltrateBean();
        filtrateBean.setName("全部");
        filtrateBean.setUuid(null);
        selectMsg.add(filtrateBean);

        FiltrateBean filtrateBean1 = new FiltrateBean();
        filtrateBean1.setName("未读");
        filtrateBean1.setUuid("1");
        selectMsg.add(filtrateBean1);

        FiltrateBean filtrateBean2 = new FiltrateBean();
        filtrateBean2.setName("已读");
        filtrateBean2.setUuid("2");
        selectMsg.add(filtrateBean2);

        mMsgSelect.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                showPOPWindow(mMsgSelect, selectMsg);
            }
        });
    }


    @Override
    protected void initView() {
        mMsgFragment = new ArrayList<>();
        mMsgTab = mRootView.findViewById(R.id.msg_tab);
        mMsgSelect = mRootView.findViewById(R.id.msg_select);
        mMsgVp = mRootView.findViewById(R.id.msg_vp);
        mPagerTitleAdapter = new PagerTitleAdapter(getChildFragmentManager(), titles, mMsgFragment);
        mMsgVp.setAdapter(mPagerTitleAdapter);
        mMsgTab.setupWithViewPager(mMsgVp);
    }


    private void showPOPWindow(View v, ArrayList<FiltrateBean> list) {
        // 显示PopupWindow
        mFiltrateWindow = FiltrateWindow.newBuilder()
                .setWidth((int) (XPopupUtils.getScreenWidth(getContext()) * 0.8))
                .setHeight((int) getResources().getDimension(R.dimen.popup_window_msg_height))
                .setFiltrateList(list)
                .setOnDismissListener(() -> mFiltrateWindow = null)
                .setOnSelectFiltrateListener(bean -> {
                    // Example: picking "未读" sets the read type to "1" for every tab.
                    MsgChildFragment.setReadType(bean.getUuid());
                    mMsgSelect.setText(bean.getName());
                    // Only tabs registered in onResume receive this, so other tabs use the new
                    // status on their next query.
                    EventBus.getDefault().post(new MsgEvent());
                }).build(mContext);
        // Centered on the window, using the filter text view as the anchor.
        mFiltrateWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }
}
