/*
 * Fragment pager that also names each page with the title array entry at its position.
 */
package com.torvonor.car.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

/**
 * Fragment pager whose page titles feed TabLayout.setupWithViewPager.
 */
public class PagerTitleAdapter extends MainFragmentPagerAdapter {

    private final String[] mTitles;

    public PagerTitleAdapter(FragmentManager fm, String[] titles, ArrayList<Fragment> fragments) {
        super(fm, fragments);
        mTitles = titles;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // The array needs at least as many entries as pages, or this index throws.
        return mTitles[position];
    }
}
