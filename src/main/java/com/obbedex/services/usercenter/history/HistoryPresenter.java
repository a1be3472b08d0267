/*
 * Loads both kinds of bill history page by page and pushes the results to a HistoryView.
 * loadHistory sends the SDK coin and normal consume requests together. Each converts its envelope
 * into a CoinOrder list, and dispatchToView shows nothing until both have succeeded. loadMore
 * requests the next page of one tab and appends it to that tab's cached list, while switchTab
 * replays the cached list without any request. Every network callback first checks view.isAttached
 * so that a late response touches no views.
 */
package com.obbedex.services.usercenter.history;

import android.app.Activity;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.NormalConsumeHistoryOrdersEnvelope;
import com.obbedex.services.api.envelope.SdkCoinHistoryOrdersEnvelope;
import com.obbedex.services.usercenter.history.model.CoinOrder;
import com.obbedex.services.util.ApiCallback;

import java.util.ArrayList;
import java.util.List;

public class HistoryPresenter implements Presenter {

    private HistoryView view;
    private Activity activity;

    /**
     * Cached lists per tab, null until a first successful response carries items. loadMore grows
     * them in place with addAll.
     */
    private ArrayList<CoinOrder> coinItems;
    private List<CoinOrder> normalItems;

    /**
     * Set by the initial callbacks, and dispatchToView needs both to be true.
     */
    private boolean coinLoaded = false;
    private boolean normalLoaded = false;

    public HistoryPresenter(Activity activity, HistoryView view) {
        this.view = view;
        this.activity = activity;
    }

    @Override
    public void loadHistory() {
        // Page 0 with 10 items per page. The normal consume request below uses the same values.
        SdkApiClient.getInstance().requestSdkCoinHistory(0, 10,
            new ApiCallback<SdkCoinHistoryOrdersEnvelope>(activity) {
                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (!view.isAttached()) {
                        return;
                    }
                    // Either request failing shows the error. If the other request succeeds later,
                    // its dispatchToView returns early because this flag is false.
                    coinLoaded = false;
                    view.showError();
                }

                @Override
                public void onSuccess(SdkCoinHistoryOrdersEnvelope envelope) {
                    if (!view.isAttached()) {
                        return;
                    }
                    coinLoaded = true;
                    // With a null envelope or null items, coinItems keeps its old value, which is
                    // null on a first load, so dispatchToView shows nothing.
                    if (envelope != null && envelope.items != null) {
                        coinItems = toCoinItems(envelope.items);
                    }
                    // Both success callbacks pass 0, so the coin tab is chosen first when both
                    // lists have orders.
                    dispatchToView(0);
                }
            }
        );

        SdkApiClient.getInstance().requestNormalConsumeHistory(0, 10,
            new ApiCallback<NormalConsumeHistoryOrdersEnvelope>(activity) {
                @Override
                public void onFailure(int errCode, String errMsg) {
                    if (!view.isAttached()) {
                        return;
                    }
                    normalLoaded = false;
                    view.showError();
                }

                @Override
                public void onSuccess(NormalConsumeHistoryOrdersEnvelope envelope) {
                    if (!view.isAttached()) {
                        return;
                    }
                    normalLoaded = true;
                    if (envelope != null && envelope.items != null) {
                        normalItems = toNormalItems(envelope.items);
                    }
                    dispatchToView(0);
                }
            }
        );
    }

    @Override
    public void loadMore(int tab) {
        if (tab == 0) {
            // More is requested only when the list is non-empty and its size is a multiple of 10.
            // For example, 15 items means the last page was short, so loading stops.
            if (coinItems == null || coinItems.size() == 0
                || !hasFullPage(coinItems.size())) {
                view.stopLoadMore();
                return;
            }

            // Page index is size / 10 with pages numbered from 0. For example, 20 cached items
            // request page 2.
            SdkApiClient.getInstance().requestSdkCoinHistory(coinItems.size() / 10, 10,
                new ApiCallback<SdkCoinHistoryOrdersEnvelope>(activity) {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (!view.isAttached()) {
                            return;
                        }
                        view.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(SdkCoinHistoryOrdersEnvelope envelope) {
                        if (!view.isAttached()) {
                            return;
                        }
                        if (envelope != null) {
                            List<CoinOrder> newItems = toCoinItems(envelope.items);
                            if (newItems.size() > 0) {
                                // The whole grown list is passed on, and the adapter then holds
                                // this same list.
                                coinItems.addAll(newItems);
                                view.showOrders(coinItems, 0);
                            } else {
                                // An empty page ends the load-more round without changing the
                                // list.
                                view.stopLoadMore();
                            }
                        } else {
                            view.stopLoadMore();
                        }
                    }
                }
            );
        } else if (tab == 1) {
            if (normalItems == null || normalItems.size() == 0
                || !hasFullPage(normalItems.size())) {
                view.stopLoadMore();
                return;
            }

            // Same paging rule as the coin tab, applied to normalItems.
            SdkApiClient.getInstance().requestNormalConsumeHistory(normalItems.size() / 10, 10,
                new ApiCallback<NormalConsumeHistoryOrdersEnvelope>(activity) {
                    @Override
                    public void onFailure(int errCode, String errMsg) {
                        if (!view.isAttached()) {
                            return;
                        }
                        view.stopLoadMore();
                    }

                    @Override
                    public void onSuccess(NormalConsumeHistoryOrdersEnvelope envelope) {
                        if (!view.isAttached()) {
                            return;
                        }
                        if (envelope != null) {
                            List<CoinOrder> newItems = toNormalItems(envelope.items);
                            if (newItems.size() > 0) {
                                normalItems.addAll(newItems);
                                view.showOrders(normalItems, 1);
                            } else {
                                view.stopLoadMore();
                            }
                        } else {
                            view.stopLoadMore();
                        }
                    }
                }
            );
        }
    }

    @Override
    public void switchTab(int tab) {
        if (tab == 0) {
            if (coinItems != null && coinItems.size() > 0) {
                view.showOrders(coinItems, 0);
            } else {
                view.showEmptyState(0);
            }
        } else if (tab == 1) {
            if (normalItems != null && normalItems.size() > 0) {
                view.showOrders(normalItems, 1);
            } else {
                view.showEmptyState(1);
            }
        }
    }

    // ---- Helpers ----

    private boolean hasFullPage(int count) {
        // For example, 10 or 20 give true and 15 gives false. Callers rule out 0 before calling
        // this.
        return count % 10 == 0;
    }

    private void dispatchToView(int lastLoadedTab) {
        // Waits until both initial requests have succeeded and both lists exist.
        if (!normalLoaded || !coinLoaded
            || coinItems == null || normalItems == null) {
            return;
        }

        // The tab given here is shown if it has orders, otherwise the other tab, otherwise the
        // empty state of the given tab. For example, an empty coin list with 3 normal orders leads
        // to showOrders(normalItems, 1).
        if (lastLoadedTab == 0) {
            if (coinItems.size() > 0) {
                view.showOrders(coinItems, 0);
            } else if (normalItems.size() > 0) {
                view.showOrders(normalItems, 1);
            } else {
                view.showEmptyState(0);
            }
        } else if (lastLoadedTab == 1) {
            if (normalItems.size() > 0) {
                view.showOrders(normalItems, 1);
            } else if (coinItems.size() > 0) {
                view.showOrders(coinItems, 0);
            } else {
                view.showEmptyState(1);
            }
        }
    }

    private ArrayList<CoinOrder> toCoinItems(
            List<SdkCoinHistoryOrdersEnvelope.Order> sources) {
        ArrayList<CoinOrder> dest = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            CoinOrder item = new CoinOrder();
            SdkCoinHistoryOrdersEnvelope.Order source = sources.get(i);
            // Pay type 0 marks coin orders for the adapter's status label. orderPrice is left
            // unset.
            item.orderPayType = 0;
            item.coin = source.coin;
            item.occurredTime = source.occurredTime;
            item.orderId = source.orderId;
            item.orderType = source.orderType;
            item.payMethod = source.pay_method;
            item.productName = source.productName;
            item.status = source.status;
            dest.add(item);
        }
        return dest;
    }

    private List<CoinOrder> toNormalItems(
            List<NormalConsumeHistoryOrdersEnvelope.Order> sources) {
        List<CoinOrder> dest = new ArrayList<>();
        for (int i = 0; i < sources.size(); i++) {
            CoinOrder item = new CoinOrder();
            NormalConsumeHistoryOrdersEnvelope.Order source = sources.get(i);
            // Pay type 1 marks normal orders. coin and orderType are left unset, and the adapter
            // does not read them in mode 1.
            item.orderPayType = 1;
            item.orderPrice = source.orderPrice;
            item.occurredTime = source.occurredTime;
            item.orderId = source.orderId;
            item.payMethod = source.pay_method;
            item.productName = source.productName;
            item.status = source.status;
            dest.add(item);
        }
        return dest;
    }
}
