/*
 * Shows stores as markers on an AMap map centred on either the device position or the selected
 * city, and fills a detail card for a tapped marker. onUpdate picks the centre. It uses the stored
 * position when the selected city matches the located city; otherwise it geocodes the city name
 * asynchronously and gets the result in onGeocodeSearched. Both routes end in setMoveCamera, which
 * records the centre, fetches all stores around it in one request and animates the camera shortly
 * after. setListData replaces the markers and keeps the store list that marker snippets index
 * into. setParentType refilters at the last centre.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.geocoder.GeocodeQuery;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.base.BaseFragment;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.listenter.OnStoreHomeDateListener;
import com.torvonor.car.ui.ScoreLayout;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class StoreHomeMapFragment extends BaseFragment implements GeocodeSearch.OnGeocodeSearchListener {

    /**
     * Source of the vehicle brand filter and the car uuid; set only by the one-argument
     * constructor.
     */
    private OnStoreHomeDateListener dataListener;

    public StoreHomeMapFragment() {
    }

    public StoreHomeMapFragment(OnStoreHomeDateListener dataListener) {
        this.dataListener = dataListener;
    }

    @BindView(R.id.map_view)
    MapView mapView;
    @BindView(R.id.ll_store_info)
    LinearLayout llStoreInfo;
    @BindView(R.id.iv_img)
    ImageView ivImg;
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.score_layout)
    ScoreLayout scoreLayout;
    @BindView(R.id.v_brand_1)
    TextView vBrand1;
    @BindView(R.id.v_brand_2)
    TextView vBrand2;
    @BindView(R.id.v_brand_3)
    TextView vBrand3;
    @BindView(R.id.tv_juli)
    TextView tvJuli;
    @BindView(R.id.tv_btn)
    TextView tvBtn;
    @BindView(R.id.store_score)
    TextView storeScore;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_store_home_map;
    }

    /**
     * Obtained from mapView on the first initData; the handler checks it before animating.
     */
    private AMap aMap;

    private GoodsListReq storeListReq;

    /**
     * Last centre used for the store query. It is seeded in initData from the application's stored
     * position strings and replaced by setMoveCamera. setParentType and the delayed camera move
     * reuse it.
     */
    private double lon;
    private double lat;

    /**
     * Stores whose list index is written into each marker's snippet; replaced together with the
     * markers in setListData.
     */
    private List<GoodsListBean.DataBean> storeList;

    /**
     * Store currently shown in the card; the detail button reads its uuid.
     */
    private GoodsListBean.DataBean dataBean;

    /**
     * Parent-type filter with zero or one entry. It is created in initData and stays null until
     * then, which getListData checks.
     */
    private List<String> parentType;

    @Override
    protected void initData() {
        parentType = new ArrayList<>();

        // The map object and the starting centre are set up only on the first call.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);

            if (!TextUtils.isEmpty(MyApplication.getLon())) {
                lon = Double.parseDouble(MyApplication.getLon());
            }
            if (!TextUtils.isEmpty(MyApplication.getLat())) {
                lat = Double.parseDouble(MyApplication.getLat());
            }
        }

        // Draws the device position with a borderless, transparent accuracy circle, starting at
        // zoom 18.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.TRANSPARENT);// 设置圆形的边框颜色
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);//定位一次，且将视角移动到地图中心点
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);// 设置圆形的填充颜色
        myLocationStyle.strokeWidth(0);
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.setMyLocationEnabled(true);

        // Each position fix is copied into MyApplication and triggers onUpdate, which recentres
        // the map and reloads the stores.
        aMap.setOnMyLocationChangeListener(new AMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(Location location) {
                MyApplication.setLatitude(location.getLatitude());
                MyApplication.setLongitude(location.getLongitude());
                onUpdate();
            }
        });

        aMap.setOnMarkerClickListener(new AMap.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker) {
                // the snippet holds the store's index in storeList
                int index = Integer.parseInt(marker.getSnippet());
                showStoreInfo(storeList.get(index));
                // Returning false keeps the map's default marker handling, such as showing the
                // info window.
                return false;
            }
        });

        // The info window is the custom layout showing only the marker title, which addMarks sets
        // to the store name.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {
            @Override
            public View getInfoWindow(Marker marker) {
                View view = getLayoutInflater().inflate(R.layout.custom_info_window, null);
                TextView title = view.findViewById(R.id.title);
                title.setText(marker.getTitle());
                return view;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return getLayoutInflater().inflate(R.layout.custom_info_contents, null);
            }
        });

        // Opens the detail page for the store in the card. dataBean is set by showStoreInfo, which
        // runs on a marker tap before the card becomes visible.
        tvBtn.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("uuid", dataBean.getUuid());
                map.put("carUuid", dataListener.getCarUuid());
                String param = BasicUtils.mapToJsonParam(map);
                toH5Activity("storeDetail", param);
            }
        });

    }

    /**
     * Records the new centre and fetches stores around it at once, then posts a message that moves
     * the camera 300 ms later.
     */
    private void setMoveCamera(double lon, double lat) {
        this.lon = lon;
        this.lat = lat;
        getListData(lon, lat);

        mHandler.sendEmptyMessageDelayed(1, 300);
    }

    /**
     * Reads the lat and lon fields when the message arrives, so a centre set during the delay is
     * the one animated to, at zoom 10. It also calls mapView.onResume.
     */
    Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            if (aMap != null) {
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat, lon), 10));
                mapView.onResume();
            }
            return true;
        }
    });

    private void showStoreInfo(GoodsListBean.DataBean bean) {
        dataBean = bean;
        llStoreInfo.setVisibility(View.VISIBLE);
        // A store with no images shows the error placeholder; otherwise the first image is loaded
        // with a centre crop and rounded corners.
        if (bean.getImgList() == null || bean.getImgList().size() == 0) {
            ivImg.setImageResource(R.drawable.shape_error_load_img);
        } else {
            GoodsListBean.DataBean.ImgListBean imgListBean = bean.getImgList().get(0);
            Glide.with(getContext())
                    .load(imgListBean.getImageUrl())
                    .transform(new CenterCrop(), new RoundedCorners(10))
                    .into(ivImg);
        }

        tvTitle.setText(bean.getStoreName());

        // All brand tags are hidden first so tags from a previously shown store do not remain.
        // Then one tag is made visible per comma-separated name, up to three; for example "A,B"
        // shows A and B in the first two tags.
        vBrand1.setVisibility(View.GONE);
        vBrand2.setVisibility(View.GONE);
        vBrand3.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(bean.getBrandName())) {
            String[] split = bean.getBrandName().split(",");
            if (split.length >= 1) {
                vBrand1.setText(split[0]);
                vBrand1.setVisibility(View.VISIBLE);
            }
            if (split.length >= 2) {
                vBrand2.setText(split[1]);
                vBrand2.setVisibility(View.VISIBLE);
            }
            if (split.length >= 3) {
                vBrand3.setVisibility(View.VISIBLE);
            }
        }
        // The star view gets the score truncated to an int, so 4.7 gives 4, while the text shows
        // the full value.
        scoreLayout.addScoreView((int) bean.getScore(), getContext());
        storeScore.setText("" + bean.getScore());

        // A negative stored latitude means no position, shown as "--km". Otherwise the
        // straight-line distance in metres becomes kilometres with two decimals; for example 1534
        // m gives "1.53km".
        if (MyApplication.getLatitude() < 0) {
            tvJuli.setText("--km");
        } else {
            DPoint endPoint = new DPoint();
            endPoint.setLatitude(bean.getLatitude());
            endPoint.setLongitude(bean.getLongitude());

            DPoint startPoint = new DPoint();
            startPoint.setLongitude(MyApplication.getLongitude());
            startPoint.setLatitude(MyApplication.getLatitude());

            float distance = CoordinateConverter.calculateLineDistance(startPoint, endPoint);
            DecimalFormat df = new DecimalFormat("#.00");
            tvJuli.setText(df.format((distance / 1000)) + "km");
        }

    }

    private void hideStoreInfo() {
        llStoreInfo.setVisibility(View.GONE);
    }

    /**
     * MapView needs every lifecycle call forwarded: onCreate here, and onResume, onPause,
     * onDestroy and onSaveInstanceState below.
     */
    @Override
    protected void mapView(Bundle savedInstanceState) {
        super.mapView(savedInstanceState);
        mapView.onCreate(savedInstanceState);
    }

    @Override
    protected void initView() {
        llStoreInfo.setVisibility(View.GONE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    /**
     * Fetches every matching store around the given point and hands them to setListData. An error
     * or an unsuccessful response only shows a toast and leaves the current markers.
     */
    private void getListData(double lon, double lat) {

        if (parentType == null) return;

        // The card is hidden because its store may not be in the reloaded list.
        hideStoreInfo();

        // Created once with page 1 and a page size of 100000, so all stores arrive in one page.
        // Later calls only update the filters below.
        if (storeListReq == null) {
            storeListReq = new GoodsListReq();
            List<Integer> list = new ArrayList<>();
            list.add(1);
            storeListReq.setCheckSts(list);
            storeListReq.setSellSts(1);
            storeListReq.setPageNum(1);
            storeListReq.setPageSize(100000);
        }

        storeListReq.setStoreCityUuid(MyApplication.getCurrentCityUuid());
        storeListReq.setVehicleBrandCar(dataListener.getVehicleBrand());

        // The centre is sent as strings together with the fixed distanceDesc value.
        storeListReq.setLatitude(String.valueOf(lat));
        storeListReq.setLongitude(String.valueOf(lon));
        storeListReq.setDistanceDesc("10000");

        // An empty filter list is sent as null.
        if (parentType.size() == 0) {
            storeListReq.setParentType(null);
        } else {
            storeListReq.setParentType(parentType);
        }

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryStoreList(MyApplication.getUserToken(), storeListReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        setListData(bean.getData());
                    } else {
                        ToastUtils.showShort(bean.getMsg());
                    }
                }, throwable -> ToastUtils.showShort(throwable.getMessage()));
    }

    public void onUpdate() {
        // The city-name comparison decides where the centre comes from. If the geocoder cannot be
        // created, the exception is printed and the map is not moved.
        if (MyApplication.getCurrentCityName().equals(MyApplication.getLocationCity())) {
            setMoveCamera(MyApplication.getLongitude(), MyApplication.getLatitude());
        } else {
            GeocodeSearch geocodeSearch = null;
            try {
                geocodeSearch = new GeocodeSearch(getContext());
                geocodeSearch.setOnGeocodeSearchListener(this);
                // name表示地址，第二个参数表示查询城市，中文或者中文全拼，citycode、adcode，
                GeocodeQuery query = new GeocodeQuery(MyApplication.getCurrentCityName(), MyApplication.getCurrentCityName());
                geocodeSearch.getFromLocationNameAsyn(query);
            } catch (AMapException e) {
                e.printStackTrace();
            }
        }
    }

    private void setListData(List<GoodsListBean.DataBean> list) {
        storeList = list;
        // Clearing the map removes the previous markers. storeList is replaced at the same time,
        // so snippet indexes 0 to n-1 match positions in the new list.
        aMap.clear();
        for (int i = 0; i < list.size(); i++) {
            addMarks(list.get(i), i);
        }
    }

    private void addMarks(GoodsListBean.DataBean bean, int index) {

        LatLng latLng = new LatLng(bean.getLatitude(), bean.getLongitude());

        // Any store whose isNo is not 0 gets icon_good_nj. Otherwise storeType "102" gets
        // icon_map_s and any other type gets icon_map_dp.
        int iconId = R.mipmap.icon_map_dp;
        if (bean.getIsNo() == 0) {
            if ("102".equals(bean.getStoreType())) {
                iconId = R.mipmap.icon_map_s;
            } else {
                iconId = R.mipmap.icon_map_dp;
            }
        } else {
            iconId = R.mipmap.icon_good_nj;
        }

        // The snippet carries the list index that the marker click listener parses to find the
        // store.
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(), iconId)))
                .title(bean.getStoreName())
                .snippet(String.valueOf(index)));
    }

    /**
     * Replaces the filter with the given value, or clears it for a null or empty string, then
     * reloads at the last centre without moving the camera.
     */
    public void setParentType(String parentType) {
        if (this.parentType == null) {
            this.parentType = new ArrayList<>();
        }

        this.parentType.clear();
        if (!TextUtils.isEmpty(parentType))
            this.parentType.add(parentType);

        getListData(lon, lat);
    }

    /**
     * A null param becomes an empty string in the extras passed to H5Activity.
     */
    private void toH5Activity(String url, String param) {
        Intent intent = new Intent(mContext, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("param", param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int rCode) {
        // Only a success code moves the map, using the first geocode match as the new centre;
        // other codes are ignored.
        if (rCode == AMapException.CODE_AMAP_SUCCESS) {
            double latitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLatitude();
            double longitude = geocodeResult.getGeocodeAddressList().get(0).getLatLonPoint().getLongitude();
            setMoveCamera(longitude, latitude);
        }
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult regeocodeResult, int rCode) {

    }
}
