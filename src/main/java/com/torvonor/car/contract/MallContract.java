/*
 * Defines the mall screen contract with four lookups: brands by parent id, car models by brand id,
 * systems by model id, and technician locations by a request object. Each model call returns an
 * Observable of the raw response bean. Each lookup has its own success and failure callback on the
 * view, alongside a general failed method.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.bean.TechnicianLocationBean;
import com.torvonor.car.base.bean.req.TechnicianLocationReq;

import io.reactivex.Observable;

import java.util.ArrayList;
import java.util.List;

public interface MallContract {


    interface MallModel extends IBaseModel {

        //根据父级查询所有品牌信息
        Observable<BrandBean> queryAllBrand(String parentId);

        /**
         * Car models come back in the same BrandBean shape as brands, keyed by a brand id.
         */
        Observable<BrandBean> queryAllModel(String brandId);

        /**
         * System names are looked up as DictBean entries for one model id.
         */
        Observable<DictBean> queryAllSystem(String modelId);

        Observable<TechnicianLocationBean> queryAllTechnicianLocation(TechnicianLocationReq technicianLocationReq);
    }

    interface MallView extends IBaseActivity {

        //获取系统全部名称成功
        void queryAllSystemSuccess(ArrayList<DictBean.DataBean> list);

        //获取系统全部名称失败
        void queryAllSystemFailed(String msg);

        //获取品牌列表信息成功
        void queryAllBrandSuccess(ArrayList<BrandBean.DataBean> list);

        //获取品牌列表信息失败
        void queryAllBrandFailed(String msg);

        //获取车型列表信息成功
        void queryAllModelSuccess(ArrayList<BrandBean.DataBean> list);

        //获取车型列表信息失败
        void queryAllModelFailed(String msg);

        //获取技师中心地址
        void queryAllTechnicianLocationSuccess(List<TechnicianLocationBean.DataBean> dataBeanList);

        /**
         * Location success takes a List, while the other success callbacks take an ArrayList.
         */
        void queryAllTechnicianLocationFailed(String msg);

        /**
         * General error callback, separate from the four per-query failure methods above.
         */
        void failed(String msg);

    }

    public static abstract class MallPresenter extends BasePresenter<MallModel, MallView> {


        /**
         * Presenter methods mirror the model's, one per query, each taking the same key the model
         * call needs.
         */
        public abstract void queryAllSystem(String modelId);

        //根据父级查询所有品牌信息
        public abstract void queryAllBrand(String parentId);

        public abstract void queryAllModel(String brandId);

        public abstract void queryAllTechnicianLocation(TechnicianLocationReq technicianLocationReq);

    }

}
