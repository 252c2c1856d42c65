/*
 * Shows a paged list of technician answers that can be filtered by city, technician type and
 * brand, backed by QuestionAnswerPresenter. initView builds the list and the refresh and load-more
 * listeners; initData reads the "type" argument, requests the first page along with the brand,
 * technician type and base fee lookups, and wires the filter and row clicks. Each list request is
 * built from the current pageIndex, pageSize and the three filter uuids, and every filter change
 * clears the list, resets pageIndex to 1 and asks again. When type is 2, tapping a row hands its
 * uuid back to the host activity instead of opening the ask screen.
 */
package com.torvonor.car.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.blankj.utilcode.util.CollectionUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.lxj.xpopup.util.XPopupUtils;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;
import com.torvonor.car.activity.AskEveryoneActivity;
import com.torvonor.car.activity.ChooseAddressActivity;
import com.torvonor.car.activity.QualificationActivity;
import com.torvonor.car.adapter.QuestionAnswerAdapter;
import com.torvonor.car.base.BaseMvpFragment;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.bean.BrandBean;
import com.torvonor.car.base.bean.FiltrateBean;
import com.torvonor.car.base.bean.TechnicianAnswerBean;
import com.torvonor.car.base.bean.TechnicianTypeBean;
import com.torvonor.car.base.bean.req.AnswerReq;
import com.torvonor.car.base.common.Constant;
import com.torvonor.car.contract.QuestionAnswerContract;
import com.torvonor.car.presenter.QuestionAnswerPresenter;
import com.torvonor.car.ui.FiltrateWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 问答
 */
public class QuestionAnswerFragment extends BaseMvpFragment<QuestionAnswerPresenter> implements QuestionAnswerContract.QuestionListView {
    /**
     * rvList, mCityView, mTypeView, mBrandView and mRefreshLayout are assigned by
     * QuestionAnswerFragment_ViewBinding, so they must stay non-private.
     */
    @BindView(R.id.rv_list)
    RecyclerView rvList;
    @BindView(R.id.case_city)
    TextView mCityView;
    @BindView(R.id.case_type)
    TextView mTypeView;
    @BindView(R.id.case_brand)
    TextView mBrandView;
    @BindView(R.id.refreshLayout)
    SmartRefreshLayout mRefreshLayout;
    private ImageView mNotData;
    /**
     * The adapter is built over this same list, so a row position is also an index into dataBeans;
     * the list is cleared in place and never replaced.
     */
    private List<TechnicianAnswerBean.DataBean> dataBeans;
    /**
     * Filled by the lookup callbacks; once a lookup succeeds its list holds at least the added
     * "all" entry.
     */
    private ArrayList<FiltrateBean> mBrandBean;
    private ArrayList<FiltrateBean> mTypeBean;
    /**
     * A null filter uuid is what the "all" entries set; onActivityResult stores an empty string
     * instead for the "全部" city.
     */
    private String cityUuid;
    private String technologyTypeUuid;
    private String brandUuid;
    private FiltrateWindow mFiltrateWindow;
    private FrameLayout flBtn;
    private QuestionAnswerAdapter questionAnswerAdapter;

    private int type;
    private AnswerReq answerReq;

    @Override
    protected void initView(View contentView) {
        super.initView(contentView);
        dataBeans = new ArrayList<>();
        mTypeBean = new ArrayList<>();
        mBrandBean = new ArrayList<>();
        mNotData = findViewById(R.id.not_data);
        flBtn = findViewById(R.id.fl_btn);
        // initRecyclerView must run before initData, which sets a child click listener on
        // questionAnswerAdapter.
        initRecyclerView();
        addListener();
        // The list starts empty, so this shows the no-data image and hides the list until the
        // first page arrives.
        noteDate(dataBeans);
        contentView.findViewById(R.id.tv_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), AskEveryoneActivity.class);
                intent.putExtra("is_zhuanjia", false);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void initData() {
        super.initData();
        if (getArguments() != null) {
            type = getArguments().getInt("type", 0); //默认0，2是选取专家
        } else {
            type = 0;
        }
        // In picking mode the bottom button, which opens AskEveryoneActivity without an expert, is
        // hidden.
        if (type == 2) {
            flBtn.setVisibility(View.GONE);
        } else {
            flBtn.setVisibility(View.VISIBLE);
        }
        queryTechnicianAnswerList();
        mPresenter.queryAllBrand("0001");
        mPresenter.queryTechnicianTypeBean("technician_type");
        mPresenter.queryBaseFee();
        mCityView.setOnClickListener(view -> {
            Intent intent = new Intent(getContext(), ChooseAddressActivity.class);
            intent.putExtra("isAll", true);
            startActivityForResult(intent, 1000);
        });
        mTypeView.setOnClickListener(view -> {
            // The type list is filled only by queryTechnicianTypeSuccess, which always adds at
            // least the "all" entry, so an empty list means the lookup has not succeeded yet.
            if (mTypeBean.size() == 0) {
                ToastUtils.showShort("正在加载技师类型,请稍后");
                return;
            }
            showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN, mTypeView, mTypeBean);
        });
        mBrandView.setOnClickListener(view -> {
            if (mBrandBean.size() == 0) {
                ToastUtils.showShort("正在加载汽车品牌,请稍后");
                return;
            }
            showPOPWindow(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND, mBrandView, mBrandBean);

        });
        questionAnswerAdapter.setOnItemChildClickListener((adapter, view, position) -> {
            switch (view.getId()) {
                case R.id.item_to:
                    // In picking mode the tapped answerer's uuid goes back as the activity's
                    // RESULT_OK data and the host activity finishes; return skips opening the ask
                    // screen.
                    if (type == 2) { //选取专家
                        Intent intent = new Intent();
                        intent.putExtra("uuid", dataBeans.get(position).getUuid());
                        getActivity().setResult(Activity.RESULT_OK, intent);
                        getActivity().finish();
                        return;
                    }
                    // This intent is declared at the switch body's level, which the item_zz case
                    // below also reuses by assignment; moving the declaration into a block would
                    // break that case.
                    Intent intent = new Intent(mActivity, AskEveryoneActivity.class);
                    intent.putExtra("is_zhuanjia", true);
                    intent.putExtra("uuid", dataBeans.get(position).getUuid());  //问专家专用的专家uuid
                    startActivity(intent);
                    break;
                case R.id.item_zz:
                    intent = new Intent(mActivity, QualificationActivity.class);
                    intent.putExtra("user_type", 2);
                    intent.putExtra("user_uuid", dataBeans.get(position).getUuid());
                    startActivity(intent);
                    break;
            }
        });
    }

    private void queryTechnicianAnswerList() {
        // A fresh request is built on each call, so it always carries the latest page and filters;
        // for example, after choosing a brand it asks for page 1 with that brandUuid and the
        // current city and type uuids.
        answerReq = new AnswerReq();
        answerReq.setPageNum(pageIndex);
        answerReq.setPageSize(pageSize);
        answerReq.setBrandUuid(brandUuid);
        answerReq.setCityUuid(cityUuid);
        answerReq.setTechnologyTypeUuid(technologyTypeUuid);
        mPresenter.queryTechnicianAnswerList(answerReq);
    }

    private void addListener() {
        mRefreshLayout.setRefreshHeader(new ClassicsHeader(requireContext()));
        mRefreshLayout.setRefreshFooter(new ClassicsFooter(requireContext()));
        // 下拉刷新
        mRefreshLayout.setOnRefreshListener((refreshLayout) -> {
            // The list is not cleared here; getTechnicianAnswerListResult clears it when the page
            // 1 reply arrives, so old rows stay visible while the refresh runs.
            pageIndex = 1;
            noteDate(dataBeans);
            queryTechnicianAnswerList();
        });
        // 上划加载更多
        mRefreshLayout.setOnLoadMoreListener((refreshLayout) -> {
            // The page is advanced before the request; failed(String) steps it back if the request
            // fails, e.g. 3 goes to 4 and returns to 3.
            pageIndex++;
            queryTechnicianAnswerList();
        });
    }


    @Override
    public void startActivity() {

    }

    /**
     * Failures of the list and of the filter and fee lookups land here. A failed load-more gives
     * its page back, so the next pull asks for that page again.
     */
    @Override
    public void failed(String msg) {
        if (mRefreshLayout.isLoading()) pageIndex--;
        mRefreshLayout.finishRefresh(false);
        mRefreshLayout.finishLoadMore(false);
    }

    @Override
    public void failed(Throwable error) {

    }

    @Override
    public BasePresenter initPresenter() {
        return QuestionAnswerPresenter.newInstance();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_question_answer;
    }

    @Override
    public void getTechnicianAnswerListResult(TechnicianAnswerBean result) {
        // A first-page result replaces the list and ends the refresh animation.
        if (pageIndex == 1) {
            dataBeans.clear();
            questionAnswerAdapter.notifyDataSetChanged();
            noteDate(dataBeans);
            mRefreshLayout.finishRefresh();
        }
        // Non-empty data is appended and the load-more animation ended. An empty later page only
        // ends the animation, leaving pageIndex advanced; for example page 2 returning nothing
        // after page 1 returned 10 rows keeps those 10 rows.
        if (!CollectionUtils.isEmpty(result.getData())) {
            dataBeans.addAll(result.getData());
            questionAnswerAdapter.notifyDataSetChanged();
            noteDate(dataBeans);
            mRefreshLayout.finishLoadMore();
        } else if (pageIndex != 1) {
            mRefreshLayout.finishLoadMore();
        }
    }


    /**
     * 技师类型集合
     *
     * @param result
     */
    @Override
    public void queryTechnicianTypeSuccess(ArrayList<TechnicianTypeBean.DataBean> result) {
        // The list is cleared first so a repeated lookup does not add the entries twice.
        mTypeBean.clear();
        for (TechnicianTypeBean.DataBean dataBean : result) {
            FiltrateBean filtrateBean = new FiltrateBean();
            filtrateBean.setName(dataBean.getLableDesc());
            filtrateBean.setUuid(dataBean.getUuid());
            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN);
            mTypeBean.add(filtrateBean);
        }
        // An "all types" entry with a null uuid goes to index 0, ahead of the server's order;
        // choosing it clears the type filter and restores the placeholder label.
        FiltrateBean filtrateBean = new FiltrateBean();
        filtrateBean.setName("全部类型");
        filtrateBean.setUuid(null);
        filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN);
        mTypeBean.add(0, filtrateBean);
    }

    /**
     * 品牌集合
     *
     * @param result
     */
    @Override
    public void queryAllBrand(ArrayList<BrandBean.DataBean> result) {
        // Same build as the type list: cleared first, one entry per brand, then an "all brands"
        // entry with a null uuid at index 0.
        mBrandBean.clear();
        for (BrandBean.DataBean dataBean : result) {
            FiltrateBean filtrateBean = new FiltrateBean();
            filtrateBean.setName(dataBean.getConfigName());
            filtrateBean.setUuid(dataBean.getUuid());
            filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
            mBrandBean.add(filtrateBean);
        }
        FiltrateBean filtrateBean = new FiltrateBean();
        filtrateBean.setName("全部品牌");
        filtrateBean.setUuid(null);
        filtrateBean.setType(Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND);
        mBrandBean.add(0, filtrateBean);
    }

    private void initRecyclerView() {
        questionAnswerAdapter = new QuestionAnswerAdapter(R.layout.item_quiz_answer, dataBeans);
        rvList.setLayoutManager(new LinearLayoutManager(getContext()));
        rvList.setAdapter(questionAnswerAdapter);
    }

    private void showPOPWindow(int pitchOnType, View view, ArrayList<FiltrateBean> typeData) {
        // The window is 80% of the screen width, so a 1080-pixel-wide screen gives 864, and its
        // height comes from a dimension resource.
        mFiltrateWindow = FiltrateWindow
                .newBuilder()
                .setWidth((int) (XPopupUtils.getScreenWidth(getContext()) * 0.8))
                .setHeight((int) getResources().getDimension(R.dimen.popup_window_filtrate_height))
                .setFiltrateList(typeData)
                .setOnDismissListener(() -> {
                    mFiltrateWindow = null;
                })
                .setOnSelectFiltrateListener(filtrateBean -> {
                    // pitchOnType decides which filter field and label the choice updates; a null
                    // uuid means the "all" entry and restores that filter's placeholder text.
                    if (pitchOnType == Constant.AsynchronousStatus.FILTRATE_TYPE_CITY) {
                        cityUuid = filtrateBean.getUuid();
                        if (cityUuid == null) {
                            mCityView.setText("按城市");
                        } else {
                            mCityView.setText(filtrateBean.getName());
                        }
                    } else if (pitchOnType == Constant.AsynchronousStatus.FILTRATE_TYPE_TECHNICIAN) {
                        technologyTypeUuid = filtrateBean.getUuid();
                        if (technologyTypeUuid == null) {
                            mTypeView.setText("按技师类型");
                        } else {
                            mTypeView.setText(filtrateBean.getName());
                        }
                    } else if (pitchOnType == Constant.AsynchronousStatus.FILTRATE_TYPE_BRAND) {
                        brandUuid = filtrateBean.getUuid();
                        if (brandUuid == null) {
                            mBrandView.setText("按品牌");
                        } else {
                            mBrandView.setText(filtrateBean.getName());
                        }
                    }
                    // Any choice restarts paging: the list is emptied, the no-data image shown,
                    // and page 1 requested with the new filter.
                    dataBeans.clear();
                    questionAnswerAdapter.notifyDataSetChanged();
                    noteDate(dataBeans);
                    pageIndex = 1;
                    queryTechnicianAnswerList();
                })
                .build(mActivity);
        mFiltrateWindow.showAtLocation(view.getRootView(), Gravity.CENTER, 0, 0);
    }

    /**
     * 判断是否有数据显示无数据图片,同时做一下列表显示与隐藏
     *
     * @param extraDatas 数据
     */
    private void noteDate(List<TechnicianAnswerBean.DataBean> extraDatas) {
        if (extraDatas.size() == 0) {
            mNotData.setVisibility(View.VISIBLE);
            rvList.setVisibility(View.GONE);
        } else {
            mNotData.setVisibility(View.GONE);
            rvList.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The branch runs only when the result code is 1000; the returned "cityId" and "city"
        // extras set the filter and label.
        if (resultCode == 1000) {
            cityUuid = intent.getStringExtra("cityId");
            String city = intent.getStringExtra("city");
            // Choosing "全部" sets the city filter to an empty string rather than null.
            if (city.equals("全部")) {
                cityUuid = "";
            }
            mCityView.setText(city);
            // As with the other filters, the list restarts at page 1 under the new city.
            dataBeans.clear();
            questionAnswerAdapter.notifyDataSetChanged();
            noteDate(dataBeans);
            pageIndex = 1;
            queryTechnicianAnswerList();

        }
    }

    @Override
    public void queryBaseFeeSuccess(float result) {
        // The base fee is passed to the adapter and every row redrawn; the null check covers a
        // reply arriving before initRecyclerView has built the adapter.
        if (questionAnswerAdapter != null) {
            questionAnswerAdapter.setBaseFee(result);
            questionAnswerAdapter.notifyDataSetChanged();
        }

    }

}
