/*
 * Supplies the discovery screen with four token-authenticated lists: mall goods, stores, group
 * buys and banners. Each method builds an ApiService client for BASE_URL, sends the user token
 * with its request object, applies RxHelper's scheduler transformer and returns the bean
 * unchanged.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.BannerBean;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.GroupBuyListBean;
import com.torvonor.car.base.bean.req.BannerReq;
import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.base.bean.req.GroupBuyListReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.FindContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class FindModel extends BaseModel implements FindContract.FindModel {
    public static FindModel getInstance(){
        return new FindModel();
    }

    /**
     * This is the same endpoint that GoodsListModel.queryGoodsList uses.
     */
    @Override
    public Observable<GoodsListBean> queryGoodsMallList(GoodsListReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryGoodsMallList(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(listBean -> listBean);
    }

    /**
     * Stores are queried with a GoodsListReq and come back as a GoodsListBean, the same types used
     * for mall goods.
     */
    @Override
    public Observable<GoodsListBean> queryStoreList(GoodsListReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryStoreList(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(listBean -> listBean);
    }

    /**
     * The group-buy list uses its own request and response types, GroupBuyListReq and
     * GroupBuyListBean.
     */
    @Override
    public Observable<GroupBuyListBean> queryGroupBuyList(GroupBuyListReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryGroupbuyList(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(listBean -> listBean);
    }

    /**
     * Banners are requested with a BannerReq and come back as a BannerBean.
     */
    @Override
    public Observable<BannerBean> queryBanner(BannerReq req){
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBanner(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(listBean -> listBean);
    }
}
