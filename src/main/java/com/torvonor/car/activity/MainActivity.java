/*
 * Hosts the app's five main tabs as fragments stacked in one container and switches between them
 * by hiding and showing, driven by RadioGroup child clicks or a HomeTagEvent index. onCreate
 * registers with EventBus, runs initView then initData to build the tabs, and initData in turn
 * asks for location permission and fetches coupons. After that onCreate starts SDK init and checks
 * for an update. A successful location fix is stored in MyApplication, broadcast as a
 * LocationEvent and reported to the server, where a 401 logs the user out. The update path runs
 * UpdateDialog, then the storage permission, then download, then the system installer, while
 * onResume pushes the unread message count to tabs implementing OnMessageCountListener.
 */
package com.torvonor.car.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.RecyclerView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.ServiceSettings;
import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.SPUtils;
import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.tbruyelle.rxpermissions.RxPermissions;
import com.torvonor.car.MyApplication;
import com.torvonor.car.R;
import com.torvonor.car.adapter.HomeCouponAdapter;
import com.torvonor.car.base.bean.CouponBean;
import com.torvonor.car.base.bean.VersionBean;
import com.torvonor.car.base.bean.req.LatLanReq;
import com.torvonor.car.base.http.ApiService;
import com.torvonor.car.base.utils.RxHelper;
import com.torvonor.car.base.utils.WeiboDialogUtils;
import com.torvonor.car.event.HomeTagEvent;
import com.torvonor.car.event.LocationEvent;
import com.torvonor.car.fragment.FindFragment;
import com.torvonor.car.fragment.HomeFragment;
import com.torvonor.car.fragment.MineFragment;
import com.torvonor.car.fragment.ShareFragment;
import com.torvonor.car.fragment.StoreHomeFragment;
import com.torvonor.car.utils.Ext;
import com.torvonor.car.utils.RetrofitUtils;
import com.torvonor.car.utils.TimeOnClick;
import com.torvonor.car.widget.UpdateDialog;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import pub.devrel.easypermissions.EasyPermissions;
import pub.devrel.easypermissions.PermissionRequest;

import retrofit2.HttpException;

/**
 * 主页面
 *
 */
public class MainActivity extends FragmentActivity implements AMapLocationListener, EasyPermissions.PermissionCallbacks {

    private final String[] permissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
    };

    /**
     * 两次按下返回键退出程序
     */
    private boolean isBack = false;
    /**
     * Used only to clear isBack 2000 ms after the first back press; java.util.Timer runs that task
     * on its own background thread.
     */
    private Timer timer = new Timer();
    /**
     * Holds the most recently begun transaction; replaceFragment overwrites it with a fresh one on
     * every switch.
     */
    private FragmentTransaction fragmentTransaction;
    private FragmentManager fragmentManager;
    private RadioGroup mMainGroup;
    /**
     * Tab fragments in the same order as the RadioGroup children, so a child index or a
     * HomeTagEvent tag indexes straight into this list; created in initView and filled in
     * initData.
     */
    private ArrayList<Fragment> mMainFragments;
    private HomeFragment mHomeFragment;
    private StoreHomeFragment storeHomeFragment;
    private ShareFragment mMallFragment;
    private FindFragment mServingFragment;
    private MineFragment mMineFragment;

    /**
     * Set by getVersion and read later by download, so a download only works once a version
     * response has arrived.
     */
    private VersionBean.VersionDataBean versionDataBean;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置背景透明
        getWindow().setFormat(PixelFormat.TRANSPARENT);
        setContentView(R.layout.activity_main);
        // Paired with unregister in onDestroy; this registration is what lets eventTag receive
        // HomeTagEvent.
        EventBus.getDefault().register(this);

        // Order matters: initView creates mMainFragments and finds mMainGroup, and initData uses
        // both immediately.
        initView();
        initData();

        MyApplication.getApplication().startInitSDK();

        getVersion();
    }

    /**
     * A dialog appears only when type is "1" or "2" and versionMini exceeds the installed
     * versionCode, e.g. versionMini 12 against installed 10 shows it, while 10 against 10 does
     * not; errors are swallowed, so a failed check shows nothing.
     */
    private void getVersion() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).getVersion()
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    versionDataBean = bean.getData();
                    if (null != versionDataBean
                            && ("1" .equals(versionDataBean.getType()) || "2" .equals(versionDataBean.getType()))
                            && versionDataBean.getVersionMini() > getPackageManager().getPackageInfo(getPackageName(), PackageManager.GET_CONFIGURATIONS).versionCode) {
                        UpdateDialog dialog = new UpdateDialog(this);
                        // If write storage is already granted the download starts at once,
                        // otherwise it requests it with code 10002, and onPermissionsGranted
                        // resumes with download once the user allows it.
                        dialog.listener = () -> {
                            if (EasyPermissions.hasPermissions(getBaseContext(), Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                                download();
                            } else {
                                EasyPermissions.requestPermissions(
                                        new PermissionRequest.Builder(this, 10002, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                                .build()
                                );
                            }
                        };
                        dialog.show();
                        dialog.setData(versionDataBean);
                    }
                }, throwable -> {
                });
    }

    /**
     * Loading dialog for the current download, closed in onComplete.
     */
    private Dialog loadDialogView;

    /**
     * Does nothing unless versionDataBean has a non-empty apkUrl containing "apk"; the file is
     * written to a temp path named car.apk through Ext.download.
     */
    private void download() {
        if (null != versionDataBean && !TextUtils.isEmpty(versionDataBean.getApkUrl()) && versionDataBean.getApkUrl().contains("apk")) {
            File apkFile = new File(Ext.getTempPath(this, "car.apk"));
            loadDialogView = WeiboDialogUtils.createLoadingDialog(this, "下载中...");
            Ext.download(versionDataBean.getApkUrl(), apkFile.getPath(), new Ext.OnDownloadListener() {
                @Override
                public void onComplete() {
                    WeiboDialogUtils.closeDialog(loadDialogView);
                }

                @Override
                public void onSuccess() {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        Uri uri = null;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority is the package name plus ".fileProvider" and must
                            // match a provider declared for this app; otherwise getUriForFile
                            // throws and the catch below only prints the stack trace.
                            uri = FileProvider.getUriForFile(MainActivity.this,
                                    getPackageName() + ".fileProvider",
                                    apkFile);
                        } else {
                            uri = Uri.fromFile(apkFile);
                        }
                        intent.setDataAndType(uri, "application/vnd.android.package-archive");
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure() {

                }
            });
        }
    }

    /**
     * Reached through EasyPermissions after onRequestPermissionsResult forwards the result; the
     * request code picks which action to resume.
     */
    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        if (requestCode == 10002) {
            download();
        } else if (requestCode == 10005) {
            startLocation();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        if (requestCode == 10002) {
            ToastUtils.showShort("请开启存储权限");
        } else if (requestCode == 10005) {
            ToastUtils.showShort("请开启定位权限");
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwarding here is what makes EasyPermissions call onPermissionsGranted or
        // onPermissionsDenied; without it those callbacks would not fire for requests made through
        // it.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    /**
     * The first press sets isBack and shows a toast; a second press within 2000 ms finishes
     * normally, and after that the timer task clears the flag so the next press counts as a first
     * one again.
     */
    @Override
    public void onBackPressed() {
        //两次返回退出
        if (isBack) {
            super.onBackPressed();
        } else {
            isBack = true;
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    isBack = false;
                }
            }, 2000);
            ToastUtils.showShort("请再按一次退出App");
        }
    }

    /**
     * Creates the five tabs, adds all of them to main_fl in one transaction with all hidden, and
     * wires each RadioGroup child to show the fragment at its own index.
     */
    private void initData() {
        mHomeFragment = new HomeFragment();
        storeHomeFragment = new StoreHomeFragment();
        mMallFragment = new ShareFragment();
        mServingFragment = new FindFragment();
        mMineFragment = new MineFragment();

        mMainFragments.add(mHomeFragment);
        mMainFragments.add(storeHomeFragment);
        mMainFragments.add(mMallFragment);
        mMainFragments.add(mServingFragment);
        mMainFragments.add(mMineFragment);
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Tabs restored after a recreation give way to the new ones
        for (Fragment restored : fragmentManager.getFragments())
            if (restored.getId() == R.id.main_fl) fragmentTransaction.remove(restored);

        // All five stay attached, so switching only hides and shows and each tab keeps its view
        // and state.
        fragmentTransaction.add(R.id.main_fl, mHomeFragment, mHomeFragment.getClass().getName());
        fragmentTransaction.add(R.id.main_fl, storeHomeFragment, mHomeFragment.getClass().getName());
        fragmentTransaction.add(R.id.main_fl, mMallFragment, mHomeFragment.getClass().getName());
        fragmentTransaction.add(R.id.main_fl, mServingFragment, mHomeFragment.getClass().getName());
        fragmentTransaction.add(R.id.main_fl, mMineFragment, mHomeFragment.getClass().getName());

        // 默认显示主页Fragment
        hideFragment(fragmentTransaction);
        fragmentTransaction.commit();
        fragmentTransaction.show(mHomeFragment);

        // Listeners go on each child rather than the group, so clicking the already checked button
        // still reruns replaceFragment.
        int count = mMainGroup.getChildCount();

        for (int i = 0; i < count; i++) {
            final int position = i;
            mMainGroup.getChildAt(i).setOnClickListener(v -> {
                replaceFragment(mMainFragments.get(position));
            });
        }

        // 选中传入的页签
        int selIndex = getIntent().getIntExtra("index", -1);
        // The "index" extra defaults to -1, which keeps the home tab; other values must lie in 0
        // to child count - 1, and performClick both checks the button and runs its listener so the
        // fragment switches too.
        if (selIndex != -1) {
            mMainGroup.getChildAt(selIndex).performClick();
        }

        // The permission result leads to startLocation, while the coupon request runs on its own
        // and shows a dialog only for a non-empty list.
        checkLocationPermission();
        getShowCouponList();
    }

    /**
     * A modal prompt that only its two buttons can close; the enter button opens H5Activity at
     * "myCarList" with an empty param.
     */
    private void createCarDialog() {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(this).inflate(R.layout.layout_protocol, null);
        AlertDialog alertDialog = new AlertDialog.Builder(this)
                .setView(layout)
                .create();
        alertDialog.setCancelable(false);
        alertDialog.setCanceledOnTouchOutside(false);

        TextView content = layout.findViewById(R.id.protocol_content);
        SpanUtils.with(content).append("检测到您暂未绑定您的爱车，绑定后，将为您有限匹配最优选择！").create();

        ((TextView) layout.findViewById(R.id.title)).setText("绑定车辆信息");
        ((TextView) layout.findViewById(R.id.protocol_cancel)).setText("暂不绑定");
        ((TextView) layout.findViewById(R.id.protocol_enter)).setText("立即绑定");

        layout.findViewById(R.id.protocol_cancel).setOnClickListener(v -> {
            alertDialog.dismiss();
        });
        layout.findViewById(R.id.protocol_enter).setOnClickListener(v -> {
            alertDialog.dismiss();
            toH5Activity("myCarList", null);
        });

        alertDialog.show();
    }

    // 切换显示的Fragment
    private void replaceFragment(Fragment fragment) {
        // Hides every tab and shows the target in a new transaction; commitAllowingStateLoss lets
        // a switch arriving after onSaveInstanceState go through instead of throwing, though such
        // a change may not survive a restore.
        fragmentTransaction = fragmentManager.beginTransaction();
        hideFragment(fragmentTransaction);
        fragmentTransaction.show(fragment);
        fragmentTransaction.commitAllowingStateLoss();
    }

    private void initView() {
        mMainFragments = new ArrayList<>();
        mMainGroup = findViewById(R.id.main_btn_group);
    }

    /**
     * The null checks let this run before initData has created the fragments; hiding an already
     * hidden fragment has no effect.
     */
    private void hideFragment(FragmentTransaction fragmentTransaction) {
        if (mHomeFragment != null) {
            fragmentTransaction.hide(mHomeFragment);
        }
        if (storeHomeFragment != null) {
            fragmentTransaction.hide(storeHomeFragment);
        }
        if (mMallFragment != null) {
            fragmentTransaction.hide(mMallFragment);
        }
        if (mServingFragment != null) {
            fragmentTransaction.hide(mServingFragment);
        }
        if (mMineFragment != null) {
            fragmentTransaction.hide(mMineFragment);
        }
    }

    /**
     * A null param is stored as an empty string, so H5Activity always finds a string under
     * "param".
     */
    private void toH5Activity(String url, String param) {
        Intent intent = new Intent(this, H5Activity.class);
        Bundle bundle = new Bundle();
        bundle.putString("url", url);
        bundle.putString("param", null == param ? "" : param);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * RxPermissions emits one combined value here, true only when both coarse and fine location
     * are granted; both a denial and an error show the same toast.
     */
    private void checkLocationPermission() {
        RxPermissions.getInstance(this)
                .request(Manifest.permission.ACCESS_COARSE_LOCATION,
                        Manifest.permission.ACCESS_FINE_LOCATION)
                .subscribe(granted -> {
                    if (granted) {
                        startLocation();
                    } else {
                        ToastUtils.showShort("获取权限失败");
                    }
                }, throwable -> ToastUtils.showShort("获取权限失败"));
    }

    public AMapLocationClientOption mLocationOption = null;
    public AMapLocationClient mlocationClient;

    /**
     * Privacy consent is recorded with ServiceSettings before constructing AMapLocationClient,
     * whose constructor can throw; on failure the message is logged and no location is requested.
     */
    private void startLocation() {
        try {
            ServiceSettings.updatePrivacyAgree(this, true);
            ServiceSettings.updatePrivacyShow(this, true, true);
            mlocationClient = new AMapLocationClient(this);
        } catch (Exception e) {
            LogUtils.e(e.getMessage());
            return;
        }
        mLocationOption = new AMapLocationClientOption();
        //设置定位监听
        mlocationClient.setLocationListener(this);
        //设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //获取最近精度最高的一次定位结果
        mLocationOption.setOnceLocationLatest(true);
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //给定位客户端对象设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        //启动定位
        mlocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        Log.d("hui----", "定位来咯");
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == AMapLocation.LOCATION_SUCCESS) {
                Log.d("hui----", "定位成功");
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                MyApplication.setLatitude(amapLocation.getLatitude());
                MyApplication.setLongitude(amapLocation.getLongitude());

                MyApplication.setLocationCity(amapLocation.getCity());

                EventBus.getDefault().post(new LocationEvent(amapLocation.getCity()));

                LatLanReq req = new LatLanReq();
                req.setLatitude(MyApplication.getLatitude());
                req.setLongitude(MyApplication.getLongitude());
                // Success is ignored. On HTTP 401 the four saved user keys are removed and
                // LoginActivity starts with NEW_TASK and CLEAR_TASK so the existing task, this
                // activity included, is cleared; other HTTP errors toast their message, non-HTTP
                // errors are silent, and each error path then stops the location client.
                RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).reportPosition(MyApplication.getUserToken(), req)
                        .compose(RxHelper.rxSchedulerHelper())
                        .subscribe(object -> {
                        }, throwable -> {
                            if (throwable instanceof HttpException) {
                                if (((HttpException) throwable).code() == 401) {
                                    ToastUtils.showShort("用户授权过期, 请重新登录");
                                    SPUtils.getInstance().remove("user_type");
                                    SPUtils.getInstance().remove("user_uuid");
                                    SPUtils.getInstance().remove("user_sub_account");
                                    SPUtils.getInstance().remove("user_token");

                                    Intent intent = new Intent(getBaseContext(), LoginActivity.class);
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                                    startActivity(intent);
                                } else {
                                    ToastUtils.showShort(throwable.getMessage());
                                }
                            }
                            mlocationClient.stopLocation();
                        });
            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
        }
    }

    /**
     * Runs on every onResume, so the count refreshes whenever the activity comes back; the value
     * reaches each tab implementing OnMessageCountListener and errors are ignored.
     */
    private void getMessageSize() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).getMsgCount(MyApplication.getUserToken())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (null == mMainFragments)
                        return;
                    for (Fragment fragment : mMainFragments) {
                        if (fragment instanceof OnMessageCountListener) {
                            ((OnMessageCountListener) fragment).onMessageCount(bean.getData());
                        }
                    }
                }, throwable -> {
                });
    }

    /**
     * The tag indexes both mMainFragments and the RadioGroup children, so it must be 0 to 4;
     * setChecked does not fire the click listeners, which is why replaceFragment is called
     * directly, and with the default posting mode this runs on the thread that posted the event.
     */
    @Subscribe
    public void eventTag(HomeTagEvent event) {
        replaceFragment(mMainFragments.get(event.getTag()));
        ((RadioButton) mMainGroup.getChildAt(event.getTag())).setChecked(true);
    }

    /**
     * The dialog appears only when the response succeeds with a non-empty list; errors are
     * ignored.
     */
    private void getShowCouponList() {
        RetrofitUtils.client(MyApplication.BASE_URL, ApiService.class).getShowCouponList(MyApplication.getUserToken())
                .compose(RxHelper.rxSchedulerHelper())
                .subscribe(bean -> {
                    if (bean.isSuccess() && bean.getData() != null && bean.getData().size() != 0) {
                        showCouponDialog(bean.getData());
                    }
                }, throwable -> {
                });
    }

    /**
     * Not cancelable by back or outside touch; it closes only through a click on an item child
     * view or the cancel icon.
     */
    private void showCouponDialog(List<CouponBean.DataBean> dataBeans) {
        View view = getLayoutInflater().inflate(R.layout.dialog_coupon_list, null);
        AlertDialog dialog = new AlertDialog
                .Builder(this)
                .setView(view)
                .create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(false);
        RecyclerView rvList = view.findViewById(R.id.rv_list);
        HomeCouponAdapter adapter = new HomeCouponAdapter(dataBeans);
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                dialog.dismiss();
            }
        });
        rvList.setAdapter(adapter);
        view.findViewById(R.id.iv_cancel).setOnClickListener(new TimeOnClick() {
            @Override
            public void forbidClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show();


        // getRootView reaches the dialog window's decor view only after show, so the transparent
        // background has to be set here.
        view.getRootView().setBackgroundResource(R.drawable.bg_dialog_transparent);

        // Posting defers the refresh until the RecyclerView in the now-shown dialog has been laid
        // out.
        rvList.post(new Runnable() {
            @Override
            public void run() {
                adapter.notifyDataSetChanged();
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        getMessageSize();

    }

    @Override
    protected void onDestroy() {
        // Releases the location client only if startLocation managed to create one, and
        // unregisters to balance the register in onCreate.
        super.onDestroy();
        if (null != mlocationClient)
            mlocationClient.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    /**
     * Implemented by tabs that want the unread message count delivered by getMessageSize.
     */
    public interface OnMessageCountListener {
        void onMessageCount(int count);
    }
}
