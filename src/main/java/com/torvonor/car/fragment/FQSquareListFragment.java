/*
 * Shows one paged list of square questions, filtered by answer_type. Page 1 loads in initData, and
 * further pages load through pull-to-refresh and load-more. pageIndex and pageSize belong to
 * BaseMvpFragment and are shared by both gestures and by queryAnswerSuccess, which uses pageIndex
 * == 1 to choose between replacing and appending rows. A tap on a row's button either opens the
 * sit-in detail or asks the presenter to create an auditor order. paySuccess then records the pay
 * info and opens PayActivity.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.PayActivity;
import com.torvonor.car.activity.SitInDetailActivity;
import com.torvonor.car.adapter.SquareAdapter;
import com.torvonor.car.base.BaseMvpFragment;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.AuditBean;
import com.torvonor.car.base.bean.req.AuditReq;
import com.torvonor.car.base.bean.req.PayAuditReq;
import com.torvonor.car.contract.FQSquareContract;
import com.torvonor.car.presenter.FQSquarePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 旁听列表: answered questions (answer_type 1) or the ones already sat in on (answer_type 2).
 * Sitting in creates an auditor order and pays it; the paid question then opens in
 * SitInDetailActivity.
 */
public class FQSquareListFragment extends BaseMvpFragment<FQSquarePresenter> implements FQSquareContract.FQSquareView {

    private SmartRefreshLayout mRefreshLayout;
    private SquareAdapter mAdapter;
    private int answerType;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_fq_square_list;
    }

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        // If the arguments are missing, or lack the key, the list falls back to answer type 1.
        answerType = getArguments() == null ? 1 : getArguments().getInt("answer_type", 1);
        mRefreshLayout = contentView.findViewById(R.id.refreshLayout);
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // Restarting at page 1 makes queryAnswerSuccess replace the rows instead of appending
            // them.
            pageIndex = 1;
            queryAnswerAll();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // The page advances before the request, so the request asks for the next page.
            pageIndex++;
            queryAnswerAll();
        });
        RecyclerView rvList = contentView.findViewById(R.id.rv_list);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter starts empty; rows arrive only through replaceData or addData in
        // queryAnswerSuccess.
        mAdapter = new SquareAdapter(new ArrayList<>());
        // The button shows "已旁听" when yesOrNo is 1, which opens the user's own sit-in order; otherwise it pays.
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            AuditBean.DataBean item = mAdapter.getItem(position);
            if (item.getYesOrNo() == 1) {
                startActivity(new Intent(mActivity, SitInDetailActivity.class).putExtra("uuid", item.getAuditorOrderUuid()));
            } else {
                PayAuditReq req = new PayAuditReq();
                // The order is keyed by the question's own uuid, not by any auditor order uuid.
                req.setOrderUuid(item.getUuid());
                mPresenter.addAuditorOrder(req);
            }
        });
        rvList.setAdapter(mAdapter);
    }

    @Override
    protected void initData() {
        super.initData();
        queryAnswerAll();
    }

    private void queryAnswerAll() {
        // A fresh request is built on every call, taking answerType and the current pageIndex at
        // that moment.
        AuditReq req = new AuditReq();
        req.setAnswerType(answerType);
        req.setPageNum(pageIndex);
        req.setPageSize(pageSize);
        mPresenter.queryAnswerAll(req);
    }

    @Override
    public BasePresenter initPresenter() {
        return FQSquarePresenter.newInstance();
    }

    @Override
    public void queryAnswerSuccess(List<AuditBean.DataBean> list) {
        // A null result counts as an empty page. Page 1 is then cleared, a later page adds
        // nothing, and either way no more data is flagged.
        if (list == null) list = new ArrayList<>();
        // The choice of indicator and of replace or append both rest on pageIndex, so pageIndex
        // must still hold the page that was requested.
        if (pageIndex == 1) {
            mRefreshLayout.finishRefresh();
            mAdapter.replaceData(list);
        } else {
            // Say pageSize is 10: a full page of 10 keeps load-more on, while 7 rows turns it off
            // below.
            mRefreshLayout.finishLoadMore();
            mAdapter.addData(list);
        }
        // A short page is the last one.
        mRefreshLayout.setNoMoreData(list.size() < pageSize);
    }

    /**
     * orderUuid is the new auditor order. Pay type 2 makes the result screen open it in SitInDetailActivity.
     */
    @Override
    public void paySuccess(String orderUuid) {
        MyApplication.setPayInfo(2, orderUuid);
        Intent intent = new Intent(mActivity, PayActivity.class);
        intent.putExtra("order_uuid", orderUuid);
        intent.putExtra("order_type", 4);
        startActivity(intent);
    }

    @Override
    public void failed(String msg) {
        // The failure may come from either gesture, so both indicators are stopped.
        mRefreshLayout.finishRefresh();
        mRefreshLayout.finishLoadMore();
        ToastUtils.showShort(msg);
    }

    @Override
    public void startActivity() {

    }
}
