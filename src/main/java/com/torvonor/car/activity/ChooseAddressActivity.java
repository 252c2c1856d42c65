/*
 * Lets the user pick a city from a letter-indexed list and returns the choice to the caller as an
 * activity result. The presenter's full area list arrives in getAreaListResult, which keeps a copy
 * in dataList and builds a sorted adapter. Text searches go through getCityList and only redraw
 * the rows. The wave side bar jumps to the first row for a letter, the current-location row offers
 * the city reported by locationChanged, and a switch turns location on or off after a permission
 * request. Every pick ends in toBack, which looks the name up in dataList before finishing.
 */
package com.torvonor.car.activity;

import android.Manifest;
import android.content.Intent;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.amap.api.location.AMapLocation;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.torvonor.car.R;
import com.torvonor.car.adapter.ItemAddressAdapter;
import com.torvonor.car.base.BaseMvpActivity;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.CityBean;
import com.torvonor.car.base.widget.BaseToolBar;
import com.torvonor.car.contract.AreaContract;
import com.torvonor.car.presenter.AreaPresenter;
import com.torvonor.car.widget.AZItemEntity;
import com.torvonor.car.widget.AZTitleDecoration;
import com.torvonor.car.widget.AZWaveSideBarView;
import com.torvonor.car.widget.LettersComparator;
import com.torvonor.car.widget.LoadingLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** * Description: <选择城市> */
@XmlLayoutResId (contentId = R.layout.activity_choose_address)
public class ChooseAddressActivity extends BaseMvpActivity<AreaPresenter> implements AreaContract.AreaListView {

    @BindView (R.id.toolbar)
    BaseToolBar toolbar;
    @BindView (R.id.rv_list)
    RecyclerView rvList;
    @BindView (R.id.bar_list)
    AZWaveSideBarView mBarList;
    @BindView (R.id.ed_input_content)
    EditText mEdInputContent;
    @BindView (R.id.ll_content_root)
    LinearLayout llContentRoot;
    @BindView (R.id.tv_location_msg)
    TextView tvLocationMsg;
    @BindView (R.id.tv_current_city)
    TextView tvCurrentCity;
    // Location state held in memory. It starts false even when the stored flag is true and changes
    // only in the granted branch of the switch handler, so it is the value setSwitchStatus
    // restores after a refusal.
    private boolean isOpen = false;
    private ItemAddressAdapter mAdapter;
    private LoadingLayoutManager mLoadingLayoutManager;
    // Full list from the last getAreaListResult. Searches never replace it, so toBack can resolve
    // any displayed name, and it is the source handed to getCityList for filtering.
    private final ArrayList<CityBean.DataBean> dataList = new ArrayList<>();
    // Read from the intent in initView. When true, a "全部" row is put first in every list built by
    // setRecyclerViewData.
    private boolean isAll;

    @Override
    protected void locationChanged (AMapLocation aMapLocation) {
        // Only the city name is shown; picking it later succeeds only if that name matches an
        // entry in dataList.
        tvCurrentCity.setText(aMapLocation.getCity());
    }

    @Override
    protected void initMVPView () {

    }

    @Override
    public void startActivity () {

    }

    @Override
    protected void initData () {

    }

    @Override
    protected void initView () {
        isAll = getIntent().getBooleanExtra("isAll", false);
        // The switch is not bound with the other views, so it must be found here before
        // addListener and setSwitchStatus use it.
        ivSwitchBtn = findViewById(R.id.iv_switch_btn);
        toolbar.setMainTitle("定位");
        toolbar.setLeftTitleClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View v) {
                finish();
            }
        });
        rvList.setLayoutManager(new LinearLayoutManager(this));
        //设置item之间的间隔
        final AZTitleDecoration.TitleAttributes titleAttributes = new AZTitleDecoration.TitleAttributes(this);
        //给RecyclerView添加间隔
        rvList.addItemDecoration(new AZTitleDecoration(titleAttributes));
        // The side bar, editor and switch listeners are set before the stored flag is applied, so
        // applying that flag already goes through the switch handler.
        initEvent();
        addListener();
        initLoadingAndRetryManager();
        // Because isOpen starts false, a stored true makes setChecked fire the listener with a
        // differing value, which requests permissions again and starts location once they are
        // granted; a stored false leaves the unchecked switch unchanged.
        setSwitchStatus(SPUtils.getInstance().getBoolean("isOpenLocation", false));
        findViewById(R.id.current_city_layout).setOnClickListener(view -> {
            // An empty label means no location has arrived yet, so the tap is ignored.
            if(TextUtils.isEmpty(tvCurrentCity.getText())) return;
            SPUtils.getInstance().put("address", tvCurrentCity.getText().toString());
            toBack(tvCurrentCity.getText().toString());
        });
    }

    private void initLoadingAndRetryManager () {
        // Wraps the list area so the loading, error and content states can swap over it. The
        // loading view stays until a presenter result calls showContent or failed calls showError.
        mLoadingLayoutManager = LoadingLayoutManager.wrap(llContentRoot);
        mLoadingLayoutManager.setRetryListener(view -> {
            mLoadingLayoutManager.showLoading();
            mPresenter.getAreaList();
        });
        mLoadingLayoutManager.showLoading();
    }

    private void addListener () {
        mEdInputContent.setOnEditorActionListener(new TextView.OnEditorActionListener(){

            /** 对软键盘输入的action进行监听 **/
            @Override
            public boolean onEditorAction (TextView v, int actionId, KeyEvent event) {
                // With the search or unspecified action, empty input reloads the full list and
                // returns false so the event is not consumed. Any other text is filtered by the
                // presenter against dataList, and the event is consumed.
                if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_UNSPECIFIED){
                    if(TextUtils.isEmpty(mEdInputContent.getText().toString())){
                        mPresenter.getAreaList();
                        return false;
                    }
                    mPresenter.getCityList(mEdInputContent.getText().toString(), dataList);
                    return true;
                }
                return false;
            }
        });

        ivSwitchBtn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
            @Override
            public void onCheckedChanged (CompoundButton compoundButton, boolean isChecked) {
                // Location state only flips when every requested permission is granted; otherwise
                // a toast is shown and the switch goes back to the stored flag. A switch set to
                // the stored flag asks nothing.
                if(isChecked == isOpen) return;
                RxPermissions.getInstance(ChooseAddressActivity.this)
                        .request(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE)
                        .subscribe(granted -> {
                            if(granted){
                                // setSwitchStatus calls setChecked, which fires this listener
                                // again. That second call stops at the guard because isOpen has
                                // already been updated, or was left unchanged on refusal.
                                if(!isOpen){
                                    isOpen = true;
                                    SPUtils.getInstance().put("isOpenLocation", isOpen);
                                    setSwitchStatus(isOpen);
                                    //打开定位
                                    startLocation();
                                } else {
                                    isOpen = false;
                                    SPUtils.getInstance().put("isOpenLocation", isOpen);
                                    //关闭定位
                                    stopLocation();
                                    setSwitchStatus(isOpen);
                                }
                            } else {
                                ToastUtils.showShort("获取权限失败");
                                setSwitchStatus(isOpen);
                            }
                        }, throwable -> {

                        });

            }
        });
    }

    // Found in initView rather than bound, and shared by the listener and setSwitchStatus.
    Switch ivSwitchBtn;


    // Keeps the switch and the status text in step. Calling it fires the switch listener whenever
    // the checked state actually changes.
    private void setSwitchStatus (boolean open) {
        ivSwitchBtn.setChecked(open);
        if(open){
            tvLocationMsg.setText("当前已经打开定位");
        } else {
            tvLocationMsg.setText("当前未打开定位");
        }
    }


    private void setRecyclerViewData (List<CityBean.DataBean> data) {

        final List<AZItemEntity<String>> sortList = fillData(data);
        // Sorting is skipped for an empty list.
        if(data.size() > 0){
            // 对List进行排序，实现了中文按照拼音先后顺序排序
            Collections.sort(sortList, new LettersComparator());
        }

        // The "全部" row is inserted after sorting, so it stays at position 0 whatever its letter.
        // Clicks map positions through the same sortList, so row 0 returns "全部".
        if(isAll) {
            AZItemEntity item = new AZItemEntity();
            item.setValue("全部");
            item.setSortLetters("#");
            sortList.add(0, item);
        }
        // A new adapter is built on every load or search. The side-bar listener reads mAdapter, so
        // it always works on the latest list.
        mAdapter = new ItemAddressAdapter(sortList);
        mAdapter.setOnClickListener(position -> toBack(sortList.get(position).getValue()));
        //RecyclerView设置适配器
        rvList.setAdapter(mAdapter);
    }

    // "全部" returns cityId "-1". Any other name is matched against dataList, and the first entry
    // with that area name supplies city and uuid. Both paths use result code 1000. A name with no
    // match returns nothing and the screen stays open.
    private void toBack(String area) {
        if(area.equals("全部")) {
            Intent intent = new Intent();
            intent.putExtra("city", "全部");
            intent.putExtra("cityId", "-1");
            setResult(1000, intent);
            finish();
            return;
        }
        for(CityBean.DataBean dataBean : dataList) {
            if(area.equals(dataBean.getAreaName())) {
                Intent intent = new Intent();
                intent.putExtra("city", dataBean.getAreaName());
                intent.putExtra("cityId", dataBean.getUuid());
                setResult(1000, intent);
                finish();
                break;
            }
        }
    }

    /**
     * 为RecyclerView 填充数据
     */
    private List<AZItemEntity<String>> fillData (List<CityBean.DataBean> dateList) {
        List<AZItemEntity<String>> mDatas = new ArrayList<>();
        if(dateList.size() > 0){
            AZItemEntity<String> item = null;
            for(CityBean.DataBean bean : dateList){
                item = new AZItemEntity<>();
                item.setValue(bean.getAreaName());
                // The sort letter is the first character of the English name, upper-cased:
                // "beijing" gives "B", while a name starting with a digit or any character outside
                // A–Z is grouped under "#".
                String sortString = bean.getAreaNameEn().substring(0, 1).toUpperCase();
                if(sortString.matches("[A-Z]")){
                    item.setSortLetters(sortString.toUpperCase());
                } else {
                    item.setSortLetters("#");
                }
                mDatas.add(item);
            }
        }
        return mDatas;
    }


    /**
     * 初始化事件
     */
    private void initEvent () {
        // The side bar reports a letter, and the adapter gives the first row with that sort
        // letter, or -1 when none exists; in that case nothing scrolls.
        mBarList.setOnLetterChangeListener(letter -> {
            //该字母首次出现的位置
            int position = mAdapter.getSortLettersFirstPosition(letter);
            if(position != -1){
                if(rvList.getLayoutManager() instanceof LinearLayoutManager){
                    final LinearLayoutManager linearLayoutManager = (LinearLayoutManager) rvList.getLayoutManager();
                    // Offset 0 puts the row at the top of the list, where scrollToPosition would
                    // only bring it into view.
                    linearLayoutManager.scrollToPositionWithOffset(position, 0);
                } else {
                    rvList.getLayoutManager().scrollToPosition(position);
                }
            }
        });
    }

    @Override
    protected void initMVPData () {
        mPresenter.getAreaList();
    }

    @Override
    public BasePresenter initPresenter () {
        return AreaPresenter.newInstance();
    }

    @Override
    public void getAreaListResult (CityBean cityBean) {
        // dataList is refilled before the list is drawn, so toBack and later searches see the new
        // data.
        dataList.clear();
        dataList.addAll(cityBean.getData());
        setRecyclerViewData(cityBean.getData());
        mLoadingLayoutManager.showContent();
    }

    @Override
    public void getCityListResult (ArrayList<CityBean.DataBean> dataList) {
        setRecyclerViewData(dataList);
        mLoadingLayoutManager.showContent();
        // Focus returns to the input so another search can follow.
        mEdInputContent.requestFocus();
    }

    @Override
    public void failed (String msg) {
        // The retry view set up in initLoadingAndRetryManager shows loading and reloads the full
        // list.
        mLoadingLayoutManager.showError();
    }
}
