package com.torvonor.car.activity;

import android.os.Bundle;

import com.torvonor.car.R;
import com.torvonor.car.base.BaseActivity;
import com.torvonor.car.base.annoation.XmlLayoutResId;
import com.torvonor.car.base.widget.BaseToolBar;
import com.torvonor.car.fragment.QuestionAnswerFragment;

/**
 * Technician picker: QuestionAnswerFragment in picking mode (type 2), which sets RESULT_OK with
 * extra "uuid" and finishes this screen when a technician is chosen.
 */
@XmlLayoutResId(contentId = R.layout.activity_question_answer)
public class QuestionAnswerActivity extends BaseActivity {

    @Override
    protected void initView() {
        BaseToolBar toolBar = findViewById(R.id.toolbar);
        toolBar.setMainTitle("选择技师");
        toolBar.setLeftTitleClickListener(v -> finish());
    }

    @Override
    protected void initData() {
        QuestionAnswerFragment fragment = new QuestionAnswerFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("type", 2);
        fragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_content, fragment).commit();
    }
}
