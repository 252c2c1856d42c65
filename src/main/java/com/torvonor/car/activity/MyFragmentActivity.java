/*
 * Generic host that puts one fragment inside a NoScrollViewPager, chosen by the "type" intent
 * extra. Type 1, also the default, builds an FQSquareListFragment with answer_type 2 and sets the
 * matching title. initView must run before initData, because initData writes to tvTitle and
 * mSquareVp.
 */
package com.torvonor.car.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.gyf.immersionbar.ImmersionBar;
import com.torvonor.car.R;
import com.torvonor.car.adapter.MainFragmentPagerAdapter;
import com.torvonor.car.fragment.FQSquareListFragment;
import com.torvonor.car.ui.NoScrollViewPager;

import java.util.ArrayList;

public class MyFragmentActivity extends FragmentActivity {

    private TextView tvTitle;

    /**
     * The only type handled; any other value leaves the pager with an empty list and the title
     * unchanged.
     */
    public static final int TYPE_FQ_SQUARELIST_FRAGMENT = 1;

    private int type;
    private NoScrollViewPager mSquareVp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fragment);
        initView();
        initData();
    }

    protected void initData() {
        // A missing extra falls back to 1, so the square list shows by default.
        type = getIntent().getIntExtra("type", 1);

        ArrayList<Fragment> list = new ArrayList<>();

        if (type == TYPE_FQ_SQUARELIST_FRAGMENT) {
            FQSquareListFragment fragment = new FQSquareListFragment();
            Bundle args = new Bundle();
            args.putInt("answer_type", 2);
            fragment.setArguments(args);
            list.add(fragment);
            tvTitle.setText("已旁听列表");
        }

        MainFragmentPagerAdapter adapter = new MainFragmentPagerAdapter(getSupportFragmentManager(), list);
        mSquareVp.setAdapter(adapter);
    }

    protected void initView() {
        // Binds the status bar spacer view and uses dark status bar text.
        ImmersionBar
                .with(this)
                .statusBarView(R.id.status_bar)
                .statusBarDarkFont(true)
                .init();

        tvTitle = findViewById(R.id.tv_title);
        // The back icon just finishes this activity.
        findViewById(R.id.iv_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mSquareVp = findViewById(R.id.square_vp);
    }
}
