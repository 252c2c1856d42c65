/*
 * Shows nearby technicians as markers on an AMap map and lets the user narrow them by brand,
 * technician type and distance. initView binds the views and creates the map, then initData turns
 * on location tracking. Each location fix stores its coordinates in the shared locationReq and
 * calls queryJiShi, whose result addMarks draws after clearing the map. Brand and type options
 * arrive asynchronously from the server, distance options are built locally, and picking any
 * option in showPOPWindow updates locationReq and queries again. Tapping a marker fills the
 * booking card from the list entry whose index is stored in the marker's snippet, and the card's
 * button opens H5Activity for that technician.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.UiSettings;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;
import com.lxj.xpopup.util.XPopupUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.base.bean.TechnicianLocationBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.req.TechnicianLocationReq;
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

public class JiShiFragment extends BaseLazyFragment {

    /**
     * Filter buttons for brand, technician type and distance; after a selection in showPOPWindow
     * each shows the chosen option's name or its default label.
     */
    private TextView mShareBrand;
    private TextView mShareType;
    private TextView mShareDistance;

    private MapView mJsMap;
    private ImageView mJsLocation;
    /**
     * mJsLayout is the booking card; the views after it are its contents, filled from the matching
     * technician entry when a marker is tapped.
     */
    private RelativeLayout mJsLayout;
    private ImageView mJsAvatar;
    private TextView mJsName;
    private TextView mJsType;
    private TextView mJsScore;
    private TextView mJsTag;
    private TextView mJsYear;
    private TextView mJsYuyueNum;
    private TextView mJsBrand;
    private TextView mJsPrice;
    private TextView mJsYuyueSubmit;

    /**
     * Set from mJsMap in initData before any query starts, so the callbacks that draw markers can
     * use it.
     */
    private AMap aMap;
    private UiSettings uiSettings;

    // 经纬度
    private double lon, lat;
    // 地图上标记的技师列表
    private List<TechnicianLocationBean.DataBean> markList;
    // 品牌 uuid
    private String brandUuid;
    // 技师类型 uuid
    private String typeUuid;
    // 距离
    private int distance = 15000;

    // 筛选器
    private FiltrateWindow mFiltrateWindow;
    // 品牌
    private ArrayList<FiltrateBean> mBrandBean;
    // 技师类型
    private ArrayList<FiltrateBean> mTechnicianBean;
    // 距离
    private ArrayList<FiltrateBean> mDistanceBean;

    // 技师位置请求
    private final TechnicianLocationReq locationReq = new TechnicianLocationReq();

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        super.initView(view, savedInstanceState);
        mShareBrand = findViewById(R.id.share_brand);
        mShareType = findViewById(R.id.share_type);
        mShareDistance = findViewById(R.id.share_distance);
        mJsMap = findViewById(R.id.js_map);
        mJsLocation = findViewById(R.id.js_location);
        mJsLayout = findViewById(R.id.js_layout);
        mJsAvatar = findViewById(R.id.js_avatar);
        mJsName = findViewById(R.id.js_name);
        mJsType = findViewById(R.id.js_type);
        mJsScore = findViewById(R.id.js_score);
        mJsTag = findViewById(R.id.js_tag);
        mJsYear = findViewById(R.id.js_year);
        mJsYuyueNum = findViewById(R.id.js_yuyue_num);
        mJsBrand = findViewById(R.id.js_brand);
        mJsPrice = findViewById(R.id.js_price);
        mJsYuyueSubmit = findViewById(R.id.js_yuyue_submit);

        // MapView needs the fragment's lifecycle forwarded, starting with onCreate here; onResume,
        // onPause, onDestroy and onSaveInstanceState below forward the rest.
        mJsMap.onCreate(savedInstanceState);
    }

    /**
     * 查询距离列表
     */
    private void queryDistance() {
        // Built locally, so this list is filled as soon as initData runs, unlike brand and type,
        // which wait for the server. Each uuid is a kilometre count that showPOPWindow parses and
        // multiplies by 1000.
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
        // Inserted at index 0 so the default is listed first; its uuid is never parsed, because
        // picking it is recognised by name and clears the request's distance instead.
        FiltrateBean bean5 = new FiltrateBean();
        bean5.setName("默认");
        bean5.setUuid("15");
        bean5.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE);
        mDistanceBean.add(0,bean5);
    }

    /**
     * 查询技师类型分享
     */
    private void queryTechnicianType() {
        // Results are appended to mTechnicianBean only after the request completes, so until then
        // the type button finds an empty list and shows a toast.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianTypeBean("technician_type")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {

                        for (TechnicianTypeBean.DataBean data : bean.getData()) {
                            FiltrateBean filtrateBean = new FiltrateBean();
                            filtrateBean.setName(data.getLableDesc());
                            filtrateBean.setUuid(data.getUuid());
                            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN);
                            mTechnicianBean.add(filtrateBean);
                        }

                        // The catch-all entry has no uuid and is only added when the server
                        // returned at least one type; showPOPWindow recognises it by its name and
                        // clears typeUuid.
                        if (mTechnicianBean.size() != 0) {
                            FiltrateBean allBean = new FiltrateBean();
                            allBean.setName("全部技师");
                            mTechnicianBean.add(0, allBean);
                        }
                    } else {
                        ToastUtils.showShort("未获取到技术类型信息");
                    }
                }, e -> {
                    ToastUtils.showShort("未获取到技术类型信息");
                });
    }

    /**
     * 查询品牌
     */
    private void queryBrand() {
        // Same flow as queryTechnicianType, filling mBrandBean with entries marked as the brand
        // filter type; the request is keyed by the fixed code passed here.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBrand("0001")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {

                        for (BrandBean.DataBean data : bean.getData()) {
                            FiltrateBean filtrateBean = new FiltrateBean();
                            filtrateBean.setName(data.getConfigName());
                            filtrateBean.setUuid(data.getUuid());
                            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
                            mBrandBean.add(filtrateBean);
                        }

                        // As with types, the catch-all brand entry is added only for a non-empty
                        // list and is matched by name on selection to clear brandUuid.
                        if (mBrandBean.size() != 0) {
                            FiltrateBean allBean = new FiltrateBean();
                            allBean.setName("全部品牌");
                            mBrandBean.add(0, allBean);
                        }
                    } else {
                        ToastUtils.showShort("未获取到品牌信息");
                    }
                }, e -> {
                    ToastUtils.showShort("未获取到品牌信息");
                });
    }

    /**
     * 技师位置列表
     */
    private void queryJiShi(TechnicianLocationReq locationReq) {

        // Sends the shared request with the user token; on success the whole result list replaces
        // whatever markers are on the map.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianLocationList(MyApplication.getUserToken(), locationReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {

                    // A failed response or an error only shows a toast and leaves the current
                    // markers in place.
                    if (bean.isSuccess()) {
                        addMarks(bean.getData());
                    } else {
                        ToastUtils.showShort("未查到附近有技师");
                    }
                }, e -> {
                    ToastUtils.showShort("未查到附近有技师");
                });
    }

    /**
     * Redraws the map for a fresh result: clears every overlay, remembers the list for the
     * photo-load check in addMark, adds one marker per entry and installs click and info-window
     * handlers that read from this same list.
     */
    private void addMarks(List<TechnicianLocationBean.DataBean> list) {

        // 清空 Marker
        aMap.clear();
        // markList is updated before markers are added, since photo markers added later compare
        // their entry's position in markList with their own index.
        markList = list;

        // An empty result leaves the map cleared and returns before any listener is installed.
        if (list.size() == 0) {
            ToastUtils.showShort("未查到附近有技师");
            return;
        }

        // The loop index becomes the marker's snippet, which is how the click listener finds the
        // entry again; for example the third entry gets snippet "2".
        for (int i = 0; i < list.size(); i++) {
            addMark(list.get(i), i);
        }

        // 添加点击事件
        aMap.setOnMarkerClickListener(marker -> {

            // snippet 中保存的是列表下标
            int index = Integer.parseInt(marker.getSnippet());

            // The card is shown on every tap and hidden again only when a filter changes.
            mJsLayout.setVisibility(View.VISIBLE);

            // list is the one captured when these listeners were set, so snippet indices match the
            // markers drawn from it.
            TechnicianLocationBean.DataBean bean = list.get(index);
            // cybAuth equal to 1 shows the type badge; INVISIBLE rather than GONE keeps the
            // badge's space in the layout.
            if (bean.getCybAuth() == 1) {
                mJsType.setVisibility(View.VISIBLE);
            } else {
                mJsType.setVisibility(View.INVISIBLE);
            }
            Glide.with(mActivity).load(bean.getPhotoImgUrl())
                    .into(mJsAvatar);
            // Shows only the first character of the user name followed by the title suffix;
            // charAt(0) needs a non-empty name.
            mJsName.setText(bean.getUserName().charAt(0) + "师傅");
            mJsScore.setText(bean.getScore());
            mJsTag.setText(bean.getTechnologyTypeName());
            // SpanUtils applies a style to the most recently appended piece, so only the year
            // count is drawn blue, between the plain text before and after it.
            SpanUtils.with(mJsYear)
                    .append("经验")
                    .append("" + bean.getWorkingYear())
                    .setForegroundColor(Color.parseColor("#0091FF"))
                    .append("年")
                    .create();
            // Same pattern for the booking count, with only the number in orange.
            SpanUtils.with(mJsYuyueNum)
                    .append("预约")
                    .append("" + bean.getShareCount())
                    .setForegroundColor(Color.parseColor("#FA6400"))
                    .append("次")
                    .create();

            mJsBrand.setText(bean.getBrands());
            mJsPrice.setText("¥" + bean.getBasicDoorAmountSubsidy());

            // The button's listener is replaced on every marker tap, so it always books the
            // technician whose card is shown.
            mJsYuyueSubmit.setOnClickListener(new TimeOnClick() {
                @Override
                public void forbidClick(View view) {
                    // 进入预约
                    Intent intent = new Intent(mActivity, H5Activity.class);
                    Bundle bundle = new Bundle();
                    // The H5 page receives a fixed page key plus the technician's uuid, passed as
                    // a parameter map through BasicUtils.mapToJsonParam.
                    bundle.putString("url", "yuyueJs");
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("uuid", bean.getUuid());
                    bundle.putString("param", BasicUtils.mapToJsonParam(map));
                    intent.putExtras(bundle);
                    startActivity(intent);
                }
            });

            // Returning false lets the map go on with its default click handling after the card is
            // filled.
            return false;
        });

        // The info window shows the marker title, which addMark composes as a name line and a
        // years-of-experience line separated by a newline.
        aMap.setInfoWindowAdapter(new AMap.InfoWindowAdapter() {

            //重写getInfoWindow 和 getInfoContents方法
            @Override
            public View getInfoWindow(Marker marker) {
                //创建将要出现在Info window中的View
                View infoWindow = getLayoutInflater().inflate(R.layout.custom_info_window, null);

                //填充数据
                TextView title = infoWindow.findViewById(R.id.title);
                title.setText(marker.getTitle());

                return infoWindow;
            }

            @Override
            public View getInfoContents(Marker marker) {
                return getLayoutInflater().inflate(R.layout.custom_info_contents, null);
            }
        });
    }

    /**
     * Adds one marker for the entry at index i. Entries without a photo URL get the plain pin at
     * once; entries with one get a circular photo framed by the pin background, added only when
     * the asynchronous load completes.
     */
    private void addMark(TechnicianLocationBean.DataBean bean, int i) {

        // Coordinates arrive as strings and are parsed here; a value Double.parseDouble cannot
        // read throws.
        LatLng latLng = new LatLng(Double.parseDouble(bean.getAddressLatitude()),
                Double.parseDouble(bean.getAddressLongitude()));

        if (TextUtils.isEmpty(bean.getPhotoImgUrl())) {
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_marker);
            aMap.addMarker(new MarkerOptions()
                    .position(latLng)
                    .title(bean.getUserName().charAt(0) + "师傅\n经验" + bean.getWorkingYear() + "年")
                    .icon(BitmapDescriptorFactory.fromBitmap(bitmap))
                    .snippet(String.valueOf(i)));
        } else {

            // The background is decoded now so its size sets the photo size and its pixels reach
            // the Glide callback through the captured variable.
            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_map_marker_bg);
            int width = bitmap.getWidth();
            // The photo is sized square from the background's width, not its height.
            int height = width;

            // Shrinking by 9dp leaves a ring of background around the photo. For example, a 120px
            // background on a screen where 9dp is 27px gives a 93x93 photo with corner radius 46,
            // which makes it a circle.
            width = width - SizeUtils.dp2px(9);
            height = height - SizeUtils.dp2px(9);

            RequestOptions options = new RequestOptions()
                    .error(R.mipmap.icon_map_marker);

            // CenterCrop fills the square first, then RoundedCorners with half the width rounds it
            // into a circle; override fixes the decoded size to the computed width and height.
            Glide.with(this).applyDefaultRequestOptions(options)
                    .asBitmap()
                    .load(bean.getPhotoImgUrl())
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(width / 2))
                    .override(width, height)
                    .into(new CustomTarget<Bitmap>() {

                        @Override
                        public void onLoadCleared(@Nullable Drawable placeholder) {
                        }

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            // Photo markers are added only when Glide delivers the bitmap, so they
                            // can appear after the plain ones and in any order. The snippet index
                            // keeps each marker tied to its list entry, so a load begun for an earlier
                            // list adds nothing.
                            if (markList.indexOf(bean) != i) return;
                            // The photo goes under the background, giving the framed icon.
                            resource = addBorder(bitmap, resource);

                            aMap.addMarker(new MarkerOptions()
                                    .position(latLng)
                                    .title(bean.getUserName().charAt(0) + "师傅\n经验" + bean.getWorkingYear() + "年")
                                    .icon(BitmapDescriptorFactory.fromBitmap(resource))
                                    .snippet(String.valueOf(i)));
                        }
                    });
        }
    }

    /**
     * Returns a new mutable copy of dest with source centred beneath it; dest is drawn on top, so
     * source shows only through dest's transparent or partly transparent areas. A null or empty
     * source returns dest itself, uncopied.
     */
    private static Bitmap addBorder(Bitmap dest, Bitmap source) {
        if (source == null || source.getWidth() == 0 || source.getHeight() == 0) {
            return dest;
        }
        Bitmap bitmap = dest.copy(dest.getConfig(), true);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        // The vertical offset is also computed from widths, matching the square photo addMark
        // requests. With a 120px background and a 93px photo, (120 - 93) / 2 is 13 by integer
        // division.
        canvas.drawBitmap(source, (bitmap.getWidth() - source.getWidth()) / 2, (bitmap.getWidth() - source.getWidth()) / 2, paint);
        // Drawn second so the background sits over the photo.
        canvas.drawBitmap(dest, 0, 0, paint);
        return bitmap;
    }

    /**
     * Sets up the map, starts location tracking and the option queries, and wires the filter and
     * location buttons.
     */
    @Override
    protected void initData() {
        super.initData();

        // getMap is called only while aMap is unset; later calls reuse the stored instance.
        if (aMap == null) {
            aMap = mJsMap.getMap();
        }

        if (aMap != null) {
            uiSettings = aMap.getUiSettings();
            uiSettings.setZoomControlsEnabled(false);

            // Coordinates saved in MyApplication seed lon and lat so the location button has a
            // target before the first fix; without them both stay 0.0.
            if (!TextUtils.isEmpty(MyApplication.getLon())) {
                lon = Double.parseDouble(MyApplication.getLon());
            }

            if (!TextUtils.isEmpty(MyApplication.getLat())) {
                lat = Double.parseDouble(MyApplication.getLat());
            }
        }

        // Fresh lists on each call, so repeated calls don't accumulate duplicate options from the
        // queries below.
        mBrandBean = new ArrayList<>();
        mTechnicianBean = new ArrayList<>();
        mDistanceBean = new ArrayList<>();

        // Transparent fill and a stroke of width 0 hide the accuracy circle while the position
        // marker stays shown; the interval is in milliseconds.
        MyLocationStyle myLocationStyle = new MyLocationStyle();
        myLocationStyle.strokeColor(Color.TRANSPARENT);
        myLocationStyle.myLocationType(MyLocationStyle.LOCATION_TYPE_LOCATE);
        myLocationStyle.radiusFillColor(Color.TRANSPARENT);
        myLocationStyle.strokeWidth(0);
        myLocationStyle.interval(2000);
        myLocationStyle.showMyLocation(true);
        aMap.setMyLocationStyle(myLocationStyle);

        // Starts zoomed to level 18; each location fix then recentres at level 15.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(18));
        aMap.setMyLocationEnabled(true);
        // Each fix updates lon and lat, recentres the camera and writes the new coordinates into
        // the shared request before querying, so filters already chosen stay in effect for the new
        // position.
        aMap.setOnMyLocationChangeListener(location -> {
            lon = location.getLongitude();
            lat = location.getLatitude();

            aMap.moveCamera(CameraUpdateFactory.newLatLngZoom(
                    new LatLng(lat, lon), 15));

            // The request holds coordinates as strings, made by concatenating each double with an
            // empty string.
            locationReq.setLatitude(location.getLatitude() + "");
            locationReq.setLongitude(location.getLongitude() + "");

            queryJiShi(locationReq);
        });

        // These three fill the option lists; brand and type finish asynchronously.
        queryBrand();
        queryTechnicianType();
        queryDistance();

        mShareBrand.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // The list is empty until queryBrand succeeds with data, so a tap before then only
                // shows a toast.
                if (mBrandBean.size() == 0) {
                    ToastUtils.showShort("未获取到品牌信息");
                    return;
                }
                showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND, mShareBrand, mBrandBean);
            }
        });
        mShareType.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                if (mTechnicianBean.size() == 0) {
                    ToastUtils.showShort("未获取到技术类型");
                    return;
                }
                showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN, mShareType, mTechnicianBean);
            }
        });
        mShareDistance.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // No empty check here, since queryDistance fills this list synchronously during
                // initData.
                showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE, mShareDistance, mDistanceBean);
            }
        });

        mJsLocation.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Animates back to the stored lon and lat, from the latest fix or from the values
                // read above.
                aMap.animateCamera(CameraUpdateFactory.newLatLngZoom(
                        new LatLng(lat, lon), 15));
            }
        });
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_share_jishi;
    }

    @Override
    public void onResume() {
        super.onResume();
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

    /**
     * Forwarding outState lets the MapView keep its own state across recreation, paired with
     * onCreate(savedInstanceState) in initView.
     */
    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);
        mJsMap.onSaveInstanceState(outState);
    }

    /**
     * 点击筛选
     */
    private void showPOPWindow(int type, View view, ArrayList<FiltrateBean> beans) {
        // 条件变化重新请求展示
        mFiltrateWindow = FiltrateWindow.newBuilder()
                .setWidth((int) (XPopupUtils.getScreenWidth(getContext()) * 0.8))
                .setHeight((int) getResources().getDimension(R.dimen.popup_window_filtrate_height))
                .setFiltrateList(beans)
                .setOnDismissListener(() -> {
                    // Each tap builds a fresh window, so dismissal only drops the reference.
                    mFiltrateWindow = null;
                })
                .setOnSelectFiltrateListener(bean -> {
                    // type is the filter the window was opened for and bean the option picked;
                    // catch-all options are recognised by display name, not by uuid.
                    if (type == Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND) {
                        if (bean.getName().equals("全部品牌")) {
                            brandUuid = null;
                            mShareBrand.setText("品牌");
                        } else {
                            brandUuid = bean.getUuid();
                            mShareBrand.setText(bean.getName());
                        }
                    } else if (type == Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN) {
                        if (bean.getName().equals("全部技师")) {
                            typeUuid = null;
                            mShareType.setText("技术类型");
                        } else {
                            typeUuid = bean.getUuid();
                            mShareType.setText(bean.getName());
                        }
                    } else if (type == Constant.AsynchronousStatus.FILTRATE_TYPE_DISTANCE) {
                        // The default option clears the distance so the request carries none; its
                        // uuid of 15 is not read.
                        if (bean.getName().equals("默认")) {
                            locationReq.setDistance(null);
                            mShareDistance.setText("距离");
                        } else {
                            // 千米转成米
                            distance = Integer.parseInt(bean.getUuid());
                            mShareDistance.setText(bean.getName());
                            // The option's uuid is in kilometres and the request takes metres, so
                            // 10km is sent as 10 * 1000 = 10000.
                            locationReq.setDistance(distance * 1000);
                        }
                    }

                    // 关闭预约栏
                    mJsLayout.setVisibility(View.INVISIBLE);
                    // Brand and type are copied into the request on every selection, so changing
                    // one filter keeps the others; the coordinates stay those of the last fix.
                    locationReq.setBrandUuid(brandUuid);
                    locationReq.setTechnologyType(typeUuid);
                    queryJiShi(locationReq);
                })
                .build(mActivity);

        // Shown centred on the root view, so the tapped button only decides which list is offered.
        mFiltrateWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
    }
}
