/*
 * Presenter for a screen that shows a banner, group-buy, technician and second lists, plus one
 * paged list chosen by `type` (store, goods or case), all filtered by the current city and the
 * selected car. `onStart` reads the saved city and car uuid from MyApplication, then fetches the
 * car list. That fetch resolves a car and calls `setCarInfo`, which stores the car's uuid, brand
 * and model and reloads every car-dependent section. `setCityInfo` triggers the same reload for a
 * city change. Each paged tab keeps its own request object, whose `pageNum` is the next page to
 * fetch and advances only after a successful response.
 */
package com.torvonor.car.presenter;

import android.text.TextUtils;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.CarListBean;
import com.torvonor.car.base.bean.req.BannerReq;
import com.torvonor.car.base.bean.req.CaseQueryVehicleReq;
import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.base.bean.req.GroupBuyListReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.FindContract;
import com.torvonor.car.model.FindModel;
import com.torvonor.car.utils.RetrofitUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FindPresenter extends FindContract.FindPresenter {

    /**
     * The value 1 is both the first page number and the value written as check status and sell
     * status in the store and goods requests.
     */
    private final int startPageNum = 1;
    /**
     * `loadList` and `updateList` act only on the three TYPE_ constants; any other value makes
     * them fetch nothing.
     */
    private int type = TYPE_STORE;
    /**
     * The car fields are null until the first `setCarInfo` and empty strings after a
     * `setCarInfo(null)`.
     */
    private String cityName, cityUuid, carUuid, vehicleBrand, vehicleModel;
    /**
     * Created lazily on first use and reused across pages, so `pageNum` carries the paging
     * position between calls.
     */
    private GoodsListReq storeListReq, goodsListReq;
    /**
     * Set by `tagToMyCar` and consumed once by the next `onShow`, which refetches the car list.
     */
    private boolean toMyCar = false;
    /**
     * Result of the last successful car-list query; null until then and replaced on each fetch.
     */
    private List<CarListBean.DataBean> carList;
    public static final int TYPE_STORE = 1;
    public static final int TYPE_GOODS = 2;
    public static final int TYPE_CASE = 3;
    private CaseQueryVehicleReq caseReq;

    public static BasePresenter newInstance() {
        return new FindPresenter();
    }

    @Override
    protected FindContract.FindModel getModel() {
        return FindModel.getInstance();
    }

    @Override
    public void onStart() {


     // This is the uuid that `setCarInfo` saved earlier, so the last selected car is restored when
     // it is still in the fetched list.
     String carId = MyApplication.getCarUuid();
     type = TYPE_STORE;
     cityName = MyApplication.getCurrentCityName();
     cityUuid = MyApplication.getCurrentCityUuid();
     mIView.setCityName(cityName);
     getCarInfo(carId);
     queryBanner();

    }

    @Override
    public void onShow() {
        super.onShow();
        // The flag is cleared before the fetch, so the refetch happens once per `tagToMyCar`. The
        // current `carUuid` is reused so the selection survives when that car still exists.
        if (toMyCar) {
            toMyCar = false;
            getCarInfo();
        }

    }

    public void getCityInfo(String name) {
        // Returns early when the name equals the current city. Unsuccessful responses and errors
        // are ignored, so the city stays unchanged and nothing is reported.
        if (cityName.equals(name)) return;
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).getAreaInfo(name, "2")
                .compose(RxHelper.rxSchedulerHelper()).subscribe(bean -> {
            if (bean.isSuccess()) {
                setCityInfo(bean.getData().getUuid(), bean.getData().getAreaName());
            }
        }, e -> {
        });
    }

    public List<CarListBean.DataBean> getCarList() {
        return carList;
    }

    /**
     * Each label is brand name plus model name, two spaces, then the plate number; brand "A",
     * model "B", plate "C" gives "AB  C". Labels keep the list order, so an index into the array
     * also works with `setCarIndex`.
     */
    public String[] getCarStrs() {

        if (carList == null || carList.size() == 0) return null;

        String[] strings = new String[carList.size()];
        for (int i = 0; i < carList.size(); i++) {
            CarListBean.DataBean dataBean = carList.get(i);
            strings[i] = dataBean.getVehicleBrandName() + dataBean.getVehicleModelName() + "  " + dataBean.getPlateNumber();
        }

        return strings;
    }

    public String getCarUuid() {
        return carUuid;
    }

    public void tagToMyCar() {
        this.toMyCar = true;
    }

    public void setType(int type) {

        // Choosing the current tab again does nothing. A real switch reloads only the new tab from
        // page 1; other tabs keep their `pageNum` until they are reloaded themselves.
        if (this.type == type) return;
        this.type = type;
        mIView.switchSubTitleView(type);
        updateList();
    }

    public int getType() {
        return type;
    }

    @Override
    public void updateData() {
        // `getCarInfo()` ends in `setCarInfo`, which already reloads the lists, so only the banner
        // needs a separate call.
        getCarInfo();
        queryBanner();
    }

    @Override
    public void setCityInfo(String cityUuid, String cityName) {
        // The city is saved before the reloads because `getSecondList` reads the city uuid from
        // MyApplication, not from the field.
        MyApplication.setCurrentCityName(cityName);
        MyApplication.setCurrentCityUuid(cityUuid);
        this.cityName = cityName;
        this.cityUuid = cityUuid;
        mIView.setCityName(cityName);
        queryGroupBuyList();
        getTechnicianList();
        getSecondList();

        updateList();
    }

    private void getTechnicianList() {
        // Requests the first page of 5 for the current brand. `presentCityUuid` and `cityUuid`
        // both come from the `cityUuid` field, since `getCityUuid` returns it. The view gets null
        // on an unsuccessful response or an error.
        Map<String, String> map = new HashMap<>();
        map.put("brandUuid", vehicleBrand);
        map.put("cybAuth", "1");
        map.put("pageNum", String.valueOf(startPageNum));
        map.put("pageSize", "5");
        map.put("presentCityUuid",cityUuid);
        map.put("cityUuid",getCityUuid());
        map.put("isHome", "1");
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getExpertTechnicianList(MyApplication.getUserToken(), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) mIView.queryTechnicianList(bean.getData());
                    else mIView.queryTechnicianList(null);
                }, e -> mIView.queryTechnicianList(null));

    }

    /**
     * 商城
     */
    private void queryGoodsMallList() {
        // Builds a new request on every call and sets no page number, so paging is not tracked
        // here, unlike `getGoodsList`.
        GoodsListReq req = new GoodsListReq();
        req.setMinPlatformSubsidy(1);
        req.setStoreScoreDesc("1");
        List<Integer> checkSts = new ArrayList<>();
        checkSts.add(1);
        req.setCheckSts(checkSts);
        req.setSellSts(1);
        req.setCityName(cityName);
        req.setMaxDistance(10000);
        req.setSubsidyDesc("1");

        rxUtils.register(mIModel.queryGoodsMallList(req).subscribe(bean -> {
            if (bean.isSuccess()) mIView.queryGoodsMallListSuccess(bean);
            else mIView.failed(bean.getMsg());
        }, e -> mIView.failed(e.getMessage())));

    }

    @Override
    public void loadList() {

        // Fetches the next page of the current tab without resetting; `updateList` resets to page
        // 1 before fetching.
        switch (type) {
            case TYPE_STORE:
                getStoreList();
                break;
            case TYPE_GOODS:
                getGoodsList();
                break;
            case TYPE_CASE:
                getCaseList();
                break;
        }
    }

    private void updateList() {


        // Resets only the current tab's request. A tab whose request does not exist yet starts at
        // page 1 when it is created.
        switch (type) {
            case TYPE_STORE:
                if (storeListReq != null) storeListReq.setPageNum(startPageNum);
                getStoreList();
                break;

            case TYPE_GOODS:
                if (goodsListReq != null) goodsListReq.setPageNum(startPageNum);
                getGoodsList();
                break;

            case TYPE_CASE:
                if (caseReq != null) caseReq.setPageNum(startPageNum);
                getCaseList();
                break;
        }

    }


    /**
     * 仪器
     */
    private void getStoreList() {

        // Fixed filters are set once. Car and city are refreshed on every call, so a changed
        // selection applies to the next page while `pageNum` is kept.
        if (storeListReq == null) {
            storeListReq = new GoodsListReq();
            List<Integer> checkSts = new ArrayList<>();
            checkSts.add(startPageNum);
            storeListReq.setCheckSts(checkSts);
            storeListReq.setSellSts(startPageNum);
            storeListReq.setMaxDistance(10000);
            storeListReq.setPageNum(startPageNum);
        }
        storeListReq.setVehicleBrandCar(vehicleBrand);
        storeListReq.setVehicleModel(vehicleModel);
        storeListReq.setCityName(cityName);
        // The first-page flag passed to the view is read before `pageNum` is incremented. With
        // pageNum 1 the view gets true and pageNum becomes 2; the next `loadList` then gets false.
        if (storeListReq.getPageNum() == 1) mIView.showNoDataView();
        rxUtils.register(mIModel.queryStoreList(storeListReq).subscribe(bean -> {
            mIView.queryStoreListSuccess(storeListReq.getPageNum() == 1, bean);
            // The page advances only on success, so after a failed response the next `loadList`
            // asks for the same page again.
            if (bean.isSuccess()) storeListReq.setPageNum(storeListReq.getPageNum() + 1);

        }, e -> mIView.queryStoreListSuccess(storeListReq.getPageNum() == 1, null)));

    }

    /**
     * 商城，仪器
     */
    private void getGoodsList() {

        // Same shape as the store request, but with minimum platform subsidy 0 and no vehicle
        // fields set at creation.
        if (goodsListReq == null) {
            goodsListReq = new GoodsListReq();
            List<Integer> arrays = new ArrayList<>();
            arrays.add(startPageNum);
            goodsListReq.setCheckSts(arrays);
            goodsListReq.setSellSts(startPageNum);
            goodsListReq.setPageNum(startPageNum);
            goodsListReq.setMinPlatformSubsidy(0);
            goodsListReq.setMaxDistance(10000);

        }

        goodsListReq.setCityName(cityName);

        goodsListReq.setVehicleBrandCar(vehicleBrand);
        goodsListReq.setVehicleModel(vehicleModel);
        goodsListReq.setCityName(cityName);

        // Same first-page handling and success-only page advance as `getStoreList`.
        if (goodsListReq.getPageNum() == 1) mIView.showNoDataView();
        rxUtils.register(mIModel.queryGoodsMallList(goodsListReq).subscribe(bean -> {
            mIView.queryGoodsListSuccess(goodsListReq.getPageNum() == 1, bean);
            if (bean.isSuccess()) goodsListReq.setPageNum(goodsListReq.getPageNum() + 1);

        }, e -> mIView.queryGoodsListSuccess(goodsListReq.getPageNum() == 1, null)));

    }

    /**
     * 案例
     */
    private void getCaseList() {
        // The case request has no city field. Brand, model and `isHome` are rewritten on each
        // call, and the page starts at 1 only when the request is created.
        if (caseReq == null) {
            caseReq = new CaseQueryVehicleReq();
            caseReq.setPageNum(startPageNum);
        }

        caseReq.setBrandUuid(vehicleBrand);
        caseReq.setModel(vehicleModel);
        caseReq.setIsHome("1");
        // Called directly through the Retrofit client with the user token, not through the model,
        // and the subscription is not passed to `rxUtils`.
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCaseVehicle(MyApplication.getUserToken(), caseReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    mIView.queryCaseListSuccess(caseReq.getPageNum() == 1, bean);
                    if (bean.isSuccess()) caseReq.setPageNum(caseReq.getPageNum() + 1);
                }, e -> mIView.queryCaseListSuccess(caseReq.getPageNum() == 1, null));

        // Here the page-1 check runs after subscribing, not before it as in the store and goods
        // lists.
        if (caseReq.getPageNum() == 1) mIView.showNoDataView();
    }

    /**
     * 查询团购数量
     */
    private void queryGroupBuyList() {

        // Requests a single item (page size 1) filtered by city, car and group status 1.
        GroupBuyListReq req = new GroupBuyListReq();
        List<Integer> arrays = new ArrayList<>();
        arrays.add(1);

        req.setCityName(cityName);
        req.setPageNum(startPageNum);
        req.setPageSize(1);
        req.setVehicleBrand(vehicleBrand);
        req.setVehicleModel(vehicleModel);
        req.setGroupSts(arrays);

        rxUtils.register(mIModel.queryGroupBuyList(req).subscribe(bean -> {
            if (bean.isSuccess()) mIView.queryGroupListSuccess(bean.getData());
            else mIView.failed(bean.getMsg());
        }, e -> mIView.failed(e)));

    }


    /**
     * 查询轮播图
     */
    private void queryBanner() {
        // Sends an empty `BannerReq`, so the banner does not depend on the city or the car.
        rxUtils.register(mIModel.queryBanner(new BannerReq()).subscribe(bean -> {
            if (bean.isSuccess()) mIView.queryBanner(bean.getData());
            else mIView.failed(bean.getMsg());
        }, e -> mIView.failed(e.getMessage())));

    }

    public void getCarInfo() {
        // Refetches with the current selection, so the same car is chosen again if it is still
        // listed.
        getCarInfo(carUuid);
    }

    public void getCarInfo(String carUuid) {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCarList(MyApplication.getUserToken())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    // The load view is hidden on success and on error alike.
                    mIView.hideLoadView();
                    carList = bean.getData();
                    // An empty or null list, or an error below, leads to `setCarInfo(null)`, which
                    // clears the car and still reloads every list with empty brand and model.
                    if (carList == null || carList.size() == 0) {
                        setCarInfo(null);
                        return;
                    }
                    // matched ends false only when a uuid was given and no car has it; the first car
                    // is then used. If several cars share the uuid, setCarInfo runs once for each.
                    boolean matched = true;
                    // With cars [A, B]: uuid "B" selects B, an empty uuid selects A, and uuid "C"
                    // finds no match and falls back to A.
                    if (TextUtils.isEmpty(carUuid)) setCarInfo(carList.get(0));
                    else {
                        matched = false;
                        for (CarListBean.DataBean dataBean : carList) {
                            if (dataBean.getUuid().equals(carUuid)) {
                                setCarInfo(dataBean);
                                matched = true;
                            }
                        }
                    }
                    if (!matched) setCarInfo(carList.get(0));
                }, e -> {
                    mIView.hideLoadView();
                    setCarInfo(null);
                });

    }


    public void setCarIndex(int index) {
        // Needs a non-null `carList` and an index inside it; the index follows the order of
        // `getCarStrs`.
        setCarInfo(carList.get(index));
    }

    @Override
    public void setCarInfo(CarListBean.DataBean bean) {
        // The view is cleared first, so with a null bean it keeps showing no car.
        mIView.queryCarInfo(null);

        // Resetting to empty strings ensures a null bean never leaves the previous car's values in
        // place.
        carUuid = "";
        vehicleBrand = "";
        vehicleModel = "";
        if (bean != null) {
            carUuid = bean.getUuid();
            vehicleBrand = bean.getVehicleBrand();
            vehicleModel = bean.getVehicleModel();
            mIView.queryCarInfo(bean);

        }
        // The uuid is saved, empty when no car, so a later `onStart` restores the selection. The
        // reloads that follow read the new brand and model, and `updateList` restarts the current
        // tab at page 1.
        MyApplication.setCarUuid(carUuid);
        getSecondList();
        queryGroupBuyList();
        getTechnicianList();
        updateList();
    }

    private void getSecondList() {
        // Fetches page 1 with page size 10000 as a single large page. The city comes from
        // MyApplication, and the view gets null on failure.
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(startPageNum));
        map.put("pageSize", "10000");
        map.put("vehicleBrand", vehicleBrand);
        map.put("vehicleModel", vehicleModel);
        map.put("type", "1");
        map.put("isHome", "1");
        map.put("isFilter", "1");
        map.put("presentCityUuid", MyApplication.getCurrentCityUuid());

        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getSecondList(MyApplication.getUserToken(), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) mIView.querySecondList(bean.getData());
                    else mIView.querySecondList(null);
                }, e -> mIView.querySecondList(null));

    }

    @Override
    public String getCityUuid() {
        // Holds the value set by `onStart` or `setCityInfo`.
        return cityUuid;
    }
}
