/*
 * A fragment that shows a paged goods list with three dropdown filters: category, area and sort
 * order. initData fetches the category and area lists, and initView wires the adapter's load-more,
 * the item clicks that open the detail page, and the three filter buttons. Picking a filter entry
 * stores the choice in a field and calls onUpdateData, which resets the page number so that
 * getList replaces the list instead of appending to it. getList reuses one GoodsListReq, whose
 * pageNum is the next page to fetch, and showPopupView records the last dropdown shown so that
 * only one is open at a time. getList reads searchListener, so the fragment must be built through
 * the listener constructor before any list load runs.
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

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.adapter.GoodsAdapter;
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

public class GoodsListFragment extends BaseFragment {

    /**
     * Filled in by GoodsListFragment_ViewBinding once the layout is inflated, and set back to null
     * again by its unbind.
     */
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
     * Created in initView; getList and initNoDataView both use it, so initView has to run before
     * the first list load.
     */
    private GoodsAdapter mAdapter;
    /**
     * Built on the first getList call and reused after that, so its fixed fields keep their first
     * values; pageNum goes up by one after each successful page.
     */
    private GoodsListReq storeListReq;
    /**
     * Handle of the list request in flight, disposed when a newer one starts.
     */
    private Disposable listRequest;
    private final int startPageNum = 1;
    /**
     * Supplies the vehicle brand, model and search text that getList reads on every call.
     */
    private OnSearchListener searchListener;
    public GoodsListFragment() {
    }

    public GoodsListFragment(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_goods_list;
    }

    /**
     * Null means the area request has not succeeded yet, and a tap on the area button then retries
     * it; after a success the list starts with an added all-areas entry.
     */
    private List<CityBean.DataBean> cityList; //区域选择列表
    /**
     * Sent as the county filter; the all-areas entry is built without setting a uuid.
     */
    private String countyUuid; //周边区域
    /**
     * Holds at most one category uuid, because the type popup clears it before adding; when empty,
     * getList sends no category filter.
     */
    private List<String> parentType;
    /**
     * showPopupView is whichever of the other three was shown last; the show methods use it to
     * close the open dropdown or toggle one shut.
     */
    private ListShadowPopupView typePopupView, cityPopupView, descPopupView, showPopupView;
    private List<FristBean> typeList, descList;
    /**
     * "1", "2" or "3" picks distance, rating or sales ordering in getList; null keeps the default
     * order.
     */
    private String descUuid;

    @Override
    protected void initData() {
        // parentType must exist before the type popup or getList touch it.
        parentType = new ArrayList<>();
        // Both lookups run at once, and each one hides the loading view when it finishes.
        getFirstList();
        getCityList();
    }


    @Override
    protected void initView() {
        mAdapter = new GoodsAdapter();
        rvList.setAdapter(mAdapter);
        // Load-more calls getList, which asks for storeListReq's current pageNum, the page after
        // the last one received.
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        },rvList);
        // Opens the detail page with a JSON param of uuid and goodsType; for example, a platform
        // subsidy of 5 gives "subsidy" and 0 gives "common".
        mAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Map<String,Object> map = new HashMap<>();
            map.put("uuid",mAdapter.getItem(position).getUuid());
            map.put("goodsType",mAdapter.getItem(position).getPlatformSubsidy() > 0 ? "subsidy" : "common");
            String param = BasicUtils.mapToJsonParam(map);
            toH5Activity("goodsDetail",param);
        });
        llType.setOnClickListener(v->{
            // A null list means the category load has not succeeded; this shows the loader and
            // refetches, and the user taps again once it is back.
            if (typeList == null){
                showLoadView();
                getFirstList();
                return;
            }
            // An empty server result gets no all-categories entry, so it stays empty and ends
            // here.
            if (typeList.size() == 0){
                ToastUtils.showShort("暂无分类数据");
                return;
            }
            showTypeShadow(v);
        });
        llCity.setOnClickListener(v->{
            if (cityList == null){
                showLoadView();
                getCityList();
                return;
            }
            if (cityList.size() == 0){
                ToastUtils.showShort("暂无区域数据");
                return;
            }
            showCityShadow(v);
        });
        llDesc.setOnClickListener(this::showDescShadow);
    }


    @Override
    public void onUpdateData() {
        if (storeListReq != null){
            storeListReq.setPageNum(startPageNum);
        }
        getList();
    }

    // 分类列表
    public void getFirstList() {
        Map<String,String> param = new HashMap<>();
        param.put("parentType", "-1");
        param.put("type", "1");
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getFirstList(MyApplication.getUserToken(),param)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    // The all-categories entry is inserted only when the server returned at least
                    // one item; it has no uuid, so picking it clears the filter.
                    if (bean.isSuccess()){
                        typeList = bean.getData();
                        if (typeList != null && typeList.size() > 0) {
                            FristBean allBean = new FristBean();
                            allBean.setGroupName("全部分类");
                            typeList.add(0, allBean);
                        }
                    }else {
                        // The error toast shows only while the loading view is up, as it is after
                        // a tap on the type button starts the retry.
                        if (isLoadShowing()){
                            ToastUtils.showShort(bean.getMsg());
                        }
                    }
                    hideLoadView();
                },e -> {
                    hideLoadView();
                });
    }


    private void getCityList() {
        // A failed or unsuccessful response leaves cityList as it was, so a null list makes the
        // next tap on the area button retry.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).getSubCityList(MyApplication.getCurrentCityUuid())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    hideLoadView();
                    if (bean.isSuccess()){
                        cityList = bean.getData();
                        if (cityList != null){
                            CityBean.DataBean allBean = new CityBean.DataBean();
                            allBean.setAreaName("全部区域");
                            cityList.add(0,allBean);
                        }
                    }
                },e -> {
                    hideLoadView();
                });
    }

    private void showCityShadow(View v) {
        // Taps toggle the dropdowns: an open one is dismissed, and if it was this one, the tap
        // only closes it; for example, with the city list open, tapping type closes city and opens
        // type.
        if (showPopupView != null && showPopupView.isShow()){
            showPopupView.dismiss();
            if (showPopupView == cityPopupView){
                return;
            }
        }
        // Made once and anchored to the view of the first tap; setData runs on every show so that
        // a list reloaded later appears.
        if (cityPopupView == null){
            cityPopupView = createPopupView(v);
            cityPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object bean) {
                    if (bean == null)return "";
                    CityBean.DataBean dataBean = (CityBean.DataBean) bean;
                    return dataBean.getAreaName();
                }

                @Override
                public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                    CityBean.DataBean bean = (CityBean.DataBean) mAdapter.getItem(position);
                    tvCity.setText(bean.getAreaName());
                    countyUuid = bean.getUuid();
                    // A new area resets paging and reloads the goods from page 1.
                    onUpdateData();
                }
            });
            cityPopupView.setDefaultTitle("全部区域");
        }
        cityPopupView.setData(cityList);
        cityPopupView.show();
        showPopupView = cityPopupView;
    }

    private void showTypeShadow(View v) {
        if (showPopupView != null && showPopupView.isShow()){
            showPopupView.dismiss();
            if (showPopupView == typePopupView){
                return;
            }
        }
        if (typePopupView == null){
            typePopupView = createPopupView(v);
            typePopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object bean) {
                    if (bean == null)return "";
                    FristBean dataBean = (FristBean) bean;
                    return dataBean.getGroupName();
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    FristBean bean = (FristBean) adapter.getItem(position);
                    tvType.setText(bean.getGroupName());
                    parentType.clear();
                    // The all-categories entry has no uuid, so it leaves parentType empty and
                    // removes the category filter.
                    if (!TextUtils.isEmpty(bean.getUuid())){
                        parentType.add(bean.getUuid());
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

    private void showDescShadow(View v) {
        if (showPopupView != null && showPopupView.isShow()) {
            showPopupView.dismiss();
            if (showPopupView == descPopupView){
                return;
            }
        }
        if (descPopupView == null) {
            // The sort choices are built once together with the popup; the default entry carries a
            // null uuid, which clears descUuid.
            descList = new ArrayList<>();
            descList.add(new FristBean(null, "默认排序"));
            descList.add(new FristBean("1", "距离排序"));
            descList.add(new FristBean("2", "评分排序"));
            descList.add(new FristBean("3", "销量排序"));
            descPopupView = createPopupView(v);
            descPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object bean) {
                    if (bean == null) return "";
                    FristBean dataBean = (FristBean) bean;
                    return dataBean.getGroupName();
                }

                @Override
                public void onItemClick(BaseQuickAdapter mAdapter, View view, int position) {
                    FristBean bean = (FristBean) mAdapter.getItem(position);
                    tvDesc.setText(bean.getGroupName());
                    descUuid = bean.getUuid();
                    onUpdateData();
                }
            });
            descPopupView.setDefaultTitle("默认排序");
        }
        descPopupView.setData(descList);
        descPopupView.show();
        showPopupView = descPopupView;
    }

    // 创建下拉列表弹窗
    private ListShadowPopupView createPopupView(View v){
        return (ListShadowPopupView) new XPopup.Builder(getContext())
                .atView(v)
                .isClickThrough(true) // 点击到弹窗外部是否可以穿透
                .isViewMode(true) // 是否是View实现
                .isRequestFocus(false) // 弹窗不请求焦点
                .dismissOnTouchOutside(false) // 触摸弹窗外面是否消失
                .autoOpenSoftInput(true)
                .asCustom(new ListShadowPopupView(getContext()));
    }

    public void getList(){
        // Check status 1, sell status 1 and the current city uuid are set only here, on the first
        // call, and stay unchanged afterwards.
        if (storeListReq == null) {
            storeListReq = new GoodsListReq();
            ArrayList<Integer> checkSts = new ArrayList<>();
            checkSts.add(1);
            storeListReq.setCheckSts(checkSts);
            storeListReq.setSellSts(1);
            storeListReq.setPageNum(startPageNum);
            storeListReq.setStoreCityUuid(MyApplication.getCurrentCityUuid());
        }
        // The vehicle, area and search text are refreshed on every call, so load-more pages keep
        // the filters that are current at that moment.
        storeListReq.setVehicleBrandCar(searchListener.getVehicleBrand());
        storeListReq.setVehicleModel(searchListener.getVehicleModel());
        storeListReq.setStoreCountyUuid(countyUuid);
        storeListReq.setSearchString(searchListener.getSearchText());
        //经纬度
        storeListReq.setLatitude(null);
        storeListReq.setLongitude(null);
        //距离排序
        storeListReq.setDistanceDesc(null);
        //门店的评分排序
        storeListReq.setStoreScoreDesc(null);
        //门店的销量排序
        storeListReq.setSalesDesc(null);

        // "1" sends the app's coordinates with distanceDesc "0", "2" sends storeScoreDesc "1", and
        // "3" sends salesDesc "1".
        if ("1".equals(descUuid)){
            storeListReq.setLatitude(String.valueOf(MyApplication.getLatitude()));
            storeListReq.setLongitude(String.valueOf(MyApplication.getLongitude()));
            storeListReq.setDistanceDesc("0");
        }else if ("2".equals(descUuid)){
            storeListReq.setStoreScoreDesc("1");
        }else if ("3".equals(descUuid)){
            storeListReq.setSalesDesc("1");
        }

        // An empty selection is sent as null, not as an empty list.
        if (parentType.size() == 0){
            storeListReq.setParentType(null);
        }else {
            storeListReq.setParentType(parentType);
        }

        // A newer request drops the answer of the one still in flight, so a page of an earlier
        // filter is neither shown nor counted.
        if (listRequest != null) listRequest.dispose();
        listRequest = RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryGoodsMallList(MyApplication.getUserToken(),storeListReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if(bean.isSuccess()){
                        mAdapter.loadMoreComplete();
                        // Page 1 replaces the adapter data and later pages append to it; for
                        // example, with total 25, load-more ends once the adapter holds exactly 25
                        // items.
                        if (storeListReq.getPageNum() == startPageNum) {
                            mAdapter.replaceData(bean.getData());
                        } else {
                            mAdapter.addData(bean.getData());
                        }
                        if (bean.getTotal() == mAdapter.getData().size()) {
                            mAdapter.loadMoreEnd();
                        }
                        // The page number advances only on success, so a failed load-more asks for
                        // the same page again.
                        storeListReq.setPageNum(storeListReq.getPageNum() + 1);
                    }else {
                        mAdapter.loadMoreFail();
                    }
                    // Runs after both success and failure, so the empty image tracks whatever the
                    // adapter holds now.
                    initNoDataView();
                },e -> {
                    mAdapter.loadMoreFail();
                    initNoDataView();
                });
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if ((showPopupView != null && showPopupView.isShow())){
            showPopupView.dismiss();
        }
    }

    private void initNoDataView() {
        // The empty-list toast repeats on each response that leaves the adapter empty.
        if (mAdapter.getData().size() == 0){
            ivNoData.setVisibility(View.VISIBLE);
            ToastUtils.showShort("当前城市暂无适合您的商品，您可以切换车辆或城市！");
        }else {
            ivNoData.setVisibility(View.GONE);
        }
    }

    private void toH5Activity(String url, String param){
        // "url" carries a page key such as "goodsDetail" for H5Activity, and a null param becomes
        // "".
        Intent intent = new Intent(mContext, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url",url);
        bundle.putString("param",param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
