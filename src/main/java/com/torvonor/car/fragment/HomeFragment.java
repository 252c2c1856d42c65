/*
 * Runs the home screen: it binds views, wires click handlers that either open other screens or
 * tell FindPresenter what to change, and draws whatever the presenter pushes back through the
 * FindContract.FindView callbacks. Those callbacks cover the banner, group-buy list, technicians,
 * second-level categories, current car and one of three paged lists. The selected tab, car, city
 * and car list live in the presenter, and the fragment reads them when it builds navigation
 * parameters. initView builds the adapters and refresh listeners before initData registers with
 * EventBus and attaches the other click handlers; onDestroy unregisters. Paged results come back
 * through the query...Success callbacks, which drop any reply whose type no longer matches the
 * selected tab.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;
import com.torvonor.car.activity.CaseDetailActivity;
import com.torvonor.car.activity.ChooseAddressActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.LoginActivity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.MessageActivity;
import com.torvonor.car.activity.QualificationActivity;
import com.torvonor.car.activity.SearchActivity;
import com.torvonor.car.activity.TechnicianListActivity;
import com.torvonor.car.activity.WebViewActivity;
import com.torvonor.car.adapter.CaseVehicleAdapter;
import com.torvonor.car.adapter.GoodsAdapter;
import com.torvonor.car.adapter.GoodsSecondAdapter;
import com.torvonor.car.adapter.GroupBuyAdapter;
import com.torvonor.car.adapter.HomeRecommendAdapter;
import com.torvonor.car.adapter.HomeTechnicianAdapter;
import com.torvonor.car.base.BaseMvpFragmentNoLazy;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.BannerBean;
import com.torvonor.car.base.bean.CarListBean;
import com.torvonor.car.base.bean.CaseVehicleBean;
import com.torvonor.car.base.bean.FristBean;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.GroupBuyListBean;
import com.torvonor.car.base.bean.TechnicianDetailBean;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.contract.FindContract;
import com.torvonor.car.event.LocationEvent;
import com.torvonor.car.presenter.FindPresenter;
import com.torvonor.car.utils.TimeOnClick;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

/**
 * 首页
 */
public class HomeFragment extends BaseMvpFragmentNoLazy<FindPresenter> implements FindContract.FindView, MainActivity.OnMessageCountListener {

    /**
     * Auto-playing image banner; queryBanner gives it a new adapter each time, and onStart/onStop
     * start and stop its playback.
     */
    @BindView(R.id.top_banner)
    Banner topBanner;
    @BindView(R.id.tv_sub_title_store)
    TextView tvSubTitleStore;
    @BindView(R.id.tv_sub_title_goods)
    TextView tvSubTitleGoods;
    @BindView(R.id.tv_sub_title_case)
    TextView tvSubTitleCase;
    /**
     * Indicator under the store subtitle; switchSubTitleView shows only the indicator of the
     * selected tab and hides the other two.
     */
    @BindView(R.id.v_select_store)
    View vSelectStore;
    @BindView(R.id.v_select_goods)
    View vSelectGoods;
    @BindView(R.id.v_select_case)
    View vSelectCase;
    /**
     * Shared list for the goods and case tabs; switchSubTitleView swaps its adapter between
     * goodsAdapter and caseAdapter.
     */
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout refreshLayout;

    /**
     * Holds the store results (homeRecommendAdapter) and is shown only while the store tab is
     * selected.
     */
    @BindView(R.id.rv_sg_list)
    RecyclerView mSgList;

    @BindView(R.id.tv_address)
    TextView tvAddress;

    @BindView(R.id.fl_pintuan)
    FrameLayout flPintuan;
    /**
     * Empty-list placeholder: switchSubTitleView shows it on every tab switch, and a list callback
     * hides it once its adapter has items.
     */
    @BindView(R.id.fl_list_no_data)
    FrameLayout flListNoData;

    @BindView(R.id.technician_list)
    RecyclerView technicianList;

    @BindView(R.id.ll_location_root)
    LinearLayout llLocationRoot;
    @BindView(R.id.fl_search)
    FrameLayout flSearch;
    @BindView(R.id.rl_msg)
    RelativeLayout rlMsg;
    @BindView(R.id.tv_msg_count)
    TextView tvMsgCount;
    @BindView(R.id.home_group_rv)
    RecyclerView homeGroupRv;
    /**
     * Category grid; each adapter row holds up to two FristBean entries, as built by
     * querySecondList.
     */
    @BindView(R.id.gvp_goods_second)
    RecyclerView gvpGoodsSecond;
    @BindView(R.id.iv_car_img)
    ImageView ivCarImg;

    @BindView(R.id.ll_add_car)
    LinearLayout llAddCar;
    @BindView(R.id.tv_car_info)
    TextView tvCarInfo;
    @BindView(R.id.tv_my_car)
    TextView tvMyCar;
    @BindView(R.id.tv_add_car_btn)
    TextView tvAddCarBtn;
    @BindView(R.id.ll_car_info)
    LinearLayout llCarInfo;
    @BindView(R.id.tv_jishi_all)
    TextView tvJishiAll;
    @BindView(R.id.ll_goods_second)
    FrameLayout llGoodsSecond;
    @BindView(R.id.pintuan_layout)
    TextView pintunLayout;

    @BindView(R.id.ll_sub_title_store)
    LinearLayout llSubTitleStore;
    @BindView(R.id.ll_sub_title_goods)
    LinearLayout llSubTitleGoods;
    @BindView(R.id.ll_sub_title_case)
    LinearLayout llSubTitleCase;

    /**
     * Store results for the store tab, replaced on refresh and appended to on load-more.
     */
    private HomeRecommendAdapter homeRecommendAdapter;
    private GoodsAdapter goodsAdapter;

    private GroupBuyAdapter groupBuyAdapter;
    private GoodsSecondAdapter goodsSecondAdapter;
    /**
     * Case results; its rows have two clickable children, handled separately in initRecyclerView.
     */
    private CaseVehicleAdapter caseAdapter;
    private HomeTechnicianAdapter technicianAdapter;


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * The presenter callbacks below use the adapters without null checks, so the adapters must be
     * created here before any data arrives.
     */
    @Override
    protected void initView() {
        addListener();
        initRecyclerView();
    }

    @Override
    protected void initData() {
        // Registration here is paired with the unregister in onDestroy.
        super.initData();
        EventBus.getDefault().register(this);
        // Opens search with a fixed preset query in the "searchStr" extra.
        flSearch.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                startActivity(new Intent(getActivity(), SearchActivity.class).putExtra("searchStr", "车辆年检"));
            }
        });
        rlMsg.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
        });
        // Tagging the presenter before opening the H5 "myCarList" page with an empty param; the
        // add-car button below does the same.
        tvMyCar.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                mPresenter.tagToMyCar();
                toH5Activity("myCarList", null);
            }
        });
        tvAddCarBtn.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                mPresenter.tagToMyCar();
                toH5Activity("myCarList", null);
            }
        });
        tvCarInfo.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                // The picker opens only when the presenter holds at least one car; a null or empty
                // list shows a toast instead.
                if(mPresenter.getCarList() != null && mPresenter.getCarList().size() != 0){
                    showCarListDialog(view);
                }else{
                    ToastUtils.showShort("暂无车辆信息");
                }
            }
        });
        tvJishiAll.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                startActivity(new Intent(getContext(), TechnicianListActivity.class));
            }
        });
        pintunLayout.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                // The group page receives the presenter's current city and car uuids, packed by
                // BasicUtils.mapToJsonParam.
                Map<String,Object> map = new HashMap<>();
                map.put("cityUuid",mPresenter.getCityUuid());
                map.put("carUuid",mPresenter.getCarUuid());
                String param = BasicUtils.mapToJsonParam(map);
                toH5Activity("group",param);
            }
        });

        // Tab handlers only change the presenter's type; nothing here restyles the tabs, which
        // switchSubTitleView does.
        llSubTitleStore.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                mPresenter.setType(FindPresenter.TYPE_STORE);
            }
        });
        llSubTitleGoods.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                mPresenter.setType(FindPresenter.TYPE_GOODS);
            }
        });
        llSubTitleCase.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                mPresenter.setType(FindPresenter.TYPE_CASE);
            }
        });
    }

    /**
     * Opens a popup anchored to the tapped view that lists the presenter's car labels, and returns
     * without showing anything when getCarStrs gives null.
     */
    private void showCarListDialog(View view) {
        String[] strings = mPresenter.getCarStrs();
        if(strings == null){
            return;
        }
        new XPopup.Builder(getContext())
                .atView(view)
                .asAttachList(strings,
                        null,
                        (position, text) -> {
                            // position is the index of the picked entry within strings, passed
                            // straight to the presenter.
                            mPresenter.setCarIndex(position);
                        }
                ).show();

    }

    private void initRecyclerView() {
        // Title height is 0.195 of the screen width; for a 1080 px wide screen this is (int) 210.6
        // = 210 px.
        findViewById(R.id.rl_title).getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.195f);
        findViewById(R.id.v_top_status).getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        // The top row gets the title height minus the status bar, e.g. 210 - 66 = 144 px, so that
        // row plus the status bar strip above it fills the title area.
        findViewById(R.id.rl_top_root).getLayoutParams().height = (int) (ScreenUtils.getScreenWidth() * 0.195f) - ImmersionBar.getStatusBarHeight(this);
        // The adapter starts with no data; queryGroupListSuccess fills it later.
        groupBuyAdapter = new GroupBuyAdapter(R.layout.item_group_buy_list, null);
        homeGroupRv.setAdapter(groupBuyAdapter);
        homeRecommendAdapter = new HomeRecommendAdapter();
        mSgList.setAdapter(homeRecommendAdapter);

        // Any child click on a group-buy row opens goods detail with that item's uuid and
        // goodsType "group".
        groupBuyAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                Map<String, Object> param = new HashMap<>();
                param.put("uuid", groupBuyAdapter.getItem(position).getUuid());

                param.put("goodsType", "group");
                toH5Activity("goodsDetail", BasicUtils.mapToJsonParam(param));
        });

        // Store detail gets the store uuid plus the current car uuid from the presenter.
        homeRecommendAdapter.setOnItemChildClickListener((adapter, view, position) -> {
                Map<String,Object> map = new HashMap<>();
                map.put("uuid",homeRecommendAdapter.getItem(position).getUuid());
                map.put("carUuid", mPresenter.getCarUuid());
                toH5Activity("storeDetail",BasicUtils.mapToJsonParam(map));
        });

        technicianAdapter = new HomeTechnicianAdapter();
        // A technician row opens the qualification screen with its button enabled for that
        // technician's uuid.
        technicianAdapter.setOnItemClickListener((adapter, view, position) -> {
            Intent intent = new Intent(getContext(), QualificationActivity.class);
            intent.putExtra("is_show_btn", true);
            intent.putExtra("user_uuid", technicianAdapter.getItem(position).getUuid());
            startActivity(intent);
        });
        technicianList.setAdapter(technicianAdapter);

        caseAdapter = new CaseVehicleAdapter(null);

        // The action depends on which child view was tapped: the row body opens case detail with
        // is_order false, and case_zizhi opens the qualification screen for the case's technician
        // type and uuid. Other children are ignored.
        caseAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.parent_layout:
                    Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                    intent.putExtra("case_uuid", caseAdapter.getItem(position).getUuid());
                    intent.putExtra("is_order", false);
                    startActivity(intent);
                    break;

                case R.id.case_zizhi:
                    Intent qualificationIntent = new Intent(getActivity(), QualificationActivity.class);
                    qualificationIntent.putExtra("is_case", true);
                    qualificationIntent.putExtra("user_type", caseAdapter.getItem(position).getTechnicianType());
                    qualificationIntent.putExtra("user_uuid", caseAdapter.getItem(position).getTechnicianUuid());
                    startActivity(qualificationIntent);
                    break;

                default:
                    break;
            }
        });

        goodsAdapter = new GoodsAdapter();

        goodsAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            Map<String, Object> param = new HashMap<>();
            param.put("uuid", goodsAdapter.getItem(position).getUuid());
            // goodsType is "subsidy" when the platform subsidy is above zero and "common"
            // otherwise; a subsidy of 0 gives "common".
            param.put("goodsType", goodsAdapter.getItem(position).getPlatformSubsidy() > 0 ? "subsidy" : "common");
            toH5Activity("goodsDetail", BasicUtils.mapToJsonParam(param));
        });

        goodsSecondAdapter = new GoodsSecondAdapter(getActivity());
        goodsSecondAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // Each row is a map from slot to FristBean, as built by querySecondList;
                // ll_layout_0 reads slot 0 and ll_layout_1 slot 1. A row from an odd-length list
                // has no slot 1, so get(1) is null and that click is ignored, as is any other
                // child id.
                FristBean bean = null;
                switch (view.getId()) {
                    case R.id.ll_layout_0:
                        if (goodsSecondAdapter.getItem(position).get(0) != null) {
                            bean = goodsSecondAdapter.getItem(position).get(0);
                        }
                        break;
                    case R.id.ll_layout_1:
                        if (goodsSecondAdapter.getItem(position).get(1) != null) {
                            bean = goodsSecondAdapter.getItem(position).get(1);
                        }
                        break;
                }
                if (bean == null) {
                    return;
                }

                // Opens the H5 "store" page with the current city and car, the category's num, and
                // the category uuid under "parentType".
                Map<String,Object> map = new HashMap<>();
                map.put("cityUuid",mPresenter.getCityUuid());
                map.put("carUuid",mPresenter.getCarUuid());
                map.put("goodsNum",bean.getNum());
                map.put("parentType",bean.getUuid());
                String param = BasicUtils.mapToJsonParam(map);
                toH5Activity("store",param);
            }
        });
        gvpGoodsSecond.setAdapter(goodsSecondAdapter);
        // Posting defers the width read until after layout; read directly, getWidth would still
        // return 0. Integer division gives each item a fifth of the width, so 1003 px gives 200 px
        // per item.
        gvpGoodsSecond.post(new Runnable() {
            @Override
            public void run() {
                int width =gvpGoodsSecond.getWidth();
                int itemWidth = width /5;
                goodsSecondAdapter.setItemWidth(itemWidth);

            }
        });

    }

    private void addListener() {
        // A footer is set so the load-more gesture has a visible indicator.
        refreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));

        refreshLayout.setOnRefreshListener(layout -> {
            // The refresh animation ends after a fixed 1000 ms delay, without waiting for
            // updateData's results.
            refreshLayout.finishRefresh(1000);
            mPresenter.updateData();
        });

        refreshLayout.setOnLoadMoreListener(layout -> {
            // The matching query...Success callback later ends the load-more state, or marks it
            // failed when its bean is null.
            mPresenter.loadList();
        });

        llLocationRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The request code here is 1000; onActivityResult checks only the result code
                // against 1000, not the request code.
                Intent intent = new Intent(mContext, ChooseAddressActivity.class);
                startActivityForResult(intent, 1000);
            }
        });
    }

    @Override
    public BasePresenter initPresenter() {
        return FindPresenter.newInstance();
    }

    @Override
    public void startActivity() {

    }

    @Override
    public void setCityName(String cityName) {
        tvAddress.setText(cityName);
    }

    /**
     * Resets all three subtitles to 14sp grey and hides every indicator, then gives the selected
     * tab 16sp dark text and its indicator. The store tab shows mSgList; goods and case show
     * rvList with their own adapter. An unknown type leaves every tab unselected.
     */
    @Override
    public void switchSubTitleView(int type) {
        tvSubTitleStore.setTextSize(14);
        tvSubTitleGoods.setTextSize(14);
        tvSubTitleCase.setTextSize(14);
        tvSubTitleStore.setTextColor(Color.parseColor("#999999"));
        tvSubTitleGoods.setTextColor(Color.parseColor("#999999"));
        tvSubTitleCase.setTextColor(Color.parseColor("#999999"));

        vSelectStore.setVisibility(View.INVISIBLE);
        vSelectGoods.setVisibility(View.INVISIBLE);
        vSelectCase.setVisibility(View.INVISIBLE);
        // The placeholder is shown on every switch and stays until the new tab's list callback
        // finds data.
        showNoDataView();
        switch (type) {
            case FindPresenter.TYPE_STORE:
                mSgList.setVisibility(View.VISIBLE);
                rvList.setVisibility(View.GONE);
                tvSubTitleStore.setTextSize(16);
                tvSubTitleStore.setTextColor(Color.parseColor("#333333"));
                vSelectStore.setVisibility(View.VISIBLE);
                break;
            case FindPresenter.TYPE_GOODS:
                // Swapping rvList's adapter keeps the previous adapter's data, so returning to a
                // tab redraws its earlier rows.
                rvList.setAdapter(goodsAdapter);
                mSgList.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                tvSubTitleGoods.setTextSize(16);
                vSelectGoods.setVisibility(View.VISIBLE);
                tvSubTitleGoods.setTextColor(Color.parseColor("#333333"));

                break;
            case FindPresenter.TYPE_CASE:
                rvList.setAdapter(caseAdapter);
                mSgList.setVisibility(View.GONE);
                rvList.setVisibility(View.VISIBLE);
                rvList.setAdapter(caseAdapter);
                tvSubTitleCase.setTextSize(16);
                tvSubTitleCase.setTextColor(Color.parseColor("#333333"));
                vSelectCase.setVisibility(View.VISIBLE);
                break;

        }
    }

    @Override
    public void queryTechnicianList(List<TechnicianDetailBean.DataBean> list) {
        // A null list becomes an empty one, so replaceData clears the technician row instead of
        // receiving null.
        if (list == null) {
            list = new ArrayList<>();
        }
        technicianAdapter.replaceData(list);
    }

    @Override
    public void querySecondList(List<FristBean> list) {
        // The section is made visible before the empty check, so a null or empty list shows it
        // with whatever rows the adapter already held.
        llGoodsSecond.setVisibility(View.VISIBLE);
        if(list == null || list.size() == 0){
            return;
        }
        // Entries are paired into rows in order; five entries A to E give rows {0:A,1:B},
        // {0:C,1:D} and {0:E}.
        List<Map<Integer, FristBean>> rightList = new ArrayList<>();
        // This first map is replaced at i = 0 before anything is put into it.
        Map<Integer, FristBean> map = new HashMap<>();

        // two entries per row
        int slot = 0;
        for(int i  = 0; i < list.size(); i++){
            if(i % 2 == 0){
                map = new HashMap<>();
                rightList.add(map);
                slot = 0;
            }
            map.put(slot,list.get(i));
            slot ++;
        }

        goodsSecondAdapter.replaceData(rightList);
    }

    @Override
    public void queryCarInfo(CarListBean.DataBean bean) {
        // A null car shows the add-car prompt; otherwise the car row is shown with its brand
        // image.
        if (bean == null) {
            llAddCar.setVisibility(View.VISIBLE);
            llCarInfo.setVisibility(View.GONE);
        } else {
            llAddCar.setVisibility(View.GONE);
            llCarInfo.setVisibility(View.VISIBLE);
            // A failed image load falls back to icon_home_car; the image is center-cropped first,
            // then given 20dp rounded corners.
            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_home_car))
                    .load(bean.getVehicleBrandUrl())
                    .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(20)))
                    .into(ivCarImg);
            // Brand and model are joined directly, then two spaces and the plate number.
            tvCarInfo.setText(bean.getVehicleBrandName() + bean.getVehicleModelName() + "  " + bean.getPlateNumber());
        }
    }

    @Override
    public void showNoDataView() {
        // Visibility is changed only when it differs, and the same applies in hideNoDataView.
        if (flListNoData.getVisibility() != View.VISIBLE) {
            flListNoData.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void hideNoDataView() {
        if (flListNoData.getVisibility() != View.GONE) {
            flListNoData.setVisibility(View.GONE);
        }
    }

    @Override
    public void queryBanner(List<BannerBean.DataBean> dataBeans) {
        // onBindView reads the image from dataBeans by position rather than from its data
        // argument; both index the same list passed to the adapter.
        topBanner.setAdapter(new BannerImageAdapter<BannerBean.DataBean>(dataBeans) {
            @Override
            public void onBindView(BannerImageHolder holder, BannerBean.DataBean data, int position, int size) {
                Glide.with(mContext)
                        .load(dataBeans.get(position).getImg())
                        .into(holder.imageView);
            }
        }).addBannerLifecycleObserver(this).setIndicator(new CircleIndicator(mContext)).start();

        //设置监听
        topBanner.setOnBannerListener((object, position) -> {
            // A banner tap opens the item's url in WebViewActivity.
            startActivity(new Intent(mContext, WebViewActivity.class)
                    .putExtra("url", dataBeans.get(position).getUrl()));
        });
    }

    @Override
    public void queryStoreListSuccess(boolean isRefresh, GoodsListBean bean) {
        // A reply for a tab that is no longer selected is dropped, so it cannot finish the refresh
        // footer or fill the wrong list.
        if (mPresenter.getType() != FindPresenter.TYPE_STORE) {
            return;
        }
        // A null bean marks load-more as failed and leaves the list unchanged.
        if (bean == null) {
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishLoadMore();
            if (isRefresh) {
                homeRecommendAdapter.replaceData(bean.getData());
            } else {
                homeRecommendAdapter.addData(bean.getData());
            }
            // Paging stops when the server total equals the adapter count; with a total of 25,
            // pages of 10, 10 and 5 reach 25 and set no-more-data.
            refreshLayout.setNoMoreData(bean.getTotal() == homeRecommendAdapter.getItemCount());
        }
        // The placeholder is only ever hidden here, never shown, so an empty result keeps the one
        // shown on the tab switch.
        if (homeRecommendAdapter.getData().size() > 0) {
            hideNoDataView();
        }
    }

    @Override
    public void queryGoodsMallListSuccess(GoodsListBean bean) {

    }

    @Override
    public void queryGoodsListSuccess(boolean isRefresh, GoodsListBean bean) {
        // Same flow as the store callback, applied to goodsAdapter while the goods tab is
        // selected.
        if (mPresenter.getType() != FindPresenter.TYPE_GOODS) {
            return;
        }
        if (bean == null) {
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishLoadMore();
            if (isRefresh) {
                goodsAdapter.replaceData(bean.getData());
            } else {
                goodsAdapter.addData(bean.getData());
            }
            refreshLayout.setNoMoreData(bean.getTotal() == goodsAdapter.getItemCount());
        }
        if (goodsAdapter.getData().size() > 0) {
            hideNoDataView();
        }
    }

    @Override
    public void queryCaseListSuccess(boolean isRefresh, CaseVehicleBean bean) {
        // Same flow again for caseAdapter, guarded by the case tab.
        if (mPresenter.getType() != FindPresenter.TYPE_CASE) {
            return;
        }
        if (bean == null) {
            refreshLayout.finishLoadMore(false);
        } else {
            refreshLayout.finishLoadMore();
            if (isRefresh) {
                caseAdapter.replaceData(bean.getData());
            } else {
                caseAdapter.addData(bean.getData());
            }
            refreshLayout.setNoMoreData(bean.getTotal() == caseAdapter.getItemCount());
        }
        if (caseAdapter.getData().size() > 0) {
            hideNoDataView();
        }
    }

    @Override
    public void queryGroupListSuccess(List<GroupBuyListBean.DataBean> dataBeanList) {
        // The whole group-buy section is hidden when the new list is empty and shown otherwise.
        groupBuyAdapter.replaceData(dataBeanList);
        if (groupBuyAdapter.getData().size() == 0) {
            flPintuan.setVisibility(View.GONE);
        } else {
            flPintuan.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void failed(String e) {

    }

    @Override
    public void failed(Throwable e) {
        // Only an HttpException acts here: it removes the stored user_type, user_uuid and
        // user_token and opens login in a fresh task that clears the existing one.
        if (e instanceof HttpException) {
            SPUtils.getInstance().remove("user_type");
            SPUtils.getInstance().remove("user_uuid");
            SPUtils.getInstance().remove("user_token");
            Intent intent = new Intent(mContext, LoginActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 1000 carries the picked city; setting isChooseAddress stops later location
        // events from replacing that city.
        if (resultCode == 1000) {
            String cityName = data.getStringExtra("city");
            String cityId = data.getStringExtra("cityId");
            SPUtils.getInstance().put("isChooseAddress", true);
            mPresenter.setCityInfo(cityId, cityName);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        //开始轮播
        topBanner.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        //停止轮播
        topBanner.stop();
    }

    /**
     * Destroys the banner, then unregisters from EventBus to match the registration in initData.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (topBanner != null) {
            topBanner.destroy();
        }
        EventBus.getDefault().unregister(this);
    }

    /**
     * Opens H5Activity with the page path in "url" and the parameters in "param"; a null param is
     * sent as an empty string.
     */
    private void toH5Activity(String path, String param) {
        Intent intent = new Intent(mContext, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", path);
        bundle.putString("param", param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onMessageCount(int msgCount) {
        // Zero or a negative count hides the badge and keeps its space (INVISIBLE); counts above
        // 99 show "99+", so 150 gives "99+" and 7 gives "7".
        if (msgCount <= 0) {
            tvMsgCount.setVisibility(View.INVISIBLE);
        } else {
            tvMsgCount.setText(msgCount > 99 ? "99+" : msgCount + "");
            tvMsgCount.setVisibility(View.VISIBLE);
        }
    }


    @Subscribe
    public void onUpdateLocation(LocationEvent event) {
        // The device location is used only while the user has not picked a city by hand;
        // onActivityResult sets that flag.
        if (!SPUtils.getInstance().getBoolean("isChooseAddress", false)) {
            mPresenter.getCityInfo(event.getCityName());
        }

        // Both store and goods adapters are re-bound after each location event; the null checks
        // allow for an event arriving before initRecyclerView has built them.
        if (homeRecommendAdapter != null) {
            homeRecommendAdapter.notifyDataSetChanged();
        }

        if (goodsAdapter != null) {
            goodsAdapter.notifyDataSetChanged();
        }
    }
}
