/*
 * Callbacks the presenter uses to drive the bill screen, with tab 0 for SDK coin orders and tab 1
 * for normal orders.
 */
package com.obbedex.services.usercenter.history;

import com.obbedex.services.usercenter.history.model.CoinOrder;

import java.util.List;

interface HistoryView {
    void showError();
    void showOrders(List<CoinOrder> orders, int tab);
    void showEmptyState(int tab);
    void stopLoadMore();
    boolean isAttached();
}
