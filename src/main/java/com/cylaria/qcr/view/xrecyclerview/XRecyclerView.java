/*
 * Touch handling measures the vertical distance from finger down to finger up. Idle-scroll events
 * check whether the last real row is visible. The flags refreshing, loadingData, loadFailed and
 * noMore gate both triggers and drive the footer text. Each completion method resets some of those
 * flags and then redraws only the footer row. The caller must report back through refreshComplete,
 * loadMoreComplete, loadMoreFailed or setNoMore, because a started refresh or load blocks new ones
 * until then.
 */
package com.cylaria.qcr.view.xrecyclerview;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A RecyclerView with pull-to-refresh and load-more. Pulling down while the list is at its top
 * calls LoadingListener.onRefresh; scrolling to the last row calls onLoadMore. A footer row after
 * the adapter's rows shows the load-more state: loading, failed, or the no-more text.
 */
public class XRecyclerView extends RecyclerView {

    public interface LoadingListener {
        void onRefresh();

        void onLoadMore();
    }

    /**
     * Footer view type. Rows are routed to the footer by position, and this value only tells
     * onCreateViewHolder to build the footer holder.
     */
    private static final int TYPE_FOOTER = -10001;

    private LoadingListener loadingListener;
    private boolean pullRefreshEnabled = true;
    private boolean loadingMoreEnabled = true;
    private boolean refreshing = false;
    private boolean loadingData = false;
    private boolean loadFailed = false;
    private boolean noMore = false;
    private String noMoreText = "没有更多了";
    private int refreshProgressStyle;
    private int loadingMoreProgressStyle;
    /**
     * -1 means no press is tracked, so a release without a recorded down counts as zero pull.
     */
    private float downY = -1;
    private WrapAdapter wrapAdapter;

    public XRecyclerView(Context context) {
        super(context);
    }

    public XRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setLoadingListener(LoadingListener listener) {
        this.loadingListener = listener;
    }

    public void setPullRefreshEnabled(boolean enabled) {
        this.pullRefreshEnabled = enabled;
    }

    public void setLoadingMoreEnabled(boolean enabled) {
        this.loadingMoreEnabled = enabled;
        // Disabling also clears an in-progress load flag, so a later re-enable is not stuck
        // waiting for a completion call.
        if (!enabled) {
            loadingData = false;
        }
        updateFooter();
    }

    public void setRefreshProgressStyle(int style) {
        this.refreshProgressStyle = style;
    }

    public void setLoadingMoreProgressStyle(int style) {
        this.loadingMoreProgressStyle = style;
    }

    public void setNoMoreText(String text) {
        this.noMoreText = text;
        updateFooter();
    }

    /**
     * Marks whether all pages are loaded. While true, scrolling to the end loads nothing more and
     * the footer shows the no-more text.
     */
    public void setNoMore(boolean noMore) {
        this.noMore = noMore;
        // The load flags are cleared as well, so the footer shows the no-more text rather than
        // loading or failed.
        loadingData = false;
        loadFailed = false;
        updateFooter();
    }

    /**
     * Ends a refresh; the reloaded list may have more pages again.
     */
    public void refreshComplete() {
        refreshing = false;
        loadingData = false;
        loadFailed = false;
        noMore = false;
        updateFooter();
    }

    public void loadMoreComplete() {
        loadingData = false;
        loadFailed = false;
        updateFooter();
    }

    /**
     * Ends a load-more that failed; the footer says so and the next scroll to the end tries again.
     */
    public void loadMoreFailed() {
        loadingData = false;
        loadFailed = true;
        updateFooter();
    }

    @Override
    public void setAdapter(Adapter adapter) {
        // A null adapter clears the wrapper too, which stops load-more checks and footer updates.
        wrapAdapter = adapter == null ? null : new WrapAdapter(adapter);
        super.setAdapter(wrapAdapter);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates keep the measured pull independent of the list's own
                // scrolling.
                downY = ev.getRawY();
                break;
            case MotionEvent.ACTION_UP:
                float pulled = downY < 0 ? 0 : ev.getRawY() - downY;
                downY = -1;
                // A pull of a fifth of the view's height (at least 60px) from the top refreshes.
                if (pulled > Math.max(60, getHeight() / 5) && !canScrollVertically(-1)) {
                    // For example, a 1000px-tall view needs more than 200px of pull. At 200px tall
                    // a fifth would be 40, so the 60px floor applies. The list must also be unable
                    // to scroll further up.
                    startRefresh();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
        }
        // Every event still reaches normal RecyclerView handling; the pull check only observes.
        return super.dispatchTouchEvent(ev);
    }

    private void startRefresh() {
        // A second pull while refreshing is ignored until refreshComplete clears the flag.
        if (!pullRefreshEnabled || refreshing || loadingListener == null) {
            return;
        }
        refreshing = true;
        loadingListener.onRefresh();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Checked only when scrolling settles. Nothing starts during a load or refresh, after the
        // last page, or without a listener or adapter.
        if (state != SCROLL_STATE_IDLE || loadingListener == null || !loadingMoreEnabled
                || loadingData || refreshing || noMore || wrapAdapter == null) {
            return;
        }
        // Counts only the caller's rows, so the footer does not shift what counts as the end.
        int itemCount = wrapAdapter.adapter.getItemCount();
        LayoutManager layoutManager = getLayoutManager();
        if (itemCount == 0 || !(layoutManager instanceof LinearLayoutManager)) {
            return;
        }
        int lastVisible = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        // For example, with 20 rows a load starts once position 19 (the last real row) or the
        // footer at 20 is visible.
        if (lastVisible >= itemCount - 1) {
            // The flag is set before the listener runs, so another idle event during the load
            // cannot start a second one.
            loadingData = true;
            loadFailed = false;
            updateFooter();
            loadingListener.onLoadMore();
        }
    }

    private void updateFooter() {
        if (wrapAdapter != null) {
            // The footer's index equals the caller's row count, so rebinding that single row
            // applies the current flags through bindFooter.
            wrapAdapter.notifyItemChanged(wrapAdapter.adapter.getItemCount());
        }
    }

    private void bindFooter(TextView footer) {
        String text = null;
        // The order sets priority: loading over failed over no-more. With none set, the text is
        // null and the footer is hidden.
        if (loadingData) {
            text = "正在加载...";
        } else if (loadFailed) {
            text = "加载失败";
        } else if (noMore) {
            text = noMoreText;
        }
        footer.setText(text);
        // With load-more disabled, the footer stays hidden whatever the flags say.
        footer.setVisibility(text == null || !loadingMoreEnabled ? View.GONE : View.VISIBLE);
    }

    /**
     * The caller's adapter plus one footer row at the end.
     */
    private class WrapAdapter extends Adapter<ViewHolder> {
        private final Adapter<ViewHolder> adapter;

        @SuppressWarnings("unchecked")
        WrapAdapter(Adapter adapter) {
            this.adapter = adapter;
            // The caller's change notices are forwarded with the same positions, which hold
            // because the footer comes after every real row.
            adapter.registerAdapterDataObserver(new AdapterDataObserver() {
                @Override
                public void onChanged() {
                    notifyDataSetChanged();
                }

                @Override
                public void onItemRangeChanged(int positionStart, int itemCount) {
                    notifyItemRangeChanged(positionStart, itemCount);
                }

                @Override
                public void onItemRangeInserted(int positionStart, int itemCount) {
                    notifyItemRangeInserted(positionStart, itemCount);
                }

                @Override
                public void onItemRangeRemoved(int positionStart, int itemCount) {
                    notifyItemRangeRemoved(positionStart, itemCount);
                }

                @Override
                public void onItemRangeMoved(int fromPosition, int toPosition, int itemCount) {
                    notifyDataSetChanged();
                }
            });
        }

        @Override
        public int getItemCount() {
            // The footer row is always counted, even while its text is hidden.
            return adapter.getItemCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == adapter.getItemCount()) {
                return TYPE_FOOTER;
            }
            return adapter.getItemViewType(position);
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (viewType == TYPE_FOOTER) {
                TextView footer = new TextView(parent.getContext());
                footer.setGravity(Gravity.CENTER);
                // 12dp converted to pixels by screen density.
                int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
                footer.setPadding(0, padding, 0, padding);
                footer.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT));
                // ViewHolder is abstract, so an empty anonymous subclass holds the footer.
                return new ViewHolder(footer) {
                };
            }
            return adapter.onCreateViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            if (position == adapter.getItemCount()) {
                bindFooter((TextView) holder.itemView);
                return;
            }
            // Real rows use the same position in the caller's adapter.
            adapter.onBindViewHolder(holder, position);
        }
    }
}
