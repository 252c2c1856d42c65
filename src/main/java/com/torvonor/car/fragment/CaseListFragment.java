/*
 * Shows a paged list of vehicle cases filtered by brand, model, fault system and the host's search
 * text. The three filter lists are fetched when the fragment starts and fetched again when a
 * filter is tapped before its list has arrived. Picking a popup entry stores its uuid in a field
 * and calls onUpdateData, which resets the shared request to the first page and calls getList.
 * Load-more calls getList without a reset, so each call fetches the next page. Choosing a brand
 * clears the chosen model and refetches models, because the model list is requested per brand.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.lxj.xpopup.XPopup;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.CaseDetailActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.QualificationActivity;
import com.torvonor.car.adapter.CaseVehicleAdapter;
import com.torvonor.car.base.BaseFragment;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.DictBean;
import com.torvonor.car.base.bean.req.CaseQueryVehicleReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.base.widget.custom.ListShadowPopupView;
import com.torvonor.car.listenter.OnSearchListener;
import com.torvonor.car.utils.RetrofitUtils;

import java.util.List;

import io.reactivex.disposables.Disposable;

public class CaseListFragment extends BaseFragment {

    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.iv_no_data)
    ImageView ivNoData;
    @BindView(R.id.ll_type)
    LinearLayout llModel;
    @BindView(R.id.tv_type)
    TextView tvModel;
    @BindView(R.id.ll_brand)
    LinearLayout llBrand;
    @BindView(R.id.tv_brand)
    TextView tvBrand;
    @BindView(R.id.ll_desc)
    LinearLayout llSystem;
    @BindView(R.id.tv_desc)
    TextView tvDesc;

    /**
     * Supplies the search text that getList copies into every request.
     */
    private OnSearchListener searchListener;

    /**
     * Created on the first getList and reused afterwards. Its page number is the next page to
     * fetch: it is raised after each successful page and set back to startPageNum by onUpdateData.
     */
    private CaseQueryVehicleReq req;
    private final int startPageNum = 1;

    private CaseVehicleAdapter mAdapter;
    /**
     * Current filter uuids, copied into req on each getList. The leading entry of each list
     * carries no uuid, so picking it returns the field to the same empty state it had before any
     * choice.
     */
    private String brandUuid;
    /**
     * Null until a fetch succeeds. The click handlers read null as "fetch again" and an empty list
     * as "nothing to offer".
     */
    private List<BrandBean.DataBean> brandList;
    private List<BrandBean.DataBean> modelList;
    private String modelUuid;
    private String attachSys;
    private List<DictBean.DataBean> attachSysList;
    /**
     * Each popup is built on its first open and reused. showPopupView is the one shown last; it is
     * closed before another opens, and a second tap on the same filter only closes it.
     */
    private ListShadowPopupView modelPopupView, showPopupView, brandPopupView, descPopupView;
    /**
     * The list request in flight. A new request cancels it, so a late answer for older filters or
     * an older page is not taken for the new one.
     */
    private Disposable listRequest;

    public CaseListFragment(OnSearchListener searchListener) {
        this.searchListener = searchListener;
    }

    /**
     * Used when the system restores the fragment; SearchActivity then puts a new page in its place.
     */
    public CaseListFragment() {
    }


    @Override
    protected void initData() {
        // The model list is requested here while brandUuid is still null. After that, a brand pick
        // fetches it again for the chosen brand.
        getModelList();
        getBrandList();
        getSystemList();
    }

    @Override
    protected void initView() {
        // The list starts empty. The load-more listener calls getList, which fetches whatever page
        // number req currently holds.
        mAdapter = new CaseVehicleAdapter(null);
        rvList.setAdapter(mAdapter);
        mAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                getList();
            }
        }, rvList);

        // A tap on the row opens the case detail by its uuid. A tap on the qualification view
        // opens the technician's type and uuid in QualificationActivity.
        mAdapter.setOnItemChildClickListener((adapter, view, i) -> {
            switch (view.getId()) {
                case R.id.parent_layout:
                    Intent intent = new Intent(getActivity(), CaseDetailActivity.class);
                    intent.putExtra("case_uuid", mAdapter.getItem(i).getUuid());
                    intent.putExtra("is_order", false);
                    startActivity(intent);
                    break;

                case R.id.case_zizhi:
                    intent = new Intent(getActivity(), QualificationActivity.class);
                    intent.putExtra("is_case",true);
                    intent.putExtra("user_type", mAdapter.getItem(i).getTechnicianType());
                    intent.putExtra("user_uuid", mAdapter.getItem(i).getTechnicianUuid());
                    startActivity(intent);
                    break;
            }
        });

        llModel.setOnClickListener(view -> {
            // Models are fetched per brand, so the model filter stays closed until a brand with a
            // uuid is chosen.
            if (TextUtils.isEmpty(brandUuid)) {
                ToastUtils.showShort("请先选择品牌");
                return;
            }
            // A null list means no fetch has succeeded yet. The loading view is shown and the
            // fetch retried; the popup does not open, so the user taps again once data has
            // arrived.
            if (modelList == null) {
                showLoadView();
                getModelList();
                return;
            }
            if (modelList.size() == 0) {
                ToastUtils.showShort("暂无车型数据");
                return;
            }
            showModelShadow(view);
        });

        llBrand.setOnClickListener(view -> {
            if (brandList == null) {
                showLoadView();
                getBrandList();
                return;
            }
            if (brandList.size() == 0) {
                ToastUtils.showShort("暂无品牌数据");
                return;
            }
            showBrandShadow(view);
        });

        llSystem.setOnClickListener(view -> {
            if (attachSysList == null) {
                showLoadView();
                getSystemList();
                return;
            }
            if (attachSysList.size() == 0) {
                ToastUtils.showShort("暂无故障系统数据");
                return;
            }
            showSysShadow(view);
        });

    }

    @Override
    public void onUpdateData() {
        // On the very first call req is still null, and getList creates it already on the first
        // page.
        if (req != null) req.setPageNum(startPageNum);
        getList();
    }

    /**
     * The answer replaces modelList only when it reports success. On failure, or on an
     * unsuccessful answer, the old list stays. Both callbacks hide the loading view that the click
     * handlers may have shown.
     */
    public void getModelList() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryListNextModel(brandUuid)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    hideLoadView();
                    if (bean.isSuccess()) {
                        modelList = bean.getData();
                        // The blank leading entry is added only to a non-empty list, so an empty
                        // answer stays empty and the click handler shows its toast instead of a
                        // popup.
                        if (modelList != null && modelList.size() > 0) {
                            BrandBean.DataBean dataBean = new BrandBean.DataBean();
                            dataBean.setConfigName("全部车型");
                            modelList.add(0, dataBean);
                        }
                    }
                }, throwable -> {
                    hideLoadView();
                });
    }

    private void getBrandList() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBrand("0001")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    hideLoadView();
                    if (bean.isSuccess()) {
                        // Same pattern as getModelList: replaced only on success, with a blank
                        // leading entry when non-empty.
                        brandList = bean.getData();
                        if (brandList != null && brandList.size() > 0) {
                            BrandBean.DataBean dataBean = new BrandBean.DataBean();
                            dataBean.setConfigName("全部品牌");
                            brandList.add(0, dataBean);
                        }
                    }
                }, throwable -> {
                    hideLoadView();
                });
    }

    private void getSystemList() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .querySystem("attach_sys")
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    hideLoadView();
                    if (bean.isSuccess()) {
                        // Same pattern for the fault-system dictionary, whose entries are labelled
                        // by getLableDesc.
                        attachSysList = bean.getData();
                        if (attachSysList != null && attachSysList.size() > 0) {
                            DictBean.DataBean dataBean = new DictBean.DataBean();
                            dataBean.setLableDesc("全部系统");
                            attachSysList.add(0, dataBean);
                        }
                    }
                }, throwable -> {
                    hideLoadView();
                });
    }

    private void showBrandShadow(View v) {
        // Toggle logic. Tapping the brand filter while the brand popup is open closes it and
        // stops. Tapping it while the model popup is open closes that popup and then opens the
        // brand one.
        if (showPopupView != null && showPopupView.isShow()) {
            showPopupView.dismiss();
            if (showPopupView == brandPopupView) {
                return;
            }
        }

        // Listener, search and default title are set once; later opens only refresh the data.
        if (brandPopupView == null) {
            brandPopupView = createPopupView(v);
            brandPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    if (item == null) return "";
                    BrandBean.DataBean itemData = (BrandBean.DataBean) item;
                    return itemData.getConfigName();
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BrandBean.DataBean item = (BrandBean.DataBean) adapter.getItem(position);
                    // The blank leading entry has no uuid, so the label goes back to its
                    // placeholder.
                    if (TextUtils.isEmpty(item.getUuid())) {
                        tvBrand.setText("品牌");
                    } else {
                        tvBrand.setText(item.getConfigName());
                    }
                    brandUuid = item.getUuid();
                    // Models belong to a brand, so a new brand clears the chosen model and
                    // triggers a reload of the model list before the case list refreshes.
                    modelUuid = null;
                    tvModel.setText("车型");
                    getModelList();
                    onUpdateData();
                }
            });
            brandPopupView.setSearch(true);
            brandPopupView.setDefaultTitle("全部品牌");
        }
        // The data is set on every open, so a list fetched after the popup was built still shows.
        brandPopupView.setData(brandList);
        brandPopupView.show();
        showPopupView = brandPopupView;
    }

    private void showModelShadow(View v) {
        if (showPopupView != null && showPopupView.isShow()) {
            showPopupView.dismiss();
            if (showPopupView == modelPopupView) {
                return;
            }
        }

        if (modelPopupView == null) {
            modelPopupView = createPopupView(v);
            modelPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    if (item == null) return "";
                    BrandBean.DataBean itemData = (BrandBean.DataBean) item;
                    return itemData.getConfigName();
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    BrandBean.DataBean item = (BrandBean.DataBean) adapter.getItem(position);
                    // The entry's name is shown first and then replaced by the placeholder when
                    // the entry is the blank one. The same pattern is used in showSysShadow.
                    tvModel.setText(item.getConfigName());
                    modelUuid = item.getUuid();
                    if (TextUtils.isEmpty(modelUuid)) {
                        tvModel.setText("车型");
                    }
                    onUpdateData();
                }
            });
            modelPopupView.setDefaultTitle("全部车型");
        }
        modelPopupView.setData(modelList);
        modelPopupView.show();
        showPopupView = modelPopupView;
    }

    private void showSysShadow(View v) {
        if (showPopupView != null && showPopupView.isShow()) {
            showPopupView.dismiss();
            if (showPopupView == descPopupView) {
                return;
            }
        }

        if (descPopupView == null) {
            descPopupView = createPopupView(v);
            descPopupView.setOnAdapterListener(new ListShadowPopupView.OnAdapterListener() {
                @Override
                public String getItemTitle(Object item) {
                    if (item == null) return "";
                    DictBean.DataBean itemData = (DictBean.DataBean) item;
                    return itemData.getLableDesc();
                }

                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    DictBean.DataBean item = (DictBean.DataBean) adapter.getItem(position);
                    tvDesc.setText(item.getLableDesc());
                    attachSys = item.getUuid();

                    if (TextUtils.isEmpty(attachSys)) {
                        tvDesc.setText("故障系统");
                    }
                    onUpdateData();
                }
            });
            descPopupView.setDefaultTitle("全部系统");
        }
        descPopupView.setData(attachSysList);
        descPopupView.show();
        showPopupView = descPopupView;
    }

    /**
     * Anchored under the tapped filter view. Touches outside neither dismiss it nor are blocked by
     * it, so the other filters stay tappable while it is open.
     */
    private ListShadowPopupView createPopupView(View v) {
        return (ListShadowPopupView) new XPopup.Builder(getContext())
                .atView(v)
                .isClickThrough(true)
                .isViewMode(true)
                .isRequestFocus(false)
                .dismissOnTouchOutside(false) // 设置是否进行[触摸]与[触摸外部]取消
                .autoOpenSoftInput(true) // 设置是否在show的时候自动弹出键盘
                .asCustom(new ListShadowPopupView(getContext()));
    }


    /**
     * Filters and search text are copied in on every call. Load-more pages therefore use the
     * current filters, and any filter change goes through onUpdateData, which resets the page
     * first.
     */
    public void getList() {
        if (req == null) {
            req = new CaseQueryVehicleReq();
            req.setPageNum(startPageNum);
            req.setPageSize(10);
        }
        req.setBrandUuid(brandUuid);
        req.setModel(modelUuid);
        req.setAttachSys(attachSys);
        req.setSearchString(searchListener.getSearchText());

        if (listRequest != null) listRequest.dispose();
        listRequest = RetrofitUtils
                .client(MyApplication.BASE_URL, ApiService.class)
                .queryCaseVehicle(MyApplication.getUserToken(), req)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        mAdapter.loadMoreComplete();
                        // Page one replaces the list and later pages append. For example, with
                        // page size 10 and a total of 23, after three successful pages the adapter
                        // holds 23 rows and loadMoreEnd stops further requests.
                        if (req.getPageNum() == startPageNum) {
                            mAdapter.replaceData(bean.getData());
                        } else {
                            mAdapter.addData(bean.getData());
                        }
                        if (bean.getTotal() == mAdapter.getData().size()) {
                            mAdapter.loadMoreEnd();
                        }
                        // Raised only on success, so after a failure the next load-more asks for
                        // the same page again.
                        req.setPageNum(req.getPageNum() + 1);
                    } else {
                        mAdapter.loadMoreFail();
                    }
                    // Run after success and failure alike, so an empty list always shows the
                    // no-data image and toast.
                    initNoDataView();
                }, throwable -> {
                    mAdapter.loadMoreFail();
                    initNoDataView();
                });
    }


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_case_list;
    }


    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Closes any open filter popup when the page's visibility hint changes, so it is not left
        // over another page.
        if (showPopupView != null && showPopupView.isShow()) {
            showPopupView.dismiss();
        }
    }

    private void initNoDataView() {
        if (mAdapter.getData().size() == 0) {
            ivNoData.setVisibility(View.VISIBLE);
            ToastUtils.showShort("当前城市暂无适合您的案例，您可以切换车辆或城市！");
        } else {
            ivNoData.setVisibility(View.GONE);
        }
    }


    /**
     * A null param is sent as an empty string, so both extras are always present in the bundle.
     */
    private void toH5Activity(String tag, String param) {
        Intent intent = new Intent(mContext, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", tag);
        bundle.putString("param", param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }
}
