/*
 * Shows a fixed list of sample rows in a vertical RecyclerView; the list and refresh views are
 * filled through ButterKnife field bindings before initView sets up the adapter.
 */
package com.torvonor.car.fragment;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;
import com.torvonor.car.adapter.SquareAduitAdapter;
import com.torvonor.car.base.BaseLazyFragment;

import java.util.Arrays;

public class SquareAduitFragment extends BaseLazyFragment {
	/**
	 * Filled by the generated binding class, which assigns these fields directly, so they are not
	 * private.
	 */
	@BindView(R.id.rv_list)
	RecyclerView rvList;
	@BindView(R.id.refreshLayout)
	SmartRefreshLayout mRefreshLayout;
	SquareAduitAdapter mSquareAduitAdapter;

	@Override
	protected int setLayoutId() {
		return R.layout.fragment_square_audit;
	}

	@Override
	protected void initView(View view) {
		super.initView(view);
		initRecyclerView();
	}

	private void initRecyclerView() {
		// Five fixed strings, one row each, including a repeated "2".
		mSquareAduitAdapter = new SquareAduitAdapter(R.layout.item_square_audit, Arrays.asList("1", "2", "2", "3", "4"));
		rvList.setLayoutManager(new LinearLayoutManager(getContext()));
		rvList.setAdapter(mSquareAduitAdapter);
	}
}
