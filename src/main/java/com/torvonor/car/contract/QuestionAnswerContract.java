/*
 * Defines the contract for a help-request answer screen. It lists technician answers and loads
 * supporting data: second-level technician types, brands by parent id, and the order's base fee.
 * The view gets the whole TechnicianAnswerBean, unwrapped DataBean lists, or a single float fee.
 * Its failed callback takes a Throwable instead of a message string.
 */
package com.torvonor.car.contract;

import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.IBaseActivity;
import com.torvonor.car.base.IBaseModel;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.SiteFeeBean;
import com.torvonor.car.base.bean.TechnicianAnswerBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.req.AnswerReq;
import com.torvonor.car.model.QuestionAnswerModel;

import io.reactivex.Observable;

import java.util.ArrayList;

public interface QuestionAnswerContract {

    interface QuestionModel extends IBaseModel {

        //查询问题求助回复列表
        Observable<TechnicianAnswerBean> queryTechnicianAnswerList(AnswerReq req);

        //查询二级类型数据
        Observable<TechnicianTypeBean> queryTechnicianType(String parentId);

        //根据父级查询所有品牌信息
        Observable<BrandBean> queryAllBrand(String parentId);

        //查询订单基础费用
        Observable<SiteFeeBean> queryBaseFee(String parentId);
    }

    interface QuestionListView extends IBaseActivity {
        //问题列表请求成功回调
        void getTechnicianAnswerListResult(TechnicianAnswerBean result);

        //问题列表详情请求失败
        void failed(Throwable msg);

        /**
         * Receives the second-level types fetched for a parent id.
         */
        void queryTechnicianTypeSuccess(ArrayList<TechnicianTypeBean.DataBean> data);

        //根据父级查询所有品牌信息
        void queryAllBrand(ArrayList<BrandBean.DataBean> list);

        //查询订单基础费用
        void queryBaseFeeSuccess(float baseFee);
    }

    /**
     * Bound to the concrete QuestionAnswerModel class rather than the QuestionModel interface.
     * queryBaseFee takes no id, so the presenter supplies the parentId the model call needs.
     */
    public static abstract class QuestionPresenter extends BasePresenter<QuestionAnswerModel, QuestionListView> {

        //查询问题求助回复列表
        public abstract void queryTechnicianAnswerList(AnswerReq req);

        //查询二级类型
        public abstract void queryTechnicianTypeBean(String parentId);

        //根据父级查询所有品牌信息
        public abstract void queryAllBrand(String parentId);

        //查询订单基础费用
        public abstract void queryBaseFee();
    }

}
