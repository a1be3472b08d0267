/*
 * Wallet screen with two tabs: platform-coin recharge and the user's coupons. onCreateView builds
 * the title bar, tabs and both panels only once and keeps rootView for later rebuilds;
 * onActivityCreated attaches the coupon adapter and requests the wallet config. applyWalletConfig
 * shows the enabled tabs and their unread badges, then picks a starting tab from the config and
 * the requested tabChoice and clicks it. Each tab click switches panels and reloads that tab from
 * the server. A coin choice creates a recharge order and starts payment, and the extra last grid
 * cell opens custom recharge using the rate and customChoiceId saved by the last coin load.
 */
package com.obbedex.services.usercenter.coupon;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.CoinChoicesEnvelope;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.api.envelope.SdkCoinRechargeOrderEnvelope;
import com.obbedex.services.api.envelope.WalletConfigEnvelope;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.cache.ImageLoader;
import com.obbedex.services.usercenter.history.HistoryFragment;
import com.obbedex.services.usercenter.recharge.CustomRechargeFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.Logger;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.MuMuLinearListView;
import com.obbedex.services.view.TitleBarView;

import java.util.ArrayList;

/**
 * 优惠券 & 平台币充值
 */
public class WalletFragment extends FormFragment {

    /**
     * Kept across view rebuilds so the views and listeners set up in onCreateView are created only
     * once.
     */
    private View rootView;  // fragment's root view

    private LoadingView loadingView;

    private View tabContainer;

    private View coinTab;
    private View coinUnreadBadge;

    private View couponTab;
    private View couponUnreadBadge;

    private View coinPanel; // 充值
    private View couponPanel;  // 优惠券

    // Coin related
    private View coinLoadingView;
    private TextView balanceText;
    private TextView coinHintView;
    private GridView coinGrid;
    private CoinChoiceListener coinChoiceListener;
    private CoinChoiceAdapter coinChoiceAdapter;
    /**
     * Both are filled by handleCoinChoices and stay 0 until a coin load succeeds; the custom
     * recharge cell passes them on.
     */
    private int rate;
    private int customChoiceId;

    // Coupon related
    private CouponExchangeView exchangeView;
    private MuMuLinearListView couponList;
    private View couponEmptyView;
    private LoadingView couponLoadingView;
    private CouponListAdapter couponAdapter;
    /**
     * Comes from the arguments on each onCreateView; pickTab and applyWalletConfig compare it with
     * "wallet", "coin_recharge" and "coupon".
     */
    private String tabChoice;


    /**
     * all in one NewInstance
     * @param choice "wallet", "coin_recharge", "coupon"
     * @return a new instance
     */
    public static WalletFragment newInstance(String choice) {
        Bundle bundle = new Bundle();
        bundle.putString("config_tab_choice", choice);
        WalletFragment fragment = new WalletFragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The view tree is built only on the first call; later calls reuse it.
        if (rootView == null) {
            rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkWalletDisplay, container, false);

            TitleBarView titleBarView = (TitleBarView) rootView.findViewById(ResourceUtil.Id.titleBarView);
            // close button
            titleBarView.setCloseButtonListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The page closes only when handlePayStatus returns false.
                    if (!host.handlePayStatus()) {
                        host.exitPage();
                    }
                }
            });

            // back button
            titleBarView.showBackButton(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    host.goBack();
                }
            }, getString(ResourceUtil.Strings.mumuUserCenterWalletTitle));
            titleBarView.setBackTextSize(host.getResources().getDimension(ResourceUtil.Dimen.mumuSdkSubtitleTextLarge));

            titleBarView.setRightText(getString(ResourceUtil.Strings.mumuSdkWalletBill), true, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The right-hand title text opens the bill history page.
                    host.pushFragment(HistoryFragment.newInstance(), true);
                }
            });
            // tabs
            tabContainer = rootView.findViewById(ResourceUtil.Id.mumuSdkWalletTab);
            coinTab = rootView.findViewById(ResourceUtil.Id.mumuSdkWalletTabCoin);
            coinUnreadBadge = rootView.findViewById(ResourceUtil.Id.mumuSdkWalletTabCoinRedDot);
            couponTab = rootView.findViewById(ResourceUtil.Id.mumuSdkWalletTabCoupon);
            couponUnreadBadge = rootView.findViewById(ResourceUtil.Id.mumuSdkWalletTabCouponRedDot);

            loadingView = (LoadingView) rootView.findViewById(ResourceUtil.Id.mumuSdkDisplayLoading);

            // The tab listeners read coinPanel and couponPanel when clicked, and those fields are
            // assigned a few lines below, before any click can happen.
            coinTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coinTab.setSelected(true);
                    couponTab.setSelected(false);
                    coinPanel.setVisibility(View.VISIBLE);
                    couponPanel.setVisibility(View.GONE);

                    // Each switch to the coin tab requests the choices again and hides the coin
                    // badge.
                    loadCoinChoices();
                }
            });

            couponTab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    coinTab.setSelected(false);
                    couponTab.setSelected(true);
                    coinPanel.setVisibility(View.GONE);
                    couponPanel.setVisibility(View.VISIBLE);

                    // Each switch to the coupon tab requests the coupons again and hides the
                    // coupon badge.
                    loadCoupons();
                }
            });

            coinPanel = rootView.findViewById(ResourceUtil.Id.mumuSdkDisplayCoin);
            couponPanel = rootView.findViewById(ResourceUtil.Id.mumuSdkDisplayCoupon);

            // 平台币充值相关

            // 平台币充值说明
            coinPanel.findViewById(ResourceUtil.Id.mumuUcCoinNotice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = SdkApiClient.getInstance().getCoinIntroUrl();
                    openWebDialog(url);
                }
            });

            coinLoadingView = coinPanel.findViewById(ResourceUtil.Id.mumuUcCoinLoading);

            balanceText = (TextView) coinPanel.findViewById(ResourceUtil.Id.mumuSdkCoinBalance);
            coinHintView = (TextView) coinPanel.findViewById(ResourceUtil.Id.mumuSdkWalletRate);

            coinGrid = (GridView) coinPanel.findViewById(ResourceUtil.Id.mumuSdkCoinChoices);
            coinChoiceListener = new CoinChoiceListener() {
                @Override
                public void onCoinChoiceClick(CoinChoicesEnvelope.CoinChoiceItem item) {
                    if (item != null) {
                        // The server first creates a recharge order for the chosen price, coins
                        // and choice id; payment starts only when that succeeds.
                        SdkApiClient.getInstance().requestSdkCoinRecharge(item.price, item.coins, item.getChoiceId(), new ApiCallback<SdkCoinRechargeOrderEnvelope>(host) {
                            @Override
                            public void onFailure(int statusCode, String errorMsg) {
                                if (isAdded()) {
                                    MessageToast.showText(errorMsg);
                                }
                            }

                            @Override
                            public void onSuccess(SdkCoinRechargeOrderEnvelope body) {
                                if (isAdded()) {
                                    // The order id, product fields and notify URL all come from
                                    // the server's order reply.
                                    LaunchActivity.startPayment(
                                            host,
                                            body.data.orderId,
                                            String.valueOf(body.data.productId),
                                            body.data.productName,
                                            String.valueOf(body.data.productPrice),
                                            body.data.notify_url,
                                            null,
                                            "",
                                            "",
                                            2);
                                }
                            }
                        });
                    }
                }

                @Override
                public void onCustomChoiceClick(int rate) {
                    // rate is the fragment's field from the last coin load, so it is 0 if no load
                    // has succeeded yet; customChoiceId is read the same way.
                    host.pushFragment(CustomRechargeFragment.newInstance(rate, customChoiceId), true);
                }
            };

            // Coupon related here
            // coupon notice
            couponPanel.findViewById(ResourceUtil.Id.mumuUcCouponNotice).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = SdkApiClient.getInstance().getCouponFaqUrl();
                    openWebDialog(url);
                }
            });

            exchangeView = (CouponExchangeView) couponPanel.findViewById(ResourceUtil.Id.mumuUcCouponExchangeView);
            couponList = (MuMuLinearListView) couponPanel.findViewById(ResourceUtil.Id.mumuUcCouponList);

            couponEmptyView = couponPanel.findViewById(ResourceUtil.Id.mumuUcCouponPlaceHolder);
            couponLoadingView = (LoadingView) couponPanel.findViewById(ResourceUtil.Id.mumuUcCouponLoading);

            exchangeView.setOnExchangeListener(new CouponExchangeView.OnExchangeListener() {
                @Override
                public void onExchanged(@NonNull CouponsEnvelope.Item item) {
                    // couponAdapter is read when an exchange happens, so this relies on
                    // onActivityCreated having created it.
                    couponAdapter.addItem(item);
                    // An exchanged coupon is added locally, so the empty hint and the rebuilt list
                    // update without asking the server again.
                    couponEmptyView.setVisibility(couponAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    couponList.rebuildViews();
                }
            });
        } else {
            // A reused rootView may still be attached to its old parent, and a view cannot be
            // added to a second parent; any pending transition is ended first so removeView takes
            // effect.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (parent != null) {
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }
        }

        tabChoice = getArguments().getString("config_tab_choice");

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A new adapter is made on every activity creation and set on the reused list, before
        // loadWalletConfig can fire a tab click that loads coupons into it.
        couponAdapter = new CouponListAdapter(getContext());
        couponAdapter.setSimpleMode();
        couponList.setAdapter(couponAdapter);
        loadWalletConfig();
    }


    private void loadWalletConfig() {
        // Hides the tabs and both panels until the config answers.
        showLoadingState();

        SdkApiClient.getInstance().requestWalletConfig(new ApiCallback<WalletConfigEnvelope>(getActivity()) {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                if (isAdded()) {
                    MessageToast.showText(errorMsg);
                    // On failure the tabs stay invisible and no tab is clicked.
                    hideLoadingState();
                }
            }

            @Override
            public void onSuccess(WalletConfigEnvelope body) {
                if (isAdded()) {
                    applyWalletConfig(body);
                    hideLoadingState();
                }
            }
        });
    }


    /**
     * Apply wallet config, show tabs, default choice tab
     * @param body config envelope
     */
    private void applyWalletConfig(WalletConfigEnvelope body) {
        // A null body makes both tabs visible and opens the coin tab.
        if (body == null) {
            // no config: show both tabs and the coin panel
            tabContainer.setVisibility(View.VISIBLE);
            coinTab.setVisibility(View.VISIBLE);
            couponTab.setVisibility(View.VISIBLE);
            coinTab.performClick();
            return;
        }

        // A tab is shown only when its section exists and is enabled; both checks also make
        // tabContainer visible again after showLoadingState hid it.
        if (body.data != null && body.data.coin != null && body.data.coin.enabled) {
            tabContainer.setVisibility(View.VISIBLE);
            coinTab.setVisibility(View.VISIBLE);

            // Badges are only switched on here; opening the tab is what hides them.
            if (body.data.coin.unReadCount > 0) {
                coinUnreadBadge.setVisibility(View.VISIBLE);
            }
        }

        if (body.data != null && body.data.coupon != null && body.data.coupon.enabled) {
            tabContainer.setVisibility(View.VISIBLE);
            couponTab.setVisibility(View.VISIBLE);

            if (body.data.coupon.unReadCount > 0) {
                couponUnreadBadge.setVisibility(View.VISIBLE);
            }
        }

        // A tab the config preselects wins over the requested choice. When neither applies,
        // "coupon" opens the coupon tab, and anything else opens the coin tab unless only the
        // coupon tab is visible.
        String defaultTab = pickTab(body);
        if ("coin_recharge".equals(defaultTab)) {
            coinTab.performClick();
        } else if ("coupon".equals(defaultTab)) {
            couponTab.performClick();
        } else if ("NONE".equals(defaultTab)) {
            // no tab preselected by the config, fall back to the requested choice
            if ("coupon".equals(tabChoice) || (coinTab.getVisibility() != View.VISIBLE && couponTab.getVisibility() == View.VISIBLE)) {
                couponTab.performClick();
            } else if ("coin_recharge".equals(tabChoice)) {
                coinTab.performClick();
            } else {
                coinTab.performClick();
            }
        }
    }

    /**
     * pick one tab for default choice, considering both current tabChoice and response data
     * @param data response data
     * @return defaultTab name
     */
    private String pickTab(WalletConfigEnvelope data) {
        // A tab is preselected only when the server marks it selected, the requested choice is
        // "wallet" or that tab's own name, and the tab is visible; for example "wallet" with only
        // coupon.isSelected and a visible coupon tab returns "coupon".
        boolean isCoinEnabled = false;
        // coin settings first
        if (data.data != null && data.data.coin != null && data.data.coin.isSelected && ("wallet".equals(tabChoice) || "coin_recharge".equals(tabChoice)) && coinTab.getVisibility() == View.VISIBLE) {
            isCoinEnabled = true;
        }

        boolean isCouponEnabled = false;
        if (data.data != null && data.data.coupon != null && data.data.coupon.isSelected && ("wallet".equals(tabChoice) || "coupon".equals(tabChoice)) && couponTab.getVisibility() == View.VISIBLE) {
            isCouponEnabled = true;
        }

        // When both qualify, the coin tab wins.
        if (isCoinEnabled && isCouponEnabled) {
            return "coin_recharge";
        } else if (isCoinEnabled) { // coin only
            return "coin_recharge";
        } else if (isCouponEnabled) { // coin is disabled, coupon is enabled
            return "coupon";
        } else {
            return "NONE";
        }
    }


    private void showLoadingState() {
        loadingView.startLoading();
        // INVISIBLE keeps the tab bar's space in the layout while it is hidden.
        tabContainer.setVisibility(View.INVISIBLE);
        coinPanel.setVisibility(View.GONE);
        couponPanel.setVisibility(View.GONE);
    }

    private void hideLoadingState() {
        loadingView.stopLoading();
    }


    /**
     * load choices of coin
     */
    private void loadCoinChoices() {
        // The badge is cleared as soon as the request starts, whether or not it later succeeds.
        coinUnreadBadge.setVisibility(View.GONE);

        SdkApiClient.getInstance().requestCoinChoices(new NetworkCallback(getActivity()) {
            @Override
            public void onSuccess(Object envelope) {
                handleCoinChoices((CoinChoicesEnvelope) envelope);
            }

            public void handleCoinChoices(CoinChoicesEnvelope data) {
                // The base callback's onSuccess runs first, then the grid is filled.
                super.onSuccess(data);

                coinLoadingView.setVisibility(View.GONE);

                // Saved for the custom recharge cell, which passes them to CustomRechargeFragment.
                rate = data.data.rate;
                customChoiceId = data.data.customChoiceId;

                balanceText.setText(String.valueOf(data.data.balance));
                // A new adapter is made on every load, so the grid always shows the latest choices
                // plus the custom cell.
                coinChoiceAdapter = new CoinChoiceAdapter(data.data.choices, data.data.rate, coinChoiceListener);
                coinGrid.setAdapter(coinChoiceAdapter);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);

                coinLoadingView.setVisibility(View.GONE);
            }
        });
    }

    /**
     * load the user's coupons
     */
    private void loadCoupons() {
        couponUnreadBadge.setVisibility(View.GONE);

        SdkApiClient.getInstance().requestCoupons(new NetworkCallback(getActivity()) {
            @Override
            public void onSuccess(Object envelope) {
                handleCoupons((CouponsEnvelope) envelope);
            }

            public void handleCoupons(CouponsEnvelope data) {
                couponAdapter.setItems(data.getCoupons());
                // The empty hint is hidden only when the code is 0 and the list is non-empty;
                // otherwise, or on failure, it stays visible.
                couponEmptyView.setVisibility(data.getCode() == 0 && data.getCoupons() != null && !data.getCoupons().isEmpty() ? View.GONE : View.VISIBLE);
                // MuMuLinearListView is rebuilt here after the data changes, as in the exchange
                // listener.
                couponList.rebuildViews();
                couponLoadingView.setVisibility(View.GONE);
            }

            @Override
            public void onFailure(String errorMsg) {
                super.onFailure(errorMsg);
                couponEmptyView.setVisibility(View.VISIBLE);
                couponLoadingView.setVisibility(View.GONE);
            }
        });
    }


    /**
     * The adapter reports taps on a fixed choice or on the custom cell through this callback.
     */
    private interface CoinChoiceListener {

        /**
         * on custom choice click
         */
        void onCustomChoiceClick(int rate);

        /**
         * on recharge button click
         */
        void onCoinChoiceClick(CoinChoicesEnvelope.CoinChoiceItem contentObject);
    }


    /**
     * Grid adapter that shows each server coin choice, followed by one extra cell for a custom
     * amount.
     */
    private class CoinChoiceAdapter extends BaseAdapter {

        private ArrayList<CoinChoicesEnvelope.CoinChoiceItem> choices;

        private CoinChoiceListener listener;

        private ImageLoader imageLoader;
        private ImageLoader.LoadOptions imageOptions;

        public CoinChoiceAdapter(ArrayList<CoinChoicesEnvelope.CoinChoiceItem> choices, long rate, CoinChoiceListener listener) {
            this.choices = choices;
            this.listener = listener;

            imageLoader = new ImageLoader(getActivity());
            imageOptions = new ImageLoader.LoadOptions()
                    .setCache(true)
                    .setResize(true);
        }

        @Override
        public int getCount() {
            // The last position, index choices.size(), is the custom cell; with 6 choices the
            // count is 7 and position 6 is custom.
            return choices.size() + 1; // always one more for custom choices
        }

        @Override
        public Object getItem(int position) {
            // The custom cell's item is the string "custom", not a CoinChoiceItem.
            return position < choices.size() ? choices.get(position) : "custom";
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reused cells keep the state of their earlier item; getView resets it below.
            if (convertView == null) {
                convertView = View.inflate(getContext(), ResourceUtil.Layout.mumuSdkCoinChoiceItem, null);
            }

            final TextView priceView = (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkCoinChoicePrice);
            final TextView coinView = (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkCoinChoiceCoins);
            final TextView customView = (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkCoinChoiceCustom);
            final View normalContentView = convertView.findViewById(ResourceUtil.Id.mumuSdkCoinChoiceNormal);
            final ImageView imageView = (ImageView) convertView.findViewById(ResourceUtil.Id.mumuSdkCoinChoiceActivityIv);

            // Cells are recycled, so each branch sets both content views' visibility and its own
            // click listener; the label of an earlier item is hidden first.
            imageView.setVisibility(View.GONE);
            if (position < choices.size()) {
                normalContentView.setVisibility(View.VISIBLE);
                customView.setVisibility(View.INVISIBLE);

                final CoinChoicesEnvelope.CoinChoiceItem item = choices.get(position);

                priceView.setText(String.format("%s元", item.price));
                coinView.setText(String.format("%s%s", item.coins, getString(ResourceUtil.Strings.mumuSdkCoinUnit)));

                // The label is an image source that the image loader shows with caching and
                // resizing.
                if (!TextUtils.isEmpty(item.label)) {
                    imageView.setVisibility(View.VISIBLE);
                    imageLoader.display(item.label, imageView, imageOptions);
                }

                // The listener is set again on each bind, so a reused cell calls back with its
                // current item.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        listener.onCoinChoiceClick(item);
                    }
                });
            } else {
                // custom choice
                normalContentView.setVisibility(View.INVISIBLE);
                customView.setVisibility(View.VISIBLE);

                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // rate here is WalletFragment's field, because this inner class reads the
                        // enclosing fragment's state.
                        listener.onCustomChoiceClick(rate);
                    }
                });
            }

            return convertView;
        }
    }


    private void openWebDialog(String url) {
        // The URL is logged before the dialog is shown.
        Logger.innerDebug(url);
        WebDialogFragment.showDialog(getActivity(), url);
    }
}
