/*
 * Shows a paged two-column grid of car lectures that can be narrowed by brand, model and belonging
 * system. initData creates the shared CarLectureReq and asks the presenter for page 1 plus the
 * brand and system option lists; the presenter's success callbacks fill dataList and the three
 * FiltrateBean lists. queryCaringList copies the current filter fields and the paging fields into
 * that request before every call, so pull-to-refresh, load-more and a popup selection all go
 * through it. Picking a popup option updates the filter fields and button labels, empties the grid
 * and reloads page 1. Tapping an item child opens H5Activity with that item's uuid as a JSON
 * param.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.adapter.CarLectureAdapter;
import com.torvonor.car.base.BaseMvpFragment;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.CarLectureHallBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.base.bean.req.CarLectureReq;
import com.torvonor.car.base.common.Constant;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.widget.GridSpaceItemDecoration;
import com.torvonor.car.contract.CarLectureHallContract;
import com.torvonor.car.presenter.CarLecturePresenter;
import com.torvonor.car.ui.FiltrateWindow;
import com.torvonor.car.utils.TimeOnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 车堂课
 */
public class LectureHallFragment extends BaseMvpFragment<CarLecturePresenter> implements CarLectureHallContract.CarLectureView {
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    @BindView(R.id.rv_list)
    RecyclerView mRvList;
    /**
     * Built over dataList itself, so adding to or clearing that list and then notifying is how the
     * grid changes.
     */
    CarLectureAdapter carLectureAdapter;
    /**
     * Created once in initData and reused; each query overwrites all five of its fields, so no
     * value from an earlier filter survives.
     */
    private CarLectureReq carLectureReq;
    private TextView mCaseBrand, mCaseCar, mCaseSystem;
    private FiltrateWindow mFiltrateWindow;
    /**
     * Options for the popup, each filled by its success callback; the model list is replaced
     * whenever a new brand is fetched.
     */
    private ArrayList<FiltrateBean> mBrandBean,mModelBean,mSystemBean;
    /**
     * Null means "no filter"; the "all" entries set them back to null, and queryCaringList sends
     * them as they are.
     */
    private String queryBrandUuid,queryModel,queryAttachSys;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_lecture_hall;
    }

    @Override
    public void startActivity() {

    }

    /**
     * Network errors of the list and failures of the filter lookups land here. A failed load-more
     * gives its page back, so the next pull asks for that page again.
     */
    @Override
    public void failed(String message) {
        if (mRefreshLayout.isLoading()) pageIndex--;
        // Both finish calls run because the callback does not say whether a refresh or a load-more
        // made the request.
        mRefreshLayout.finishRefresh(false);
        mRefreshLayout.finishLoadMore(false);
    }

    @Override
    public void getCarLectureFailed(String message) {
        // List failures share the paging rollback in failed.
        failed(message);
    }

    /**
     * Lookup failures are dropped; for brands this leaves mBrandBean empty, so the brand button
     * keeps showing the waiting toast.
     */
    @Override
    public void queryAllSystemFailed(String message) {

    }

    @Override
    public void queryAllBrandFailed(String message) {

    }

    @Override
    public void queryAllModelFailed(String message) {

    }

    /**
     * Shared with the adapter; cleared on page 1 and on every filter change.
     */
    private List<CarLectureHallBean.DataBean> dataList;

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The lists must exist before initRecyclerView, which hands dataList to the adapter.
        dataList = new ArrayList<>();
        mBrandBean = new ArrayList<>();
        mModelBean = new ArrayList<>();
        mSystemBean = new ArrayList<>();
        mCaseBrand = findViewById(R.id.case_brand);
        mCaseCar = findViewById(R.id.case_car);
        mCaseSystem = findViewById(R.id.case_system);
        initRecyclerView();
        addListener();
    }

    @Override
    protected void initData() {
        super.initData();
        // Must come before queryCaringList, which writes into this request.
        carLectureReq = new CarLectureReq();
        queryCaringList();
        mPresenter.queryAllBrand("0001");
        mPresenter.queryAllSystem("attach_sys");
        mCaseBrand.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Stays empty until queryAllBrandSuccess delivers at least one brand, because the
                // "all" entry is only added alongside real items.
                if(mBrandBean.size()==0){
                    ToastUtils.showShort("正在获取品牌数据，请稍后");
                }else {
                    showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND,mCaseBrand,mBrandBean);
                }
            }
        });
        mCaseCar.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Models are fetched only after a brand is picked, so without a brand the model
                // list has nothing for that brand.
                if(queryBrandUuid==null||queryBrandUuid.isEmpty()){
                    ToastUtils.showShort("请先选择车辆品牌");
                }else {
                    // mCaseBrand is only used for its root view in showPOPWindow, so every button
                    // centers the popup on the same root.
                    showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL,mCaseBrand,mModelBean);
                }
            }
        });
        mCaseSystem.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_SYS,mCaseBrand,mSystemBean);
            }
        });
    }

    /**
     * Reads pageIndex at call time, so callers set it first; for example, a refresh sets 1 and a
     * load-more after page 2 sets 3.
     */
    private void queryCaringList() {
        carLectureReq.setVehicleBrandUuid(queryBrandUuid);
        carLectureReq.setVehicleModelUuid(queryModel);
        carLectureReq.setBelongingSystemUuid(queryAttachSys);
        carLectureReq.setPageNum(pageIndex);
        carLectureReq.setPageSize(pageSize);
        mPresenter.getCaringList(carLectureReq);


    }

    private void addListener() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        mRefreshLayout.setOnRefreshListener(refreshLayout -> {
            // A refresh always restarts at page 1; getCarLectureSuccess then replaces the list
            // instead of appending.
            pageIndex = 1;
            queryCaringList();
        });
        mRefreshLayout.setOnLoadMoreListener(refreshLayout -> {
            // Incremented before the call; failed undoes this if the request fails while loading.
            pageIndex++;
            queryCaringList();
        });
    }

    private void initRecyclerView() {
        carLectureAdapter = new CarLectureAdapter(R.layout.item_car_lecture, dataList);
        mRvList.setLayoutManager(new GridLayoutManager(getContext(), 2));
        // Spacing for the two columns, with both spacing arguments set to 20.
        GridSpaceItemDecoration gridSpaceItemDecoration = new GridSpaceItemDecoration(2, 20, 20);
        mRvList.addItemDecoration(gridSpaceItemDecoration);
        mRvList.setAdapter(carLectureAdapter);
        // Position indexes dataList directly because the adapter holds that same list.
        carLectureAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            HashMap<String,Object> loveMap = new HashMap<>();
            loveMap.put("loveCarUuid",dataList.get(position).getUuid());
            toH5Activity("loveCar", BasicUtils.mapToJsonParam(loveMap));
        });
    }

    @Override
    public void getCarLectureSuccess(List<CarLectureHallBean.DataBean> dataBeans) {
        // Page 1 replaces the list and page 2 or later appends. Example: a refresh returning 10
        // items clears the old rows and shows those 10, while a load-more returning nothing leaves
        // the rows as they are and only ends the footer.
        if (pageIndex == 1) {
            dataList.clear();
            mRefreshLayout.finishRefresh();
        }
        if (!CollectionUtils.isEmpty(dataBeans)) {
            dataList.addAll(dataBeans);
            carLectureAdapter.notifyDataSetChanged();
            mRefreshLayout.finishLoadMore();
        } else {
            if (pageIndex != 1) {
                mRefreshLayout.finishLoadMore();
            }
        }
    }

    @Override
    public void queryAllSystemSuccess(ArrayList<DictBean.DataBean> dataBeans) {
        // Each dictionary entry becomes a system option labelled with getLableDesc and keyed by
        // its uuid.
        for (DictBean.DataBean bean:dataBeans) {
            FiltrateBean filtrateBean =  new FiltrateBean();
            filtrateBean.setName(bean.getLableDesc());
            filtrateBean.setUuid(bean.getUuid());
            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_SYS);
            mSystemBean.add(filtrateBean);
        }
        // The leading "all" entry has no uuid or type; the selection code recognises it by its
        // name alone.
        if(mSystemBean.size()!=0){
            FiltrateBean bean = new FiltrateBean();
            bean.setName("全部系统");
            mSystemBean.add(0,bean);
        }
    }

    @Override
    public void queryAllBrandSuccess(ArrayList<BrandBean.DataBean> dataBeans) {
        for (BrandBean.DataBean bean:dataBeans) {
            FiltrateBean filtrateBean =  new FiltrateBean();
            filtrateBean.setName(bean.getConfigName());
            filtrateBean.setUuid(bean.getUuid());
            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
            mBrandBean.add(filtrateBean);
        }
        if(mBrandBean.size()!=0){
            FiltrateBean bean = new FiltrateBean();
            bean.setName("全部品牌");
            mBrandBean.add(0,bean);
        }
    }

    @Override
    public void queryAllModelSuccess(ArrayList<BrandBean.DataBean> dataBeans) {
        // Cleared so that models of a previously chosen brand do not mix into the new brand's
        // list.
        mModelBean.clear();
        for (BrandBean.DataBean bean:dataBeans) {
            FiltrateBean filtrateBean =  new FiltrateBean();
            filtrateBean.setName(bean.getConfigName());
            filtrateBean.setUuid(bean.getUuid());
            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL);
            mModelBean.add(filtrateBean);
        }
        if(mModelBean.size()!=0){
            FiltrateBean filtrateBean = new FiltrateBean();
            filtrateBean.setName("全部车型");
            mModelBean.add(0,filtrateBean);
        }
    }

    @Override
    public BasePresenter initPresenter() {
        return CarLecturePresenter.newInstance();
    }

    private void toH5Activity(String targetUrl, String param) {
        // A null param is sent as an empty string, so H5Activity always finds both keys.
        Intent intent = new Intent(mActivity, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", targetUrl);
        bundle.putString("param", param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * The popup is 80% of the screen width (864 px on a 1080 px screen), and it clears
     * mFiltrateWindow when dismissed.
     */
    private void showPOPWindow(int type,View v, ArrayList<FiltrateBean> list) {
        // 显示PopupWindow
        mFiltrateWindow = FiltrateWindow.newBuilder()
                .setWidth((int) (XPopupUtils.getScreenWidth(getContext()) * 0.8))
                .setHeight((int) getResources().getDimension(R.dimen.popup_window_filtrate_height))
                .setFiltrateList(list)
                .setOnDismissListener(() -> mFiltrateWindow = null)
                .setOnSelectFiltrateListener(bean -> {
                    // The branch follows the type passed by the button that opened the popup, not
                    // the type stored in the chosen bean.
                    if(type == Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND){
                        // Compared by name because the "all" entry carries no uuid.
                        if(bean.getName().equals("全部品牌")) {
                            queryBrandUuid = null;
                            // A model only makes sense under a brand, so clearing the brand clears
                            // the model as well.
                            queryModel = null;
                            mCaseCar.setText("按车型");
                            mCaseBrand.setText("按品牌");
                        }else {
                            queryBrandUuid = bean.getUuid();
                            // A model of the previous brand no longer applies.
                            queryModel = null;
                            mCaseCar.setText("按车型");
                            // queryAllModelSuccess replaces mModelBean with this brand's models
                            // when the reply arrives.
                            mPresenter.queryAllModel(queryBrandUuid);
                            mCaseBrand.setText(bean.getName());
                        }
                    }else if(type == Constant.AsynchronousStatus.FILTRATE_TYPE_MODEL){
                        if(bean.getName().equals("全部车型")) {
                            queryModel = null;
                            mCaseCar.setText("按车型");
                        }else {
                            queryModel = bean.getUuid();
                            mCaseCar.setText(bean.getName());
                        }
                    }else if(type == Constant.AsynchronousStatus.FILTRATE_TYPE_SYS){
                        if(bean.getName().equals("全部系统")) {
                            queryAttachSys = null;
                            mCaseSystem.setText("按系统");
                        }else {
                            queryAttachSys = bean.getUuid();
                            mCaseSystem.setText(bean.getName());
                        }
                    }
                    // Any selection empties the visible items before querying the first page with
                    // the new filters.
                    dataList.clear();
                    carLectureAdapter.notifyDataSetChanged();
                    pageIndex = 1;
                    queryCaringList();
                }).build(mActivity);
        // Shown centered over the whole window rather than next to the tapped button.
        mFiltrateWindow.showAtLocation(v.getRootView(), Gravity.CENTER,0,0);
    }
}
