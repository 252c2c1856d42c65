package com.torvonor.car.base;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import butterknife.ButterKnife;

import com.blankj.utilcode.util.SPUtils;
import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.R;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.utils.WeiboDialogUtils;

/**
 * Sets the layout named by @XmlLayoutResId, binds the @BindView fields, then runs initView before
 * initData.
 */
public abstract class BaseActivity extends AppCompatActivity {

    private Dialog mLoadDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XmlLayoutResId layout = getClass().getAnnotation(XmlLayoutResId.class);
        if (layout != null) setContentView(layout.contentId());
        ButterKnife.bind(this);
        initImmersionBar();
        initView();
        initData();
    }

    protected abstract void initView();

    protected abstract void initData();

    /**
     * Layouts with a status_bar view draw under the transparent bar; the others sit below it.
     */
    protected void initImmersionBar() {
        ImmersionBar.with(this).statusBarView(R.id.status_bar).fitsSystemWindows(true).statusBarDarkFont(true).init();
    }

    /**
     * Permissions are only asked for once the user has accepted the agreements.
     */
    protected boolean isRequestPermissions() {
        return !SPUtils.getInstance().getBoolean("first_app", true);
    }

    public void startActivity(Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(this, cls);
        if (bundle != null) intent.putExtras(bundle);
        startActivity(intent);
    }

    /**
     * Target of the back buttons' android:onClick.
     */
    public void onBackFinish(View v) {
        finish();
    }

    public void showLoadView() {
        if (!isLoadShowing()) mLoadDialog = WeiboDialogUtils.createLoadingDialog(this, "加载中...");
    }

    public void hideLoadView() {
        WeiboDialogUtils.closeDialog(mLoadDialog);
    }

    public boolean isLoadShowing() {
        return mLoadDialog != null && mLoadDialog.isShowing();
    }

    @Override
    protected void onDestroy() {
        hideLoadView();
        super.onDestroy();
    }
}
