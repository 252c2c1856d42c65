/*
 * About screen: the toolbar's left title closes it, and initData shows the installed version name
 * after a fixed prefix.
 */
package com.torvonor.car.activity;

import android.widget.TextView;

import com.blankj.utilcode.util.AppUtils;
import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.widget.BaseToolBar;

/** * Description: <关于我们> */
@XmlLayoutResId(contentId = R.layout.activity_about)
public class AboutActivity extends BaseActivity {

    @Override
    protected void initView() {
        BaseToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.setMainTitle("关于我们");
        toolBar.setLeftTitleClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        TextView tvVersion = findViewById(R.id.tv_version);
        // The version name comes from the installed package, so a 2.1.0 build reads 版本号：V2.1.0.
        tvVersion.setText("版本号：V" + AppUtils.getAppVersionName());
    }
}
