/*
 * Runs a search screen with three result pages (stores, goods, cases) in a pager, a panel of past
 * search terms and a selector for the user's car. Each page fragment gets the activity as its
 * OnSearchListener and reads the query text and the selected car's uuid, brand and model through
 * it. searchData, a tab change, a page swipe or a car change tells the current page to reload
 * through onUpdateData. Search history is a JSON string list under the "search_history" preference
 * key, loaded once and written back after each new term. The car list comes from a network call
 * and is fetched again when the user returns from the car management page.
 */
package com.torvonor.car.activity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.blankj.utilcode.util.GsonUtils;
import com.blankj.utilcode.util.KeyboardUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.reflect.TypeToken;
import com.gyf.immersionbar.ImmersionBar;
import com.lxj.xpopup.XPopup;
import com.lxj.xpopup.interfaces.OnSelectListener;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.MainFragmentPagerAdapter;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.BaseFragment;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.bean.CarListBean;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.fragment.CaseListFragment;
import com.torvonor.car.fragment.GoodsListFragment;
import com.torvonor.car.fragment.StoreListFragment;
import com.torvonor.car.listenter.OnSearchListener;
import com.torvonor.car.ui.MessageHintDialog;
import com.torvonor.car.ui.NoScrollViewPager;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;
import com.torvonor.car.widget.WordWrapView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import io.reactivex.disposables.Disposable;

@XmlLayoutResId(contentId = R.layout.activity_search)
public class SearchActivity extends BaseActivity implements OnSearchListener {

    /**
     * Each constant is also the pager index of its page, matching the order in which initData adds
     * the fragments.
     */
    public static final int TYPE_STORE = 0;//门店
    public static final int TYPE_GOODS = 1;//商品
    public static final int TYPE_CASE = 2;//案例

    NoScrollViewPager mSquareVp;
    private ArrayList<Fragment> mSquareFragment;
    private MainFragmentPagerAdapter squareAdapter;
    private LinearLayout llHistory;
    private WordWrapView wwvLayout;
    /**
     * Index of the selected tab; setType compares against it to ignore repeat requests.
     */
    private int type;
    private TextView tvSearch;
    /**
     * In-memory copy of the saved history, newest first and capped at 20 by addHistory; null until
     * initHistoryList first loads it.
     */
    private List<String> historyList;
    private ImageView ivDelete;
    private EditText etSearch;
    LinearLayout llSubTitleStore;
    TextView tvSubTitleStore;
    View vSelectStore;
    LinearLayout llSubTitleGoods;
    TextView tvSubTitleGoods;
    View vSelectGoods;
    LinearLayout llSubTitleCase;
    TextView tvSubTitleCase;
    View vSelectCase;
    private LinearLayout llAddCar;
    private LinearLayout llCarInfo;
    private TextView tvCarInfo;
    private ImageView ivCarImg;
    /**
     * Uuid, brand and model of the selected car, reported to the pages through the
     * OnSearchListener getters and cleared together when no car is available.
     */
    private String carUuid;
    private List<CarListBean.DataBean> carList;
    /**
     * Set when the car management page is opened, so onResume knows to reload the car list on
     * return.
     */
    private boolean toMyCar = false;
    private String vehicleBrand;
    private String vehicleModel;
    /**
     * Handle of the latest car list request; each getCarInfo call overwrites it.
     */
    private Disposable carListRequest;

    @Override
    protected void initData() {
        // Launch extras: "type" picks the starting tab (store by default) and "searchStr"
        // pre-fills the query.
        int type = getIntent().getIntExtra("type", 0);
        String searchStr = getIntent().getStringExtra("searchStr");
        etSearch.setText(searchStr);
        // Shows the history panel at start, so it covers the results until the first search.
        initHistoryList();
        // Starts from the car uuid held by MyApplication; if that is empty or not in the fetched
        // list, the first car is selected.
        getCarInfo(MyApplication.getCarUuid());
        // Pages restored after a recreation give way to the new ones, which the search calls
        FragmentTransaction restored = getSupportFragmentManager().beginTransaction();
        for (Fragment page : getSupportFragmentManager().getFragments())
            if (page instanceof BaseFragment) restored.remove(page);
        restored.commitNow();
        mSquareFragment = new ArrayList<>();
        // The order must match TYPE_STORE, TYPE_GOODS and TYPE_CASE, because the tabs select pages
        // by those values.
        mSquareFragment.add(new StoreListFragment(this));
        mSquareFragment.add(new GoodsListFragment(this));
        mSquareFragment.add(new CaseListFragment(this));
        squareAdapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), mSquareFragment);
        mSquareVp.setAdapter(squareAdapter);
        setType(type);
        KeyboardUtils.showSoftInput(etSearch);
    }

    @Override
    protected void initView() {
        // Sizes the status bar placeholder to the real status bar height. Binds the views that
        // initData and the listeners use, so it has to run before initData.
        findViewById(R.id.status_bar).getLayoutParams().height = ImmersionBar.getStatusBarHeight(this);
        llHistory = findViewById(R.id.ll_history);
        llHistory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //点击背部，防止穿透
            }
        });
        wwvLayout = findViewById(R.id.wwv_layout);
        etSearch = findViewById(R.id.et_search);
        tvSearch = findViewById(R.id.tv_search);
        ivDelete = findViewById(R.id.iv_delete);
        ivDelete.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Clearing the history needs confirmation, and only the positive button calls
                // deleteHistory.
                new MessageHintDialog(SearchActivity.this)
                        .setMessage("确认删除全部历史记录？")
                        .setOnClickBottomListener(new MessageHintDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick(Dialog dialog) {
                                deleteHistory();
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick(Dialog dialog) {
                                dialog.dismiss();
                            }
                        })
                        .show();
            }
        });
        etSearch.setOnEditorActionListener(onEditorActionListener);
        etSearch.setOnFocusChangeListener(onFocusChangeListener);
        tvSearch.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                searchData();
            }
        });
        tvCarInfo = findViewById(R.id.tv_car_info);
        llCarInfo = findViewById(R.id.ll_car_info);
        llAddCar = findViewById(R.id.ll_add_car);
        ivCarImg = findViewById(R.id.iv_car_img);
        llAddCar.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toMyCar = true;
                // Both the add-car prompt and the my-car link open the car list page in H5Activity
                // and set toMyCar.
                toH5Activity("myCarList", null);
            }
        });
        findViewById(R.id.tv_my_car).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toMyCar = true;
                toH5Activity("myCarList", null);

            }
        });
        tvCarInfo.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // Tapping the car name opens a list of all fetched cars, anchored to the tapped
                // view.
                showCarListDialog(v);
            }
        });
        llSubTitleStore = findViewById(R.id.ll_sub_title_store);
        tvSubTitleStore = findViewById(R.id.tv_sub_title_store);
        vSelectStore = findViewById(R.id.v_select_store);
        llSubTitleStore.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                setType(SearchActivity.TYPE_STORE);
            }
        });
        llSubTitleGoods = findViewById(R.id.ll_sub_title_goods);
        tvSubTitleGoods = findViewById(R.id.tv_sub_title_goods);
        vSelectGoods = findViewById(R.id.v_select_goods);
        llSubTitleGoods.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                setType(SearchActivity.TYPE_GOODS);
            }
        });
        llSubTitleCase = findViewById(R.id.ll_sub_title_case);
        tvSubTitleCase = findViewById(R.id.tv_sub_title_case);
        vSelectCase = findViewById(R.id.v_select_case);
        llSubTitleCase.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                setType(SearchActivity.TYPE_CASE);
            }
        });
        mSquareVp = findViewById(R.id.square_vp);
        mSquareVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // Each page reloads when it becomes current, whether by swipe or through setType, so
            // it picks up the latest query and car.
            @Override
            public void onPageSelected(int position) {
                ((BaseFragment) mSquareFragment.get(position)).onUpdateData();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after the car page was opened. It reloads with the current carUuid, so the
        // same car stays selected if it still exists; otherwise the first car is chosen.
        if (toMyCar) {
            toMyCar = false;
            getCarInfo();
        }
    }

    @Override
    public String getSearchText() {
        // Returns an empty string rather than null before the field is bound, so a page that asks
        // early gets a blank query.
        if (etSearch == null) {
            return "";
        } else {
            return etSearch.getText().toString().trim();
        }
    }

    @Override
    public String getVehicleBrand() {
        return vehicleBrand;
    }

    @Override
    public String getVehicleModel() {
        return vehicleModel;
    }

    @Override
    public String getCarUuid() {
        return carUuid;
    }

    private EditText.OnFocusChangeListener onFocusChangeListener = new EditText.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Every time the field gains focus, the history panel is rebuilt and shown over the
            // results.
            if (hasFocus) {
                initHistoryList();
            }
        }
    };

    private void searchData() {
        KeyboardUtils.hideSoftInput(this);
        String searchString = etSearch.getText().toString().trim();
        // Dropping focus lets the next tap on the field fire the focus listener again and bring
        // the history back.
        etSearch.clearFocus();
        // A blank query still reloads the page but is not recorded.
        if (!TextUtils.isEmpty(searchString)) addHistory(searchString);
        // Hiding the history reveals the current page, which then reloads with the new text.
        llHistory.setVisibility(View.GONE);
        ((BaseFragment) mSquareFragment.get(mSquareVp.getCurrentItem())).onUpdateData();
    }

    private void toH5Activity(String url, String param) {
        Intent intent = new Intent(this, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // A missing param is sent as an empty string, so the extra is always a string.
        bundle.putString("param", param == null ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    private TextView.OnEditorActionListener onEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            // Acts once per press: on the keyboard's search action (no KeyEvent) or an Enter key's
            // key-down (its key-up is consumed too). Returning false leaves other actions to the
            // editor's default handling.
            if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_SEARCH) {
                if (event == null || event.getAction() == KeyEvent.ACTION_DOWN) searchData();
                return true;
            }
            return false;
        }
    };

    public void setType(int type) {
        // A repeat selection of the current tab does nothing. Otherwise the tabs are restyled and
        // the pager moves, which fires onPageSelected and reloads that page.
        if (this.type == type) {
            return;
        }
        this.type = type;
        switchSubTitleView(type);
        mSquareVp.setCurrentItem(type);
    }

    public void switchSubTitleView(int type) {
        // Resets all three tabs to grey, unbolded 14sp text with a hidden underline, then styles
        // only the chosen one at 16sp, bold and dark. A value other than 0 to 2 leaves every tab
        // plain.
        tvSubTitleStore.getPaint().setFakeBoldText(false);
        tvSubTitleStore.setTextSize(14);
        tvSubTitleGoods.setTextSize(14);
        tvSubTitleGoods.getPaint().setFakeBoldText(false);
        tvSubTitleCase.setTextSize(14);
        tvSubTitleCase.getPaint().setFakeBoldText(false);
        tvSubTitleStore.setTextColor(Color.parseColor("#999999"));
        tvSubTitleGoods.setTextColor(Color.parseColor("#999999"));
        tvSubTitleCase.setTextColor(Color.parseColor("#999999"));
        vSelectStore.setVisibility(View.INVISIBLE);
        vSelectGoods.setVisibility(View.INVISIBLE);
        vSelectCase.setVisibility(View.INVISIBLE);
        switch (type) {
            case TYPE_STORE:
                tvSubTitleStore.getPaint().setFakeBoldText(true);
                tvSubTitleStore.setTextSize(16);
                tvSubTitleStore.setTextColor(Color.parseColor("#333333"));
                vSelectStore.setVisibility(View.VISIBLE);
                break;
            case TYPE_GOODS:
                tvSubTitleGoods.getPaint().setFakeBoldText(true);
                tvSubTitleGoods.setTextSize(16);
                vSelectGoods.setVisibility(View.VISIBLE);
                tvSubTitleGoods.setTextColor(Color.parseColor("#333333"));
                break;
            case TYPE_CASE:
                tvSubTitleCase.getPaint().setFakeBoldText(true);
                tvSubTitleCase.setTextSize(16);
                tvSubTitleCase.setTextColor(Color.parseColor("#333333"));
                vSelectCase.setVisibility(View.VISIBLE);
                break;
        }
    }


    public void getCarInfo() {
        // Fetches the list again while keeping the selected car, if the list still has it.
        getCarInfo(carUuid);
    }

    public void getCarInfo(String curCarUuid) {
        carListRequest = RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryCarList(MyApplication.getUserToken())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(carListBean -> {
                    hideLoadView();
                    carList = carListBean.getData();

                    // No data or an empty list shows the add-car prompt and clears the selection.
                    if (carList == null || carList.size() == 0) {
                        setCarInfo(null);
                        return;
                    }

                    boolean findCar = false;

                    // Example: with uuid "b" wanted and cars [a, b, c], b is chosen; with "x"
                    // wanted, nothing matches and car a is chosen below.
                    if (TextUtils.isEmpty(curCarUuid)) {
                        setCarInfo(carList.get(0));
                        findCar = true;
                    } else {
                        for (CarListBean.DataBean car : carList) {
                            // The loop does not stop at a match; setCarInfo ignores any car whose
                            // uuid equals the one already selected.
                            if (car.getUuid().equals(curCarUuid)) {
                                findCar = true;
                                setCarInfo(car);
                            }
                        }
                    }
                    //找不到这辆车
                    if (!findCar) {
                        setCarInfo(carList.get(0));
                    }
                }, throwable -> {
                    // A request error is handled like an empty list: the selection is cleared and
                    // the add-car prompt shows.
                    setCarInfo(null);
                });
    }

    @Override
    protected void onDestroy() {
        // A car list still on its way is dropped with the screen
        if (carListRequest != null) carListRequest.dispose();
        super.onDestroy();
    }

    public void setCarIndex(int position) {
        // position comes from the popup built from getCarStrs, whose entries follow carList order.
        setCarInfo(carList.get(position));
    }

    public void setCarInfo(CarListBean.DataBean car) {

        // A null car shows the add-car prompt and clears all three selection fields.
        if (car == null) {
            setCarView(null);
            carUuid = null;
            vehicleBrand = null;
            vehicleModel = null;
        } else if (car.getUuid().equals(carUuid)) {
            return;
        } else {
            carUuid = car.getUuid();
            vehicleBrand = car.getVehicleBrand();
            vehicleModel = car.getVehicleModel();
            setCarView(car);
        }

        //重新调整车辆
        BaseFragment fragment = (BaseFragment) mSquareFragment.get(mSquareVp.getCurrentItem());
        // Pages reload for a car change only while the history panel is hidden, that is, after a
        // search has shown the results.
        if (llHistory.getVisibility() != View.VISIBLE) {
            fragment.onUpdateData();
        }

    }

    private void setCarView(CarListBean.DataBean car) {
        if (car == null) {
            llAddCar.setVisibility(View.VISIBLE);
            llCarInfo.setVisibility(View.GONE);
        } else {
            llAddCar.setVisibility(View.GONE);
            llCarInfo.setVisibility(View.VISIBLE);
            // Loads the brand logo centre-cropped with 20dp rounded corners and falls back to the
            // default car icon on error.
            Glide.with(this)
                    .applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.icon_home_car))
                    .load(car.getVehicleBrandUrl())
                    .transform(
                            new CenterCrop(),
                            new RoundedCorners(SizeUtils.dp2px(20)))
                    .into(ivCarImg);
            // Uses the same label format as getCarStrs: brand name, model name, two spaces, plate
            // number.
            tvCarInfo.setText(car.getVehicleBrandName() + car.getVehicleModelName() + "  " + car.getPlateNumber());
        }
    }


    /**
     * 获取车辆列表的显示文字
     */
    public String[] getCarStrs() {
        // Returns null instead of an empty array, so showCarListDialog skips showing the popup.
        if (carList == null || carList.size() == 0) {
            return null;
        }

        String[] strings = new String[carList.size()];
        for (int i = 0; i < carList.size(); i++) {
            CarListBean.DataBean car = carList.get(i);
            strings[i] = car.getVehicleBrandName() + car.getVehicleModelName() + "  " + car.getPlateNumber();
        }
        return strings;
    }

    private void showCarListDialog(View view) {
        String[] data = getCarStrs();
        if (data == null) {
            return;
        }
        new XPopup.Builder(this).atView(view).asAttachList(data, null, new OnSelectListener() {
            @Override
            public void onSelect(int position, String text) {
                setCarIndex(position);
            }
        }).show();
    }

    //============================历史记录

    private void initHistoryList() {
        // The chips are rebuilt from scratch on each call, so the panel always matches
        // historyList.
        wwvLayout.removeAllViews();
        llHistory.setVisibility(View.VISIBLE);
        // Preferences are read only on first use; later calls reuse the in-memory list, which
        // addHistory and deleteHistory keep in step with storage.
        if (historyList == null) {
            String historyJson = SPUtils.getInstance().getString("search_history");
            if (TextUtils.isEmpty(historyJson)) {
                historyList = new ArrayList<>();
            } else {
                Type type = new TypeToken<List<String>>() {
                }.getType();
                historyList = GsonUtils.fromJson(historyJson, type);
            }
        }
        for (String term : historyList) {
            TextView tipView = new TextView(this);
            tipView.setText(term);
            tipView.setTextColor(Color.parseColor("#ff666666"));
            tipView.setTextSize(12);
            tipView.setBackgroundResource(R.drawable.shape_radius_10_f9f9f9);
            // The click handler reads the term back from this tag.
            tipView.setTag(term);
            tipView.setOnClickListener(new TimeOnClick() {
                @Override
                public void forbidClick(View v) {
                    // Tapping a chip puts its term in the field and searches, which also moves the
                    // term to the front of the history.
                    etSearch.setText(v.getTag().toString());
                    searchData();
                }
            });
            wwvLayout.addView(tipView);
        }

    }

    private void deleteHistory() {
        // Clears both the saved key and the in-memory list, so a later initHistoryList shows no
        // chips.
        SPUtils.getInstance().remove("search_history");
        if (historyList != null) {
            historyList.clear();
        }
        wwvLayout.removeAllViews();
    }

    private void addHistory(String term) {
        // A repeated term is moved to the front rather than stored twice.
        if (historyList.indexOf(term) > -1) {
            historyList.remove(term);
        }
        // Keeps at most 20 terms: with 20 stored, the oldest one at index 19 is dropped before the
        // new term goes in at index 0.
        if (historyList.size() > 19) {
            historyList.remove(19);
        }
        historyList.add(0, term);
        // The whole list is written back as JSON after each recorded search.
        SPUtils.getInstance().put("search_history", GsonUtils.toJson(historyList));
    }
}
