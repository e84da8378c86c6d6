/*
 * RecyclerView subclass that places header rows and a load-more footer around the caller's adapter
 * and asks a listener for more data when the user reaches the end. setAdapter wraps the adapter in
 * WrapperAdapter and forwards the inner adapter's change notifications with positions shifted by
 * the header count. onTouchEvent stores each gesture's vertical distance in totalDy, and the
 * scroll listener stores the last scroll direction. When scrolling goes idle, loadMoreIfNeeded
 * runs canLoadMore; on success showLoading sets isLoading and onLoadMore is called. The caller
 * ends the load with setFootText, which clears isLoading so the next trigger can pass.
 */
package com.evnofen.aimusic.base.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import app.util.CollectionUtils;

import com.evnofen.aimusic.R;

import logging.Logger;

import java.util.List;

/**
 * 封装一下加载更多的一些逻辑:
 * 当滑动到底部或者最底部到一定范围内的时候触发加载更多.
 */
public class AutoLoadMoreRecycleView extends RecyclerView {
    public static final int ITEM_HEADER_SIZE = 10;
    /**
     * Header view types run from ITEM_HEADER_START to ITEM_HEADER_END, one per header position;
     * e.g. the header at position 2 gets type -988.
     */
    public static final int ITEM_HEADER_START = -990;
    public static final int ITEM_HEADER_END = -981;
    /**
     * View type returned for the footer row at the last wrapper position.
     */
    public static final int ITEM_LOAD_MORE = -1000;
    /**
     * Minimum number of attached child views before canLoadMore can pass; 0 leaves only the
     * childCount > 0 check.
     */
    public int pageItemSize = 0;
    /**
     * Set by showLoading and cleared by setFootText; while it is true canLoadMore refuses, so
     * onLoadMore is not called again until the load is ended.
     */
    public boolean isLoading;
    /**
     * When false the wrapper has no footer row and canLoadMore refuses.
     */
    public boolean enableLoadMore = true;
    /**
     * Allows loading when the items do not fill the view, but then only after an upward drag.
     */
    public boolean autoLoadMoreForNotFit = true;
    /**
     * Holder of the most recently created footer; null until the wrapper creates the footer row.
     */
    public FooterViewHolder footerHolder;
    public WrapperAdapter wrapperAdapter;
    /**
     * Observer registered on the current inner adapter, kept so that setAdapter can unregister it
     * before wrapping a new adapter.
     */
    private RecyclerView.AdapterDataObserver innerObserver;
    /**
     * Views shown before the inner items, in list order; their count shifts every inner position.
     */
    public List<View> headerViews;
    public OnLoadMoreListener loadMoreListener;
    public AutoLoadMoreRecycleView(Context context) {
        super(context);
        initScrollListener();
    }

    /**
     * startY is the touch-down Y, isTouching marks a gesture in progress, and totalDy is the
     * release Y minus startY, negative when the finger moved up.
     */
    public float startY = 0;
    public boolean isTouching = false;
    public int totalDy = 0;

    public AutoLoadMoreRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScrollListener();
    }

    public AutoLoadMoreRecycleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initScrollListener();
    }

    public static boolean isEnableLoadMore(AutoLoadMoreRecycleView autoLoadMoreRecycleView) {
        return autoLoadMoreRecycleView.enableLoadMore;
    }

    public static AutoLoadMoreRecycleView.FooterViewHolder getFooterHolder(AutoLoadMoreRecycleView autoLoadMoreRecycleView) {
        return autoLoadMoreRecycleView.footerHolder;
    }

    public static List getHeaderViews(AutoLoadMoreRecycleView autoLoadMoreRecycleView) {
        return autoLoadMoreRecycleView.headerViews;
    }

    public static int getTotalDy(AutoLoadMoreRecycleView autoLoadMoreRecycleView) {
        return autoLoadMoreRecycleView.totalDy;
    }

    public static void setFooterHolder(AutoLoadMoreRecycleView autoLoadMoreRecycleView, AutoLoadMoreRecycleView.FooterViewHolder footerViewHolder) {
        autoLoadMoreRecycleView.footerHolder = footerViewHolder;
    }

    public static void setTotalDy(AutoLoadMoreRecycleView autoLoadMoreRecycleView, int totalDy) {
        autoLoadMoreRecycleView.totalDy = totalDy;
    }

    public static void tryLoadMore(AutoLoadMoreRecycleView autoLoadMoreRecycleView, boolean pulledUp, boolean lastScrollDown) {
        autoLoadMoreRecycleView.loadMoreIfNeeded(pulledUp, lastScrollDown);
    }

    /**
     * Always VERTICAL here, so onScrolled reads dy; a subclass can override it so that dx is read.
     */
    public int getOrient() {
        return VERTICAL;
    }

    // 记录最后的滚动方向，滚动停止时尝试加载更多
    public final void initScrollListener() {
        this.addOnScrollListener(new RecyclerView.OnScrollListener() {
            boolean lastScrollDown = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, final int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                Logger.debug("AutoLoadMoreRecycleView", "onScrollStateChanged newState:" + newState + ", totalDy:" + totalDy);
                // The reset clears the previous gesture's distance; onTouchEvent stores the new
                // one on release.
                if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                    setTotalDy(AutoLoadMoreRecycleView.this, 0);
                } else if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // pulledUp is totalDy < 0; e.g. down at y 800 and up at 650 give totalDy -150,
                    // so pulledUp is true.
                    int i = getTotalDy(AutoLoadMoreRecycleView.this);
                    // 去判断是否需要加载.
                    tryLoadMore(AutoLoadMoreRecycleView.this, i < 0, lastScrollDown);
                }
            }
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if (getOrient() == VERTICAL) {
                    // Keeps only the direction of the latest scroll step, so a gesture that ends
                    // moving back up reports false even after scrolling down.
                    lastScrollDown = dy > 0;
                } else {
                    lastScrollDown = dx > 0;
                }

                Logger.verbose("AutoLoadMoreRecycleView", "onScrolled dy:" + dy + ", totalDy:" + totalDy + ", lastScrollDown:" + lastScrollDown);

            }
        });
    }

    public int getLayoutId() {
        return R.layout.framework_widget_load_more;
    }

    /**
     * Returns -1 when no layout manager or an unsupported one is set; for a staggered grid it
     * takes the largest last position over all spans.
     */
    public final int findLastVisiblePosition() {
        int lastVisiblePosition = -1;
        RecyclerView.LayoutManager layoutManager = getLayoutManager();

        if (layoutManager instanceof LinearLayoutManager) {
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);

            for (int i : lastVisibleItemPositions) {
                lastVisiblePosition = Math.max(lastVisiblePosition, i);
            }
        }

        return lastVisiblePosition;
    }

    /**
     * The pulledUp flag matters only when content is shorter than the view. The lastScrollDown flag matters only when
     * it fills the view, and then the view must also be scrolled to the bottom. A layout manager
     * must already be set.
     */
    public final boolean canLoadMore(boolean pulledUp, boolean lastScrollDown) {

        if (!enableLoadMore) {
            return false;
        }

        if (loadMoreListener == null || isLoading) {
            return false;
        }

        int lastVisiblePosition = findLastVisiblePosition();
        int childCount = getLayoutManager().getChildCount();
        int itemCount = getLayoutManager().getItemCount();
        boolean contentFilling = isContentFilling();
        boolean canLoadMoreForNotFill = !contentFilling && autoLoadMoreForNotFit && pulledUp;

        boolean canLoadMoreForFill = contentFilling && lastScrollDown;
        boolean bottom = !canScrollVertically(1);
        // Positions here count headers and the footer, and the last visible one must be the footer
        // or the row before it; e.g. 40 items plus footer give itemCount 41, so last visible 40 or
        // 39 passes.
        return childCount > 0 && childCount >= pageItemSize && (canLoadMoreForFill || canLoadMoreForNotFill)
                && (!contentFilling || bottom)
                && (lastVisiblePosition == itemCount - 1 || lastVisiblePosition == itemCount - 2);
    }

    /**
     * showLoading runs before the listener, so isLoading is already set and the footer shows
     * progress if the listener leads to another check.
     */
    public final void loadMoreIfNeeded(boolean pulledUp, boolean lastScrollDown) {
        if (canLoadMore(pulledUp, lastScrollDown)) {
            Logger.debug("AutoLoadMoreRecycleView", "触发loadMore");
            showLoading();

            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    /**
     * Estimates whether the attached children reach the view's height: the span from the first
     * child's top to the last child's bottom, plus the gap between the first two children. E.g.
     * tops 0 and 900, a last height of 100 and a gap of 10 give 1010, which fills a view 1000
     * high.
     */
    public final boolean isContentFilling() {
        if (getChildCount() == 0) {
            return false;
        }

        int itemDelta = getChildCount() >= 2 ? getChildAt(1).getTop() - getChildAt(0).getBottom() : 0;
        int heightDelta = getChildAt(getChildCount() - 1).getTop() - getChildAt(0).getTop();
        return heightDelta + getChildAt(getChildCount() - 1).getHeight() + itemDelta >= getHeight();
    }

    /**
     * The footer switches to the progress bar only on the first call of a load; later calls just
     * keep isLoading true.
     */
    public void showLoading() {
        if (footerHolder != null && !isLoading) {
            footerHolder.resultText.setVisibility(View.INVISIBLE);
            footerHolder.progressBar.setVisibility(View.VISIBLE);
        }
        isLoading = true;
    }

    /**
     * Ends a load by clearing isLoading and hiding the progress bar; the text shows only when the
     * list can scroll either way, so a list that fits the view keeps it hidden.
     */
    public void setFootText(String text) {

        if (footerHolder != null) {
            footerHolder.resultText.setText(text);
            if (canScrollVertically(1) || canScrollVertically(-1)) {
                footerHolder.resultText.setVisibility(View.VISIBLE);
            } else {
                footerHolder.resultText.setVisibility(View.INVISIBLE);
            }
            footerHolder.progressBar.setVisibility(View.INVISIBLE);
        }

        isLoading = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN: {
                startY = e.getY();
                isTouching = true;
                Logger.debug("AutoLoadMoreRecycleView", "ACTION_DOWN startY:" + startY);
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL: {
                if (isTouching) {
                    // Measured on both release and cancel, but only after a down was seen, so an
                    // up without a down leaves totalDy alone.
                    totalDy = (int) (e.getY() - startY);
                    Logger.debug("AutoLoadMoreRecycleView", "ACTION_UP deltaY:" + totalDy);
                }
                isTouching = false;
                break;
            }
            default:
                break;
        }
        // Always passes the event on, so this tracking does not change scrolling.
        return super.onTouchEvent(e);
    }

    @Override
    public void setAdapter(final RecyclerView.Adapter adapter) {
        // Unregisters the observer from the previous inner adapter first, so that adapter's
        // notifications no longer reach the old wrapper.
        if (wrapperAdapter != null && innerObserver != null) {
            wrapperAdapter.innerAdapter.unregisterAdapterDataObserver(innerObserver);
            innerObserver = null;
        }
        if (adapter != null) {
            wrapperAdapter = new WrapperAdapter(adapter);
            innerObserver = new RecyclerView.AdapterDataObserver() {
                @Override
                public void onChanged() {
                    if (!isComputingLayout()) { // 在进行布局计算时通知刷新，可能报错
                        wrapperAdapter.notifyDataSetChanged();
                    }
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    // Inner positions are offset by the header count; e.g. with 2 headers an
                    // insert at inner position 0 is reported at wrapper position 2.
                    wrapperAdapter.notifyItemRangeInserted(positionStart + CollectionUtils.sizeOf(headerViews), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    wrapperAdapter.notifyItemRangeChanged(positionStart + CollectionUtils.sizeOf(headerViews), itemCount);
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount, Object payload) {
                    wrapperAdapter.notifyItemRangeChanged(positionStart + CollectionUtils.sizeOf(headerViews), itemCount, payload);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    if (itemCount > 0) {
                        wrapperAdapter.notifyItemRangeRemoved(positionStart + CollectionUtils.sizeOf(headerViews), itemCount);
                    }
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int itemCount, int toPosition) {
                    int header = CollectionUtils.sizeOf(headerViews);
                    wrapperAdapter.notifyItemMoved(fromPosition + header, toPosition + header);
                }
            };
            adapter.registerAdapterDataObserver(innerObserver);
        }

        // The view always gets the wrapper, never the raw adapter; null clears it.
        super.setAdapter(adapter != null ? wrapperAdapter : null);
    }

    public void setPageItemSize(int pageItemSize) {
        this.pageItemSize = pageItemSize;
    }

    public void setAutoLoadMoreForNotFit(boolean autoLoadMoreForNotFit) {
        this.autoLoadMoreForNotFit = autoLoadMoreForNotFit;
    }

    public void setEnableLoadMore(boolean enableLoadMore) {
        boolean changed = this.enableLoadMore != enableLoadMore;
        this.enableLoadMore = enableLoadMore;
        // Notifies only when inner items exist, since with none the wrapper has no footer in
        // either state; setAdapter must have been called first.
        if (changed && wrapperAdapter.innerAdapter.getItemCount() > 0) {
            if (enableLoadMore) {
                // getItemCount already includes the new footer, so its index is count - 1; e.g. 5
                // items and no headers give count 6, so the insert is at 5.
                wrapperAdapter.notifyItemInserted(wrapperAdapter.getItemCount() - 1);
            } else {
                // getItemCount already excludes the footer, so the removed footer's old index
                // equals the new count; e.g. 5 items give a removal at 5.
                wrapperAdapter.notifyItemRemoved(wrapperAdapter.getItemCount());
            }
        }
    }

    /**
     * Changes the flag without notifying the wrapper, so the caller must refresh the adapter
     * itself for the footer to appear or vanish.
     */
    public void setEnableLoadMoreWithoutNotify(boolean enableLoadMore) {
        this.enableLoadMore = enableLoadMore;
    }

    public void setLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    public void setFootViewTxtColor(int color) {
        if (footerHolder != null) {
            footerHolder.resultText.setTextColor(color);
        }
    }

    public WrapperAdapter getWrapperAdapter(){
        return wrapperAdapter;
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }

    /*******************************************  ViewHolder ***************************************************************************************************************************/
    public class FooterViewHolder extends RecyclerView.ViewHolder {
        public View itemView;
        public ProgressBar progressBar;
        public TextView resultText;

        public FooterViewHolder(View view) {
            super(view);
            itemView = view;
            progressBar = itemView.findViewById(R.id.loading);
            resultText = itemView.findViewById(R.id.result);
        }
    }

    public class HeaderViewHolder extends  RecyclerView.ViewHolder {

        public HeaderViewHolder(View view) {
            super(view);
        }
    }

    public class WrapperAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        public RecyclerView.Adapter innerAdapter;

        public WrapperAdapter(RecyclerView.Adapter a) {
            innerAdapter = a;
        }

        /**
         * Header types are the values from ITEM_HEADER_START to ITEM_HEADER_END inclusive.
         */
        public final boolean isHeaderType(int itemViewType) {
            return itemViewType >= ITEM_HEADER_START && itemViewType <= ITEM_HEADER_END;
        }

        @Override
        public int getItemCount() {
            // The footer row is added only when inner items exist and load more is on; e.g. 2
            // headers and 5 items give 8, while 2 headers and no items give 2.
            int count = innerAdapter.getItemCount();
            int header = CollectionUtils.sizeOf(headerViews);
            if (count == 0) {
                return count + header;
            }

            return isEnableLoadMore(AutoLoadMoreRecycleView.this) ? count + header + 1 : count + header;
        }

        @Override
        public long getItemId(int position) {
            // Header and footer rows use the base adapter's id, RecyclerView.NO_ID; inner rows use
            // the inner adapter's id at the shifted position.
            int viewType = getItemViewType(position);
            if (viewType == ITEM_LOAD_MORE || isHeaderType(viewType)) {
                return super.getItemId(position);
            }
            position = position - CollectionUtils.sizeOf(headerViews);
            return innerAdapter.getItemId(position);
        }

        @Override
        public int getItemViewType(int position) {
            // The header check comes first, so with no inner items the last row is a header, not
            // the footer. E.g. with 2 headers, 5 items and the footer, positions 0 and 1 map to
            // -990 and -989, 7 maps to ITEM_LOAD_MORE, and 2 to 6 map to inner 0 to 4.
            if (position < CollectionUtils.sizeOf(headerViews)) {
                return (position + ITEM_HEADER_START);
            }

            if (getItemCount() - 1 == position && isEnableLoadMore(AutoLoadMoreRecycleView.this)) {
                return ITEM_LOAD_MORE;
            }
            position = position - CollectionUtils.sizeOf(headerViews);
            if (position < 0 || position >= innerAdapter.getItemCount()) {
                // Positions outside the inner range fall back to the inner type at position 0.
                return innerAdapter.getItemViewType(0);
            }
            return innerAdapter.getItemViewType(position);
        }

        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            innerAdapter.onAttachedToRecyclerView(recyclerView);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            if (viewType == ITEM_LOAD_MORE) {
                // Each new footer holder replaces footerHolder and starts with both text and
                // progress hidden until showLoading or setFootText changes them.
                View footerView = LayoutInflater.from(parent.getContext()).inflate(getLayoutId(), parent, false);
                setFooterHolder(AutoLoadMoreRecycleView.this, new AutoLoadMoreRecycleView.FooterViewHolder(footerView));
                getFooterHolder(AutoLoadMoreRecycleView.this).resultText.setVisibility(View.INVISIBLE);
                getFooterHolder(AutoLoadMoreRecycleView.this).progressBar.setVisibility(View.INVISIBLE);
                return getFooterHolder(AutoLoadMoreRecycleView.this);
            }

            if (isHeaderType(viewType)) {
                // Reverses getItemViewType: the type minus ITEM_HEADER_START is the header index,
                // and the same View object from headerViews is wrapped each time.
                View headerView = headerViews.get(viewType - ITEM_HEADER_START);
                return new AutoLoadMoreRecycleView.HeaderViewHolder(headerView);
            }

            return innerAdapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            int viewType = getItemViewType(position);

            // 如果是 lastView 或者 header view，不用做绑定，直接返回
            if (viewType == ITEM_LOAD_MORE || isHeaderType(viewType)) {
                return;
            }
            // 更新position
            position = position - CollectionUtils.sizeOf(headerViews);
            innerAdapter.onBindViewHolder(holder, position);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List<Object> payloads) {
            if (position < 0) {
                return;
            }
            int viewType = getItemViewType(position);

            // 如果是 lastView 或者 header view，不用做绑定，直接返回
            if (viewType == ITEM_LOAD_MORE || isHeaderType(viewType)) {
                return;
            }
            // 更新position
            position = position - CollectionUtils.sizeOf(headerViews);
            innerAdapter.onBindViewHolder(holder, position, payloads);
        }

        @Override
        public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
            // Header and footer holders were not created by the inner adapter, so their lifecycle
            // calls are not forwarded to it.
            if (holder instanceof AutoLoadMoreRecycleView.FooterViewHolder || holder instanceof AutoLoadMoreRecycleView.HeaderViewHolder) {
                return;
            }
            innerAdapter.onViewAttachedToWindow(holder);
        }

        @Override
        public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
            if (holder instanceof AutoLoadMoreRecycleView.FooterViewHolder || holder instanceof AutoLoadMoreRecycleView.HeaderViewHolder) {
                return;
            }
            innerAdapter.onViewDetachedFromWindow(holder);
        }

        @Override
        public void onViewRecycled(RecyclerView.ViewHolder holder) {
            if (holder instanceof AutoLoadMoreRecycleView.FooterViewHolder || holder instanceof AutoLoadMoreRecycleView.HeaderViewHolder) {
                return;
            }
            innerAdapter.onViewRecycled(holder);
        }

        @Override
        public String toString() {
            return super.toString() + "[mInternalAdapter = " + innerAdapter + "}";
        }
    }
}
