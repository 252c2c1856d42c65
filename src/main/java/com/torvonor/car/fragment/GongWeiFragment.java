/*
 * Shows a map of nearby shared workstations, lets the user filter them, and opens a listing page
 * for a chosen store. Once the one-off location fix arrives, the map is re-centred and the store
 * query is sent with the shared request object gongweiStoreReq. Each hit becomes a marker, and
 * tapping a marker loads that store's listings into the bottom list. The three filter headers open
 * a popup over their own option list, write the pick into gongweiStoreReq and send the same query
 * again. The MapView must get the fragment's lifecycle calls, so each callback is forwarded to it.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.util.XPopupUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.adapter.GongWeiMallAdapter;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.base.bean.GongWeiMallBean;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.GoodsSubstanceBean;
import com.torvonor.car.base.bean.req.GongweiMallReq;
import com.torvonor.car.base.bean.req.GongweiStoreReq;
import com.torvonor.car.base.common.Constant;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.ui.FiltrateWindow;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 共享工位
 */
public class GongWeiFragment extends BaseLazyFragment {

    private TextView mShareBrand;
    private TextView mShareType;
    private TextView mShareDistance;
    private MapView mJsMap;
    private ImageView mJsLocation;
    private LinearLayout mFindFw;
    private RecyclerView mJsInfo;
    private LinearLayout mJsInfoLayout;

    /**
     * Fetched once from mJsMap in initData; every later map call goes through it.
     */
    private AMap aMap;
    private UiSettings uiSettings;
    /**
     * Filled only by the location listener; before the first fix both hold Java's default 0.0.
     */
    private double lon;
    private double lat;
    /**
     * Starts at 15000. A distance pick overwrites it with the chosen kilometre count, for example
     * 10 for "10km", and that count is multiplied by 1000 only when it is put into the request.
     */
    private int distance = 15*1000;

    private FiltrateWindow mFiltrateWindow;
    /**
     * The one request object behind every store query: fixed filters set in initData, coordinates
     * from the location fix, and whatever the popups last chose. Each query sends it as it stands
     * at that moment.
     */
    private GongweiStoreReq gongweiStoreReq = new GongweiStoreReq();
    /**
     * Option lists for the store-type, workstation-type and distance popups; each gets its "all"
     * or default entry inserted at index 0 after the others.
     */
    private ArrayList<FiltrateBean> mStoreBean;
    private ArrayList<FiltrateBean> mGongWeiBean;
    private ArrayList<FiltrateBean> mDistanceBean;
    /**
     * Current store-type and workstation-type picks; null means the "all" entry is selected.
     */
    private String brandUuid;
    private String typeUuid;
    private GongWeiMallAdapter gongWeiMallAdapter;
    /**
     * Backing list handed to gongWeiMallAdapter; it is cleared and refilled in place, then the
     * adapter is notified.
     */
    private ArrayList<GongWeiMallBean.DataBean> dataBeans;
    private ImageView mJsClose;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_share_gongwei;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);

        mShareBrand = findViewById(R.id.share_brand);
        mShareType = findViewById(R.id.share_type);
        mShareDistance = findViewById(R.id.share_distance);
        mJsMap = findViewById(R.id.js_map);
        mJsLocation = findViewById(R.id.js_location);
        mFindFw = findViewById(R.id.find_fw);
        mJsInfo = findViewById(R.id.js_info);
        mJsInfoLayout = findViewById(R.id.js_info_layout);
        mJsClose = findViewById(R.id.js_close);


        // MapView needs onCreate with the saved state before getMap is used in initData.
        mJsMap.onCreate(savedInstanceState);
    }


    @Override
    protected void initData() {
        super.initData();

        // Takes the map only if it is not already held, so a repeated initData keeps the same AMap
        // instance.
        if (aMap == null) {
            aMap = mJsMap.getMap();
        }
        if (aMap != null) {
            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);
        }

        // Fixed filters sent with every store query: check status 1, sell status 1 and parent type
        // "1006". queryMall sends the same parent type as the integer 1006.
        ArrayList<Integer> sts = new ArrayList<>();
        sts.add(1);
        gongweiStoreReq.setCheckSts(sts);
        gongweiStoreReq.setSellSts(1);
        ArrayList<String> list = new ArrayList<>();
        list.add("1006");
        gongweiStoreReq.setParentType(list);

        mStoreBean = new ArrayList<>();
        mGongWeiBean = new ArrayList<>();
        mDistanceBean = new ArrayList<>();
        dataBeans = new ArrayList<>();
        // The adapter gets dataBeans itself, which is why the later code mutates that list rather
        // than replacing it.
        gongWeiMallAdapter = new GongWeiMallAdapter(R.layout.item_gongwei_mall,dataBeans);
        mJsInfo.setAdapter(gongWeiMallAdapter);

        MyLocationStyle myLocationStyle = new MyLocationStyle();
        // A transparent stroke, a transparent fill and a zero stroke width hide the accuracy
        // circle and leave only the location dot.
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点
        myLocationStyle.interval(2000);
        aMap.setMyLocationStyle(myLocationStyle);//设置定位蓝点的Style
        aMap.moveCamera(CameraUpdateFactory.zoomTo(15));
        aMap.setMyLocationEnabled(true);//启动显示定位蓝点
        // The style above locates once, so the fix re-centres the camera and sends the store query
        // with the current filters once, and the user can then pan freely.
        aMap.setOnMyLocationChangeListener(location -> {
            lon = location.getLongitude();
            lat = location.getLatitude();
            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 15));
            gongweiStoreReq.setLatitude(location.getLatitude());
            gongweiStoreReq.setLongitude(location.getLongitude());
            queryJiShi(gongweiStoreReq);
        });

        // Store and distance options are filled right away. Workstation types fill only when their
        // request succeeds, so that popup has no entries until then, and none at all if the
        // request fails.
        queryStoreType();
        queryGongWeiType();
        queryDistance();

        //筛选功能
        mShareBrand.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Each header passes its own status code, the view it belongs to and its option
                // list; showPOPWindow uses the status to decide which request field to change.
                showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND,mShareBrand,mStoreBean);
            }
        });
        mShareType.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN,mShareType,mGongWeiBean);
            }
        });
        mShareDistance.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE,mShareDistance,mDistanceBean);
            }
        });

        //定位到当前位置
        mJsLocation.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Animates back to the last stored fix. It does not request a new location.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat,lon), 15));
            }
        });

        gongWeiMallAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            // Opens the "gxDetail" page with the tapped row's uuid sent as a JSON param under the
            // key "shareUuid", for example {"shareUuid": <uuid>}.
            Intent intent = new Intent(mActivity, H5Activity.class);
            Bundle bundle = new Bundle();
            bundle.putString("url", "gxDetail");
            HashMap<String, Object> map = new HashMap<>();
            map.put("shareUuid", dataBeans.get(position).getUuid());
            bundle.putString("param", BasicUtils.mapToJsonParam(map));
            intent.putExtras(bundle);
            startActivity(intent);
        });

        mJsClose.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Hides the listing panel only; the markers and dataBeans stay as they are.
                mJsInfoLayout.setVisibility(View.GONE);
            }
        });

        //找工位
        mFindFw.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Opens the "findGw" page with a null "param" extra.
                Intent intent = new Intent(mActivity, H5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url","findGw");
                bundle.putString("param",null);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
    }


    //距离筛选数据
    private void queryDistance() {
        // Each option's uuid carries its kilometre count as text, for example "5" for "5km", and
        // showPOPWindow parses it back with Integer.parseInt.
        FiltrateBean bean1 = new FiltrateBean();
        bean1.setName("3km");
        bean1.setUuid("3");
        bean1.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE);
        mDistanceBean.add(bean1);

        FiltrateBean bean2 = new FiltrateBean();
        bean2.setName("5km");
        bean2.setUuid("5");
        bean2.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE);
        mDistanceBean.add(bean2);

        FiltrateBean bean3 = new FiltrateBean();
        bean3.setName("10km");
        bean3.setUuid("10");
        bean3.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE);
        mDistanceBean.add(bean3);

        FiltrateBean bean4 = new FiltrateBean();
        bean4.setName("15km");
        bean4.setUuid("15");
        bean4.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE);
        mDistanceBean.add(bean4);

        FiltrateBean bean5 = new FiltrateBean();
        bean5.setName("默认");
        bean5.setUuid("15");
        bean5.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE);
        // The "默认" entry goes in first at index 0 and reuses "15" as its uuid. The selection code
        // matches it by name and clears the distance limit, so that uuid is never parsed.
        mDistanceBean.add(0,bean5);
    }

    //工位类型
    private void queryGongWeiType() {
        // Asks for the workstation sub-types under parent type "1006". A failure is only logged,
        // so the type popup just stays empty.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).queryGoodsSubstanceType(MyApplication.getUserToken(), "1006")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    initGongWei(bean.getData());
                }, throwable -> {
                    LogUtils.e(throwable.getMessage());
                });
    }

    private void initGongWei(ArrayList<GoodsSubstanceBean.DataBean> data) {
        // Each returned group becomes a TECHNICIAN-typed option whose name is the group name and
        // whose uuid is the group uuid.
        for (GoodsSubstanceBean.DataBean datum : data) {
            FiltrateBean dataBean = new FiltrateBean();
            dataBean.setName(datum.getGroupName());
            dataBean.setUuid(datum.getUuid());
            dataBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN);
            mGongWeiBean.add(dataBean);
        }
        FiltrateBean dataBean = new FiltrateBean();
        dataBean.setName("全部工位类型");
        dataBean.setUuid(null);
        dataBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN);
        // The null-uuid "全部工位类型" entry is placed first. Selection is matched on this name, not on
        // the null uuid.
        mGongWeiBean.add(0,dataBean);
    }

    private void queryStoreType() {
        // Store types are fixed codes 101 to 104, each paired with a display name.
        FiltrateBean dataBean = new FiltrateBean();
        dataBean.setName("加盟店");
        dataBean.setUuid("101");
        dataBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
        mStoreBean.add(dataBean);

        FiltrateBean dataBean1 = new FiltrateBean();
        dataBean1.setName("4S店");
        dataBean1.setUuid("102");
        dataBean1.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
        mStoreBean.add(dataBean1);

        FiltrateBean dataBean2 = new FiltrateBean();
        dataBean2.setName("合作伙伴");
        dataBean2.setUuid("103");
        dataBean2.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
        mStoreBean.add(dataBean2);

        FiltrateBean dataBean3 = new FiltrateBean();
        dataBean3.setName("旗舰店");
        dataBean3.setUuid("104");
        dataBean3.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
        mStoreBean.add(dataBean3);

        FiltrateBean dataBean4 = new FiltrateBean();
        dataBean4.setName("全部门店类型");
        dataBean4.setUuid(null);
        dataBean4.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
        // Put at index 0 after the four types, so the popup lists "全部门店类型" first.
        mStoreBean.add(0,dataBean4);
    }


    private void queryJiShi(GongweiStoreReq gongweiStoreReq) {
        // Sends gongweiStoreReq as it stands. A success flag goes on to draw markers; an
        // unsuccessful reply or an error both show the same "no workstations nearby" toast.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).queryGongWeiGoodsList(MyApplication.getUserToken(), gongweiStoreReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()){
                        addMarks(bean.getData());
                    }else {
                        ToastUtils.showShort("未查到附近有工位");
                    }
                }, throwable -> {
                    ToastUtils.showShort("未查到附近有工位");
                });
    }


    private void addMarks(List<GoodsListBean.DataBean> data) {
        // Clears the earlier markers first, so a filtered query with no hits leaves the map empty
        // rather than showing stale results.
        aMap.clear();
        // On an empty result it returns before setting the listeners, so the ones from the
        // previous call stay in place.
        if (data.size() == 0){
            ToastUtils.showShort("未查到附近有工位");
            return;
        }
        // The loop index goes in as the marker's snippet so that a click can find the store again
        // in data.
        for (int i = 0; i < data.size(); i++) {
            addMark(data.get(i), i);
        }

        aMap.setOnMarkerClickListener(marker -> {
            // Reads the index back from the snippet: a click on the third marker gives "2", which
            // selects data.get(2). The listener is replaced on each addMarks call, so it always
            // points at the newest list.
            int extraInfo = Integer.parseInt(marker.getSnippet());
            // Empties the list straight away so the previous store's rows are gone while the new
            // request is in flight.
            dataBeans.clear();
            gongWeiMallAdapter.notifyDataSetChanged();
            queryMall(data.get(extraInfo).getUuid());
            // Returning false leaves the map's default marker-click handling, such as showing the
            // info window, in place.
            return false;
        });

        // 自定义infowindow布局
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                // A new view is inflated on each call and shows only the marker's title, which is
                // the store name.
                View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);
                TextView textView = infoWindow.findViewById(R.id.title);
                textView.setText(marker.getTitle());
                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return getLayoutInflater().inflate(R.layout.custom_info_contents, null);
            }
        });
    }

    private void queryMall(String storeUuid) {
        // Builds a separate request for one store's listings: check status 1 and parent type 1006,
        // the same fixed values as the store query.
        GongweiMallReq gongweiMallReq = new GongweiMallReq();
        gongweiMallReq.setStoreUuid(storeUuid);
        ArrayList<Integer> check = new ArrayList<>();
        check.add(1);
        ArrayList<Integer> parent = new ArrayList<>();
        // Parses "1006" into an Integer because this request takes the parent type as a list of
        // integers, not strings.
        parent.add(Integer.valueOf("1006"));
        gongweiMallReq.setCheckSts(check);
        gongweiMallReq.setParentType(parent);
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).queryGongWeiMallList(MyApplication.getUserToken(), gongweiMallReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()){
                        initRecyclerView(bean.getData());
                    }else {
                        ToastUtils.showShort("未查到附近有工位");
                    }
                }, throwable -> {
                    ToastUtils.showShort("未查到附近有工位");
                });
    }

    private void initRecyclerView(ArrayList<GongWeiMallBean.DataBean> data) {
        // Appends to the list that was cleared on the marker click. If nothing came back, the
        // panel is not shown and a toast appears instead.
        dataBeans.addAll(data);
        if (dataBeans.size() == 0) {
            ToastUtils.showShort("未查到附近有技师");
            return;
        }
        // The panel is shown only once there is at least one row to list.
        mJsInfoLayout.setVisibility(View.VISIBLE);
        gongWeiMallAdapter.notifyDataSetChanged();
    }

    private void addMark(GoodsListBean.DataBean dataBean, int position) {
        // The store's own coordinates place the marker; latitude comes first for LatLng.
        LatLng latLng = new LatLng(dataBean.getLatitude(), dataBean.getLongitude());

        // Each marker uses the store name as its title, which the custom info window shows, and
        // its list index as the snippet.
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(dataBean.getStoreName())
                .icon(BitmapDescriptorFactory
                        .fromBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_gw)))
                .snippet(String.valueOf(position)));//设置marker的参数，标题，图标，坐标，序号
    }


    @Override
    public void onResume() {
        super.onResume();
        // MapView must get resume, pause, destroy and save-state calls in step with the fragment,
        // or it stops rendering or leaks its resources.
        mJsMap.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        mJsMap.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        mJsMap.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mJsMap.onSaveInstanceState(outState);
    }


    /**
     * The list parameter holds whichever option list the tapped header passed.
     */
    private void showPOPWindow(int status,View view, ArrayList<FiltrateBean> beans) {
        // A new window is built on every tap. The dismiss listener clears the field, so it only
        // refers to a window while one is open.
        mFiltrateWindow = FiltrateWindow
                .newBuilder()
                .setWidth((int) (XPopupUtils.getScreenWidth(getContext()) * 0.8))
                .setHeight((int) getResources().getDimension(R.dimen.popup_window_filtrate_height))
                .setFiltrateList(beans)
                .setOnDismissListener(() -> mFiltrateWindow = null)
                .setOnSelectFiltrateListener(bean -> {
                    if (status == Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND){
                        // Picks are matched by display name because the "all" entries have null
                        // uuids. Choosing "all" sets the store type to null, and any other pick
                        // sends a one-item list such as ["102"] for 4S店.
                        if (bean.getName().equals("全部门店类型")){
                            brandUuid = null;
                            mShareBrand.setText("全部门店类型");
                            gongweiStoreReq.setStoreType(null);
                        }else {
                            brandUuid = bean.getUuid();
                            mShareBrand.setText(bean.getName());
                            ArrayList<String> storeType = new ArrayList<>();
                            storeType.add(brandUuid);
                            gongweiStoreReq.setStoreType(storeType);
                        }
                    }else if (status == Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN){
                        if (bean.getName().equals("全部工位类型")){
                            typeUuid = null;
                            mShareType.setText("全部工位类型");
                            gongweiStoreReq.setSubType(null);
                        }else {
                            // The workstation type goes into the request as a single uuid string,
                            // not as a list.
                            typeUuid = bean.getUuid();
                            mShareType.setText(bean.getName());
                            gongweiStoreReq.setSubType(typeUuid);
                        }
                    }else if (status == Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE){
                        // "默认" removes the distance limit and puts back the header text "距离". A
                        // real pick sends metres, for example "5" becoming 5 * 1000 = 5000.
                        if (bean.getName().equals("默认")){
                            mShareDistance.setText("距离");
                            gongweiStoreReq.setMaxDistance(null);
                        }else {
                            distance = Integer.parseInt(bean.getUuid());
                            mShareDistance.setText(bean.getName());
                            gongweiStoreReq.setMaxDistance(distance*1000);
                        }
                    }
                    // Every pick hides the listing panel, whose rows may not match the new
                    // filters, and then re-sends the store query with the updated request.
                    mJsInfoLayout.setVisibility(View.GONE);
                    queryJiShi(gongweiStoreReq);
                }).build(mActivity);
        // Shows the window centred on the root view, whichever header was tapped.
        mFiltrateWindow.showAtLocation(view.getRootView(), Gravity.CENTER,0,0);
    }
}
