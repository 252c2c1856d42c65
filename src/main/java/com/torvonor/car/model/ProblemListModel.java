/*
 * Loads the user's problem list: queryProblemList sends the current user token and the
 * ProblemListReq to the queryOrderConsultListByUuid endpoint on MyApplication.BASE_URL, then
 * returns the Observable with RxHelper's transformer applied for the presenter to subscribe to.
 */
package com.torvonor.car.model;

import com.torvonor.car.MyApplication;
import com.torvonor.car.base.BaseModel;
import com.torvonor.car.base.bean.ProblemListBean;
import com.torvonor.car.base.bean.req.ProblemListReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.contract.ProblemListContract;
import com.torvonor.car.utils.RetrofitUtils;

import io.reactivex.Observable;

public class ProblemListModel extends BaseModel implements ProblemListContract.ProblemListModel {

    /**
     * Builds a new model on each call, with no shared instance.
     */
    public static ProblemListModel getInstance() {

        return new ProblemListModel();
    }

    @Override
    public Observable<ProblemListBean> queryProblemList(ProblemListReq req) {
        return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryOrderConsultListByUuid(MyApplication.getUserToken(),req)
                .compose(RxHelper.rxSchedulerHelper())
                .map(bean -> bean);
    }
}
