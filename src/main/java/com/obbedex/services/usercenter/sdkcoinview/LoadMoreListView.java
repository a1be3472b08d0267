/*
 * Extends a list view so that, once scrolling stops with the last row on screen, it shows a footer
 * row and asks a listener for more data. onScroll records the current item count, and
 * onScrollStateChanged compares the last visible position against it. The loading flag blocks
 * further requests until the owner calls onLoadComplete, which also removes the footer.
 */
package com.obbedex.services.usercenter.sdkcoinview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

import com.obbedex.services.util.ResourceUtil;

public class LoadMoreListView extends ListView implements AbsListView.OnScrollListener {
    private boolean loading = false;
    private OnLoadMoreListener loadMoreListener;
    private View footerView;
    private Context context;
    private int totalItemCount;

    public LoadMoreListView(Context context) {
        super(context);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        footerView = LayoutInflater.from(context).inflate(ResourceUtil.Layout.mumuSdkListFootView, null);
        setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        int lastVisiblePosition = view.getLastVisiblePosition();
        // Scroll state 0 is the idle state, so a request fires only after scrolling has stopped
        // and only while the row at totalItemCount - 1 is on screen; with 10 rows, position 9 must
        // be visible.
        if (!loading && scrollState == 0 && lastVisiblePosition == totalItemCount - 1) {
            loading = true;
            addFooterView(footerView);
            if (loadMoreListener != null) {
                loadMoreListener.onLoadMore();
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Kept in a field because onScrollStateChanged is not given the item count.
        this.totalItemCount = totalItemCount;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener loadMoreListener) {
        this.loadMoreListener = loadMoreListener;
    }

    /**
     * Must be called after each load, whether it worked or not; otherwise loading stays true and
     * no further request is made.
     */
    public void onLoadComplete() {
        loading = false;
        removeFooterView(footerView);
    }

    public interface OnLoadMoreListener {
        void onLoadMore();
    }
}
