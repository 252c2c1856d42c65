/*
 * Shows the user's problem list with pull-to-refresh and load-more, fed by ProblemListPresenter
 * through the ProblemListContract view callbacks. initView builds the refresh layout, the list and
 * the click handlers, and initData then asks the presenter for the first page. The presenter
 * answers through setListData, failed, showNoDataView, hintNoDataView and setCount, and those
 * callbacks end the refresh layout's animations. A tapped row opens AskDetailNewActivity with its
 * uuid, and the tv_to_my_problem view opens H5Activity on "knowledgeOrder" for the current user.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.AskDetailNewActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.adapter.ProblemAdapter;
import com.torvonor.car.base.BaseMvpFragment;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.ProblemListBean;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.contract.ProblemListContract;
import com.torvonor.car.presenter.ProblemListPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ProblemListFragment extends BaseMvpFragment<ProblemListContract.ProblemPresenter> implements ProblemListContract.ProblemListView {

    private SmartRefreshLayout smartRefreshLayout;

    private RecyclerView recyclerView;
    private ProblemAdapter adapter;
    private ImageView notData;

    @Override
    public BasePresenter initPresenter() {
        return ProblemListPresenter.newInstance();
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        contentView.findViewById(R.id.tv_to_my_problem).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current user's uuid is put in a map and turned into a parameter string by
                // BasicUtils.mapToJsonParam, which H5Activity then receives in its "param" extra.
                Map<String, Object> paramMap = new HashMap<>();
                paramMap.put("userId", MyApplication.getUserUuid());
                toH5Activity("knowledgeOrder", BasicUtils.mapToJsonParam(paramMap));
            }
        });
        smartRefreshLayout = contentView.findViewById(R.id.smart_refresh_layout);
        smartRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        smartRefreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        smartRefreshLayout.setOnRefreshLoadMoreListener(new OnRefreshLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                mPresenter.loadMoreData();
            }

            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                mPresenter.refreshData();
            }
        });

        notData = contentView.findViewById(R.id.not_data);
        recyclerView = contentView.findViewById(R.id.rv_list);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        adapter = new ProblemAdapter();
        adapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getActivity(), AskDetailNewActivity.class);
            // The lambda's first parameter is also named adapter and hides the field, so
            // this.adapter is needed to reach the ProblemAdapter and the item at the tapped
            // position.
            intent.putExtra("uuid", this.adapter.getItem(position).getUuid());
            startActivity(intent);
        }); //item条目点击事件
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        super.initData();
        // initView must have run first, because the presenter's replies use smartRefreshLayout and
        // adapter.
        mPresenter.refreshData();
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_problem_list;
    }

    @Override
    public void setListData(boolean refresh, int total, List<ProblemListBean.ProblemBean> list) {
        // refresh true replaces the rows with the new list; false appends the page. Each branch
        // ends only the animation that started the request.
        if (refresh) {
            smartRefreshLayout.finishRefresh();
            adapter.replaceData(list);
        } else {
            smartRefreshLayout.finishLoadMore();
            adapter.addData(list);
        }
        // No-more-data turns on only when the row count equals total exactly; with total 25 and
        // pages of 10, 10 and 5 it turns on after the third page, and a later refresh to fewer
        // rows turns it off again.
        smartRefreshLayout.setNoMoreData(adapter.getData().size() == total);
    }

    @Override
    public void failed(String s) {
        // Both animations are ended because the failed request may have been either a refresh or a
        // load-more.
        smartRefreshLayout.finishLoadMore();
        smartRefreshLayout.finishRefresh();
        ToastUtils.showShort(s);
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The empty view is shown only when no rows are on screen, so a failed load-more
                // keeps the rows already loaded.
                if (adapter.getData().size() == 0) {
                    showNoDataView();
                }
            }
        });

    }

    @Override
    public void showNoDataView() {
        smartRefreshLayout.finishRefresh();
        // Clearing the adapter keeps stale rows from staying under the empty image.
        adapter.replaceData(new ArrayList<>());
        notData.setVisibility(View.VISIBLE);
    }

    @Override
    public void hintNoDataView() {
        notData.setVisibility(View.GONE);
    }

    @Override
    public void setCount(int count) {
        HashMap<String, String> countMap = new HashMap<>();
        // Counts above 99 are capped for display: 120 becomes "99+", while 99 stays "99". The map
        // reaches the OnUpdateData listener only if one is set; QuziFragment sets one that passes
        // it on to its own listener.
        if (count > 99) {
            countMap.put("count", "99+");
        } else {
            countMap.put("count", String.valueOf(count));
        }
        if (getOnUpdateData() != null) {
            getOnUpdateData().onUpdateData(countMap);
        }
    }

    private void toH5Activity(String url, String param) {
        Intent intent = new Intent(mActivity, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // A null param is stored as an empty string, so the "param" extra is never null.
        bundle.putString("param",param==null?"":param);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
