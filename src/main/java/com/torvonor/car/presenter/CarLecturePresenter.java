/*
 * Runs the car lecture hall screen: it loads the lecture list and the brand, model and system
 * filter lookups through CarLectureModel and passes each successful payload to a view callback.
 * Subscriptions go to rxUtils. A rejected list load goes to getCarLectureFailed, while rejected
 * lookups and all thrown errors go to mIView.failed.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.req.CarLectureReq;
import com.torvonor.car.contract.CarLectureHallContract;
import com.torvonor.car.model.CarLectureModel;

public class CarLecturePresenter extends CarLectureHallContract.CarLecturePresenter {

    /**
     * Creates a new presenter on each call.
     */
    public static BasePresenter newInstance() {

        return new CarLecturePresenter();
    }


    @Override
    public void getCaringList(CarLectureReq req) {

        // Unlike the lookups below, a rejected list load uses its own failure callback, so the
        // view can treat a failed list apart from lookup failures.
        rxUtils.register(mIModel.getCaringList(req)
                .subscribe(result -> {
                    if (result.isSuccess()) {
                        mIView.getCarLectureSuccess(result.getData());
                    } else {
                        mIView.getCarLectureFailed(result.getMsg());
                    }
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void queryAllBrand(String typeCarRelation) {
        rxUtils.register(mIModel.queryAllBrand(typeCarRelation)
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.queryAllBrandSuccess(result.getData());
                    else
                        mIView.failed(result.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void queryAllModel(String brandId) {
        rxUtils.register(mIModel.queryAllModel(brandId)
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.queryAllModelSuccess(result.getData());
                    else
                        mIView.failed(result.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    @Override
    public void queryAllSystem(String lable) {
        rxUtils.register(mIModel.queryAllSystem(lable)
                .subscribe(result -> {
                    if (result.isSuccess())
                        mIView.queryAllSystemSuccess(result.getData());
                    else
                        mIView.failed(result.getMsg());
                }, throwable -> mIView.failed(throwable.getMessage())));
    }

    /**
     * Returns a new CarLectureModel each time it is called.
     */
    @Override
    protected CarLectureHallContract.CarLectureModel getModel() {
        return CarLectureModel.getInstance();
    }

    /**
     * Left empty, so this presenter starts no request itself and loads begin only when the view
     * calls one of the query methods.
     */
    @Override
    public void onStart() {

    }


}
