/*
 * Base list fragment that builds an XRecyclerView from its content layout, turns pull-to-refresh
 * and load-more on or off from getLoadMode, and renders each position through the
 * RecyclerItemDelegate a subclass returns. Subclasses fetch data in loadData, onRefresh and
 * onLoadMore, then report back through onRequestResult, onDataLoaded or loadFailed. The shared
 * loadingMore flag is set by the loading listener, and it decides whether a result replaces the
 * list or is appended to it. When usesLazyLoad is true, the first load waits until bindData has
 * run and the fragment is visible, and onDestroyView re-arms it for the next view.
 */
package com.cylaria.qcr.base;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.cylaria.qcr.R;
import com.cylaria.qcr.view.xrecyclerview.XRecyclerView;
import com.cylaria.qcr.view.xrecyclerview.adapter.BaseRecyclerAdapter;
import com.cylaria.qcr.view.xrecyclerview.adapter.ViewHolder;

import java.util.ArrayList;
import java.util.List;

public abstract class AbsBaseRecyclerListFragment extends AbsBaseFragment implements BaseRecyclerAdapter.OnItemClickListener, BaseRecyclerAdapter.OnItemLongClickListener {


    /**
     * The four mode constants are only compared with one another in bindData and the result
     * handlers. A getLoadMode value that matches none of them leaves the XRecyclerView refresh and
     * load-more settings untouched.
     */
    public static final int MODE_REFRESH = 1234;

    public static final int MODE_LOAD_MORE = 1235;

    public static final int MODE_REFRESH_AND_LOAD_MORE = 1236;

    public static final int MODE_NONE = 1237;
    private XRecyclerView recyclerView;
    /**
     * This is the same list instance the adapter was built with, so setData and appendData change
     * it in place rather than replace it.
     */
    private List dataList;
    private FragmentItemAdapter adapter;
    private int pageSize = 20;
    /**
     * Set to true by the onLoadMore callback and to false by onRefresh and by each successful or
     * empty result, so the handlers know whether a response is a next page or a first page.
     */
    public boolean loadingMore = false;
    private Bundle savedBundle;
    private boolean viewCreated;
    private boolean visibleToUser;
    /**
     * needsLoad limits lazy loading to once per view: loadDataIfReady clears it and onDestroyView
     * sets it again.
     */
    private boolean needsLoad = true;


    private void loadDataIfReady() {
        // All three gates must hold, because visibility can arrive before the view exists and the
        // view can exist while it is hidden.
        if (viewCreated && visibleToUser && needsLoad) {
            loadData(savedBundle);
            needsLoad = false;
        }
    }


    @Override
    protected int getContentLayout() {
        return R.layout.fragment_common_drag_recycerview;
    }


    @Override
    protected void bindData(Bundle savedInstanceState, View contentView) {
        // The loading state stays up until a handler switches to content, empty or error.
        showState(STATE_LOADING);
        dataList = new ArrayList();
        recyclerView = contentView.findViewById(R.id.recycler_view);
        RecyclerView.LayoutManager layoutManager = createLayoutManager();
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the dataList reference, so later edits to dataList show up after a
        // notify.
        adapter = new FragmentItemAdapter(getContext(), dataList);
        recyclerView.setAdapter(adapter);
        recyclerView.setLoadingMoreProgressStyle(17);
        recyclerView.setRefreshProgressStyle(17);
        int loadMode = getLoadMode();
        switch (loadMode) {

            case AbsBaseRecyclerListFragment.MODE_REFRESH:
                recyclerView.setPullRefreshEnabled(true);
                recyclerView.setLoadingMoreEnabled(false);
                break;

            case AbsBaseRecyclerListFragment.MODE_LOAD_MORE:
                recyclerView.setPullRefreshEnabled(false);
                recyclerView.setLoadingMoreEnabled(true);
                break;

            case AbsBaseRecyclerListFragment.MODE_REFRESH_AND_LOAD_MORE:
                recyclerView.setPullRefreshEnabled(true);
                recyclerView.setLoadingMoreEnabled(true);
                break;
            case AbsBaseRecyclerListFragment.MODE_NONE:
                recyclerView.setPullRefreshEnabled(false);
                recyclerView.setLoadingMoreEnabled(false);
                break;
        }
        adapter.setOnItemClickListener(this);
        adapter.setOnItemLongClickListener(this);
        // loadingMore is set before each subclass hook runs, so a result that comes back
        // synchronously is still routed correctly.
        recyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                loadingMore = false;
                AbsBaseRecyclerListFragment.this.onRefresh();
            }

            @Override
            public void onLoadMore() {
                loadingMore = true;
                AbsBaseRecyclerListFragment.this.onLoadMore();
            }
        });
        // These are set only after the recycler view is fully wired, so loadData can safely push
        // results into it.
        viewCreated = true;
        savedBundle = savedInstanceState;
        // Without lazy load, every bindData triggers a load. With lazy load, the call waits for
        // setUserVisibleHint(true) if the fragment isn't visible yet.
        if (usesLazyLoad()) {
            loadDataIfReady();
        } else {
            loadData(savedBundle);
        }
    }

    /**
     * Called with the state Bundle passed to bindData. It is expected to end in one of the result
     * handlers.
     */
    protected abstract void loadData(Bundle saveBundle);

    /**
     * Layout and binding for each position come from the delegate returned by getItemDelegate.
     * Its layout id is also used as the view type.
     */
    public class FragmentItemAdapter<T> extends BaseRecyclerAdapter<T> {
        public FragmentItemAdapter(Context ctx, List<T> list) {
            super(ctx, list);
        }

        @Override
        protected void bindItem(ViewHolder holder, T item, int position) {
            // getItemDelegate is also called from getItemViewType, so it must give the same
            // layout id for a position both times.
            RecyclerItemDelegate delegate = getItemDelegate(position);
            // bindView runs on every bind, before bindItem, with the recycled item view.
            delegate.bindView(holder.itemView);
            delegate.bindItem(holder, item, position);
        }

        @Override
        protected int getItemViewType(int position, T item) {
            // Because the layout id is the view type, delegates that share a layout share recycled
            // holders.
            return getItemDelegate(position).getLayoutId();
        }
    }

    @Override
    public void onItemClick(View view, Object item, int position) {
    }

    @Override
    public void onItemLongClick(View view, Object item, int position) {

    }

    /**
     * Example with pageSize 20: a load-more page of 7 items shows the no-more footer and appends,
     * while a page of 20 ends the load-more spinner and appends. A first page of 7 in a mode with
     * load-more shows no-more and then replaces the list. An empty or null list on load-more only
     * shows no-more. On a first load it shows the empty state with errorCode and the string for
     * msgId.
     */
    public void onRequestResult(List list, int errorCode, int msgId) {
        if (list != null && list.size() > 0) {
            showState(STATE_CONTENT);
            // A page shorter than getPageSize is treated as the last one.
            if (loadingMore) {
// 到底了
                if (list.size() < getPageSize()) {
                    setNoMoreVisible(true);
                } else {
                    finishLoadMore();
                }
                appendData(list);
                loadingMore = false;

            } else {
                // hideProgress ends the pull-to-refresh indicator before the list is replaced.
                hideProgress();
                // 到底了
                if (getLoadMode() == AbsBaseRecyclerListFragment.MODE_REFRESH_AND_LOAD_MORE || getLoadMode() == AbsBaseRecyclerListFragment.MODE_LOAD_MORE) {
                    if (list.size() < getPageSize()) {
                        setNoMoreVisible(true);
                    }
                }
                setData(list);

            }
        } else {
            if (loadingMore) {
                setNoMoreVisible(true);
            } else {
                hideProgress();
                // msgId must be a string resource id, because it is resolved through getString.
                showStateWithInfo(STATE_EMPTY, errorCode, getString(msgId));
            }
            loadingMore = false;
        }
    }

    /**
     * The contents are cleared and refilled in place, which keeps the adapter's list reference
     * valid.
     */
    public void setData(List list) {
        dataList.clear();
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
        showState(STATE_CONTENT);

    }

    /**
     * Sets the threshold for the last page. With 0 or less, no non-empty page is ever shorter, so
     * the no-more footer only comes from an empty load-more result.
     */
    protected void setPageSize(int size) {
        pageSize = size;

    }

    /**
     * Called once from bindData. Override it for grids or other layouts.
     */
    protected RecyclerView.LayoutManager createLayoutManager() {
        return new LinearLayoutManager(getContext());
    }

    protected AbsBaseRecyclerListFragment.FragmentItemAdapter getAdapter() {
        return adapter;
    }

    public List getData() {
        return dataList;
    }


    public void setNoMoreText(String str) {
        recyclerView.setNoMoreText(str);
    }

    /**
     * 设置没有更多的未知可见性
     */
    public void setNoMoreVisible(boolean visible) {
        recyclerView.setNoMore(visible);
    }


    /**
     * Same flow as onRequestResult, but an empty first load calls showState(STATE_EMPTY) with no
     * error code or message.
     */
    public void onDataLoaded(List list) {
        if (list != null && list.size() > 0) {
            if (loadingMore) {
                // 到底了
                if (list.size() < getPageSize()) {
                    setNoMoreVisible(true);
                } else {
                    finishLoadMore();
                }
                appendData(list);
                loadingMore = false;

            } else {
                hideProgress();
                // 到底了
                if (getLoadMode() == AbsBaseRecyclerListFragment.MODE_REFRESH_AND_LOAD_MORE || getLoadMode() == AbsBaseRecyclerListFragment.MODE_LOAD_MORE) {
                    if (list.size() < getPageSize()) {
                        setNoMoreVisible(true);
                    }
                }
                setData(list);

            }
        } else {
            if (loadingMore) {
                setNoMoreVisible(true);
            } else {
                hideProgress();
                showState(STATE_EMPTY);
            }
            loadingMore = false;
        }
    }

    /**
     * A failed load-more marks the footer as failed. A failed first load ends the refresh and
     * calls showState(STATE_ERROR).
     */
    public void loadFailed() {
        if (loadingMore) {

            loadMoreFailed();
        } else {
            hideProgress();
            showState(STATE_ERROR);
        }
    }

    public void appendData(List list) {
        dataList.addAll(list);
        adapter.notifyDataSetChanged();
    }

    /**
     * Ends both the refresh and the load-more indicators, for a subclass that abandons a request.
     */
    public void resetLoading() {
        hideProgress();
        finishLoadMore();
    }

    public int getPageSize() {
        return pageSize;
    }

    public void finishLoadMore() {
        recyclerView.loadMoreComplete();

    }

    protected void hideProgress() {
        recyclerView.refreshComplete();
    }

    protected void loadMoreFailed() {
        recyclerView.loadMoreFailed();
    }

    /**
     * Use this after changing the list from getData directly, since that bypasses setData and
     * appendData.
     */
    protected void notifyAdapter() {
        adapter.notifyDataSetChanged();
    }


    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Called for every bind and for every view-type query, so the same position must always yield
     * a delegate with the same layout id.
     */
    protected abstract RecyclerItemDelegate getItemDelegate(int position);

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        visibleToUser = false;
        viewCreated = false;
        // The reset makes a recreated view lazy-load again once it becomes visible.
        needsLoad = true;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (usesLazyLoad()) {
            // The value is read back through getUserVisibleHint after super has stored it. Outside
            // lazy mode, visibleToUser is never updated.
            if (getUserVisibleHint()) {
                visibleToUser = true;
                loadDataIfReady();
            } else {
                visibleToUser = false;
            }
        }
    }

    /**
     * Default hooks do nothing. Subclasses fetch the next page or the first page here and report
     * through the result handlers.
     */
    protected void onLoadMore() {
    }

    protected void onRefresh() {

    }

    /**
     * Override to return true so the fragment loads only when it is shown, for example as a pager
     * page.
     */
    protected boolean usesLazyLoad() {
        return false;
    }

    /**
     * The default enables both pull-to-refresh and load-more.
     */
    protected int getLoadMode() {
        return MODE_REFRESH_AND_LOAD_MORE;
    }
}
