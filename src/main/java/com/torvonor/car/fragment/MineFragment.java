/*
 * Drives the account tab. It shows the signed-in user's header or VIP card, a banner carousel, and
 * a grid of shortcuts that each open H5Activity with a route key and an optional JSON parameter.
 * It also offers WeChat image sharing and avatar replacement. queryInfo is the central refresh: it
 * is called on creation, on becoming visible, on pull-to-refresh, on a MineEvent and after an
 * avatar update, and it switches the header between name and VIP-card layouts. An HTTP error from
 * it clears the stored session and restarts at LoginActivity. Avatar changes go from the chooser
 * popup to the camera (request 10001) or the album (10002), then through onActivityResult to
 * loadImg, which uploads the file and then updates the profile.
 */
package com.torvonor.car.fragment;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.blankj.utilcode.util.ImageUtils;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SizeUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.immersionbar.ImmersionBar;
import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.lxj.xpopup.XPopup;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.activity.AboutActivity;
import com.torvonor.car.activity.H5Activity;
import com.torvonor.car.activity.LoginActivity;
import com.torvonor.car.activity.MainActivity;
import com.torvonor.car.activity.MessageActivity;
import com.torvonor.car.activity.WebViewActivity;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.base.MineEvent;
import com.torvonor.car.base.bean.BannerBean;
import com.torvonor.car.base.bean.UserInfoBean;
import com.torvonor.car.base.bean.VipCardBean;
import com.torvonor.car.base.bean.req.BannerReq;
import com.torvonor.car.base.bean.req.UserReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.BasicUtils;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.base.utils.WeiboDialogUtils;
import com.torvonor.car.utils.BasePOPWindow;
import com.torvonor.car.utils.GlideEngine;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;
import com.torvonor.car.utils.Util;
import com.torvonor.car.widget.MyScrollView;
import com.torvonor.car.widget.VipPopupView;
import com.torvonor.car.widget.VipStopTimePopupView;
import com.youth.banner.Banner;
import com.youth.banner.adapter.BannerImageAdapter;
import com.youth.banner.holder.BannerImageHolder;
import com.youth.banner.indicator.CircleIndicator;
import com.youth.banner.listener.OnBannerListener;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import retrofit2.HttpException;

/**
 * The host activity delivers the unread-message count through this interface's onMessageCount,
 * which drives the badge over the message icon.
 */
public class MineFragment extends BaseLazyFragment implements MainActivity.OnMessageCountListener {

    private LinearLayout mMineKf;
    private LinearLayout mMineHezuo;
    private LinearLayout mMineGxgw;
    private LinearLayout mMineShangcheng;
    private LinearLayout mMineGxjs;
    private LinearLayout llVip;
    private TextView tvVipName;
    private TextView tvVipNum;
    private TextView tvVipTime;
    private ImageView ivVip;
    private LinearLayout llMyCard;
    private LinearLayout mMineZswd;
    private LinearLayout mMineCase;
    private LinearLayout mMineMyWd;
    private Banner mTopBanner;
    private LinearLayout llLogin;
    private ImageView mSetting;
    private TextView mTvAppointName;
    private ImageView mRlUserHeaderRoot;
    private FrameLayout mNameLayout;
    private SwipeRefreshLayout mSwRefresh;
    private ImageView mMineMore;
    private FrameLayout mParentLayout;
    private ImageView mMineSetting;
    private TextView mTvAppointBtn;
    private ImageView mIvUserHeader;
    private ImageView ivMsg;
    private TextView tvMsgCount;
    private LinearLayout mRlTopBackRoot;
    private LinearLayout mMineMyAllOrder;
    private LinearLayout mMineMyDjq;
    private ImageView mWxShare;
    private BannerReq bannerReq;
    private IWXAPI wxapi;
    private LinearLayout mMineMyCase;
    private LinearLayout mMineMyCar;
    private PopupWindow mPopWindow;
    private boolean isOpen = false;
    /**
     * Target of the current avatar photo. startCamera sets it before launching the capture intent,
     * and onActivityResult reads it back for request 10001. An album pick replaces it with the
     * picked file's path.
     */
    private File cameraFile;
    /**
     * Loading dialog opened right after an upload starts; both the success and error callbacks of
     * loadImg close it.
     */
    private Dialog loadDialogView;
    private PopupWindow sharePopWindow;
    /**
     * Set only in queryInfo's card branch. ivVip becomes visible in that same branch, so ivVip's
     * click handler has a card to read.
     */
    private VipCardBean vipCardBean;

    @Override
    public void initImmersionBar() {
        ImmersionBar.with(this)
                .navigationBarColor(R.color.white)
                .statusBarDarkFont(true)
                .init();
    }

    /**
     * Reloads user info every time the tab becomes visible while logged in.
     */
    @Override
    protected void onVisible() {
        super.onVisible();
        queryInfo();
    }

    @Override
    protected void initData() {
        // Most handlers subclass TimeOnClick and put their work in forbidClick. Each shortcut maps
        // to one route key passed to toH5Activity.
        mWxShare.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // The share sheet's callback maps wx_friend to shareWx(0), a chat session, and
                // wx_pyq to shareWx(1), the timeline. It dismisses the sheet after any click,
                // including clicks on other ids.
                sharePopWindow = BasePOPWindow.createSharePopWindow(mActivity, view -> {
                    switch (view.getId()) {
                        case R.id.wx_friend:
                            shareWx(0);
                            break;
                        case R.id.wx_pyq:
                            shareWx(1);
                            break;
                        default:
                            break;
                    }
                    sharePopWindow.dismiss();
                });
                sharePopWindow.setAnimationStyle(R.style.PopWindowAnimStyle);
                // Anchored to the root parent_layout at the bottom edge, so the sheet slides up
                // over the whole tab.
                sharePopWindow.showAtLocation((View) mRootView.findViewById(R.id.parent_layout), Gravity.BOTTOM, 0, 0);
            }
        });
        ivMsg.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                startActivity(new Intent(getActivity(), MessageActivity.class));
            }
        });
        mMineMyCar.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("myCarList", null);
            }
        });
        mMineMyDjq.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("vouchers", null);
            }
        });
        mMineMyDjq.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("vouchers", null);
            }
        });
        mMineHezuo.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("cooperationBrand", null);
            }
        });
        //跳转加盟点
        mMineGxgw.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                // The user uuid is wrapped as a one-key map and serialized by
                // BasicUtils.mapToJsonParam, so the H5 page receives it as the param string.
                HashMap<String, Object> map = new HashMap<>();
                map.put("userId", MyApplication.getUserUuid());
                String json = BasicUtils.mapToJsonParam(map);
                toH5Activity("station", json);
            }
        });
        mMineZswd.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("userId", MyApplication.getUserUuid());
                String json = BasicUtils.mapToJsonParam(map);
                toH5Activity("knowledgeOrder", json);
            }
        });
        mMineMyCase.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("technical", null);
            }
        });
        //共享技师
        mMineGxjs.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("shareTechnicianOrder", null);
            }
        });
        mMineShangcheng.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("mallOrder", null);
            }
        });
        mMineCase.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("technicalOrder", null);
            }
        });
        mMineMyWd.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("knowledge", null);
            }
        });
        // Both requests stop the spinner in their own callbacks, so it stops when the first one
        // finishes. When logged out, queryInfo returns before touching the spinner and the banner
        // request alone ends it.
        mSwRefresh.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                queryInfo();
                queryBanner(bannerReq);
            }
        });
        mMineKf.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                createAlertDialog(() -> {
                    // ACTION_DIAL only opens the dialer with the number filled in; the call starts
                    // only after the user confirms there, so no call permission is needed.
                    Intent digIntent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + "4001234567"));
                    startActivity(digIntent);
                });
            }
        });
        mRlUserHeaderRoot.setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View v) {
                toH5Activity("account", null);
            }
        });
        llMyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toH5Activity("carUser", null);
            }
        });
        ivVip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // hasCard 1 plus the card uuid tells the carUser page which card to show. llMyCard
                // opens the same route with no parameter.
                HashMap<String, Object> map = new HashMap<>();
                map.put("hasCard", 1);
                map.put("userCardUuid", vipCardBean.getUuid());
                String json = BasicUtils.mapToJsonParam(map);
                toH5Activity("carUser", json);
            }
        });
    }

    /**
     * Confirmation before dialing: the positive button runs the callback and the negative button
     * only dismisses the dialog.
     */
    private void createAlertDialog(AlertCallBack back) {
        AlertDialog.Builder builder = new AlertDialog.Builder(mActivity)
                .setTitle("提示")
                .setMessage("点击确定拨打客户服务电话400-123-4567")
                .setPositiveButton("确认", (dialog, which) -> {
                    back.callBack();
                }).setNegativeButton("取消", (dialog, which) -> {
                    dialog.dismiss();
                });
        builder.create();
        builder.show();
    }

    /**
     * Packs the route key under "url" and the parameter under "param" into H5Activity's extras.
     */
    private void toH5Activity(String url, String param) {
        Intent intent = new Intent(mActivity, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        // A null parameter is stored as an empty string, so the receiving activity gets a non-null
        // extra for every shortcut routed through here.
        if (param == null) {
            param = "";
        }
        bundle.putString("param", param);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * One-method callback that createAlertDialog runs when the user confirms.
     */
    interface AlertCallBack {
        void callBack();
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void initView(View view) {
        // Both spacer views are set to the status-bar height so header and collapsed title start
        // below the status bar.
        View toolbar = findViewById(R.id.v_top);
        ViewGroup.LayoutParams layoutParams = toolbar.getLayoutParams();
        layoutParams.height = ImmersionBar.getStatusBarHeight(this);
        View titleToolbar = findViewById(R.id.v_top_toolbar);
        ViewGroup.LayoutParams titleLayoutParams = titleToolbar.getLayoutParams();
        titleLayoutParams.height = ImmersionBar.getStatusBarHeight(this);
        // This WeChat API instance, built with the app id from MyApplication, is what shareWx
        // sends through.
        wxapi = WXAPIFactory.createWXAPI(getContext(), MyApplication.getWXAppId());
        tvMsgCount = view.findViewById(R.id.tv_msg_count);
        ivMsg = view.findViewById(R.id.iv_msg);
        tvMsgCount.setVisibility(View.INVISIBLE);
        mRlTopBackRoot = mRootView.findViewById(R.id.rl_top_back_root);
        llVip = mRootView.findViewById(R.id.ll_vip);
        llVip.setVisibility(View.GONE);
        tvVipName = mRootView.findViewById(R.id.tv_vip_name);
        tvVipNum = mRootView.findViewById(R.id.tv_vip_num);
        tvVipTime = mRootView.findViewById(R.id.tv_vip_time);
        ivVip = mRootView.findViewById(R.id.iv_vip);
        ivVip.setVisibility(View.GONE);
        llMyCard = mRootView.findViewById(R.id.ll_my_card);
        mRlUserHeaderRoot = mRootView.findViewById(R.id.rl_user_header_root);
        mIvUserHeader = mRootView.findViewById(R.id.iv_user_header);
        mTvAppointBtn = mRootView.findViewById(R.id.tv_appoint_btn);
        llLogin = mRootView.findViewById(R.id.ll_login);
        mTopBanner = mRootView.findViewById(R.id.top_banner);
        mSetting = mRootView.findViewById(R.id.mine_setting);
        mTvAppointName = mRootView.findViewById(R.id.tv_appoint_name);
        mMineMore = mRootView.findViewById(R.id.mine_more);
        mMineMore.setVisibility(View.GONE);
        mNameLayout = mRootView.findViewById(R.id.name_layout);
        mWxShare = mRootView.findViewById(R.id.wx_share);
        mMineHezuo = mRootView.findViewById(R.id.mine_hezuo);
        mParentLayout = findViewById(R.id.parent_layout);
        mMineSetting = findViewById(R.id.mine_setting);
        mMineMyWd = findViewById(R.id.mine_my_wd);
        mMineMyCase = findViewById(R.id.mine_my_case);
        mMineMyCar = findViewById(R.id.mine_my_car);
        mMineMyDjq = findViewById(R.id.mine_my_djq);
        mMineMyAllOrder = findViewById(R.id.mine_my_all_order);
        mMineShangcheng = findViewById(R.id.mine_shangcheng);
        mMineZswd = findViewById(R.id.mine_zswd);
        mMineCase = findViewById(R.id.mine_case);
        mMineGxjs = findViewById(R.id.mine_gxjs);
        mMineGxgw = findViewById(R.id.mine_gxgw);
        mSwRefresh = findViewById(R.id.sw_refresh);
        mTvAppointBtn.setOnClickListener(v -> {
            startActivity(new Intent(mActivity, LoginActivity.class));
        });
        // An empty token means logged out: the login prompt is shown instead of the name layout
        // and no user query is made. When logged in, queryInfo may replace the name layout with
        // the VIP card.
        if (!MyApplication.getUserToken().isEmpty()) {
            llLogin.setVisibility(View.GONE);
            mNameLayout.setVisibility(View.VISIBLE);
            queryInfo();
        } else {
            llLogin.setVisibility(View.VISIBLE);
            mNameLayout.setVisibility(View.GONE);
        }
        // Kept in a field so pull-to-refresh reissues the same banner request.
        bannerReq = new BannerReq();
        bannerReq.setBannerType(2);
        queryBanner(bannerReq);
        mSetting.setOnClickListener(v -> {
            Intent intent = new Intent(getActivity(), AboutActivity.class);
            startActivity(intent);
        });

        mMineKf = findViewById(R.id.mine_kf);
        MyScrollView scrollView = findViewById(R.id.scroll_view);
        final float distance = 100;
        final float endDistance = SizeUtils.dp2px(distance);
        View title = findViewById(R.id.txt_main_title);
        View titleLine = findViewById(R.id.v_title_line);
        // The collapsed title, its divider and the toolbar background start fully transparent; the
        // scroll listener below fades them in.
        title.setAlpha(0);
        titleLine.setAlpha(0);
        titleToolbar.setAlpha(0);
        scrollView.setOnScrollChangeListener(new MyScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Fades the title bar in over the first 100 dp of scroll. For example, at density
                // 2, endDistance is 200 px, so scrollY 50 gives alpha 0.25 and scrollY 300 gives
                // 1.5, which is clamped to 1.
                float alpha = scrollY / endDistance;
                if (alpha > 1) {
                    alpha = 1;
                }
                // Once the title is fully opaque, further downward scrolling returns early instead
                // of setting alpha 1 again. Scrolling back up yields alpha below 1 and updates
                // resume.
                if (alpha == 1 && title.getAlpha() == 1) {
                    return;
                }
                title.setAlpha(alpha);
                titleToolbar.setAlpha(alpha);
                titleLine.setAlpha(alpha);
            }
        });
        view.findViewById(R.id.ll_zgw).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike toH5Activity, this handler stores a null param extra rather than an empty
                // string.
                Intent intent = new Intent(mActivity, H5Activity.class);
                Bundle bundle = new Bundle();
                bundle.putString("url", "findGw");
                bundle.putString("param", null);
                intent.putExtras(bundle);
                startActivity(intent);

            }
        });

    }

    /**
     * Delivered by EventBus only while registered, that is between onResume and onPause. A
     * MineEvent posted while the fragment is paused does not reach this method.
     */
    @Subscribe
    public void eventRefresh(MineEvent event) {
        queryInfo();
    }

    /**
     * Builds the banner from the response list. Each image is center-cropped with 15 px rounded
     * corners. A tap opens WebViewActivity with that item's url. A non-success response and a
     * failed request show the same toast, and both stop the refresh spinner.
     */
    private void queryBanner(BannerReq bannerReq) {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryBanner(MyApplication.getUserToken(), bannerReq)
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        List<BannerBean.DataBean> data = bean.getData();
                        // addBannerLifecycleObserver ties the carousel's auto-play to this
                        // fragment's lifecycle; the circle indicator shows one dot per item.
                        mTopBanner.setAdapter(new BannerImageAdapter<BannerBean.DataBean>(data) {
                            @Override
                            public void onBindView(BannerImageHolder holder, BannerBean.DataBean item, int position, int size) {
                                // Looks up data by position, the same element as item, so the
                                // image and the click target come from one list.
                                Glide.with(mActivity).load(data.get(position).getImg())
                                        .transform(new CenterCrop(), new RoundedCorners(15)).into(holder.imageView);
                            }
                        }).addBannerLifecycleObserver(MineFragment.this).setIndicator(new CircleIndicator(mActivity)).start();
                        mTopBanner.setOnBannerListener(new OnBannerListener() {
                            @Override
                            public void OnBannerClick(Object item, int position) {
                                startActivity(new Intent(mActivity, WebViewActivity.class).putExtra("url", data.get(position).getUrl()));
                            }
                        });
                    } else {
                        ToastUtils.showShort("Banner请求超时, 请稍后重试");
                    }
                    mSwRefresh.setRefreshing(false);
                }, e -> {
                    ToastUtils.showShort("Banner请求超时, 请稍后重试");
                    mSwRefresh.setRefreshing(false);
                });
    }

    /**
     * One request fills the header. The display name falls back to a prefix followed by the mobile
     * number when the name is null or empty. The avatar is drawn into the clickable header image
     * with an error placeholder. The card fields decide between the VIP layout and the no-VIP
     * popup.
     */
    private void queryInfo() {
        // Logged out (no token) there is no user to ask for, as the logged-out branch of initView
        // shows.
        if (MyApplication.getUserToken().isEmpty()) return;
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .queryUserInfo(MyApplication.getUserToken())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess()) {
                        UserInfoBean.DataBean info = bean.getData();
                        String userName = info.getUserName();
                        mTvAppointName.setText(userName == null || userName.isEmpty() ? "用户" + info.getMobile() : userName);
                        RequestOptions options = new RequestOptions()
                                .error(R.drawable.common_car_icon);
                        // Loads into mRlUserHeaderRoot, the view whose click opens the account
                        // page. The 80 dp corner radius rounds the cropped image.
                        Glide.with(mActivity)
                                .applyDefaultRequestOptions(options)
                                .load(info.getPhotoImgUrl())
                                .transform(new CenterCrop(), new RoundedCorners(SizeUtils.dp2px(80)))
                                .into(mRlUserHeaderRoot);
                        // Both a card object and a user uuid are required. A card with an empty
                        // uuid falls to the else branch and shows the no-VIP popup.
                        if (info.getVehicleUserCardRes() != null && !TextUtils.isEmpty(info.getUuid())) {
                            vipCardBean = info.getVehicleUserCardRes();
                            llLogin.setVisibility(View.GONE);
                            mNameLayout.setVisibility(View.GONE);
                            llVip.setVisibility(View.VISIBLE);
                            tvVipName.setText(userName == null || userName.isEmpty() ? "用户" + info.getMobile() : userName);
                            tvVipNum.setText("剩余备胎值：" + vipCardBean.getSpareTire());
                            tvVipTime.setText("有效期至：" + vipCardBean.getValidityDate());
                            ivVip.setVisibility(View.VISIBLE);
                            Glide.with(mActivity)
                                    .applyDefaultRequestOptions(options)
                                    .load(vipCardBean.getCardImg()).into(ivVip);
                            // With a card, the plain card entry is hidden so ivVip is the only way
                            // into the card page. The top area gets a grey background.
                            llMyCard.setVisibility(View.GONE);
                            mRlTopBackRoot.setBackgroundColor(Color.parseColor("#f3f3f3"));
                            // The expiry popup opens at three or fewer remaining days. For
                            // example, 3, 0 or a negative count all trigger it, while 4 does not.
                            if (vipCardBean.getSurplusValidityDay() <= 3) {
                                showStopTimeVipPopup();
                            }
                        } else {
                            // Runs on every successful load without a card, so each refresh while
                            // visible can raise the popup again.
                            showNoVipPopup();
                        }
                    } else {
                        mTvAppointName.setText("请求超时,请稍后重试");
                    }
                    mSwRefresh.setRefreshing(false);
                }, e -> {
                    // An HttpException (a non-2xx response) is treated as an invalid session.
                    // Type, uuid and token are removed from SPUtils, and login opens as a fresh
                    // task. Other failures, such as timeouts, only show retry text in the name
                    // field.
                    if (e instanceof HttpException) {
                        SPUtils.getInstance().remove("user_type");
                        SPUtils.getInstance().remove("user_uuid");
                        SPUtils.getInstance().remove("user_token");
                        Intent intent = new Intent(mActivity, LoginActivity.class);
                        // NEW_TASK with CLEAR_TASK drops the existing back stack, so Back from
                        // login cannot return to this tab.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        startActivity(intent);
                    } else {
                        mTvAppointName.setText("请求超时,请稍后重试");
                    }
                    mSwRefresh.setRefreshing(false);
                });
    }

    /**
     * Skipped when the fragment is not visible, so a response that arrives after the user leaves
     * the tab raises no popup.
     */
    private void showNoVipPopup() {
        if (!mIsVisible){
            return;
        }
        // Touching outside does not dismiss it, so it can only be closed from within the popup
        // view. The shadow is black with an alpha of BF, about 75 percent opaque.
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .isClickThrough(false)
                .moveUpToKeyboard(false)
                .isViewMode(true)
                .shadowBgColor(Color.parseColor("#BF000000"))
                .isRequestFocus(false)
                .autoOpenSoftInput(true)
                .asCustom(new VipPopupView(getContext())).show();
    }
    /**
     * Same guard and builder settings as showNoVipPopup; only the content view differs.
     */
    private void showStopTimeVipPopup() {
        if (!mIsVisible){
            return;
        }
        new XPopup.Builder(getContext())
                .isDestroyOnDismiss(true)
                .dismissOnTouchOutside(false)
                .isClickThrough(false)
                .moveUpToKeyboard(false)
                .isViewMode(true)
                .shadowBgColor(Color.parseColor("#BF000000"))
                .isRequestFocus(false)
                .autoOpenSoftInput(true)
                .asCustom(new VipStopTimePopupView(getContext())).show();
    }

    /**
     * Sends the car_share drawable as a full-size image message. The thumbnail is the same bitmap
     * reduced by sample size to fit within 150 by 150 pixels. Type 0 targets a chat session; any
     * other value targets the timeline.
     */
    private void shareWx(int type) {
        Drawable drawable = getResources().getDrawable(R.drawable.car_share);
        Bitmap bmp = ImageUtils.drawable2Bitmap(drawable);
        WXImageObject imgObj = new WXImageObject(bmp);
        WXMediaMessage msg = new WXMediaMessage();
        msg.mediaObject = imgObj;
        int THUMB_SIZE = 150;
        // compressBySampleSize downsamples by an integer factor, so the thumbnail is a smaller
        // copy and bmp itself stays intact for the image object.
        Bitmap thumbBmp = ImageUtils.compressBySampleSize(bmp, THUMB_SIZE, THUMB_SIZE);
        byte[] thumbBytes = ImageUtils.bitmap2Bytes(thumbBmp);
        msg.thumbData = Util.bmpToByteArray(thumbBmp, true);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = buildTransaction("img");
        req.message = msg;
        if (type == 0) {
            req.scene = SendMessageToWX.Req.WXSceneSession;
        } else {
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
        }
        wxapi.sendReq(req);
        // The thumbnail is recycled only after sendReq, once its bytes have been copied into
        // thumbData.
        thumbBmp.recycle();
    }

    /**
     * Tags the request, for example "img" followed by the current millisecond count; a null type
     * yields the count alone.
     */
    private String buildTransaction(final String type) {
        return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    /**
     * The guard prevents a second chooser while one is showing. The camera path asks for
     * permission first; the album path starts directly. Either click dismisses the popup.
     */
    private void createPopWindow() {
        if (mPopWindow == null || !mPopWindow.isShowing()) {
            mPopWindow = BasePOPWindow.createPopWindow(mActivity, view -> {
                if (view.getId() == R.id.photo_camera) {
                    checkPermission(Manifest.permission.CAMERA);
                } else if (view.getId() == R.id.photo_picker) {
                    startPicker();
                }
                mPopWindow.dismiss();
            });
            mPopWindow.setAnimationStyle(R.style.PopWindowAnimStyle);
            mPopWindow.showAtLocation(mParentLayout, Gravity.BOTTOM, 0, 0);
        }
    }

    /**
     * The camera starts only when the granted permission is CAMERA. Any denial shows a failure
     * toast.
     */
    @SuppressLint("CheckResult")
    private void checkPermission(String permission) {
        RxPermissions.getInstance(mActivity)
                .request(permission)
                .subscribe(granted -> {
                    if (granted) {
                        if (permission.equals(Manifest.permission.CAMERA)) {
                            startCamera();
                        }
                    } else {
                        ToastUtils.showShort("获取权限失败");
                    }
                });
    }

    /**
     * The album result returns to onActivityResult under request 10002. The file provider
     * authority matches the one startCamera uses.
     */
    private void startPicker() {
        EasyPhotos.createAlbum(this, false, false, GlideEngine.getInstance())//参数说明：上下文，是否显示相机按钮，是否使用宽高数据（false时宽高数据为0，扫描速度更快），[配置Glide为图片加载引擎]
                .setFileProviderAuthority(MyApplication.getApplication().getPackageName() + ".fileProvider")
                .complexSelector(true, 1, 1)
                .setVideoMaxSecond(10)
                .start(10002);
    }

    /**
     * The photo path is chosen before the camera opens and kept in cameraFile, since the capture
     * result intent does not carry it.
     */
    private void startCamera() {
        File dir = mActivity.getExternalFilesDir("apk");
        boolean flag = dir.getParentFile().exists();
        if (!flag) {
            dir.mkdir();
        }
        // Names combine a prefix, the millisecond count and a random double, giving something like
        // car_<millis>_1234.5678.jpg, so repeated captures do not overwrite each other.
        cameraFile = new File(dir.getAbsoluteFile() + "/car_" + System.currentTimeMillis() + "_" + Math.random() * 10000 + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uri = FileProvider.getUriForFile(mActivity, MyApplication.getApplication().getPackageName() + ".fileProvider", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            Uri uri = Uri.fromFile(cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        }
        startActivityForResult(intent, 10001);
    }

    /**
     * Registration and unregistration are paired with onResume and onPause. EventBus throws if the
     * same subscriber registers twice, so the pair must stay balanced.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Request 10001 is the camera: on RESULT_OK with a target file, that file is uploaded. Request
     * 10002 is the album and needs RESULT_OK plus data before its result is read.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null) {
                    loadImg(cameraFile);
                    loadDialogView = WeiboDialogUtils.createLoadingDialog(mActivity, "上传中...");
                }
            }
        } else if (requestCode == 10002 && resultCode == Activity.RESULT_OK && data != null) {
            //返回数据 选择或拍摄后返回
            ArrayList<Photo> resultPhotos = data.getParcelableArrayListExtra("keyOfEasyPhotosResult");
            // The selector allows one photo, so index 0 is the only pick.
            Photo photo = resultPhotos.get(0);
            // The limit is 6000 × 1024 = 6,144,000 bytes. For example, a 7 MB photo is rejected
            // with a toast and nothing is uploaded.
            if (photo.size > (6000 * 1024)) {
                ToastUtils.showShort("文件过大,无法上传");
                return;
            }
            // The picked file itself is uploaded, and cameraFile now points at it.
            cameraFile = new File(photo.path);
            Bitmap bitmap = BitmapFactory.decodeFile(photo.path);
            byte[] bytes = ImageUtils.compressByQuality(bitmap, 50);
            loadImg(cameraFile);
            loadDialogView = WeiboDialogUtils.createLoadingDialog(mActivity, "上传中...");
        }
    }

    /**
     * Chains two calls: a multipart upload of the file as part "file" with the "other" argument,
     * then a profile update using the returned data as the new photo. On success queryInfo redraws
     * the header; otherwise the server message is toasted. The loading dialog is closed on every
     * outcome.
     */
    private void loadImg(File file) {
        RequestBody requestFile = RequestBody.create(MediaType.parse("multipart/form-data"), file);
        MultipartBody.Part body = MultipartBody.Part.createFormData("file", file.getName(), requestFile);
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                .uploadFile(body, "other")
                .compose(RxHelper.rxSchedulerHelper())
                .flatMap(uploadFileBean -> {
                    // Runs only when the upload emits. A failed upload skips this step and goes
                    // straight to the error handler.
                    UserReq req = new UserReq();
                    req.setUserPhotoImg(uploadFileBean.getData());
                    return RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class)
                            .updateUserAvatar(MyApplication.getUserToken(), req)
                            .compose(RxHelper.rxSchedulerHelper());
                })
                .subscribe(defaultBean -> {
                    if (defaultBean.isSuccess()) {
                        queryInfo();
                    } else {
                        ToastUtils.showShort(defaultBean.getMsg());
                    }
                    WeiboDialogUtils.closeDialog(loadDialogView);
                }, throwable -> {
                    WeiboDialogUtils.closeDialog(loadDialogView);
                    LogUtils.e(throwable.getMessage());
                });
    }

    /**
     * Zero or negative hides the badge; INVISIBLE keeps its layout space so the icon does not
     * shift.
     */
    @Override
    public void onMessageCount(int count) {
        if (count <= 0) {
            tvMsgCount.setVisibility(View.INVISIBLE);
        } else {
            // Counts above 99 collapse to "99+". For example, 150 shows 99+ and 7 shows 7.
            String info = count > 99 ? "99+" : "" + count;
            tvMsgCount.setText(info);
            tvMsgCount.setVisibility(View.VISIBLE);
        }
    }
}
