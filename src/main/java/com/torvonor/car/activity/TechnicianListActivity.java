/*
 * Shows a paged list of technicians for the current city, filtered by brand, technician type and
 * technology type. initView binds the views and the three filter headers, and initData needs the
 * rvList it sets. initData then installs the adapter, its item clicks and load-more, and starts
 * the first list request plus the brand and technology-type lookups. getTechnicianList sends the
 * shared filter fields and pageNum, and doNext either replaces or appends the rows and then
 * advances pageNum. Picking a filter in showPOPWindow sets one filter field, resets pageNum to 1
 * and requests again, so the new results replace the old rows.
 */
package com.torvonor.car.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.util.XPopupUtils;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.TechnicianAdapter;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.BaseBean;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.base.bean.TechnicianDetailBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.common.Constant;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.ui.FiltrateWindow;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 技师列表
 *
 */
@XmlLayoutResId(contentId = R.layout.activity_technician_list)
public class TechnicianListActivity extends BaseActivity {

    private FiltrateWindow mFiltrateWindow;
    /**
     * Stays null until a brand lookup succeeds; the header click reads null as "not loaded" and
     * fetches again instead of opening the popup.
     */
    private ArrayList<FiltrateBean> mBrandList;
    /**
     * Built lazily on the first type-header click from three fixed entries, so no request is
     * needed for it.
     */
    private ArrayList<FiltrateBean> mTypeList;
    /**
     * Follows the same null-means-not-loaded rule as mBrandList, filled by bindTechnicianTypeList.
     */
    private ArrayList<FiltrateBean> mTechnologyTypeList;
    private RecyclerView rvList;

    /**
     * Filter values sent with every list request; null means no filter, because each "全部" entry
     * carries a null uuid.
     */
    private String cityUuid, brandUuid, typeUuid, technologyTypeUuid;

    //列表样式适配器

    private TechnicianAdapter mAdapter;
    /**
     * Next page to request: it starts at 1, goes up after each successful page and goes back to 1
     * when a filter changes.
     */
    private int pageNum = 1;
    private ImageView ivNoData;
    private TextView tvType;
    private TextView tvTechnologyType;
    private TextView tvBrand;

    @Override
    protected void initData() {
        // Read once here, so the list keeps using this city for as long as the activity lives.
        cityUuid = MyApplication.getCurrentCityUuid();
        //设置适配器
        mAdapter = new TechnicianAdapter();
        rvList.setAdapter(mAdapter);
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                String uuid = mAdapter.getItem(position).getUuid();
                // A technician counts as an expert only when cybAuth equals exactly 1; this flag
                // goes to the question screen.
                boolean isExpert = (mAdapter.getItem(position).getCybAuth() == 1);
                switch (view.getId()) {
                    case R.id.ll_layout:
                        Bundle bundle = new Bundle();
                        bundle.putString("user_uuid", uuid);
                        bundle.putBoolean("is_show_btn", true);
                        startActivity(QualificationActivity.class, bundle);
                        break;
                    case R.id.tv_btn_ask:
                        bundle = new Bundle();
                        bundle.putBoolean("is_zhuanjia", isExpert);
                        bundle.putString("uuid", uuid);
                        startActivity(AskEveryoneActivity.class, bundle);
                        break;
                    case R.id.tv_btn_service:
                        bundle = new Bundle();
                        bundle.putString("url", "yuyueJs");
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("uuid", uuid);
                        // The H5 page receives the technician uuid as a JSON parameter string
                        // built from a one-entry map.
                        bundle.putString("param", BasicUtils.mapToJsonParam(map));
                        startActivity(H5Activity.class, bundle);
                        break;
                }
            }
        });
        //设置加载更多
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Requests pageNum, which doNext has already advanced past the last loaded page.
                getTechnicianList();
            }
        }, rvList);

        // These three requests run independently, and their responses can arrive in any order.
        getTechnicianList();
        getBrandList();
        getTechnicianType();
    }

    @Override
    protected void initView() {
        rvList = findViewById(R.id.rv_list);
        ivNoData = findViewById(R.id.iv_no_data);
        // Visible by default until setTechnicianList sees at least one row.
        ivNoData.setVisibility(View.VISIBLE);

        tvBrand = findViewById(R.id.tv_brand);
        findViewById(R.id.ll_brand).setOnClickListener(new TimeOnClick() {

            @Override
            public void forbidClick(View v) {
                // A failed or pending lookup leaves the list null, so this click retries with the
                // loading view, and the user must click again once the data arrives.
                if (mBrandList == null) {
                    showLoadView();
                    getBrandList();
                    return;
                }
                //暂无数据
                if (mBrandList.size() == 0) {
                    ToastUtils.showShort("暂无品牌数据");
                } else {
                    showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND, v, mBrandList);
                }
            }
        });
        tvType = findViewById(R.id.tv_type);
        findViewById(R.id.ll_type).setOnClickListener(new TimeOnClick() {

            @Override
            public void forbidClick(View v) {
                if (mTypeList == null) {
                    mTypeList = new ArrayList<>();
                    // The null uuid clears the cybAuth filter, while "0" and "1" are sent as is.
                    mTypeList.add(new FiltrateBean(Constant.AsynchronousStatus.FILTRATE_TYPE_TYPE, null, "全部"));
                    mTypeList.add(new FiltrateBean(Constant.AsynchronousStatus.FILTRATE_TYPE_TYPE, "0", "普通技师"));
                    mTypeList.add(new FiltrateBean(Constant.AsynchronousStatus.FILTRATE_TYPE_TYPE, "1", "专家技师"));
                }
                showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_TYPE, v, mTypeList);
            }
        });
        tvTechnologyType = findViewById(R.id.tv_technology_type);
        findViewById(R.id.ll_technology_type).setOnClickListener(new TimeOnClick() {

            @Override
            public void forbidClick(View v) {
                if (mTechnologyTypeList == null) {
                    showLoadView();
                    getTechnicianType();
                    return;
                }
                //暂无数据
                if (mTechnologyTypeList.size() == 0) {
                    ToastUtils.showShort("暂无技术类型数据");
                } else {
                    showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN, v, mTechnologyTypeList);
                }
            }
        });
    }

    /**
     * 请求技师列表
     */
    private void getTechnicianList() {
        Map<String, String> map = new HashMap<>();
        map.put("pageNum", String.valueOf(pageNum));
        map.put("brandUuid", brandUuid);
        map.put("cityUuid", cityUuid);
        // The type filter goes to the server under the key cybAuth.
        map.put("cybAuth", typeUuid);
        map.put("technologyTypeUuid", technologyTypeUuid);
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .getExpertTechnicianList(MyApplication.getUserToken(), map)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(this::doNext, this::doError);
    }

    private void doNext(BaseBean<List<TechnicianDetailBean.DataBean>> bean) {
        if (bean.isSuccess()) {
            //设置列表数据源
            setTechnicianList(bean.getData());
            // For example, with total 25 and 20 rows loaded, loading continues; after the next
            // page brings 25 rows, load-more ends.
            if (bean.getTotal() <= mAdapter.getData().size()) {
                mAdapter.loadMoreEnd();
            } else {
                mAdapter.loadMoreComplete();
            }
            // Incremented even after the last page, and a filter change resets it.
            pageNum++;
        } else {
            // pageNum is left unchanged on failure, so a retry asks for the same page.
            mAdapter.loadMoreFail();
            ToastUtils.showShort(bean.getMsg());
        }
    }

    /**
     * Network errors are handled like a failed response: load-more is marked failed and pageNum
     * stays put.
     */
    private void doError(Throwable throwable) {
        mAdapter.loadMoreFail();
        ToastUtils.showShort(throwable.getMessage());
    }

    /**
     * 设置技师列表数据源
     *
     * @param beans 本页技师数据
     */
    private void setTechnicianList(List<TechnicianDetailBean.DataBean> beans) {
        // This works because doNext calls this method before incrementing, so pageNum 1 means a
        // fresh list, whether it is the first load or comes after a filter reset.
        if (pageNum == 1) {
            mAdapter.replaceData(beans);
        } else {
            mAdapter.addData(beans);
        }
        // Works on the whole adapter data, so an empty later page does not bring the placeholder
        // back.
        if (mAdapter.getData().size() > 0) {
            ivNoData.setVisibility(View.GONE);
        } else {
            ivNoData.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 点击筛选项弹出筛选条件
     *
     * @param filtrateType 筛选类型(品牌/类型/技术)
     * @param view         被点击的筛选项
     * @param filtrateList 筛选条件列表数据源
     */
    private void showPOPWindow(final int filtrateType, View view, final ArrayList<FiltrateBean> filtrateList) {
        // The popup is 80% of the screen width, and its height comes from a dimension resource.
        mFiltrateWindow = FiltrateWindow.newBuilder()
                .setWidth((int) (XPopupUtils.getScreenWidth(this) * 0.8))
                .setHeight((int) getResources().getDimension(R.dimen.popup_window_filtrate_height))
                .setFiltrateList(filtrateList)
                .setOnDismissListener(() -> {
                    // Drops the reference on dismiss so that a closed window is not kept.
                    mFiltrateWindow = null;
                })
                .setOnSelectFiltrateListener(filtrateBean -> {
                    // The filtrateType captured from the caller decides which field to set, not
                    // the type tag stored in the chosen bean.
                    if (filtrateType == Constant.AsynchronousStatus.FILTRATE_TYPE_TYPE) {
                        typeUuid = filtrateBean.getUuid();
                        if (typeUuid == null) {
                            // On "全部", the header goes back to its default label instead of
                            // showing the entry name.
                            tvType.setText("类型");
                        } else {
                            tvType.setText(filtrateBean.getName());
                        }
                    } else if (filtrateType == Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN) {
                        technologyTypeUuid = filtrateBean.getUuid();
                        if (technologyTypeUuid == null) {
                            tvTechnologyType.setText("技术");
                        } else {
                            tvTechnologyType.setText(filtrateBean.getName());
                        }
                    } else if (filtrateType == Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND) {
                        brandUuid = filtrateBean.getUuid();
                        if (brandUuid == null) {
                            tvBrand.setText("品牌");
                        } else {
                            tvBrand.setText(filtrateBean.getName());
                        }
                    }
                    // Resetting the page makes setTechnicianList replace the rows instead of
                    // appending filtered results to old ones.
                    pageNum = 1;
                    getTechnicianList();
                })
                .build(TechnicianListActivity.this);
        // Always centred on the root view, whichever header was clicked.
        mFiltrateWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 请求品牌列表
     */
    private void getBrandList() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBrand("0001")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(this::bindBrandList, this::bindBrandError);
    }

    private void bindBrandList(BrandBean bean) {
        // Hides the loading view that the header retry may have shown; on the initial call from
        // initData, nothing was shown.
        hideLoadView();
        if (bean.isSuccess()) {
            if (mBrandList == null) {
                mBrandList = new ArrayList<>();
            }
            // Clearing first keeps repeated successful fetches from duplicating entries, and "全部"
            // is always placed first.
            mBrandList.clear();
            mBrandList.add(new FiltrateBean(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND, null, "全部"));
            for (BrandBean.DataBean dataBean : bean.getData()) {
                mBrandList.add(new FiltrateBean(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND, dataBean.getUuid(), dataBean.getConfigName()));
            }
        }
    }

    private void bindBrandError(Throwable throwable) {
        // Leaves mBrandList as it was, so after an initial failure the next header click retries.
        hideLoadView();
    }

    private void getTechnicianType() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryTechnicianTypeBean("technician_type")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(this::bindTechnicianTypeList, this::bindTechnicianTypeError);
    }

    private void bindTechnicianTypeList(TechnicianTypeBean bean) {
        // Follows the same pattern as bindBrandList: hide loading, then rebuild the list with "全部"
        // first.
        hideLoadView();
        if (bean.isSuccess()) {
            if (mTechnologyTypeList == null) {
                mTechnologyTypeList = new ArrayList<>();
            }
            mTechnologyTypeList.clear();
            mTechnologyTypeList.add(new FiltrateBean(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND, null, "全部"));
            for (TechnicianTypeBean.DataBean dataBean : bean.getData()) {
                mTechnologyTypeList.add(new FiltrateBean(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND, dataBean.getUuid(), dataBean.getLableDesc()));
            }
        }
    }

    private void bindTechnicianTypeError(Throwable throwable) {
        // Leaves mTechnologyTypeList untouched, so a null list keeps the retry path on the header.
        hideLoadView();
    }
}
