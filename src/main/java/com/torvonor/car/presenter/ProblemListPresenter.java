/*
 * Paged problem-list presenter that keeps one ProblemListReq for its whole life. It advances that
 * request's page number after each non-empty page. refreshData resets the request to page 1 and
 * reloads, while loadMoreData fetches whatever page is stored.
 */
package com.torvonor.car.presenter;

import com.torvonor.car.base.bean.req.ProblemListReq;
import com.torvonor.car.contract.ProblemListContract;
import com.torvonor.car.model.ProblemListModel;

public class ProblemListPresenter extends ProblemListContract.ProblemPresenter {

    private ProblemListReq req;

    public ProblemListPresenter() {
        req = new ProblemListReq();
    }

    public static ProblemListPresenter newInstance() {
        return new ProblemListPresenter();
    }

    @Override
    protected ProblemListModel getModel() {
        return ProblemListModel.getInstance();
    }

    @Override
    public void refreshData() {
        req.setPageNum(1);
        // The check status is set only here, so later loadMoreData calls reuse it.
        req.setAnswerCheckSts(2);
        getData();
    }

    @Override
    public void loadMoreData() {
        getData();
    }

    @Override
    public void onStart() {

    }

    private void getData() {
        rxUtils.register(mIModel.queryProblemList(req).subscribe(
                bean -> {
                    if (bean.isSuccess()) {
                        mIView.setCount(bean.getTotal());
                        // A null or empty page shows the no-data view and leaves pageNum as it
                        // was, so the next load asks for the same page again.
                        if (null == bean.getData() || bean.getData().size() == 0) {
                            mIView.showNoDataView();
                        } else {
                            mIView.hintNoDataView();
                            // Example: after a refresh pageNum is 1, so the view gets true to
                            // replace its list and pageNum becomes 2. The next loadMoreData then
                            // fetches page 2 and passes false to append.
                            mIView.setListData(req.getPageNum() == 1, bean.getTotal(), bean.getData());
                            req.setPageNum(req.getPageNum() + 1);
                        }
                    } else {
                        mIView.failed(bean.getMsg());
                    }
                }, throwable -> {
                    mIView.failed(throwable.getMessage());
                }));
    }
}
