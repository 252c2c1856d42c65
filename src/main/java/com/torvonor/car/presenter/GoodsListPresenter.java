/*
 * Presenter that forwards a goods-list request to the GoodsListModel singleton. It passes the
 * response data to the view on success, and otherwise the server message or exception message to
 * `failed`.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.contract.GoodsListContract;
import com.torvonor.car.model.GoodsListModel;

public class GoodsListPresenter extends GoodsListContract.GoodsListPresenter {

    public static GoodsListPresenter newInstance() {
        return new GoodsListPresenter();
    }

    @Override
    public void queryGoodsList(GoodsListReq req) {
        // A delivered but unsuccessful response and a stream error both end in `failed`, with the
        // server message or the exception message respectively.
        rxUtils.register(mIModel.queryGoodsList(req).subscribe(bean -> {
            if (bean.isSuccess())
                mIView.queryGoodsListSuccess(bean.getData());
            else
                mIView.failed(bean.getMsg());
        }, e -> mIView.failed(e.getMessage())));
    }

    @Override
    protected GoodsListContract.GoodsListModel getModel() {
        return GoodsListModel.getInstance();
    }

    @Override
    public void onStart() {

    }
}
