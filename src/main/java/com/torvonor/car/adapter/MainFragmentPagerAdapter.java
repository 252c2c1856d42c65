package com.torvonor.car.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * Pages over the caller's list itself, so pages added to it later show after notifyDataSetChanged.
 * Pages get setUserVisibleHint, which the lazy fragments use.
 */
public class MainFragmentPagerAdapter extends FragmentPagerAdapter {

    private final ArrayList<Fragment> mFragments;

    public MainFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
        super(fm);
        mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments.size();
    }
}
