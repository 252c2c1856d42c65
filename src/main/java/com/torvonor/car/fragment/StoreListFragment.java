/*
 * Lists the current city's stores in a paged RecyclerView and lets the user narrow them with three
 * dropdowns: category, district and sort order. Category and district options are loaded from the
 * server at start; a header tap loads them again if the earlier load left them null. The sort
 * options are built locally. A pick stores its filter in a field and calls onUpdateData, which
 * resets the page and calls getList. getList copies these filters and the search listener's
 * vehicle and text into one reused request, then replaces or appends the adapter's data.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.adapter.HomeRecommendAdapter;
import com.torvonor.car.base.BaseFragment;
import com.torvonor.car.base.bean.CityBean;
import com.torvonor.car.base.bean.FristBean;
import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.base.widget.custom.ListShadowPopupView;
import com.torvonor.car.listenter.OnSearchListener;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class StoreListFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.ll_type)
    LinearLayout llType;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.ll_city)
    LinearLayout llCity;
    @BindView(R.id.tv_city)
    TextView tvCity;
    @BindView(R.id.ll_desc)
    LinearLayout llDesc;
    @BindView(R.id.tv_desc)
    TextView tvDesc;


    /**
     * Supplies the car uuid, vehicle brand, model and search text; it is read on every list
     * request and item tap, so it must be set through the one-argument constructor before those
     * run, since the no-argument constructor leaves it null.
     */
    private OnSearchListener searchListener;
    private HomeRecommendAdapter mAdapter;
    /**
     * Created on the first getList call and then reused; its page number is the paging cursor,
     * advanced after each successful page and reset by onUpdateData.
     */
    private GoodsListReq storeListReq;
    /**
     * Subscription of the list request in flight, kept so the next getList can dispose it.
     */
    private Disposable listRequest;
    private final int startPageNum = 1;

    /**
     * Selected category uuids; it is cleared before each pick, so it holds at most one, and it
     * stays empty when the picked entry has no uuid.
     */
    private List<String> parentType;
    /**
     * Null until a category load succeeds; the header tap takes null to mean not loaded and
     * retries the load.
     */
    private List<FristBean> typeList;
    private List<CityBean.DataBean> cityList;
    private List<FristBean> descList;
    /**
     * District and sort selections; null sends no district filter and no sort field.
     */
    private String countyUuid;
    private String descUuid;

    public StoreListFragment() {
    }

    public StoreListFragment(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_store_list;
    }

    @Override
    protected void initData() {
        parentType = new ArrayList<>();
        getFirstList();
        getCityList();
    }

    /**
     * Each dropdown is created on its first opening and reused; showPopupView points to the one
     * opened last, which the toggle logic and the visibility change use.
     */
    private ListShadowPopupView typePopupView;
    private ListShadowPopupView cityPopupView;
    private ListShadowPopupView descPopupView;
    private ListShadowPopupView showPopupView;

    @Override
    protected void initView() {
        mAdapter = new HomeRecommendAdapter();
        rvList.setAdapter(mAdapter);
        // A header view with a 10dp height gives space above the first store item.
        RecyclerView.LayoutParams layoutParams = new RecyclerView.LayoutParams(0, SizeUtils.dp2px(10));
        View view = new View(getContext());
        view.setLayoutParams(layoutParams);
        mAdapter.addHeaderView(view);

        // The adapter calls this near the end of the list; getList then asks for storeListReq's
        // current page, which the last success already advanced.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        },rvList);

        // A tap on a store item's child view opens the store detail page, passing the store uuid
        // and the listener's car uuid as JSON parameters.
        mAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            HashMap<String, Object> map = new HashMap<>();
            map.put("uuid", mAdapter.getItem(position).getUuid());
            map.put("carUuid", searchListener.getCarUuid());
            toH5Activity("storeDetail", BasicUtils.mapToJsonParam(map));
        });


        llType.setOnClickListener(v -> {
            // Null means the load from initData has not returned or has failed; this tap shows the
            // loader and retries, and a later tap opens the dropdown. An empty list after a
            // success only shows a toast.
            if (typeList==null){
                showLoadView();
                getFirstList();
                return;
            }
            if (typeList.size()==0){
                ToastUtils.showShort("暂无分类数据");
                return;
            }
            showTypeShadow(v);
        });
        llCity.setOnClickListener(v -> {
            // Same retry rule as the category header, applied to the district list.
            if (cityList==null){
                showLoadView();
                getCityList();
                return;
            }
            if (cityList.size()==0){
                ToastUtils.showShort("暂无区域数据");
                return;
            }
            showCityShadow(v);
        });
        llDesc.setOnClickListener(v -> {
            // The sort options need no load, so this tap goes straight to the dropdown.
            showDescShadow(v);
        });
    }

    @Override
    public void onUpdateData() {
        // Resetting to the first page makes the next response replace the adapter data instead of
        // appending. Before the first getList there is no request yet, and getList then starts at
        // the first page itself.
        if (storeListReq != null) {
            storeListReq.setPageNum(startPageNum);
        }
        getList();
    }

    public void getFirstList(){
        Map<String, String> param = new HashMap<>();
        param.put("parentType", "-1");
        param.put("type", "1");

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getFirstList(MyApplication.getUserToken(),param)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()){
                        typeList = bean.getData();
                        // The extra entry is given only a group name and is prepended only to a
                        // non-empty list, so an empty result still reaches the header's empty
                        // toast.
                        if (typeList!=null&&typeList.size()>0) {
                            FristBean fristBean = new FristBean();
                            fristBean.setGroupName("全部分类");
                            typeList.add(0, fristBean);
                        }
                    }else if (isLoadShowing()){
                        ToastUtils.showShort(bean.getMsg());
                    }
                    hideLoadView();
                }, throwable -> {
                    // On a network error typeList keeps its earlier value, null if never loaded,
                    // so the next header tap retries.
                    hideLoadView();
                });
    }
    private void getCityList(){
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getSubCityList(MyApplication.getCurrentCityUuid())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    hideLoadView();
                    if (bean.isSuccess()){
                        cityList = bean.getData();
                        // The extra entry is prepended whenever the list is non-null, even if
                        // empty, so after a success cityList holds at least one item.
                        if (cityList!=null){
                            CityBean.DataBean dataBean = new CityBean.DataBean();
                            dataBean.setAreaName("全部区域");
                            cityList.add(0,dataBean);
                        }
                    }
                }, throwable -> {
                    // On failure cityList stays null, so the next district tap loads again.
                    hideLoadView();
                });
    }
    private void showCityShadow(View atView){
        // Works as a toggle: a tap while any dropdown is open closes it, and if that was the
        // district dropdown the tap ends here; otherwise the district dropdown opens in its place.
        if (showPopupView!=null&&showPopupView.isShow()){
            showPopupView.dismiss();
            if (showPopupView==cityPopupView){
                return;
            }
        }
        // atView anchors the popup only when it is first created; later openings reuse that popup
        // and its anchor.
        if (cityPopupView==null) {
            cityPopupView = createPopupView(atView);
            cityPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    if (item==null){
                        return "";
                    }
                    return ((CityBean.DataBean)item).getAreaName();
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    CityBean.DataBean item = (CityBean.DataBean) adapter.getItem(position);
                    tvCity.setText(item.getAreaName());
                    // The picked entry's uuid becomes the district filter, and onUpdateData
                    // reloads the list from the first page.
                    countyUuid = item.getUuid();
                    onUpdateData();
                }
            });
            cityPopupView.setDefaultTitle("全部区域");
        }
        // Data is set on every opening, so a list reloaded after the popup was built is shown.
        cityPopupView.setData(cityList);
        cityPopupView.show();
        showPopupView = cityPopupView;
    }
    private void showTypeShadow(View atView){
        // Same toggle as the district dropdown: closing the open category dropdown ends the tap.
        if (showPopupView!=null&&showPopupView.isShow()){
            showPopupView.dismiss();
            if (showPopupView==typePopupView){
                return;
            }
        }
        if (typePopupView==null) {
            typePopupView = createPopupView(atView);
            typePopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    if (item==null){
                        return "";
                    }
                    return ((FristBean)item).getGroupName();
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    FristBean item = (FristBean) adapter.getItem(position);
                    tvType.setText(item.getGroupName());
                    // Cleared first so only the latest pick is kept; an entry with an empty uuid
                    // leaves the list empty, which getList sends as no category filter.
                    parentType.clear();
                    if (!TextUtils.isEmpty(item.getUuid())) {
                        parentType.add(item.getUuid());
                    }
                    onUpdateData();
                }
            });
            typePopupView.setDefaultTitle("全部分类");
        }
        typePopupView.setData(typeList);
        typePopupView.show();
        showPopupView = typePopupView;
    }
    private void showDescShadow(View atView){
        if (showPopupView!=null&&showPopupView.isShow()){
            showPopupView.dismiss();
            if (showPopupView==descPopupView){
                return;
            }
        }
        if (descPopupView==null) {
            // Built once with the popup; the uuids are the sort codes getList checks, and the
            // entry with a null uuid stands for the default order.
            descList = new ArrayList<>();
            descList.add(new FristBean(null,"默认排序"));
            descList.add(new FristBean("1","距离排序"));
            descList.add(new FristBean("2","评分排序"));
            descList.add(new FristBean("3","销量排序"));
            descPopupView = createPopupView(atView);
            descPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    if (item==null){
                        return "";
                    }
                    return ((FristBean)item).getGroupName();
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    FristBean item = (FristBean) adapter.getItem(position);
                    tvDesc.setText(item.getGroupName());
                    descUuid = item.getUuid();
                    onUpdateData();
                }
            });
            descPopupView.setDefaultTitle("默认排序");
        }
        descPopupView.setData(descList);
        descPopupView.show();
        showPopupView = descPopupView;
    }
    /**
     * The popup sits under the tapped header, lets touches pass through to the page below and
     * ignores touches outside it, so it stays open until a header tap or a visibility change
     * closes it.
     */
    private ListShadowPopupView createPopupView(View atView){
        return (ListShadowPopupView) new XPopup.Builder(getContext())
                .atView(atView)
                .isClickThrough(true)
                .isViewMode(true)
                .isRequestFocus(false)
                .dismissOnTouchOutside(false)
                .autoOpenSoftInput(true)
                .asCustom(new ListShadowPopupView(getContext()));
    }

    public void getList() {
        // The fixed fields are set once: check status list holding 1, sell status 1, the first
        // page, and the city uuid as read on this first call.
        if (storeListReq == null) {
            storeListReq = new GoodsListReq();
            ArrayList<Integer> checkStsList = new ArrayList<>();
            checkStsList.add(1);
            storeListReq.setCheckSts(checkStsList);
            storeListReq.setSellSts(1);
            storeListReq.setPageNum(startPageNum);
            storeListReq.setStoreCityUuid(MyApplication.getCurrentCityUuid());
        }
        // Filters and search text are copied on every call, load-more calls included, so each page
        // uses the filters current at that moment.
        storeListReq.setVehicleBrandCar(searchListener.getVehicleBrand());
        storeListReq.setVehicleModel(searchListener.getVehicleModel());
        storeListReq.setStoreCountyUuid(countyUuid);
        storeListReq.setSearchString(searchListener.getSearchText());
        // All sort fields are cleared first, so at most one of the branches below sets a sort.
        storeListReq.setLatitude(null);
        storeListReq.setLongitude(null);
        storeListReq.setDistanceDesc(null);
        storeListReq.setStoreScoreDesc(null);
        storeListReq.setSalesDesc(null);
        // Sort option: "1" distance, "2" score, "3" sales, otherwise default
        if ("1".equals(descUuid)){
            storeListReq.setLatitude(String.valueOf(MyApplication.getLatitude()));
            storeListReq.setLongitude(String.valueOf(MyApplication.getLongitude()));
            storeListReq.setDistanceDesc("0");
        }else if ("2".equals(descUuid)){
            storeListReq.setStoreScoreDesc("1");
        }else if ("3".equals(descUuid)){
            storeListReq.setSalesDesc("1");
        }
        // An empty selection is sent as null instead of an empty list.
        if (parentType.size()==0){
            storeListReq.setParentType(null);
        }else {
            storeListReq.setParentType(parentType);
        }

        // A newer request drops the answer of the one still in flight, so a page of an earlier
        // filter is neither shown nor counted.
        if (listRequest != null) listRequest.dispose();
        listRequest = RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryStoreList(MyApplication.getUserToken(), storeListReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        mAdapter.loadMoreComplete();
                        // The first page replaces the data, so a new filter removes old stores;
                        // later pages are appended.
                        if (storeListReq.getPageNum() == startPageNum) {
                            mAdapter.replaceData(bean.getData());
                        } else {
                            mAdapter.addData(bean.getData());
                        }
                        // Paging ends when the item count equals the reported total: with a total
                        // of 25 and 10 stores per page the counts are 10, 20, then 25, and the
                        // third response ends load-more. The page number is advanced after that as
                        // well.
                        if (bean.getTotal() == mAdapter.getData().size()) {
                            mAdapter.loadMoreEnd();
                        }
                        storeListReq.setPageNum(storeListReq.getPageNum() + 1);
                    }else {
                        // The page number is not advanced on failure, so the next load-more asks
                        // for the same page again.
                        mAdapter.loadMoreFail();
                    }
                    initNoDataView();
                }, throwable -> {
                    // A network error is treated like a failed response, and the page is kept for
                    // a retry.
                    mAdapter.loadMoreFail();
                    initNoDataView();
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The dropdowns ignore outside touches, so an open one is closed here when the fragment's
        // visibility changes.
        if (showPopupView!=null&&showPopupView.isShow()){
            showPopupView.dismiss();
        }
    }

    private void initNoDataView() {
        // Runs after every response, so an empty list shows the image and the toast each time.
        if (mAdapter.getData().size() == 0) {
            ivNoData.setVisibility(View.VISIBLE);
            ToastUtils.showShort("当前城市暂无适合您的店铺，您可以切换车辆或城市！");
        } else {
            ivNoData.setVisibility(View.GONE);
        }
    }

    private void toH5Activity(String url, String param) {
        Intent intent = new Intent(mContext, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // A null param is passed on as an empty string.
        if (param == null) {
            param = "";
        }
        bundle.putString("param", param);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
