/*
 * Shows a paged list of stores in a RecyclerView, filtered by values read from an
 * OnStoreHomeDateListener, and falls back to a second group of store types when the first page of
 * the chosen group comes back empty. getListData queries the group picked by is4s. On page one it
 * also calls getList, which queries the opposite group, tells OnViewListener whether to show its
 * button, and takes over the list if the first group was empty. isListNull records that fallback,
 * and the adapter's load-more callback uses it to keep paging the same group. setListData merges
 * each page into the adapter and advances pageNum.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.adapter.HomeRecommendAdapter;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.listenter.OnStoreHomeDateListener;
import com.torvonor.car.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreHomeListFragment extends BaseLazyFragment {

    /**
     * Gets showBtn or hideBtn after page one of the opposite store-type group returns; set only by
     * the two-argument constructor.
     */
    private OnViewListener viewListener;

    public interface OnViewListener {
        void showBtn();

        void hideBtn();
    }

    public StoreHomeListFragment() {
    }

    public StoreHomeListFragment(OnStoreHomeDateListener dataListener, OnViewListener viewListener) {
        this.dataListener = dataListener;
        this.viewListener = viewListener;
    }

    /**
     * Supplies the filter values (vehicle brand, county, sort choice, parent and sub type) and the
     * car uuid. They are read on every request, so changes apply from the next getListData.
     */
    private OnStoreHomeDateListener dataListener;

    /**
     * Picks which store-type list getListData queries first; getList always uses the other one.
     * setStoreType changes it without reloading.
     */
    private boolean is4s = true;

    /**
     * True when page one of the is4s group was empty, so the list now shows the opposite group.
     * getListData clears it, and its page-one response may set it again.
     */
    private boolean isListNull = false;

    /**
     * Page number of the first page. Responses whose request page equals it replace the adapter
     * data instead of appending to it.
     */
    private static int startPageNum = 1;
    /**
     * Next page to request. setListData sets it to the returned page plus one, and onUpdate resets
     * it.
     */
    private int pageNum = startPageNum;

    /**
     * Fixed store-type codes sent as the storeType filter, chosen through getStoreTypeList.
     */
    private List<String> storeType4sList;
    private List<String> storeTypeOtherList;

    /**
     * Reused one-element list for the parent-type filter. It is null only until initData runs,
     * which getListData checks.
     */
    private List<String> parentType;


    private RecyclerView rvList;

    private ImageView ivNoData;

    /**
     * Built on the first getListData and reused afterwards, so every optional field is reset on
     * each call. getList shares it and changes only its storeType and page.
     */
    private GoodsListReq storeListReq;

    private HomeRecommendAdapter mAdapter;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_store_home_list;
    }

    @Override
    protected void initData() {

        storeType4sList = new ArrayList<>();
        storeType4sList.add("102");

        storeTypeOtherList = new ArrayList<>();
        storeTypeOtherList.add("101");
        storeTypeOtherList.add("103");
        storeTypeOtherList.add("104");

        parentType = new ArrayList<>();

        mAdapter = new HomeRecommendAdapter();
        // A blank header 30dp tall, with width 0 in its layout params, adds space above the first
        // store.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, SizeUtils.dp2px(30));
        View view = new View(getContext());
        view.setLayoutParams(layoutParams);
        mAdapter.addHeaderView(view);

        rvList.setAdapter(mAdapter);
        // Load more continues whichever group is on screen: the fallback group through getList
        // when isListNull is set, otherwise the primary group through getListData. Both send the
        // pageNum left by the last setListData.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                                           @Override
                                           public void onLoadMoreRequested() {
                                               if (isListNull) {
                                                   getList();
                                               } else {
                                                   getListData();
                                               }
                                           }
                                       }
                , rvList);

        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the store detail page in H5Activity, passing the tapped store's uuid and
                // the listener's car uuid as a JSON parameter.
                HashMap<String, Object> map = new HashMap<>();
                map.put("uuid", mAdapter.getItem(position).getUuid());
                map.put("carUuid", dataListener.getCarUuid());
                String param = BasicUtils.mapToJsonParam(map);
                toH5Activity("storeDetail", param);
            }
        });

    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        rvList = view.findViewById(R.id.rv_list);
        ivNoData = view.findViewById(R.id.iv_no_data);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Restarts at page one with the current filters; the page-one response replaces the adapter
     * contents.
     */
    public void onUpdate() {
        pageNum = startPageNum;
        getListData();
    }

    private void getListData() {

        // Cleared first so the fallback state from an earlier search does not carry into this one.
        isListNull = false;

        // Skips requests made before initData has created parentType.
        if (parentType == null) return;

        if (storeListReq == null) {
            storeListReq = new GoodsListReq();
            List<Integer> list = new ArrayList<>();
            list.add(1);
            storeListReq.setCheckSts(list);
            storeListReq.setSellSts(1);
        }

        storeListReq.setPageNum(pageNum);
        storeListReq.setVehicleBrandCar(dataListener.getVehicleBrand());
        storeListReq.setStoreCountyUuid(dataListener.getCountyUuid());
        storeListReq.setStoreCityUuid(MyApplication.getCurrentCityUuid());

        // The request object is reused, so all position and sort fields are cleared before the
        // current sort choice is applied.
        storeListReq.setLatitude(null);
        storeListReq.setLongitude(null);
        storeListReq.setDistanceDesc(null);
        storeListReq.setStoreScoreDesc(null);
        storeListReq.setSalesDesc(null);

        storeListReq.setStoreType(getStoreTypeList(is4s));

        // Sort choice "1" sends the stored position with distanceDesc "0", "2" sets storeScoreDesc
        // and "3" sets salesDesc. Any other value leaves all of them null.
        if ("1".equals(dataListener.getDescUuid())) {
            storeListReq.setLatitude(MyApplication.getLat());
            storeListReq.setLongitude(MyApplication.getLon());
            storeListReq.setDistanceDesc("0");
        } else if ("2".equals(dataListener.getDescUuid())) {
            storeListReq.setStoreScoreDesc("1");
        } else if ("3".equals(dataListener.getDescUuid())) {
            storeListReq.setSalesDesc("1");
        }

        // An empty parent type sends null. Otherwise the shared list is refilled with the single
        // current value.
        if (TextUtils.isEmpty(dataListener.getParentTypeUuid())) {
            storeListReq.setParentType(null);
        } else {
            if (parentType == null) {
                parentType = new ArrayList<>();
            }
            parentType.clear();
            parentType.add(dataListener.getParentTypeUuid());
            storeListReq.setParentType(parentType);
        }

        storeListReq.setSubType(dataListener.getSubTypeUuid());

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryStoreList(MyApplication.getUserToken(), storeListReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    // Only page one decides the fallback. A null or empty data list sets
                    // isListNull, and getList then queries the other group, both to update the
                    // button and, if needed, to fill the list. Later pages skip this and are
                    // appended directly.
                    if (storeListReq.getPageNum() == startPageNum) {
                        if (bean.getData() == null || bean.getData().size() == 0) {
                            isListNull = true;
                        }
                        getList();
                    }
                    // During fallback this response is dropped, and getList's response fills the
                    // list instead.
                    if (isListNull) return;
                    setListData(bean);
                }, throwable -> {
                    ToastUtils.showShort(throwable.getMessage());
                    mAdapter.loadMoreFail();
                    initNoDataView();
                });
    }

    private void getList() {

        // Switches the shared request to the opposite group. Outside fallback the page stays at
        // the value getListData just sent, so on page one this is a second page-one query used
        // only for the button.
        storeListReq.setStoreType(getStoreTypeList(!is4s));

        if (isListNull) {
            storeListReq.setPageNum(pageNum);
        }

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryStoreList(MyApplication.getUserToken(), storeListReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (storeListReq.getPageNum() == startPageNum) {
                        // The button shows only when the primary group had data and this group
                        // also returns data on page one.
                        if (isListNull || bean.getData() == null || bean.getData().size() <= 0) {
                            viewListener.hideBtn();
                        } else {
                            viewListener.showBtn();
                        }
                    }
                    // Outside fallback this response only drives the button and leaves the list
                    // alone.
                    if (!isListNull) return;
                    setListData(bean);
                }, throwable -> {
                    mAdapter.loadMoreFail();
                    initNoDataView();
                });
    }

    /**
     * Example: a successful page one with 10 items and total 10 replaces the data, which makes the
     * data size equal the total, so load more ends and pageNum becomes 2.
     */
    private void setListData(GoodsListBean bean) {
        if (bean.isSuccess()) {
            mAdapter.loadMoreComplete();
            if (storeListReq.getPageNum() == startPageNum) {
                mAdapter.replaceData(bean.getData());
            } else {
                mAdapter.addData(bean.getData());
            }

            if (bean.getTotal() == mAdapter.getData().size()) {
                mAdapter.loadMoreEnd();
            }

            pageNum = storeListReq.getPageNum() + 1;
        } else {
            // An unsuccessful response keeps the current data and pageNum, so the next load more
            // asks for the same page.
            mAdapter.loadMoreFail();
        }

        initNoDataView();
    }

    /**
     * Shows the empty-state image whenever the adapter holds no stores, after both successful and
     * failed loads.
     */
    private void initNoDataView() {
        if (mAdapter.getData().size() == 0) {
            ivNoData.setVisibility(View.VISIBLE);
        } else {
            ivNoData.setVisibility(View.GONE);
        }
    }

    /**
     * Takes effect on the next getListData, for example through onUpdate.
     */
    public void setStoreType(boolean is4s) {
        this.is4s = is4s;
    }

    private List<String> getStoreTypeList(boolean is4s) {
        if (is4s) {
            return storeType4sList;
        }
        return storeTypeOtherList;
    }

    private void toH5Activity(String url, String param) {
        Intent intent = new Intent(getContext(), H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("param", param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
