/*
 * Declares the MVP contract for a goods list. The model returns the request as an RxJava
 * Observable of the whole GoodsListBean response. The view receives only its list of DataBean
 * entries, or an error text. The presenter is an abstract BasePresenter bound to this model and
 * view pair, with queryGoodsList as its one entry point.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.req.GoodsListReq;

import io.reactivex.Observable;

import java.util.List;

public interface GoodsListContract {

    public interface GoodsListModel extends IBaseModel {

        /**
         * 获取商品列表
         *
         * @param req
         * @return
         */
        public Observable<GoodsListBean> queryGoodsList(GoodsListReq req);
    }

    public interface GoodsListView extends IBaseActivity {

        /**
         * 获取商品列表回调
         *
         * @param goodsList
         */
        void queryGoodsListSuccess(List<GoodsListBean.DataBean> goodsList);

        /**
         * Error path for the goods query, given only a message string and no throwable.
         */
        void failed(String msg);
    }


    public static abstract class GoodsListPresenter extends BasePresenter<GoodsListModel, GoodsListView> {

        /**
         * 获取商品列表
         *
         * @param req
         */
        public abstract void queryGoodsList(GoodsListReq req);
    }


}
