/*
 * Runs the store home screen: a two-page pager with a map page and a list page of stores, under a
 * title bar with search, messages, the user's current car and filter tabs. The user's choices
 * (car, district, category and sub-category, sort order) live in fields. They are exposed through
 * the OnStoreHomeDateListener getters, and both child pages are built with this fragment as their
 * listener. Each filter change ends in update(), which reloads only the page that matches the
 * current mode. Server lists arrive through Retrofit calls and are stored in fields that the
 * popups read when tapped; a tap that comes before its list has loaded starts the fetch and shows
 * the loading view instead. Becoming visible again, or coming back from the web car list,
 * re-checks the app-wide city and car and refreshes whatever changed.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.impl.PartShadowPopupView;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.MessageActivity;
import com.torvonor.car.activity.SearchActivity;
import com.torvonor.car.adapter.MainFragmentPagerAdapter;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.base.bean.CarListBean;
import com.torvonor.car.base.bean.CityBean;
import com.torvonor.car.base.bean.FristBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.base.widget.custom.ListShadowPopupView;
import com.torvonor.car.listenter.OnStoreHomeDateListener;
import com.torvonor.car.ui.NoScrollViewPager;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives message counts for the title badge, and acts as the data source that both store pages
 * query for the active filters.
 */
public class StoreHomeFragment extends BaseLazyFragment implements MainActivity.OnMessageCountListener, OnStoreHomeDateListener {

    private TextView tvMsgCount;
    private ImageView ivMode;

    private LinearLayout llAddCar;
    private LinearLayout llCarInfo;
    private ImageView ivCarImg;
    private TextView tvCarInfo;

    private LinearLayout llScreenTitle;
    private FrameLayout flScreenArea;
    private TextView tvScreenArea;
    private FrameLayout flScreenSort;
    private TextView tvScreenSort;
    private FrameLayout flScreenDesc;
    private TextView tvScreenDesc;
    private LinearLayout llBtn;
    private TextView tvTag4s;
    private TextView tvTagStore;
    private RecyclerView rvSortList;
    private NoScrollViewPager mSquareVp;

    private ListShadowPopupView areaPopupView;
    private ListShadowPopupView sortPopupView;
    private ListShadowPopupView descPopupView;

    /**
     * Holds MODE_MAP or MODE_LIST. The switch methods set it before turning the pager, and
     * update() reads it to choose which page reloads.
     */
    private int mode;
    private final int MODE_MAP = 1;
    private final int MODE_LIST = 2;

    /**
     * Categories for the sort popup, headed by a synthetic all-categories entry. A null value
     * means not loaded yet or being reloaded, and then showSortPopup fetches again instead of
     * opening.
     */
    private List<FristBean> sortList;
    private List<FristBean> descList;
    private ArrayList<CarListBean.DataBean> carList;
    private ArrayList<CityBean.DataBean> cityList;
    /**
     * Sub-categories of the parent category most recently picked in the sort popup.
     */
    private List<FristBean> subSortList;

    /**
     * Picker labels kept parallel to carList, one per car at the same index, so a picked position
     * maps straight back to its car.
     */
    private String[] carStrList;
    /**
     * The selected car. show() compares it with MyApplication.getCarUuid(), and setCarInfo
     * compares it with a picked car to decide whether the category filter resets.
     */
    private String carUuid;
    /**
     * The selected district within the current city. It is set to null when the city changes.
     */
    private String areaUuid;
    /**
     * The category filter pair. setSortBean clears both before recording a new parent, so a
     * sub-category never outlives the parent it came from.
     */
    private String parentTypeUuid;
    private String subTypeUuid;
    private String cityUuid;
    private String descUuid;
    private String vehicleBrand;
    private String vehicleModel;

    /**
     * Page 0 is StoreHomeMapFragment and page 1 is StoreHomeListFragment. The casts in update(),
     * the tag handlers and the map category bar all depend on this order.
     */
    private ArrayList<Fragment> mSquareFragment;
    private MainFragmentPagerAdapter squareAdapter;
    private SortAdapter sortAdapter;
    /**
     * The popup opened most recently, whichever filter it belongs to; dismissShowing closes it.
     */
    private ListShadowPopupView showPopupView;

    /**
     * Set just before opening the web car list, so that onResume reloads the cars exactly once on
     * return.
     */
    private boolean isToMyCar = false;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_store_home;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        //标题栏与状态栏高度
        findViewById(R.id.rl_title).getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.195f);
        findViewById(R.id.v_top_status).getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // The title bar is 19.5% of the screen width, below a spacer as tall as the status bar;
        // this row gets the rest. For example, a 1080 px wide screen gives 210 px, and with a 63
        // px status bar this row is 147 px.
        findViewById(R.id.rl_top_root).getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.195f)
                - ImmersionBar.getStatusBarHeight(this);

        findViewById(R.id.fl_search).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                startActivity(new Intent(getActivity(), SearchActivity.class));
            }
        });

        findViewById(R.id.rl_msg).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
        });

        tvMsgCount = view.findViewById(R.id.tv_msg_count);

        ivMode = view.findViewById(R.id.iv_mode);
        ivMode.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // The icon always shows the other mode, so a tap switches to the mode the icon
                // shows.
                if (mode == MODE_LIST) {
                    switchMapMode();
                } else {
                    switchListMode();
                }
            }
        });

        llAddCar = view.findViewById(R.id.ll_add_car);
        llCarInfo = view.findViewById(R.id.ll_car_info);
        ivCarImg = view.findViewById(R.id.iv_car_img);
        tvCarInfo = view.findViewById(R.id.tv_car_info);
        tvCarInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the car picker anchored at this label; if cars are not loaded yet, it
                // loads them first.
                showCarListDialog(v);
            }
        });

        findViewById(R.id.tv_my_car).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Raise the flag before leaving, so onResume refetches the cars and picks up any
                // car added or removed on the web page.
                isToMyCar = true;
                toH5Activity("myCarList", null);
            }
        });

        llAddCar.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                isToMyCar = true;
                toH5Activity("myCarList", null);
            }
        });

        llScreenTitle = view.findViewById(R.id.ll_screen_title);

        flScreenArea = view.findViewById(R.id.fl_screen_area);
        tvScreenArea = view.findViewById(R.id.tv_screen_area);
        flScreenArea.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                showAreaPopup(v);
            }
        });
        flScreenSort = view.findViewById(R.id.fl_screen_sort);
        tvScreenSort = view.findViewById(R.id.tv_screen_sort);
        flScreenSort.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                showSortPopup(v);
            }
        });
        flScreenDesc = view.findViewById(R.id.fl_screen_desc);
        tvScreenDesc = view.findViewById(R.id.tv_screen_desc);
        flScreenDesc.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                showDescShadow(v);
            }
        });

        llBtn = view.findViewById(R.id.ll_btn);
        tvTag4s = view.findViewById(R.id.tv_tag_4s);
        tvTagStore = view.findViewById(R.id.tv_tag_store);
        tvTag4s.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Highlights the 4S tag and dims the store tag, then passes true as the list
                // page's store type and reloads it. These tags are visible only in list mode.
                tvTag4s.setBackgroundResource(R.drawable.shape_radius_35_ccffffff);
                tvTagStore.setBackgroundResource(R.drawable.shape_radius_35_ffffff);
                ((StoreHomeListFragment)mSquareFragment.get(1)).setStoreType(true);
                ((StoreHomeListFragment)mSquareFragment.get(1)).onUpdate();
            }
        });
        tvTagStore.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Mirror of the 4S tag: highlights the store tag and passes false as the list
                // page's store type before reloading it.
                tvTagStore.setBackgroundResource(R.drawable.shape_radius_35_ccffffff);
                tvTag4s.setBackgroundResource(R.drawable.shape_radius_35_ffffff);
                ((StoreHomeListFragment)mSquareFragment.get(1)).setStoreType(false);
                ((StoreHomeListFragment)mSquareFragment.get(1)).onUpdate();
            }
        });

        rvSortList = view.findViewById(R.id.rv_sort_list);
        mSquareVp = view.findViewById(R.id.square_vp);
        mSquareVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Reloads the newly selected page. The switch methods set mode before calling
                // setCurrentItem, so update() picks the page that just became current.
                update();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void initData() {
        // Record the app-wide city before anything loads, so show() can later tell whether the
        // city changed.
        cityUuid = MyApplication.getCurrentCityUuid();

        mSquareFragment = new ArrayList<>();
        // Both pages receive this fragment as their listener, and the list page also gets a
        // callback that shows or hides the 4S/store tag row.
        mSquareFragment.add(new StoreHomeMapFragment(StoreHomeFragment.this));
        mSquareFragment.add(new StoreHomeListFragment(StoreHomeFragment.this, new StoreHomeListFragment.OnViewListener() {
            @Override
            public void showBtn() {
                llBtn.setVisibility(View.VISIBLE);
            }

            @Override
            public void hideBtn() {
                llBtn.setVisibility(View.GONE);
            }
        }));
        squareAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), mSquareFragment);
        mSquareVp.setAdapter(squareAdapter);

        sortAdapter = new SortAdapter();
        sortAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                // A tap in the map-mode category bar marks the tapped entry by its name and
                // redraws the bar so the marker moves.
                sortAdapter.setSelectTitle(sortAdapter.getItem(position).getGroupName());
                sortAdapter.notifyDataSetChanged();
                // The all entry built in setSortAdapterList carries no uuid, unlike the renamed
                // entries, so the map page receives that entry's unset value.
                String pUuid = sortAdapter.getItem(position).getUuid();
                ((StoreHomeMapFragment)mSquareFragment.get(0)).setParentType(pUuid);
            }
        });
        rvSortList.setAdapter(sortAdapter);

        // Start in map mode. This also sets mode before any fetch reply below can call update().
        switchMapMode();

        getFirstList();
        getSortList();
        // carUuid is still null at this point, so the reply selects the first car in the list.
        getCarInfo(carUuid);
        getCityList(cityUuid);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The flag is cleared before reloading, so later resumes that did not come from the car
        // page fetch nothing. Passing carUuid keeps the current car if it still exists.
        if (isToMyCar) {
            isToMyCar = false;
            getCarInfo(carUuid);
        }
    }

    @Override
    protected void onVisible() {
        super.onVisible();
        show();
    }

    private void show() {
        // Skip until initData has built the pages, because update() indexes into this list.
        if (mSquareFragment == null || mSquareFragment.size() == 0) return;
        boolean isUpdate = false;
        // City changed, or was never set: reset the area label and filter, then reload both the
        // districts and the categories for the new city.
        if (TextUtils.isEmpty(cityUuid) || !cityUuid.equals(MyApplication.getCurrentCityUuid())) {
            cityUuid = MyApplication.getCurrentCityUuid();
            tvScreenArea.setText("全部区域");
            getCityList(cityUuid);
            areaUuid = null;
            getFirstList();
        }
        // Car differs from the app-wide choice. The reply reaches setCarInfo or update() on every
        // path, so isUpdate avoids a second reload here.
        if (TextUtils.isEmpty(carUuid) || !carUuid.equals(MyApplication.getCarUuid())) {
            isUpdate = true;
            getCarInfo(MyApplication.getCarUuid());
        }
        if (!isUpdate) {
            update();
        }
    }

    /**
     * Map mode hides the filter tabs and the 4S/store tags and shows the category bar;
     * switchListMode does the reverse. mode is set before the page turns so that the page-change
     * callback reloads the right page.
     */
    private void switchMapMode() {
        mode = MODE_MAP;
        llScreenTitle.setVisibility(View.GONE);
        llBtn.setVisibility(View.GONE);
        ivMode.setImageResource(R.drawable.icon_home_store_list);
        mSquareVp.setCurrentItem(0);
        rvSortList.setVisibility(View.VISIBLE);
    }

    private void switchListMode() {
        mode = MODE_LIST;
        llScreenTitle.setVisibility(View.VISIBLE);
        llBtn.setVisibility(View.VISIBLE);
        ivMode.setImageResource(R.drawable.icon_location_fff);
        mSquareVp.setCurrentItem(1);
        rvSortList.setVisibility(View.GONE);
    }

    /******************************** 车辆相关 ********************************/

    /**
     * 查询车辆列表
     */
    public void getCarInfo(String uuid) {
        // Fetches all of the user's cars, then selects the car whose uuid matches, falling back to
        // the first car. An empty or missing list shows the add-car prompt instead.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCarList(MyApplication.getUserToken())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    hideLoadView();
                    carList = bean.getData();
                    if (carList == null || carList.size() == 0) {
                        setCarInfo(null);
                        return;
                    }
                    // Each label is brand name, then model name, then two spaces, then the plate.
                    // Each is rebuilt on every reply so that it stays aligned with carList.
                    carStrList = new String[carList.size()];
                    for (int i = 0; i < carList.size(); i++) {
                        CarListBean.DataBean carBean = carList.get(i);
                        carStrList[i] = carBean.getVehicleBrandName() + carBean.getVehicleModelName() +
                                "  " + carBean.getPlateNumber();
                    }
                    boolean isCarSet = false;
                    // An empty uuid selects the first car. Otherwise the loop hands each car whose
                    // uuid matches to setCarInfo.
                    if (TextUtils.isEmpty(uuid)) {
                        setCarInfo(carList.get(0));
                        isCarSet = true;
                    } else {
                        for (CarListBean.DataBean carBean : carList) {
                            if (carBean.getUuid().equals(uuid)) {
                                setCarInfo(carBean);
                                isCarSet = true;
                            }
                        }
                    }
                    // A uuid that matches no car, such as one deleted on the web page, falls back
                    // to the first car.
                    if (!isCarSet) setCarInfo(carList.get(0));
                }, throwable -> {
                    // A failed request keeps the car already shown and refreshes as a reply would.
                    hideLoadView();
                    if (TextUtils.isEmpty(carUuid)) setCarInfo(null);
                    else update();
                });
    }

    /**
     * @param dataBean 车辆
     */
    public void setCarInfo(CarListBean.DataBean dataBean) {
        // No car: show the add-car prompt and clear the car and brand fields, so the category
        // queries are sent without brand or model.
        if (dataBean == null) {
            llAddCar.setVisibility(View.VISIBLE);
            llCarInfo.setVisibility(View.GONE);
            carUuid = null;
            vehicleBrand = null;
            vehicleModel = null;
        } else {
            llAddCar.setVisibility(View.GONE);
            llCarInfo.setVisibility(View.VISIBLE);
            // Picking the car already selected only refreshes, before the category filter is reset.
            // Re-selecting the current car therefore keeps the chosen category and sub-category.
            if (dataBean.getUuid().equals(carUuid)) {
                update();
                return;
            }
            // A different car: store its ids and load its brand logo, centre-cropped with 20 dp
            // rounded corners and the default car icon on error.
            carUuid = dataBean.getUuid();
            vehicleBrand = dataBean.getVehicleBrand();
            vehicleModel = dataBean.getVehicleModel();

            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_home_car))
                    .load(dataBean.getVehicleBrandUrl())
                    .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(20)))
                    .into(ivCarImg);
            tvCarInfo.setText(dataBean.getVehicleBrandName() + dataBean.getVehicleModelName() +
                    "  " + dataBean.getPlateNumber());
        }

        // Both the no-car path and the new-car path reset the category filter, which also reloads
        // the current page through update(). Categories are then refetched for the new brand and
        // model.
        setSortBean(null);
        if (sortPopupView!=null){
            // Reset the popup's highlighted title to the all-categories entry so that it matches
            // the cleared filter.
            sortPopupView.setDefaultTitle("全部分类");
        }
        getFirstList();
    }

    /******************************** 地区列表 ********************************/

    private void getCityList(String uuid) {
        // Loads the districts of the given city into cityList. A failed or unsuccessful reply
        // leaves the old list in place.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getSubCityList(uuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        cityList = bean.getData();
                        if (cityList != null) {
                            // Prepends an all-areas entry that has only its name set. Picking it
                            // sets areaUuid to that entry's uuid.
                            CityBean.DataBean dataBean = new CityBean.DataBean();
                            dataBean.setAreaName("全部区域");
                            cityList.add(0, dataBean);
                        }
                    } else {
                        // A toast appears only while the loading view is up, which the popup
                        // handlers raise before fetching. Fetches started in the background fail
                        // without a message.
                        if (isLoadShowing()) ToastUtils.showShort(bean.getMsg());
                    }
                    hideLoadView();
                }, throwable -> {
                    if (isLoadShowing()) ToastUtils.showShort(throwable.getMessage());
                    hideLoadView();
                });
    }

    /******************************** 服务列表 ********************************/

    private void getSubFirstList(String parentType) {
        // Sub-categories under one parent category, filtered by the current car's brand and model.
        // Page 1 with pageSize 10000 asks for the whole list in a single page.
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", "1");
        map.put("pageSize", "10000");
        map.put("vehicleBrand", vehicleBrand); // 车辆品牌
        map.put("vehicleModel", vehicleModel); // 品牌型号
        map.put("parentType", parentType); // 父节点类型
        map.put("type", "1");
        map.put("isFilter", "1");
        // Uses the app-wide city directly rather than the cityUuid field.
        map.put("presentCityUuid", MyApplication.getCurrentCityUuid());

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getSecondList(MyApplication.getUserToken(), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        subSortList = bean.getData();
                        // Fills the popup's second column if the popup exists. Before the first
                        // popup is built, the data stays only in subSortList.
                        if (sortPopupView != null) {
                            sortPopupView.setSubList(subSortList);
                        }
                    } else {
                        if (isLoadShowing()) ToastUtils.showShort(bean.getMsg());
                    }
                    hideLoadView();
                }, throwable -> {
                    if (isLoadShowing()) ToastUtils.showShort(throwable.getMessage());
                    hideLoadView();
                });
    }

    private void getFirstList() {
        // Cleared first, so a sort-tab tap during the fetch starts a new load instead of showing
        // categories for the old car or city.
        sortList = null;
        Map<String, String> map = new HashMap<>();
        // Same category query as getSubFirstList, but with the fixed parentType and no paging
        // fields.
        map.put("parentType", "-1");
        map.put("vehicleBrand", vehicleBrand); // 车辆品牌
        map.put("vehicleModel", vehicleModel); // 品牌型号
        map.put("isFilter", "1");
        map.put("type", "1");
        map.put("presentCityUuid", MyApplication.getCurrentCityUuid());

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getFirstList(MyApplication.getUserToken(), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        sortList = bean.getData();

                        // Prepends an all-categories entry that has only a group name. setSortBean
                        // treats an item with an empty uuid as the all choice.
                        if (sortList != null) {
                            FristBean item = new FristBean();
                            item.setGroupName("全部分类");
                            sortList.add(0, item);
                        }
                    } else {
                        if (isLoadShowing()) ToastUtils.showShort(bean.getMsg());
                    }
                    hideLoadView();
                }, throwable -> {
                    if (isLoadShowing()) ToastUtils.showShort(throwable.getMessage());
                    hideLoadView();
                });
    }



    /**
     * Category query for the map-mode bar. Unlike getFirstList, it sends no car, city or filter
     * fields, so the bar does not depend on the selected car.
     */
    private void getSortList() {
        Map<String, String> map = new HashMap<>();
        map.put("parentType", "-1");
        map.put("type", "1");

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getFirstList(MyApplication.getUserToken(), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        List<FristBean> data = bean.getData();
                        // The all entry is added only when the server returned categories, and it
                        // is always the first element that setSortAdapterList sees.
                        if (data != null && data.size()>0) {
                            FristBean item = new FristBean();
                            item.setGroupName("全部分类");
                            data.add(0, item);
                        }
                        setSortAdapterList(data);
                    } else {
                        if (isLoadShowing()) ToastUtils.showShort(bean.getMsg());
                    }
                    hideLoadView();
                }, throwable -> {
                    if (isLoadShowing()) ToastUtils.showShort(throwable.getMessage());
                    hideLoadView();
                });
    }

    private void setSortAdapterList(List<FristBean> data) {
        // This local shadows the sortList field, so the popup list and the map bar list stay
        // separate.
        List<FristBean> sortList = new ArrayList<>();
        // Renames known server groups to shorter bar labels and drops every other group. For
        // example, [all, repair, other services, car wash] becomes all, repair, inspection at
        // index 1 (giving all, inspection, repair), then car wash appended at the end.
        for (int i = 0; i < data.size(); i++) {
            FristBean sortBean = data.get(i);
            if (sortBean.getGroupName().equals("全部分类")){
                FristBean item = new FristBean();
                item.setGroupName("全部");
                sortList.add(item);
            }else if (sortBean.getGroupName().equals("其他服务")){
                FristBean item = new FristBean();
                item.setGroupName("车辆年检");
                item.setUuid(sortBean.getUuid());
                // The inspection entry is inserted at index 1, right after the all entry that the
                // first loop step added, whatever order the server used.
                sortList.add(1, item);
            }else if (sortBean.getGroupName().equals("太想洗车")){
                FristBean item = new FristBean();
                item.setGroupName("洗车");
                item.setUuid(sortBean.getUuid());
                sortList.add(item);
            }else if (sortBean.getGroupName().equals("汽车维修")){
                FristBean item = new FristBean();
                item.setGroupName("维修");
                item.setUuid(sortBean.getUuid());
                sortList.add(item);
            }else if (sortBean.getGroupName().equals("汽车保养")){
                FristBean item = new FristBean();
                item.setGroupName("保养");
                item.setUuid(sortBean.getUuid());
                sortList.add(item);
            }else  if (sortBean.getGroupName().equals("汽车美容")){
                FristBean item = new FristBean();
                item.setGroupName("美容");
                item.setUuid(sortBean.getUuid());
                sortList.add(item);
            }
        }

        // Replaces the bar's items. The selection marker still follows dTitle, so a kept name
        // stays marked.
        sortAdapter.replaceData(sortList);
    }


    /******************************** 筛选弹框 ********************************/

    private void showCarListDialog(View view) {
        // Cars not loaded yet: fetch them with the loading view shown and return, so the user taps
        // again once they have arrived.
        if (carList == null) {
            showLoadView();
            getCarInfo(carUuid);
            return;
        } else if (carList.size() == 0) {
            ToastUtils.showShort("暂无车辆数据");
            return;
        }
        new XPopup.Builder(getContext())
                .atView(view)
                .asAttachList(carStrList, null,
                        new OnSelectListener() {
                            @Override
                            public void onSelect(int position, String text) {
                                // Kept app-wide, as the home page keeps its pick, so show() keeps it.
                                MyApplication.setCarUuid(carList.get(position).getUuid());
                                // Selecting the car already shown only refreshes the page; any
                                // other car resets the category filter.
                                setCarInfo(carList.get(position));
                            }
                        })
                .show();
    }

    /**
     * Districts not loaded: fetch them behind the loading view instead of opening. An empty list
     * gives a toast.
     */
    private void showAreaPopup(View view) {
        if (cityList == null) {
            showLoadView();
            getCityList(cityUuid);
            return;
        } else if (cityList.size() == 0) {
            ToastUtils.showShort("暂无区域数据");
            return;
        }

        // Tapping the tab of the popup that is already open closes it and stops here. A different
        // open popup is closed, and this one opens.
        if (dismissShowing(areaPopupView)) return;
        // Built once and reused. Later taps only refresh its data and highlighted title.
        if (areaPopupView == null) {
            areaPopupView = createPopupView(view);
            areaPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    return item == null ? "" : ((CityBean.DataBean) item).getAreaName();
                }

                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    CityBean.DataBean item = (CityBean.DataBean) adapter.getItem(position);
                    tvScreenArea.setText(item.getAreaName());
                    setAreaUuid(item.getUuid());
                }
            });
        }
        // The current tab text serves as the highlighted row, so the popup marks the district
        // already chosen.
        areaPopupView.setDefaultTitle(tvScreenArea.getText().toString());
        areaPopupView.setData(cityList);
        areaPopupView.show();
        showPopupView = areaPopupView;
    }

    private void setAreaUuid(String areaUuid) {
        this.areaUuid = areaUuid;
        update();
    }

    private void showSortPopup(View view) {
        // Null means the categories are loading or have failed. Either way, tapping again
        // refetches.
        if (sortList == null) {
            showLoadView();
            getFirstList();
            return;
        } else if (sortList.size() == 0) {
            ToastUtils.showShort("暂无分类数据");
            return;
        }

        if (dismissShowing(sortPopupView)) return;
        if (sortPopupView == null) {
            sortPopupView = createPopupView(view);
            sortPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    return item == null ? "" : ((FristBean) item).getGroupName();
                }

                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    FristBean item = (FristBean) adapter.getItem(position);
                    // A top-level pick goes through setSortBean. That either clears the filter or
                    // loads sub-categories into the popup's second column.
                    setSortBean(item);
                }
            });
            sortPopupView.setOnSubAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    return item == null ? "" : ((FristBean) item).getGroupName();
                }

                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    FristBean item = (FristBean) adapter.getItem(position);
                    // A sub-category pick labels the tab and reloads the current page;
                    // parentTypeUuid was already set by the top-level pick.
                    tvScreenSort.setText(item.getGroupName());
                    setSubTypeUuid(item.getUuid());
                }
            });
            // Enables the second column, which getSubFirstList fills once a parent category is
            // picked.
            sortPopupView.setShowSubList(true);
            sortPopupView.setDefaultTitle("全部分类");
        }
        sortPopupView.setData(sortList);
        sortPopupView.show();
        showPopupView = sortPopupView;
    }

    private void setSortBean(FristBean item) {
        parentTypeUuid = null;
        subTypeUuid = null;
        // No item, or an item without a uuid (the all-categories entry), clears the filter,
        // empties and closes the popup's sub-list, and reloads.
        if (item == null || TextUtils.isEmpty(item.getUuid())) {
            tvScreenSort.setText("全部分类");
            if (sortPopupView != null) {
                sortPopupView.setSubList(null);
                sortPopupView.dismiss();
            }
            update();
        } else {
            // A real category only records the parent and fetches its sub-categories. The page
            // does not reload until a sub-category is picked.
            parentTypeUuid = item.getUuid();
            getSubFirstList(item.getUuid());
        }
    }

    private void setSubTypeUuid(String subTypeUuid) {
        this.subTypeUuid = subTypeUuid;
        update();
    }

    private void update() {
        // Only the visible page reloads. The other page is reloaded later, when onPageSelected
        // fires after a mode switch.
        if (mode == MODE_LIST) {
            ((StoreHomeListFragment) mSquareFragment.get(1)).onUpdate();
        } else {
            ((StoreHomeMapFragment) mSquareFragment.get(0)).onUpdate();
        }
    }

    private void showDescShadow(View view) {
        if (dismissShowing(descPopupView)) return;
        if (descPopupView == null) {
            descList = new ArrayList<>();
            // The sort options are fixed and built once, together with the popup. The default
            // entry has a null id, so getDescUuid returns null until another order is chosen.
            descList.add(new FristBean(null, "默认排序"));
            descList.add(new FristBean("2", "好评预先"));
            descList.add(new FristBean("1", "距离排序"));
            descList.add(new FristBean("3", "销量优先"));
            descPopupView = createPopupView(view);
            descPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    return item == null ? "" : ((FristBean) item).getGroupName();
                }

                @Override
                public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                    FristBean item = (FristBean) adapter.getItem(position);
                    tvScreenDesc.setText(item.getGroupName());
                    setDescUuid(item.getUuid());
                }
            });
            descPopupView.setDefaultTitle("默认排序");
        }
        descPopupView.setData(descList);
        descPopupView.show();
        showPopupView = descPopupView;
    }

    private void setDescUuid(String uuid) {
        this.descUuid = uuid;
        update();
    }

    /**
     * Closes whichever popup is open. It returns true only when that popup is the one being
     * requested, which makes each tab toggle its own popup. It returns false when nothing is open.
     */
    private boolean dismissShowing(PartShadowPopupView view) {
        if (showPopupView != null && showPopupView.isShow()) {
            showPopupView.dismiss();
            return showPopupView == view;
        }
        return false;
    }

    /******************************** 消息总数 ********************************/
    @Override
    public void onMessageCount(int counts) {
        // Zero hides the badge. Counts above 99 show as 99+, so 120 gives 99+ and 5 gives 5.
        if (counts == 0) {
            tvMsgCount.setVisibility(View.GONE);
        } else {
            String msgCount = counts > 99 ? "99+" : "" + counts;
            tvMsgCount.setText(msgCount);
            tvMsgCount.setVisibility(View.VISIBLE);
        }
    }

    private ListShadowPopupView createPopupView(View view) {
        // View-mode, click-through popup that ignores touches outside it. Switching between filter
        // tabs is handled by dismissShowing.
        return (ListShadowPopupView) new XPopup.Builder(getContext())
                .atView(view)
                .isClickThrough(true)
                .isViewMode(true)
                .isRequestFocus(false)
                .dismissOnTouchOutside(false)
                .autoOpenSoftInput(true)
                .asCustom(new ListShadowPopupView(getContext()));
    }


    /******************************** 接口 ********************************/

    @Override
    public String getCountyUuid() {
        // The chosen district. It is null after a city change, and for the all-areas entry it is
        // that entry's unset uuid.
        return areaUuid;
    }

    @Override
    public String getCarUuid() {
        return carUuid;
    }

    @Override
    public String getVehicleBrand() {
        return vehicleBrand;
    }

    @Override
    public String getVehicleModel() {
        return vehicleModel;
    }

    @Override
    public String getDescUuid() {
        return descUuid;
    }

    @Override
    public String getParentTypeUuid() {
        return parentTypeUuid;
    }

    @Override
    public String getSubTypeUuid() {
        return subTypeUuid;
    }

    /******************************** h5界面 ********************************/

    private void toH5Activity(String url, String param) {
        // Opens the web screen with a page name and a parameter. A null parameter becomes an empty
        // string, so the param extra is always present.
        Intent intent = new Intent(getContext(), H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        if (param == null) param = "";
        bundle.putString("param", param);
        intent.putExtras(bundle);
        startActivity(intent);
    }



    /**
     * Map-mode category bar. dTitle names the selected entry, and it starts as the all label so
     * that the all entry is marked at first.
     */
    private class SortAdapter extends BaseQuickAdapter<FristBean, BaseViewHolder> {

        private String dTitle = "全部";

        public SortAdapter() {
            super(R.layout.item_store_sort_title);
        }

        @Override
        protected void convert(@NonNull BaseViewHolder holder, FristBean item) {
            // Entries whose names start with the all prefix hide the spacer view and always show
            // the short all label.
            holder.setGone(R.id.v_seize, item.getGroupName().startsWith("全部"));
            holder.setText(R.id.tv_title, item.getGroupName().startsWith("全部") ? "全部" : item.getGroupName());
            // The marker shows on each entry whose name starts with dTitle, so the default dTitle
            // marks the all entry.
            holder.setVisible(R.id.v_tag, item.getGroupName().startsWith(dTitle));
            holder.setVisible(R.id.iv_huo, item.getGroupName().equals("车辆年检"));
        }

        private void setSelectTitle(String title) {
            // Only records the name. The caller must call notifyDataSetChanged for the bar to
            // redraw.
            this.dTitle = title;
        }
    }
}
