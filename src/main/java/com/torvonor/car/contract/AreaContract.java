/*
 * Declares the model, presenter and view roles for loading area data and filtering cities in an
 * MVP layout. The presenter's methods mirror the model's, and results reach the view through its
 * callbacks.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.CityBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface AreaContract {
    interface AreaModel extends IBaseModel {
        /**
         * Emits the city list as the model builds it from the search text and the given list.
         */
        Observable<ArrayList<CityBean.DataBean>> getCityList(String searchText , ArrayList<CityBean.DataBean> allCityList);
        /**
         * Emits the full area data, which the view receives whole through getAreaListResult.
         */
        Observable<CityBean> getAreaList();
    }

    abstract class AreaPresenter extends BasePresenter<AreaModel, AreaListView> {
        public abstract void getCityList(String searchText , ArrayList<CityBean.DataBean> allCityList);
        public abstract void getAreaList();
    }

    interface AreaListView extends IBaseActivity {
        void getCityListResult(ArrayList<CityBean.DataBean> dataBeans);
        void getAreaListResult(CityBean bean);
        /**
         * The error arrives as text here, not as an exception.
         */
        void failed(String error);
    }

}
