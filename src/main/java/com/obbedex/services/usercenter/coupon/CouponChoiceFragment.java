/*
 * Lets the user pick one coupon for a pending payment and hands the choice back to the fragment
 * that opened it. The arguments carry the total price as a yuan string and the current order;
 * onActivityCreated converts the price to fen, restores that selection, wires the list and asks
 * the server for the coupons that fit this price. Tapping a usable coupon, or the "no coupon"
 * header row, fills selectedOrder, and finishWithResult sends it to the target fragment's
 * onActivityResult and then pops the back stack. Back and isAvailable pop without a result, while
 * close reports a cancelled payment to the host.
 */
package com.obbedex.services.usercenter.coupon;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.CouponsChoiceEnvelope;
import com.obbedex.services.api.envelope.CouponsChoiceListEnvelope;
import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.TitleBarView;

import java.io.Serializable;
import java.util.ArrayList;

public class CouponChoiceFragment extends FormFragment implements Availability {

    /**
     * 已选中的优惠券
     */
    private CouponsChoiceEnvelope.Order selectedOrder = new CouponsChoiceEnvelope.Order();

    /**
     * 本次交易总价
     */
    private int priceFen = 0;

    /**
     * Header row meaning "use no coupon"; it is built in onCreateView but only put on the list
     * after a load returns at least one coupon.
     */
    private CouponSelectView couponHeader;
    private TextView emptyHintView;
    private ListView couponListView;
    private LoadingView loadingView;

    /**
     * Created in onActivityCreated, so it is null while only onCreateView has run; the header
     * listener checks for this.
     */
    private CouponListAdapter couponAdapter;


    /**
     * Coupon choice UI
     *
     * @param price total price in yuan
     * @param order the coupon choice currently selected
     * @return a new instance
     */
    public static CouponChoiceFragment newInstance(@NonNull String price, CouponsChoiceEnvelope.Order order) {
        // The keys here are read back in onActivityCreated; the price stays a yuan string until
        // then.
        CouponChoiceFragment fragment = new CouponChoiceFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable("select_coupon", order);
        bundle.putString("select_price", price);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkCouponSelect, container, false);

        TitleBarView titleBarView = (TitleBarView) rootView.findViewById(ResourceUtil.Id.titleBarView);
        // close button
        titleBarView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AnalyticsReporter.reportEvent("payment_cancel");
                // Close ends the whole payment as cancelled through the host instead of just
                // leaving this screen.
                host.notifyPayResult(Const.PayResult.CANCELED);
            }
        });

        // back button
        titleBarView.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Back leaves with no result, so the caller keeps the selection it already had.
                finishWithResult(false);
            }
        }, getString(ResourceUtil.Strings.mumuUserCenterCouponSelectTitle));

        couponListView = (ListView) rootView.findViewById(ResourceUtil.Id.mumuUcCouponSelectList);
        emptyHintView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuUcCouponSelectPlaceHolder);
        loadingView = (LoadingView) rootView.findViewById(ResourceUtil.Id.mumuUcCouponSelectLoading);

        couponListView.setCacheColorHint(Color.WHITE);
        // The adapter is cleared now and set again in onActivityCreated, so the header can later
        // be added while no adapter is attached.
        couponListView.setAdapter(null);


        // couponHeader is a field that outlives a view rebuild, so any earlier header is detached
        // before a new one replaces it.
        if (couponHeader != null) {
            couponListView.removeHeaderView(couponHeader);
        }

        // init couponHeader instance
        couponHeader = new CouponSelectView(getActivity()).setOnSelectListener(new CouponSelectView.OnSelectListener() {
            @Override
            public void onSelect() {
                // Choosing the header swaps in a fresh order with an empty coupon id and shouldPay
                // equal to the full price in fen.
                selectedOrder = createNoCouponOrder();
                if (couponAdapter != null) {
                    couponAdapter.setSelectedId(selectedOrder.getCouponId());
                }
                // The id was just set to "", so this always clears the header's selected mark.
                couponHeader.setSelect(!TextUtils.isEmpty(selectedOrder.getCouponId()));
                finishWithResult(true);
            }
        });

        return rootView;
    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Price arrives as a yuan string and is stored in fen, e.g. "12.5" becomes 1250. Casting
        // rounds to the nearest fen, so "0.999" becomes 100. A string that is not a number throws.
        priceFen = (int) Math.round(100 * Double.valueOf(getArguments().getString("select_price", "0"))); // price in FEN

        // Anything that is not an Order, including a missing argument, falls back to the no-coupon
        // order; this has to come after priceFen is set because that order copies it.
        Serializable object = getArguments().getSerializable("select_coupon");
        if (object instanceof CouponsChoiceEnvelope.Order) {
            selectedOrder = (CouponsChoiceEnvelope.Order) object;
        } else {
            selectedOrder = createNoCouponOrder();
        }

        couponAdapter = new CouponListAdapter(getActivity());
        // The adapter and the header both take the selected id, so exactly one of them looks
        // selected: the header when the id is empty.
        couponAdapter.setSelectedId(selectedOrder.getCouponId());
        couponHeader.setSelect(!TextUtils.isEmpty(selectedOrder.getCouponId()));

        couponListView.setAdapter(couponAdapter);
        couponListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Click positions count the header rows, so they are subtracted to get the adapter
                // index; with the header attached, tapping the first coupon gives 1 - 1 = 0.
                position -= couponListView.getHeaderViewsCount();

                CouponsEnvelope.Item item = couponAdapter.getItemAt(position);
                // Coupons that have a reason from the server do not respond to a click, and the
                // screen stays open.
                if (!couponAdapter.hasReason(item.getId())) {
                    // Worked numbers: price 1000 fen with a 300-fen coupon gives shouldPay 700 and
                    // deduct 300; with a 1500-fen coupon shouldPayRest is -500, so deduct becomes
                    // 999 and shouldPay 1.
                    int shouldPayRest = priceFen - item.getValue();
                    int deductPrice;
                    if (shouldPayRest <= 0) {
                        // coupon covers the whole price: keep 1 fen to pay
                        deductPrice = priceFen - 1;
                        shouldPayRest = 1;
                    } else {
                        // coupon covers part of the price
                        deductPrice = item.getValue();
                    }

                    // create order for current selected coupon
                    selectedOrder.setCouponId(item.getId());
                    selectedOrder.setCouponName(item.getTitle());
                    selectedOrder.setDeductPrice(deductPrice);
                    selectedOrder.setCouponPar(item.getValue());
                    selectedOrder.setShouldPay(shouldPayRest);

                    // Besides highlighting the row, this makes the header show as unselected,
                    // because the order now has a non-empty id.
                    couponAdapter.setSelectedId(item.getId());
                    couponHeader.setSelect(!TextUtils.isEmpty(selectedOrder.getCouponId()));

                    finishWithResult(true);
                }
            }
        });

        // Runs last because the request sends priceFen and the selected coupon id, and both are
        // set only above.
        loadCoupons();
    }

    @Override
    public boolean isAvailable() {
        // Calling this leaves the screen without a result and always returns true.
        finishWithResult(false);
        return true;
    }


    /**
     * Sends the order only when result is true and a target fragment exists; in every case the
     * back stack is popped, which closes this screen.
     */
    private void finishWithResult(boolean result) {
        Fragment target = getTargetFragment();
        if (result && target != null) {
            Intent data = new Intent();
            data.putExtra("select_coupon", selectedOrder);
            data.putExtra("select_price", priceFen);
            // Request code 2 with RESULT_OK; unlike the arguments, "select_price" here is the int
            // fen value, not the yuan string.
            target.onActivityResult(2, Activity.RESULT_OK, data);
        }
        getActivity().getSupportFragmentManager().popBackStack();
    }


    /**
     * order without a coupon
     */
    private CouponsChoiceEnvelope.Order createNoCouponOrder() {
        // Reads priceFen, so before onActivityCreated has set it, the order's shouldPay would be
        // 0.
        CouponsChoiceEnvelope.Order order = new CouponsChoiceEnvelope.Order();
        order.setCouponId("");
        order.setShouldPay(priceFen);
        order.setDeductPrice(0);
        order.setCouponPar(0);
        return order;
    }


    /**
     * choice coupons, for select tab, from network
     */
    private void loadCoupons() {
        loadingView.setVisibility(View.VISIBLE);

        // The server gets the price in fen and the current coupon id, which is empty when no
        // coupon is chosen.
        SdkApiClient.getInstance().requestCouponChoiceList(priceFen, selectedOrder.getCouponId(), new ApiCallback<CouponsChoiceListEnvelope>(getActivity()) {
            @Override
            public void onFailure(int statusCode, String errorMsg) {
                // The reply can arrive after the fragment has been detached, so views and the
                // activity are touched only while it is still added.
                if (isAdded()) {
                    // On failure the header is taken off, so only the empty hint and a toast
                    // remain and the no-coupon row can no longer be tapped.
                    if (couponListView.getHeaderViewsCount() > 0 && couponHeader != null) {
                        couponListView.removeHeaderView(couponHeader);
                    }

                    Toast.makeText(getActivity(), errorMsg, Toast.LENGTH_SHORT).show();

                    // show error here, empty placeholder as well
                    loadingView.setVisibility(View.GONE);
                    emptyHintView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onSuccess(CouponsChoiceListEnvelope body) {
                if (isAdded()) {
                    // loading visibility updated before emptyView
                    loadingView.setVisibility(View.GONE);
                    ArrayList<CouponsEnvelope.Item> items = body.getCoupons();

                    // The hint shows for both a null list and an empty list.
                    emptyHintView.setVisibility(items == null || items.isEmpty() ? View.VISIBLE : View.GONE);

                    if (items != null && !items.isEmpty()) {
                        if (couponListView.getHeaderViewsCount() > 0 && couponHeader != null) {
                            couponListView.removeHeaderView(couponHeader);
                        }

                        // reset the adapter around adding the header
                        couponListView.setAdapter(null);
                        couponListView.addHeaderView(couponHeader);
                        couponListView.setAdapter(couponAdapter);
                    }

                    // Both the items and the reasons go to the adapter; the reasons are what
                    // hasReason checks when a row is tapped.
                    couponAdapter.setItems(items);
                    couponAdapter.setReasons(body.getReasons());
                }
            }
        });
    }
}
