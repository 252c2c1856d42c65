/*
 * Shows a paged list of technical cases filtered by brand uuid, model and attach-sys values that
 * arrive through the fragment arguments. initView reads those filters and wires up the list
 * adapter and the pull-to-refresh and load-more gestures. initData builds the request object and
 * loads the first page. Each gesture changes the inherited pageIndex and calls
 * queryCaseForVehicleList, which fills the shared request and passes it to the presenter. The
 * presenter answers through the FCaseView callbacks: a page-1 result replaces the list, and a
 * later page is appended to it.
 */
package com.torvonor.car.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.CollectionUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.torvonor.car.R;
import com.torvonor.car.adapter.TechnicalCaseAdapter;
import com.torvonor.car.base.BaseMvpFragment;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.CaseVehicleBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.bean.req.CaseQueryVehicleReq;
import com.torvonor.car.contract.FCaseContract;
import com.torvonor.car.presenter.FCasePresenter;

import java.util.ArrayList;
import java.util.List;

/**
 * 功能：技术方案-案例
 */

public class FCaseFragment extends BaseMvpFragment<FCasePresenter> implements FCaseContract.FCaseView {

    /**
     * Both views are assigned by FCaseFragment_ViewBinding from the layout and set back to null
     * when it unbinds.
     */
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;

    TechnicalCaseAdapter mTechnicalCaseAdapter;
    /**
     * These filter values are read once from the arguments in initView and stay null if no
     * arguments were set.
     */
    private String queryBrandUuid;
    private String queryModel;
    private String queryAttachSys;
    /**
     * Created in initData and reused for every request, so queryCaseForVehicleList must not run
     * before initData.
     */
    private CaseQueryVehicleReq caseQueryVehicleReq;
    /**
     * Backing list passed to the adapter; the success callback clears or appends to it and then
     * notifies the adapter.
     */
    private List<CaseVehicleBean.DataBean> dataBeans;

    /**
     * The keys written here must match the ones initView reads back.
     */
    public static FCaseFragment newInstance(String queryBrandUuid, String queryModel, String queryAttachSys) {
        FCaseFragment fragment = new FCaseFragment();
        Bundle bundle = new Bundle();
        bundle.putString("queryBrandUuid", queryBrandUuid);
        bundle.putString("queryModel", queryModel);
        bundle.putString("queryAttachSys", queryAttachSys);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // Must exist before initRecyclerView, which passes it to the adapter.
        dataBeans = new ArrayList<>();
        Bundle arguments = getArguments();
        if (arguments != null) {
            queryBrandUuid = arguments.getString("queryBrandUuid");
            queryModel = arguments.getString("queryModel");
            queryAttachSys = arguments.getString("queryAttachSys");
        }
        initRecyclerView();
        addListener();
    }

    private void addListener() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        mRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // Restarting at page 1 makes queryCaseForVehicleSuccess clear the old rows before
                // adding the new ones.
                pageIndex = 1;
                queryCaseForVehicleList();
            }
        });
        mRefreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Moves to the next page before the request is sent; a failure steps it back.
                pageIndex++;
                queryCaseForVehicleList();
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        caseQueryVehicleReq = new CaseQueryVehicleReq();
        queryCaseForVehicleList();
    }

    /**
     * The filters do not change after initView, so repeated calls differ only in pageNum.
     */
    private void queryCaseForVehicleList() {
        caseQueryVehicleReq.setBrandUuid(queryBrandUuid);
        caseQueryVehicleReq.setModel(queryModel);
        caseQueryVehicleReq.setAttachSys(queryAttachSys);
        caseQueryVehicleReq.setPageNum(pageIndex);
        caseQueryVehicleReq.setPageSize(pageSize);
        mPresenter.queryCaseForVehicleList(caseQueryVehicleReq);
    }

    private void initRecyclerView() {
        mTechnicalCaseAdapter = new TechnicalCaseAdapter(R.layout.item_technical_case, dataBeans);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(mTechnicalCaseAdapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_technical_case;
    }

    @Override
    public BasePresenter initPresenter() {
        return FCasePresenter.newInstance();
    }

    /**
     * For example, a refresh sets pageIndex to 1, so the list is emptied, the refresh indicator
     * stops and the new rows are added. A load-more on page 3 skips the clear and appends. The
     * parameter shadows the field, which is why the stored list is reached through this.dataBeans.
     */
    @Override
    public void queryCaseForVehicleSuccess(ArrayList<CaseVehicleBean.DataBean> dataBeans) {
        if (pageIndex == 1) {
            this.dataBeans.clear();
            mTechnicalCaseAdapter.notifyDataSetChanged();
            mRefreshLayout.finishRefresh();
        }
        if (!CollectionUtils.isEmpty(dataBeans)) {
            this.dataBeans.addAll(dataBeans);
            mTechnicalCaseAdapter.notifyDataSetChanged();
            mRefreshLayout.finishLoadMore();
        } else {
            // An empty later page still stops the load-more indicator; for an empty first page,
            // the refresh indicator was already stopped above.
            if (pageIndex != 1) {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void queryCaseForVehicleFailed(String s) {
        // The failed request may have come from either gesture, so both indicators are stopped. A
        // failed load-more gives its page back, so the next pull asks for that page again.
        if (pageIndex > 1) pageIndex--;
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    /**
     * Generic failure path of the base view, handled the same way as queryCaseForVehicleFailed.
     */
    @Override
    public void failed(String s) {
        if (pageIndex > 1) pageIndex--;
        mRefreshLayout.finishLoadMore();
        mRefreshLayout.finishRefresh();
    }

    @Override
    public void failed(Throwable e) {

    }

    @Override
    public void startActivity() {

    }

    /**
     * These shared-contract callbacks do nothing here: this fragment only asks its presenter for
     * the case list, so system, brand and model results are ignored.
     */
    @Override
    public void queryAllSystemSuccess(ArrayList<DictBean.DataBean> dataBeans) {

    }

    @Override
    public void queryAllSystemFailed(String s) {

    }

    @Override
    public void queryAllBrandFailed(String s) {

    }

    @Override
    public void queryAllBrandSuccess(ArrayList<BrandBean.DataBean> dataBeans) {

    }

    @Override
    public void queryAllModelFailed(String s) {

    }

    @Override
    public void queryAllModelSuccess(ArrayList<BrandBean.DataBean> dataBeans) {

    }
}
