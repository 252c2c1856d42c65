/*
 * Shows the activity_user_info layout through the XmlLayoutResId annotation; initData and initView
 * are empty, so the screen adds no behaviour.
 */
package com.torvonor.car.activity;

import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;

@XmlLayoutResId(
    contentId = R.layout.activity_user_info
)
public class UserInfoActivity extends BaseActivity {

    @Override
    protected void initData() {
    }

    @Override
    protected void initView() {
    }

}
