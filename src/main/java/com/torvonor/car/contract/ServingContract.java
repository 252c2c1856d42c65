/*
 * Defines the serving screen contract with three parent-keyed lookups: system names, brands and
 * car models. Systems come back as DictBean entries, while brands and models share the BrandBean
 * shape and so one list type serves both. Each lookup has its own success and failure callback on
 * the view. The presenter exposes one method per model query.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.DictBean;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface ServingContract {

    interface ServingModel extends IBaseModel {

        //根据父级查询所有系统名称
        Observable<DictBean> queryAllSystem(String id);

        //根据父级查询所有品牌信息
        Observable<BrandBean> queryAllBrand(String parentId);

        //根据父级查询所有车型信息
        Observable<BrandBean> queryAllModel(String parentId);
    }

    interface ServingView extends IBaseActivity {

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

        /**
         * General error callback, beside the per-lookup failure methods.
         */
        void failed(String msg);

    }

    /**
     * Presenter methods take the same parent id as the matching model query, by the same name.
     */
    public static abstract class ServingPresenter extends BasePresenter<ServingModel, ServingView> {

        //根据父级查询所有系统名称
        public abstract void queryAllSystem(String parentId);

        //根据父级查询所有品牌信息
        public abstract void queryAllBrand(String parentId);

        //根据父级查询所有车型信息
        public abstract void queryAllModel(String parentId);
    }


}
