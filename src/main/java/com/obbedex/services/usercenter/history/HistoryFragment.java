/*
 * Hosts the bill screen, with two tabs, one shared list, and loading, load-fail and empty panels,
 * all driven by a HistoryPresenter through the HistoryView callbacks. onCreateView inflates the
 * layout, wires views and listeners in initViews, and starts the first load. currentTab records
 * the tab on show. Callbacks for a tab that is not current are dropped, except while currentTab is
 * still 2, when the first result to arrive selects its tab. Tab clicks and load-more requests are
 * passed to the presenter as tab index 0 or 1.
 */
package com.obbedex.services.usercenter.history;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.obbedex.services.core.FormFragment;
import com.obbedex.services.usercenter.history.model.CoinOrder;
import com.obbedex.services.usercenter.sdkcoinview.LoadMoreListView;
import com.obbedex.services.util.ResourceUtil;

import java.util.List;

/**
 * Fragment displaying the user's payment/consumption history
 * with an SDK coin tab and a normal consume tab.
 * <p>
 * Features a loading / empty / list state machine, tab switching,
 * and load-more.
 * </p>
 */
public class HistoryFragment extends FormFragment
        implements View.OnClickListener, HistoryView {

    private View rootView;
    private TextView coinTab, normalTab;
    private ViewGroup contentContainer;
    /**
     * emptyView holds the load-fail container with its reload button, and showError is what makes
     * it visible.
     */
    private View loadingView, emptyView;
    /**
     * retryView refers to the same reload button whose click listener is set through emptyView.
     */
    private TextView messageView, retryView;
    private LoadMoreListView listView;

    private HistoryAdapter adapter;
    /**
     * Created in initViews, so initViews must run before reload.
     */
    private Presenter presenter;

    private int currentTab = 2;  // 2 = no tab selected yet, 0 = coin, 1 = normal

    public static HistoryFragment newInstance() {
        return new HistoryFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        rootView = LayoutInflater.from(getContext())
            .inflate(ResourceUtil.Layout.mumuSdkFragmentBill,
                     container, false);
        // initViews has to come first because reload uses both presenter and loadingView.
        initViews();
        reload();
        return rootView;
    }

    // ---- View initialization ----

    private void initViews() {
        // The presenter is built first and given this fragment as its view.
        presenter = new HistoryPresenter(getActivity(), this);

        contentContainer = (ViewGroup) rootView.findViewById(
            ResourceUtil.Id.mumuSdkBillDetailContainer);
        coinTab = (TextView) rootView.findViewById(
            ResourceUtil.Id.mumuSdkBillSdkCoinTab);
        normalTab = (TextView) rootView.findViewById(
            ResourceUtil.Id.mumuSdkBillOtherTab);
        loadingView = rootView.findViewById(ResourceUtil.Id.mumuSdkBillLoading);
        emptyView = rootView.findViewById(
            ResourceUtil.Id.mumuSdkBillLoadFailContainer);
        ((TextView) emptyView.findViewById(ResourceUtil.Id.mumuSdkBillReloadBtn))
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    reload();
                }
            });
        messageView = (TextView) rootView.findViewById(
            ResourceUtil.Id.mumuSdkBillEmptyContent);
        retryView = (TextView) rootView.findViewById(
            ResourceUtil.Id.mumuSdkBillReloadBtn);
        listView = (LoadMoreListView) rootView.findViewById(
            ResourceUtil.Id.mumuSdkBillListView);

        adapter = new HistoryAdapter(getActivity());
        listView.setAdapter(adapter);
        // Only tabs 0 and 1 request more. While currentTab is still 2, nothing is requested.
        listView.setOnLoadMoreListener(new LoadMoreListView.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                if (currentTab == 0) {
                    presenter.loadMore(0);
                } else if (currentTab == 1) {
                    presenter.loadMore(1);
                }
            }
        });

        // onClick reacts only to the two tab ids, so a click on the root view itself does nothing
        // further.
        rootView.setOnClickListener(this);
        // Set the title text
        TextView titleView = (TextView) rootView.findViewById(
            ResourceUtil.Id.mumuSdkTitleAfterBack);
        titleView.setText(ResourceUtil.Strings.mumuSdkWalletBill);

        rootView.findViewById(ResourceUtil.Id.layoutBack)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // host comes from FormFragment.
                    host.onBackPressed();
                }
            });

        rootView.findViewById(ResourceUtil.Id.mumuSdkCloseBtn)
            .setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // handlePayStatus returning true means the host has dealt with closing; the
                    // host is finished only otherwise.
                    if (!host.handlePayStatus()) {
                        host.finish();
                    }
                }
            });

        normalTab.setOnClickListener(this);
        coinTab.setOnClickListener(this);
    }

    private void reload() {
        // The loading view is shown before the requests start. The presenter later replaces it
        // through showOrders, showEmptyState or showError.
        showLoading();
        presenter.loadHistory();
    }

    // ---- State machine ----

    public void showLoading() {
        loadingView.setVisibility(View.VISIBLE);
        contentContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void showError() {
        loadingView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.GONE);
    }

    /**
     * Sets messageView twice, and the later GONE is the value that stays.
     */
    public void showList() {
        loadingView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        listView.setVisibility(View.VISIBLE);
        messageView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
        messageView.setVisibility(View.GONE);
    }

    @Override
    public void showEmptyState(int tab) {
        // 如果当前tab不一致，且当前tab不是两者，就不更新
        if (currentTab != tab && currentTab != 2) {
            return;
        }

        // When the gate passes, updateTabColors also sets currentTab to tab. An empty first result
        // for tab 0 while currentTab is 2 therefore selects tab 0.
        updateTabColors(tab);
        messageView.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        contentContainer.setVisibility(View.VISIBLE);
        // The list is made INVISIBLE rather than GONE, so it keeps its layout space under the
        // message.
        listView.setVisibility(View.INVISIBLE);
        emptyView.setVisibility(View.GONE);
        if (tab == 0) {
            messageView.setText(
                ResourceUtil.Strings.mumuSdkBillPageNoBillSdkCoin);
        } else if (tab == 1) {
            messageView.setText(
                ResourceUtil.Strings.mumuSdkBillPageNoBillNormalCoin);
        }

    }

    // ---- View callbacks ----

    @Override
    public void showOrders(List<CoinOrder> orders, int tab) {
        // Empty results go through showEmptyState, which applies its own tab gate.
        if (orders == null || orders.size() == 0) {
            showEmptyState(tab);
            return;
        }

        // 只在当前 tab 与 在第一次没有加载的时候 且 新tab匹配时，刷新列表
        if (tab == 0 && (currentTab == 0 || currentTab == 2)) {
            showList();
            // setData replaces the adapter's list and mode, and notifyDataSetChanged redraws the
            // rows from it.
            adapter.setData(orders, 0);
            adapter.notifyDataSetChanged();
            stopLoadMore();

            updateTabColors(0);
        } else if (tab == 1 && (currentTab == 1 || currentTab == 2)) {
            showList();
            adapter.setData(orders, 1);
            adapter.notifyDataSetChanged();
            stopLoadMore();

            updateTabColors(1);
        } else {
            stopLoadMore();
        }

    }

    /**
     * This also sets currentTab. Any value other than 0 or 1 resets it to 2 and leaves the colors
     * as they were.
     */
    private void updateTabColors(int tab) {
        if (tab == 0) {
            coinTab.setTextColor(getActivity().getResources().getColor(
                ResourceUtil.Color.mumuSdkGlobalBrand));
            normalTab.setTextColor(getActivity().getResources().getColor(
                ResourceUtil.Color.mumuSdkGlobalWhite30));
            this.currentTab = 0;
        } else if (tab == 1) {
            coinTab.setTextColor(getActivity().getResources().getColor(
                ResourceUtil.Color.mumuSdkGlobalWhite30));
            normalTab.setTextColor(getActivity().getResources().getColor(
                ResourceUtil.Color.mumuSdkGlobalBrand));
            this.currentTab = 1;
        } else {
            this.currentTab = 2;
        }
    }

    @Override
    public void stopLoadMore() {
        // Delegates to the list's onLoadComplete. Every presenter path that ends a load-more round
        // calls this.
        listView.onLoadComplete();
    }

    @Override
    public boolean isAttached() {
        // The presenter checks this in each network callback, so responses that arrive after the
        // fragment is detached touch no views.
        return isAdded();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == ResourceUtil.Id.mumuSdkBillSdkCoinTab) {
            switchTab(0);
        } else if (id == ResourceUtil.Id.mumuSdkBillOtherTab) {
            switchTab(1);
        }
    }

    /**
     * updateTabColors runs first so that currentTab already equals the new tab when the presenter
     * calls showOrders or showEmptyState, and the tab gate passes. stopLoadMore then ends any
     * footer left over from the previous tab.
     */
    private void switchTab(int tab) {
        if (tab == 0) {
            updateTabColors(0);
            presenter.switchTab(0);
            stopLoadMore();
        } else if (tab == 1) {
            updateTabColors(1);
            presenter.switchTab(1);
            stopLoadMore();
        }
    }
}
