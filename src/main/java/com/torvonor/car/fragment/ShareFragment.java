/*
 * Shows two titled tabs over a NoScrollViewPager, each tab backed by a child fragment. initView
 * builds the adapter over an empty list and links the TabLayout to the pager, and initData adds
 * the two pages and refreshes the adapter.
 */
package com.torvonor.car.fragment;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.torvonor.car.R;
import com.torvonor.car.adapter.PagerTitleAdapter;
import com.torvonor.car.base.BaseLazyFragment;
import com.torvonor.car.ui.NoScrollViewPager;

import java.util.ArrayList;

public class ShareFragment extends BaseLazyFragment {

	/**
	 * Tab titles in page order; they must line up with the fragments added in initData.
	 */
	private final String[] titles = {"共享技师", "共享工位"};
	private NoScrollViewPager mShareVp;
	private TabLayout mShareTab;
	private PagerTitleAdapter titleAdapter;
	private ArrayList<Fragment> fragments;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_main_share;
	}

	@Override
	public void initData() {
		// Pages go into the list the adapter already holds, so the adapter is told to refresh
		// afterwards.
		fragments.add(new JiShiFragment());
		fragments.add(new GongWeiFragment());
		titleAdapter.notifyDataSetChanged();
	}

	@Override
	public void initView(View view, Bundle savedInstanceState) {
		// The adapter is built over this empty list, which initData fills later.
		fragments = new ArrayList<>();
		titleAdapter = new PagerTitleAdapter(getChildFragmentManager(), titles, fragments);
		mShareTab = findViewById(R.id.share_tab);
		mShareVp = findViewById(R.id.share_vp);
		mShareTab.setupWithViewPager(mShareVp);
		mShareVp.setAdapter(titleAdapter);
	}
}
