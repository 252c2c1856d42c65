/*
 * Shows one tab's message list, filtered by the tab's "type" argument and by a read status that
 * all tabs share. initData sets up pull-to-refresh and starts the first query. queryMsg clears the
 * list and asks the presenter, and the presenter's reply replaces the list and switches between
 * the list and the empty image. Tapping an item child asks the presenter to mark it read, and the
 * readMsg callback updates that item locally. While the page is resumed, an EventBus MsgEvent
 * reloads it with the current read status.
 */
package com.torvonor.car.fragment;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.ToastUtils;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.torvonor.car.R;
import com.torvonor.car.adapter.MsgAdapter;
import com.torvonor.car.base.BaseMvpFragment;
import com.torvonor.car.base.BasePresenter;
import com.torvonor.car.base.MsgEvent;
import com.torvonor.car.base.bean.MsgBean;
import com.torvonor.car.base.bean.req.MsgReq;
import com.torvonor.car.contract.MsgContract;
import com.torvonor.car.presenter.MsgPresenter;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class MsgChildFragment extends BaseMvpFragment<MsgPresenter> implements MsgContract.MsgView {
    private SmartRefreshLayout mRefreshLayout;
    private RecyclerView mMsgRv;
    private MsgAdapter msgAdapter;
    private String msgType;
    private ArrayList<MsgBean.DataBean> dataBeans;
    /**
     * Static, so every tab sends the same status; MsgFragment's filter changes it for all of them
     * at once, starting from "1".
     */
    private static String readType = "1";
    private ImageView mNotData;

    /**
     * Only stores the value; a tab reloads with it on its next queryMsg, which MsgFragment
     * triggers by posting MsgEvent.
     */
    public static void setReadType(String readType) {
        MsgChildFragment.readType = readType;
    }

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_child_msg;
    }

    @Override
    public void startActivity() {

    }

    @Override
    public void failed(String message) {
        // The presenter's message is not shown; every failure gives the same timeout toast.
        ToastUtils.showShort("请求超时, 请重试");
    }


    @Override
    public BasePresenter initPresenter() {
        return MsgPresenter.newInstance();
    }

    @Override
    protected void initData() {
        super.initData();
        mRefreshLayout.setOnRefreshListener(refreshlayout -> {
            // Ends the refresh animation after 1000 ms no matter when the reply arrives.
            refreshlayout.finishRefresh(1000);
            dataBeans.clear();
            msgAdapter.notifyDataSetChanged();
            queryMsg();
        });
        queryMsg();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        dataBeans = new ArrayList<>();
        mRefreshLayout = mRootView.findViewById(R.id.refreshLayout);
        mMsgRv = mRootView.findViewById(R.id.msg_rv);
        // Needs arguments holding a "type" string, as MsgFragment sets for each tab.
        msgType = getArguments().getString("type");
        msgAdapter = new MsgAdapter(R.layout.item_child_msg, dataBeans);
        mMsgRv.setAdapter(msgAdapter);
        mNotData = findViewById(R.id.not_data);
        // Starts with the empty-state image until the first reply fills the list.
        mNotData.setVisibility(View.VISIBLE);
        msgAdapter.setOnItemChildClickListener((adapter, v, position) -> {
            // The reply names the message, so readMsg marks that item once the server replies.
            mPresenter.readMsg(dataBeans.get(position).getUuid());
        });
    }

    private void queryMsg() {
        // Clears first so the list empties while the query runs.
        dataBeans.clear();
        msgAdapter.notifyDataSetChanged();
        notDate(dataBeans);
        MsgReq msgReq = new MsgReq();
        msgReq.setStatus(readType);
        msgReq.setType(msgType);
        mPresenter.queryMsg(msgReq);
    }

    @Subscribe
    public void eventMsgRefresh(MsgEvent msgEvent) {
        dataBeans.clear();
        msgAdapter.notifyDataSetChanged();
        notDate(dataBeans);
        queryMsg();
    }

    @Override
    public void queryMsg(ArrayList<MsgBean.DataBean> data) {
        // Each reply is the whole list, so it replaces what an earlier reply put there.
        dataBeans.clear();
        dataBeans.addAll(data);
        notDate(dataBeans);
        msgAdapter.notifyDataSetChanged();
    }

    @Override
    public void readMsg(String msgId) {
        // Status 0 is set locally after the read request succeeds, on the item with that id if
        // the list still holds it.
        for (MsgBean.DataBean bean : dataBeans) {
            if (msgId.equals(bean.getUuid())) bean.setStatus(0);
        }
        msgAdapter.notifyDataSetChanged();
    }

    /**
     * Shows either the empty-state image or the list, based on whether any message is held.
     */
    private void notDate(ArrayList<MsgBean.DataBean> dataBeans) {
        if (dataBeans.size() == 0) {
            mNotData.setVisibility(View.VISIBLE);
            mMsgRv.setVisibility(View.GONE);
        } else {
            mNotData.setVisibility(View.GONE);
            mMsgRv.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Registration is paired with onPause, so filter events reach this page while it is resumed.
     */
    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().register(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Paired with the register in onResume so that the subscription never outlives the resumed
        // state.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
