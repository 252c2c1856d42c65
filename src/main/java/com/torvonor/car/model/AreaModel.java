/*
 * Provides area data: getAreaList fetches cities from the server, and getCityList filters a list
 * that is already loaded, on the device, by area name.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.CityBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.AreaContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

import java.util.ArrayList;

public class AreaModel extends BaseModel implements AreaContract.AreaModel {
    public static AreaModel getInstance(){
        return new AreaModel();
    }
    @Override
    public Observable<CityBean> getAreaList() {
        // queryCity is called with a fixed 2. The response goes through RxHelper's scheduler
        // transformer and an identity map.
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCity(2)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }

    @Override
    public Observable<ArrayList<CityBean.DataBean>> getCityList(String searchText, ArrayList<CityBean.DataBean> allCityList) {
        // A case-sensitive substring match on area name that keeps the input order. A null
        // allCityList, searchText or area name throws a NullPointerException.
        ArrayList<CityBean.DataBean> cityList = new ArrayList<>();
        for(CityBean.DataBean cityBean: allCityList){
            if(cityBean.getAreaName().contains(searchText)){
                cityList.add(cityBean);
            }
        }
        // Emits the filtered list once when subscribed, with no scheduler change and no network
        // call.
        return Observable.just(cityList);
    }
}
