package com.torvonor.car;

import android.app.Application;

import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.Utils;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Holds the server address, the signed-in user (from SP) and the in-memory city, car, location
 * and pending payment state shared by the screens.
 */
public class MyApplication extends Application {

    public static final String BASE_URL = System.getProperty("car.base_url", "http://localhost:8080/");

    private static MyApplication application;
    private static IWXAPI wxApi;
    private static String currentCityName = "", currentCityUuid = "", carUuid = "", locationCity = "";
    private static double latitude, longitude;
    /**
     * The order being paid: its type (0 case ... 7 pickup, see PayStatusActivity/AppJsKit), its uuid
     * and whether the result goes to the reservation status page.
     */
    private static int payStatusType;
    private static String payOrderUuid = "";
    private static boolean pgeStatusNewPage;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
        Utils.init(this);
    }

    /**
     * Called by MainActivity once the user has agreed and logged in. JPush is a stand-in here.
     */
    public void startInitSDK() {
        getWXApi().registerApp(getWXAppId());
        // AMap's location client refuses to be built before its own privacy consent (ServiceSettings covers search only)
        com.amap.api.location.AMapLocationClient.updatePrivacyShow(this, true, true);
        com.amap.api.location.AMapLocationClient.updatePrivacyAgree(this, true);
    }

    public static MyApplication getApplication() {
        return application;
    }

    public static String getUserToken() {
        return SPUtils.getInstance().getString("user_token", "");
    }

    public static String getUserUuid() {
        return SPUtils.getInstance().getString("user_uuid", "");
    }

    public static IWXAPI getWXApi() {
        if (wxApi == null) wxApi = WXAPIFactory.createWXAPI(application, getWXAppId());
        return wxApi;
    }

    public static String getWXAppId() {
        return application.getString(R.string.wx_app_id);
    }

    public static void setPayInfo(int type, String orderUuid) {
        setPayInfo(type, orderUuid, false);
    }

    public static void setPayInfo(int type, String orderUuid, boolean newPage) {
        payStatusType = type;
        payOrderUuid = orderUuid;
        pgeStatusNewPage = newPage;
    }

    public static int getPayStatusType() {
        return payStatusType;
    }

    public static String getPayOrderUuid() {
        return payOrderUuid;
    }

    public static boolean isPgeStatusNewPage() {
        return pgeStatusNewPage;
    }

    public static String getCurrentCityName() {
        return currentCityName;
    }

    public static void setCurrentCityName(String name) {
        currentCityName = name;
    }

    public static String getCurrentCityUuid() {
        return currentCityUuid;
    }

    public static void setCurrentCityUuid(String uuid) {
        currentCityUuid = uuid;
    }

    public static String getCarUuid() {
        return carUuid;
    }

    public static void setCarUuid(String uuid) {
        carUuid = uuid;
    }

    public static String getLocationCity() {
        return locationCity;
    }

    public static void setLocationCity(String city) {
        locationCity = city;
    }

    public static double getLatitude() {
        return latitude;
    }

    public static void setLatitude(double lat) {
        latitude = lat;
    }

    public static double getLongitude() {
        return longitude;
    }

    public static void setLongitude(double lon) {
        longitude = lon;
    }

    /**
     * "" until a location fix has been stored.
     */
    public static String getLat() {
        return latitude == 0 ? "" : String.valueOf(latitude);
    }

    public static String getLon() {
        return longitude == 0 ? "" : String.valueOf(longitude);
    }
}
