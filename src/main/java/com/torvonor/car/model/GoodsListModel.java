/*
 * Loads a page of goods for a GoodsListReq through the token-authenticated queryGoodsMallList
 * endpoint.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.GoodsListContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class GoodsListModel extends BaseModel implements GoodsListContract.GoodsListModel {
    public static GoodsListModel getInstance(){
        return new GoodsListModel();
    }

    /**
     * This endpoint and token are shared with FindModel.queryGoodsMallList, so both screens
     * receive the same response shape.
     */
    @Override
    public Observable<GoodsListBean> queryGoodsList(GoodsListReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryGoodsMallList(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
