// Stand-in for the BaseRecyclerViewAdapterHelper library (com.chad.library): a RecyclerView adapter
// that inflates one row layout per item and binds it through convert(), with item clicks, header
// views, a scale-in animation and load-more paging (a footer row that asks the listener for the
// next page once it is bound; loading -> complete / end / fail; a failed footer retries on tap).
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int SCALEIN = 0x00000002;

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 0x00000111;
    private static final int TYPE_FOOTER = 0x00000222;

    private static final int STATUS_DEFAULT = 1;
    private static final int STATUS_LOADING = 2;
    private static final int STATUS_FAIL = 3;
    private static final int STATUS_END = 4;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    protected Context mContext;
    protected int mLayoutResId;
    protected List<T> mData;

    private OnItemClickListener onItemClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private RecyclerView recyclerView;
    private LinearLayout headerLayout;

    private boolean loadMoreEnable = false;
    private boolean nextLoadEnable = true;
    private boolean loading = false;
    private int loadMoreStatus = STATUS_DEFAULT;
    private int preLoadNumber = 1;

    private int animationType = 0;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        mLayoutResId = layoutResId;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (loadMoreListener != null) {
            loadMoreEnable = true;
            nextLoadEnable = true;
            loading = false;
            loadMoreStatus = STATUS_DEFAULT;
        }
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        int start = getHeaderCount() + mData.size();
        int footerBefore = getFooterCount();
        mData.addAll(newData);
        // The footer row appears with the first rows.
        notifyItemRangeInserted(start, newData.size() + getFooterCount() - footerBefore);
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = new LinearLayout(header.getContext());
            headerLayout.setOrientation(LinearLayout.VERTICAL);
            headerLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        headerLayout.addView(header);
        if (headerLayout.getChildCount() == 1) {
            notifyItemInserted(0);
        }
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    // ---- load more ----

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
        nextLoadEnable = true;
        loading = false;
        loadMoreStatus = STATUS_DEFAULT;
        setEnableLoadMore(true);
    }

    public void setPreLoadNumber(int preLoadNumber) {
        if (preLoadNumber > 1) {
            this.preLoadNumber = preLoadNumber;
        }
    }

    public void loadMoreComplete() {
        if (getFooterCount() == 0) return;
        loading = false;
        nextLoadEnable = true;
        loadMoreStatus = STATUS_DEFAULT;
        notifyItemChanged(getFooterPosition());
    }

    public void loadMoreEnd() {
        if (getFooterCount() == 0) return;
        loading = false;
        nextLoadEnable = false;
        loadMoreStatus = STATUS_END;
        notifyItemChanged(getFooterPosition());
    }

    public void loadMoreFail() {
        if (getFooterCount() == 0) return;
        loading = false;
        loadMoreStatus = STATUS_FAIL;
        notifyItemChanged(getFooterPosition());
    }

    /** Turns load-more off, then back on after the next layout if the rows overflow the list. */
    public void disableLoadMoreIfNotFullPage() {
        final RecyclerView rv = recyclerView;
        if (rv == null) return;
        setEnableLoadMore(false);
        rv.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rv.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                if (rv.canScrollVertically(1) || rv.canScrollVertically(-1)) {
                    setEnableLoadMore(true);
                }
            }
        });
    }

    private void setEnableLoadMore(boolean enable) {
        int before = getFooterCount();
        loadMoreEnable = enable;
        int after = getFooterCount();
        if (before == 1 && after == 0) {
            notifyItemRemoved(getHeaderCount() + mData.size());
        } else if (before == 0 && after == 1) {
            loadMoreStatus = STATUS_DEFAULT;
            notifyItemInserted(getFooterPosition());
        }
    }

    private void autoLoadMore(int position) {
        if (getFooterCount() == 0 || !nextLoadEnable || loading || loadMoreStatus != STATUS_DEFAULT) return;
        if (position < getItemCount() - preLoadNumber) return;
        loading = true;
        loadMoreStatus = STATUS_LOADING;
        final RequestLoadMoreListener listener = loadMoreListener;
        // Posted, so the caller may change the data without touching the list during its layout.
        if (recyclerView != null) {
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    listener.onLoadMoreRequested();
                }
            });
        } else {
            listener.onLoadMoreRequested();
        }
    }

    private int getHeaderCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getFooterCount() {
        return loadMoreListener != null && loadMoreEnable && !mData.isEmpty() ? 1 : 0;
    }

    private int getFooterPosition() {
        return getHeaderCount() + mData.size();
    }

    // ---- RecyclerView.Adapter ----

    @Override
    public int getItemCount() {
        return getHeaderCount() + mData.size() + getFooterCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (position < getHeaderCount()) return TYPE_HEADER;
        if (position - getHeaderCount() < mData.size()) return TYPE_ITEM;
        return TYPE_FOOTER;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        if (this.recyclerView == null) {
            this.recyclerView = recyclerView;
        }
    }

    @SuppressWarnings("unchecked")
    @Override
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        if (viewType == TYPE_HEADER) {
            if (headerLayout.getParent() != null) {
                ((ViewGroup) headerLayout.getParent()).removeView(headerLayout);
            }
            return (K) new BaseViewHolder(headerLayout);
        }
        if (viewType == TYPE_FOOTER) {
            TextView footer = new TextView(mContext);
            int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                    mContext.getResources().getDisplayMetrics());
            footer.setPadding(padding, padding, padding, padding);
            footer.setGravity(Gravity.CENTER);
            footer.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            footer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (loadMoreStatus == STATUS_FAIL) {
                        loadMoreStatus = STATUS_DEFAULT;
                        notifyItemChanged(getFooterPosition());
                    }
                }
            });
            return (K) new BaseViewHolder(footer);
        }
        View view = LayoutInflater.from(mContext).inflate(mLayoutResId, parent, false);
        final K holder = (K) new BaseViewHolder(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int position = holder.getAdapterPosition() - getHeaderCount();
                if (onItemClickListener != null && position >= 0 && position < mData.size()) {
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position);
                }
            }
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        autoLoadMore(position);
        switch (holder.getItemViewType()) {
            case TYPE_ITEM:
                convert(holder, mData.get(position - getHeaderCount()));
                break;
            // The library's default LoadMoreView shows or hides separate loading, fail and end
            // views, and in the default state it hides all of them. This one TextView only changes
            // its text, so it shows the loading text in the default state too.
            case TYPE_FOOTER:
                ((TextView) holder.itemView).setText(loadMoreStatus == STATUS_FAIL ? "加载失败，点击重试"
                        : loadMoreStatus == STATUS_END ? "没有更多数据了" : "正在加载...");
                break;
            default:
                break;
        }
    }

    @Override
    public void onViewAttachedToWindow(K holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        if (animationType == SCALEIN && holder.getItemViewType() == TYPE_ITEM && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            ObjectAnimator.ofFloat(holder.itemView, "scaleX", 0.5f, 1f).setDuration(300).start();
            ObjectAnimator.ofFloat(holder.itemView, "scaleY", 0.5f, 1f).setDuration(300).start();
        }
    }
}
