/*
 * Shows a screen with three child fragments in a swipe-locked pager linked to a TabLayout, and
 * shows the question radio group or the search box depending on the selected tab. initView builds
 * the views, the empty fragment list and the adapter, and initData later fills that list, so
 * initData must run after initView. HomeTagEvent posts from EventBus are relayed through a Handler
 * that checks a radio button and switches the pager page.
 */
package com.torvonor.car.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torvonor.car.R;
import com.torvonor.car.activity.SearchActivity;
import com.torvonor.car.adapter.PagerTitleAdapter;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.event.HomeTagEvent;
import com.torvonor.car.ui.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class FindFragment extends BaseLazyFragment {

    /**
     * These titles also serve as switch keys in onTabSelected, so changing one changes both the
     * tab label and which controls the tab shows.
     */
    private final String TAB_ZI_SHI = "知识问答";
    private final String TAB_CASE = "技术案例";
    private final String TAB_LOVE_CAR = "爱车讲堂";

    private TextView tvMyRush;
    private FrameLayout flSearch;
    private TabLayout mFindTab;
    private NoScrollViewPager mFindVp;
    private RadioGroup mFindQuizGroup;

    private PagerTitleAdapter mTitleAdapter;
    private ArrayList<Fragment> mFindFragments;

    /**
     * Index order must match the order fragments are added in initData, because the adapter pairs
     * titles and fragments by position.
     */
    private String[] titles = {TAB_ZI_SHI, TAB_CASE, TAB_LOVE_CAR};

    @Override
    protected void initData() {
        QuziFragment quziFragment = new QuziFragment();
        FCaseFragment fCaseFragment = new FCaseFragment();
        quziFragment.setOnUpdateData(new OnUpdateData() {
            @Override
            public void onUpdateData(Map map) {
                tvMyRush.setText("正在提问(" + map.get("count") + ")");
            }
        });
        LectureHallFragment lectureHallFragment = new LectureHallFragment();
        // Position 0 must stay the QuziFragment, since the tab listener casts the fragment at the
        // selected position to that type.
        mFindFragments.add(quziFragment);
        mFindFragments.add(fCaseFragment);
        mFindFragments.add(lectureHallFragment);
        // The list is filled after setAdapter ran in initView, so the adapter must be told the
        // data changed before pages appear.
        mTitleAdapter.notifyDataSetChanged();
    }

    @Override
    protected void initView(View view) {
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);

        tvMyRush = view.findViewById(R.id.quiz_tab_ask);

        mFindTab = findViewById(R.id.find_tab);
        mFindVp = findViewById(R.id.find_vp);
        // A limit equal to the tab count keeps all three pages alive instead of recreating them on
        // swipes.
        mFindVp.setOffscreenPageLimit(titles.length);
        mFindQuizGroup = findViewById(R.id.quiz_tab_group);

        flSearch = findViewById(R.id.fl_search);

        flSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getContext(), SearchActivity.class);
                intent.putExtra("type", SearchActivity.TYPE_CASE);
                startActivity(intent);
            }
        });

        mFindFragments = new ArrayList<>();
        mTitleAdapter = new PagerTitleAdapter(getChildFragmentManager(), titles, mFindFragments);
        mFindVp.setAdapter(mTitleAdapter);

        mFindTab.setupWithViewPager(mFindVp);

        mFindTab.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Both controls are hidden first and only the selected tab's control is shown
                // again, so the third tab shows neither.
                mFindQuizGroup.setVisibility(View.GONE);
                flSearch.setVisibility(View.GONE);
                switch (titles[tab.getPosition()]) {
                    case TAB_ZI_SHI:
                        mFindQuizGroup.setVisibility(View.VISIBLE);
                        int num = mFindQuizGroup.getChildCount();
                        for (int i = 0; i < num; i++) {
                            // A copy of i is needed because the lambda may only capture
                            // effectively final locals; the third radio child, for example, calls
                            // changeFragment(2).
                            int finalI = i;
                            // Listeners are set again on every selection of this tab, replacing
                            // the previous ones.
                            mFindQuizGroup.getChildAt(i).setOnClickListener(view -> ((QuziFragment)
                                    mFindFragments.get(tab.getPosition())).changeFragment(finalI));
                        }
                        break;
                    case TAB_CASE:
                        flSearch.setVisibility(View.VISIBLE);
                        break;
                    case TAB_LOVE_CAR:
                        break;
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_find;
    }

    /**
     * The no-argument Handler uses the looper of the thread that creates the fragment, so event
     * handling runs there rather than on the posting thread.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:
                    // arg1 is the pager page and arg2 the quiz page, whose radio button is checked.
                    RadioButton radioButton = (RadioButton) mFindQuizGroup.getChildAt(msg.arg2);
                    radioButton.setChecked(true);
                    mFindVp.setCurrentItem(msg.arg1);
                    break;
                default:
                    break;
            }
        }
    };

    @Subscribe
    public void eventTag(HomeTagEvent homeTagEvent) {
        // Events arriving before initView has set these views are dropped, not queued.
        if (mFindVp != null && mFindQuizGroup != null) {
            Message message = new Message();
            message.what = 1;
            message.arg1 = homeTagEvent.getSubTag();
            message.arg2 = homeTagEvent.getSubSubTag();
            handler.sendMessage(message);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
