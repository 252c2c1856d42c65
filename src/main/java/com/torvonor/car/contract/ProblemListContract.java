/*
 * Defines the help-request list contract with refresh and load-more calls. The presenter's two
 * methods take no arguments, while the model needs a ProblemListReq, so the request state lives in
 * the presenter between calls. The view extends IBaseView rather than IBaseActivity. The isRefresh
 * flag in setListData tells it whether data replaces or extends the list.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.IBaseView;
import com.torvonor.car.base.bean.ProblemListBean;
import com.torvonor.car.base.bean.req.ProblemListReq;

import io.reactivex.Observable;

import java.util.List;

public interface ProblemListContract {

    public interface ProblemListModel extends IBaseModel {
        //获取问题求助列表
        public Observable<ProblemListBean> queryProblemList(ProblemListReq problemListReq);
    }

    public interface ProblemListView extends IBaseView {
        //刷新或加载更多问题列表数据
        void setListData(boolean isRefresh, int cacheCount, List<ProblemListBean.ProblemBean> data);

        //展示无数据异常状态
        void showNoDataView();

        //提示刷新或加载更多失败
        void hintNoDataView();

        void failed(String msg);
        /**
         * Receives a count separately from the list data.
         */
        void setCount(int count);
    }

    public static abstract class ProblemPresenter extends BasePresenter<ProblemListModel, ProblemListView> {

        //刷新问题列表
        public abstract void refreshData();

        //加载更多问题列表
        public abstract void loadMoreData();
    }
}
