/*
 * Defines the contract for an order detail screen with three calls: a detail by id, an order
 * detail by order id, and a score submitted through AddScoreReq. Each model method returns an
 * Observable of its raw response bean. The view methods share the model's names. They receive the
 * unwrapped DataBean for the two queries but the full DefaultBean for the score.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.DefaultBean;
import com.torvonor.car.base.bean.RushDetailBean;
import com.torvonor.car.base.bean.RushOrderDetailBean;
import com.torvonor.car.base.bean.req.AddScoreReq;

import io.reactivex.Observable;

public interface RushDetailContract {

    public interface RushDetailModel extends IBaseModel {

        /**
         * 查询订单详情
         *
         * @param id
         * @return
         */
        public Observable<RushDetailBean> queryRushDetail(String id);

        /**
         * 查询订单详情
         *
         * @param orderId
         * @return
         */
        public Observable<RushOrderDetailBean> queryRushOrderDetail(String orderId);

        /**
         * 评分
         *
         * @param req
         * @return
         */
        public Observable<DefaultBean> addScore(AddScoreReq req);
    }

    public interface RushDetailView extends IBaseActivity {

        /**
         * Detail result for queryRushDetail, keyed by the plain id.
         */
        public void queryRushDetail(RushDetailBean.DataBean bean);

        /**
         * Order detail from the separate orderId query, a distinct bean type from RushDetailBean.
         */
        public void queryRushOrderDetail(RushOrderDetailBean.DataBean bean);

        /**
         * The score result arrives as the whole DefaultBean; no failure callback is declared on
         * this view.
         */
        public void addScore(DefaultBean bean);
    }

    public static abstract class RushDetailPresenter extends BasePresenter<RushDetailModel, RushDetailView> {

        /**
         * 查询订单详情
         *
         * @param id
         */
        public abstract void queryRushDetail(String id);

        /**
         * 查询订单详情
         *
         * @param orderId
         */
        public abstract void queryRushOrderDetail(String orderId);

        /**
         * 评分
         */
        public abstract void addScore(AddScoreReq req);
    }

}
