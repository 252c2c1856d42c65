/*
 * Declares the model, presenter and view roles for a browse page with banners, goods, stores,
 * group buys and other lists. The model offers four request-based queries that return observables.
 * The view has more callbacks than the model has queries, so some of its data comes from calls not
 * declared here. The presenter also holds the chosen city and car and has methods to load or
 * refresh the lists.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.BannerBean;
import com.torvonor.car.base.bean.CarListBean;
import com.torvonor.car.base.bean.CaseVehicleBean;
import com.torvonor.car.base.bean.FristBean;
import com.torvonor.car.base.bean.GoodsListBean;
import com.torvonor.car.base.bean.GroupBuyListBean;
import com.torvonor.car.base.bean.TechnicianDetailBean;
import com.torvonor.car.base.bean.req.BannerReq;
import com.torvonor.car.base.bean.req.GoodsListReq;
import com.torvonor.car.base.bean.req.GroupBuyListReq;

import io.reactivex.Observable;

import java.util.List;

public interface FindContract {
    interface FindModel extends IBaseModel {
        /**
         * Each query takes a request object and emits the whole response bean.
         */
        Observable<BannerBean> queryBanner(BannerReq req);
        Observable<GoodsListBean> queryGoodsMallList(GoodsListReq req);
        Observable<GroupBuyListBean> queryGroupBuyList(GroupBuyListReq req);
        Observable<GoodsListBean> queryStoreList(GoodsListReq req);
    }

    interface FindView extends IBaseActivity {
        void queryBanner(List<BannerBean.DataBean> data);
        void queryCarInfo(CarListBean.DataBean data);
        /**
         * The isRefresh flag tells the view whether to replace the list or append to it.
         */
        void queryGoodsListSuccess(boolean isRefresh, GoodsListBean goodsList);
        void queryStoreListSuccess(boolean isRefresh, GoodsListBean goodsList);
        /**
         * Unlike the store and goods list callbacks, this one has no refresh flag.
         */
        void queryGoodsMallListSuccess(GoodsListBean goodsList);
        void queryCaseListSuccess(boolean isRefresh, CaseVehicleBean goodsList);
        void queryGroupListSuccess(List<GroupBuyListBean.DataBean> data);
        void queryTechnicianList(List<TechnicianDetailBean.DataBean> data);
        void querySecondList(List<FristBean> data);
        /**
         * The index passed here picks which sub-title view to show.
         */
        void switchSubTitleView(int index);
        void setCityName(String cityName);
        /**
         * This callback pairs with hideNoDataView to toggle the empty state.
         */
        void showNoDataView();
        void hideNoDataView();
        /**
         * Errors arrive as the Throwable itself, not as text.
         */
        void failed(Throwable error);
    }

    abstract class FindPresenter extends BasePresenter<FindModel, FindView> {
        /**
         * The city is set as a uuid and display name pair. getCityUuid returns the uuid part.
         */
        public abstract void setCityInfo(String uuid, String cityName);
        public abstract String getCityUuid();
        public abstract void setCarInfo(CarListBean.DataBean data);
        /**
         * loadList and updateData take no arguments, so they work from the city and car set
         * through the methods above.
         */
        public abstract void loadList();
        public abstract void updateData();
    }
}
