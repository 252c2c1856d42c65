/*
 * Declares the model, presenter and view roles for a list page filtered by brand, model and
 * system. The model's calls return observables. The presenter's methods have the same names and
 * arguments. The view gets a success callback with the unwrapped data for each query, and a
 * failure callback with a message.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.CarLectureHallBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.bean.req.CarLectureReq;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface CarLectureHallContract {
    interface CarLectureModel extends IBaseModel {

        /**
         * The filters for the list travel in one request object.
         */
        Observable<CarLectureHallBean> getCaringList(CarLectureReq req);

        /**
         * The brand, model and system queries each take the uuid of the step before, so they
         * narrow one after another.
         */
        Observable<BrandBean> queryAllBrand(String specialUuid);

        /**
         * Model lookups share the brand bean type with the brand query.
         */
        Observable<BrandBean> queryAllModel(String BrandUuid);

        /**
         * System lookups return dictionary entries, not brand entries.
         */
        Observable<DictBean> queryAllSystem(String carModelUuid);

    }

    abstract class CarLecturePresenter extends BasePresenter<CarLectureModel, CarLectureView> {

        public abstract void getCaringList(CarLectureReq req);

        public abstract void queryAllBrand(String specialUuid);

        public abstract void queryAllModel(String BrandUuid);

        public abstract void queryAllSystem(String carModelUuid);


    }

    interface CarLectureView extends IBaseActivity {

        /**
         * Success callbacks get the list inside each response, not the response itself.
         */
        void getCarLectureSuccess(List<CarLectureHallBean.DataBean> dataBeans);

        void getCarLectureFailed(String msg);

        void queryAllBrandSuccess(ArrayList<BrandBean.DataBean> data);

        void queryAllBrandFailed(String message);

        void queryAllModelSuccess(ArrayList<BrandBean.DataBean> data);

        void queryAllModelFailed(String message);

        void queryAllSystemSuccess(ArrayList<DictBean.DataBean> data);

        void queryAllSystemFailed(String message);


    }
}
