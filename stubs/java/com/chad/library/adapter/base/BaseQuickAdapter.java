// Stand-in for BaseRecyclerViewAdapterHelper 2.x, written for this project from its callers: binds rows
// through convert(), routes item and child clicks, keeps header views and pages with load-more.
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    protected static final String TAG = BaseQuickAdapter.class.getSimpleName();
    private static final int HEADER = 0x10000111;

    protected Context mContext;
    private final int mLayoutResId;
    private final List<T> mData;
    private LinearLayout mHeader;
    private OnItemClickListener mItemClick;
    private OnItemChildClickListener mChildClick;
    private RequestLoadMoreListener mLoadMore;
    private RecyclerView mRecyclerView;
    private boolean mLoading, mEnd, mFailed;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    int itemType(T item) {
        return 0;
    }

    int layoutId(int viewType) {
        return mLayoutResId;
    }

    int headerCount() {
        return mHeader == null ? 0 : 1;
    }

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        // An index outside the data goes straight to List.get here, unlike the library, which
        // returns null for it.
        return mData.get(position);
    }

    public void replaceData(Collection<? extends T> data) {
        if (data != mData) {
            mData.clear();
            mData.addAll(data);
        }
        mEnd = mFailed = false;
        notifyDataSetChanged();
    }

    public void addData(T data) {
        addData(mData.size(), data);
    }

    public void addData(int position, T data) {
        mData.add(position, data);
        // Every data change here redraws the whole list with notifyDataSetChanged, unlike the
        // library, which sends notifyItemInserted or notifyItemRemoved for a single added or
        // removed row.
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> data) {
        mData.addAll(data);
        notifyDataSetChanged();
    }

    public void remove(int position) {
        mData.remove(position);
        notifyDataSetChanged();
    }

    /** Header views are stacked in one vertical row shown above the data rows. */
    public void addHeaderView(View header) {
        if (mHeader == null) {
            mHeader = new LinearLayout(header.getContext());
            mHeader.setOrientation(LinearLayout.VERTICAL);
            mHeader.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        mHeader.addView(header);
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mItemClick = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mChildClick = listener;
    }

    public OnItemChildClickListener getOnItemChildClickListener() {
        return mChildClick;
    }

    /** The next page is asked for when the last row is bound, or when a scroll stops at the end. */
    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mLoadMore = listener;
        mRecyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int state) {
                if (state == RecyclerView.SCROLL_STATE_IDLE && !rv.canScrollVertically(1)) loadMore();
            }
        });
    }

    /**
     * No loading, failed or end row is added below the data, unlike the library, which shows one;
     * here these flags only decide whether onLoadMoreRequested is posted.
     */
    private void loadMore() {
        if (mLoadMore != null && !mLoading && !mEnd && !mData.isEmpty()) {
            mLoading = true;
            mFailed = false;
            mRecyclerView.post(mLoadMore::onLoadMoreRequested);
        }
    }

    public void loadMoreComplete() {
        mLoading = false;
    }

    public void loadMoreEnd() {
        mLoading = false;
        mEnd = true;
    }

    public void loadMoreFail() {
        mLoading = false;
        mFailed = true;
    }

    @Override
    public int getItemCount() {
        return headerCount() + mData.size();
    }

    @Override
    public int getItemViewType(int position) {
        return position < headerCount() ? HEADER : itemType(mData.get(position - headerCount()));
    }

    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        K holder = createHolder(viewType == HEADER ? mHeader
                : LayoutInflater.from(mContext).inflate(layoutId(viewType), parent, false));
        holder.mAdapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (position < headerCount()) return;
        if (mItemClick != null) {
            holder.itemView.setOnClickListener(v -> mItemClick.onItemClick(this, v, holder.getAdapterPosition() - headerCount()));
        }
        convert(holder, mData.get(position - headerCount()));
        if (position == getItemCount() - 1 && !mFailed) loadMore();
    }

    /** Builds K, the holder class named in the subclass's type arguments; inner classes get this adapter as outer instance. */
    @SuppressWarnings("unchecked")
    private K createHolder(View view) {
        Class<?> holderClass = BaseViewHolder.class;
        for (Class<?> c = getClass(); holderClass == BaseViewHolder.class && c != BaseQuickAdapter.class; c = c.getSuperclass()) {
            Type t = c.getGenericSuperclass();
            if (t instanceof ParameterizedType) {
                for (Type a : ((ParameterizedType) t).getActualTypeArguments()) {
                    if (a instanceof Class && BaseViewHolder.class.isAssignableFrom((Class<?>) a)) holderClass = (Class<?>) a;
                }
            }
        }
        try {
            boolean inner = holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers());
            Constructor<?> constructor = inner ? holderClass.getDeclaredConstructor(holderClass.getDeclaringClass(), View.class) : holderClass.getDeclaredConstructor(View.class);
            constructor.setAccessible(true);
            return (K) (inner ? constructor.newInstance(this, view) : constructor.newInstance(view));
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }
}
