/*
 * Presenter that forwards two requests to the shared FQSquareModel singleton and reports each
 * outcome to the view. On success it passes the response data to a separate view callback for each
 * request; otherwise `failed` gets the server message or the exception message. Each subscription
 * is handed to the inherited `rxUtils`. `onStart` does nothing.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.req.AuditReq;
import com.torvonor.car.base.bean.req.PayAuditReq;
import com.torvonor.car.contract.FQSquareContract;
import com.torvonor.car.model.FQSquareModel;

public class FQSquarePresenter extends FQSquareContract.FQSquarePresenter {

    public static BasePresenter newInstance() {
        return new FQSquarePresenter();
    }

    @Override
    protected FQSquareContract.FQSquareModel getModel() {
        return FQSquareModel.getInstance();
    }

    @Override
    public void queryAnswerAll(AuditReq req) {
        // A response counts as success only when `isSuccess()` is true; a delivered but
        // unsuccessful response goes to `failed` with the server's message, the same as a stream
        // error does with the exception's message.
        rxUtils.register(mIModel.queryAnswerAll(req).subscribe(bean -> {
            if (bean.isSuccess())
                mIView.queryAnswerSuccess(bean.getData());
            else
                mIView.failed(bean.getMsg());
        }, e -> mIView.failed(e.getMessage())));
    }

    @Override
    public void addAuditorOrder(PayAuditReq req) {
        // Same success and failure routing as `queryAnswerAll`, but success data goes to
        // `paySuccess`.
        rxUtils.register(mIModel.addAuditorOrder(req).subscribe(bean -> {
            if (bean.isSuccess())
                mIView.paySuccess(bean.getData());
            else
                mIView.failed(bean.getMsg());
        }, e -> mIView.failed(e.getMessage())));

    }

    @Override
    public void onStart() {

    }
}
