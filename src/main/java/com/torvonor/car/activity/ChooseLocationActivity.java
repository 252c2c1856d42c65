/*
 * Shows a titled screen whose back button closes it, and asks the presenter for the area list when
 * its data is initialised. Every view callback has an empty body, so the list, the search results
 * and any failure it receives are all dropped and nothing is drawn.
 */
package com.torvonor.car.activity;

import android.view.View;

import butterknife.BindView;

import com.torvonor.car.R;
import com.torvonor.car.base.BaseMvpActivity;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.CityBean;
import com.torvonor.car.base.widget.BaseToolBar;
import com.torvonor.car.contract.AreaContract;
import com.torvonor.car.presenter.AreaPresenter;

import java.util.ArrayList;

@XmlLayoutResId (contentId = R.layout.activity_choose_location)
public class ChooseLocationActivity extends BaseMvpActivity<AreaPresenter> implements AreaContract.AreaListView {
    @BindView (R.id.toolbar)
    BaseToolBar toolbar;

    @Override
    protected void initMVPView () {

    }

    @Override
    public void startActivity () {

    }

    @Override
    protected void initData () {
        // The request is made here rather than in initMVPData, which is left empty.
        mPresenter.getAreaList();
    }

    @Override
    protected void initView () {
        toolbar.setMainTitle("选择定位");
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
    }

    @Override
    protected void initMVPData () {

    }

    @Override
    public BasePresenter initPresenter () {
        return AreaPresenter.newInstance();
    }

    @Override
    public void getAreaListResult (CityBean cityBean) {

    }

    @Override
    public void getCityListResult (ArrayList<CityBean.DataBean> dataList) {

    }

    @Override
    public void failed (String msg) {

    }
}
