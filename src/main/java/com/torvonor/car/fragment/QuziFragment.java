/*
 * Hosts three child pages in a NoScrollViewPager: the question answer list, the problem list and a
 * square list with answer_type 1. initView registers with EventBus and sets an empty page list on
 * the adapter, and initData fills it, so initView must run first. A HomeTagEvent switches the page
 * by its sub-sub tag, and the problem list's count updates are passed on to this fragment's own
 * OnUpdateData listener.
 */
package com.torvonor.car.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.torvonor.car.R;
import com.torvonor.car.adapter.MainFragmentPagerAdapter;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.event.HomeTagEvent;
import com.torvonor.car.ui.NoScrollViewPager;

import java.util.ArrayList;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class QuziFragment extends BaseLazyFragment {

    private ArrayList<Fragment> mFragment;
    private MainFragmentPagerAdapter mainFragmentPagerAdapter;
    private NoScrollViewPager mQuizVp;

    public QuziFragment() {
    }

    @Override
    protected void initData() {
        ProblemListFragment problemListFragment = new ProblemListFragment();
        // The count map from ProblemListFragment.setCount, such as {"count": "99+"}, is forwarded
        // to this fragment's listener, or dropped if none is set.
        problemListFragment.setOnUpdateData(new OnUpdateData() {
            @Override
            public void onUpdateData(Map resultMap) {
                //问答页
                if (getOnUpdateData() != null) {
                    getOnUpdateData().onUpdateData(resultMap);
                }
            }
        });
        QuestionAnswerFragment knowledgeQuestionFragment = new QuestionAnswerFragment();
        // Insertion order fixes the page indexes changeFragment uses: 0 answers, 1 problem list, 2
        // square list.
        mFragment.add(knowledgeQuestionFragment);
        mFragment.add(problemListFragment);
        FQSquareListFragment squareListFragment = new FQSquareListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("answer_type", 1);
        squareListFragment.setArguments(bundle);
        mFragment.add(squareListFragment);
        mainFragmentPagerAdapter.notifyDataSetChanged();
        // Set once the pages exist, so all three stay alive across switches.
        mQuizVp.setOffscreenPageLimit(mFragment.size());
    }

    @Override
    protected void initView(View contentView) {
        // Registration here is paired with unregister in onDestroy.
        EventBus.getDefault().register(this);
        mFragment = new ArrayList<>();
        mainFragmentPagerAdapter = new MainFragmentPagerAdapter(getChildFragmentManager(), mFragment);
        mQuizVp = findViewById(R.id.quiz_vp);
        mQuizVp.setAdapter(mainFragmentPagerAdapter);
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_quiz;
    }

    public void changeFragment(int index) {
        mQuizVp.setCurrentItem(index);
    }

    @Subscribe
    public void eventTag(HomeTagEvent event) {
        changeFragment(event.getSubSubTag());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
