/*
 * Declares the model, presenter and view roles for showing the details of one order and deleting
 * it. The presenter's two methods mirror the model's calls by the same ids.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.AskOrderDetailBean;
import com.torvonor.car.base.bean.DefaultBean;

import io.reactivex.Observable;

public interface AskDetailContract {
    interface AskDetailModel extends IBaseModel {
        /**
         * Looks up an order by its uuid. Deleting uses a reservation uuid instead.
         */
        Observable<AskOrderDetailBean> queryRushDetail(String orderUuid);
        Observable<DefaultBean> delRushOrder(String reservationUuid);
    }

    abstract class AskDetailPresenter extends BasePresenter<AskDetailModel, AskDetailView> {
        public abstract void queryRushDetail(String orderUuid);
        public abstract void delRushOrder(String reservationUuid);
    }

    interface AskDetailView extends IBaseActivity {
        /**
         * Receives only the inner data of the detail response, not the whole bean.
         */
        void queryAskDetail(AskOrderDetailBean.DataBean data);
        /**
         * Receives a text message once the delete is done.
         */
        void delRushOrder(String mess);
    }

}
