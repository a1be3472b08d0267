/*
 * Supplies CouponItemView rows for a list of coupons. It keeps its own list of items, the
 * currently selected coupon id and a map from coupon id to the reason that coupon can't be used,
 * filled by setReasons. getView either binds an item plainly in simple mode or picks a Status from
 * expiry, reason and selection. setItems, addItem and setSelectedId notify the list of the change;
 * setReasons does not.
 */
package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.obbedex.services.api.envelope.CouponsChoiceListEnvelope;
import com.obbedex.services.api.envelope.CouponsEnvelope;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListAdapter extends BaseAdapter {

    private Context context;
    private List<CouponsEnvelope.Item> items = new ArrayList<>();
    private String selectedId = "";
    private Map<String, String> reasonMap = new HashMap<>();
    /**
     * Once set through setSimpleMode it can't be turned off; rows then show only expired-or-not.
     */
    private boolean simpleMode = false;
    /**
     * Captured in seconds at construction; each row's expiry is judged against this moment.
     */
    private long nowSeconds = System.currentTimeMillis() / 1000;

    CouponListAdapter(Context context) {
        this.context = context;
    }

    public void setSimpleMode() {
        simpleMode = true;
    }

    public void setReasons(@Nullable ArrayList<CouponsChoiceListEnvelope.Reason> reasons) {
        // Old reasons are cleared first, a null list leaves the map empty, and a later reason for
        // the same coupon id overwrites an earlier one. No redraw is requested, so a following
        // setItems or setSelectedId is needed before rows show the change.
        reasonMap.clear();
        if (reasons != null) {
            for (CouponsChoiceListEnvelope.Reason reason : reasons) {
                reasonMap.put(reason.getCouponId(), reason.getReason());
            }
        }
    }

    public boolean hasReason(String id) {
        return reasonMap.containsKey(id);
    }

    public void setItems(List<CouponsEnvelope.Item> items) {
        this.items.clear();
        // The caller's items are copied into the adapter's own list, so later changes to the
        // caller's list don't reach the adapter.
        if (items != null && !items.isEmpty()) {
            this.items.addAll(items);
        }
        super.notifyDataSetChanged();
    }

    public void addItem(CouponsEnvelope.Item item) {
        // New items go to the top, at position 0.
        items.add(0, item);
        super.notifyDataSetChanged();
    }

    public void setSelectedId(String id) {
        // A null or empty id becomes an empty string, so the equals call in getView never runs on
        // null.
        selectedId = TextUtils.isEmpty(id) ? "" : id;
        super.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    public CouponsEnvelope.Item getItemAt(final int position) {
        return items.get(position);
    }

    @Override
    public Object getItem(final int position) {
        return getItemAt(position);
    }

    @Override
    public long getItemId(final int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        CouponsEnvelope.Item item = getItemAt(position);
        CouponItemView couponItemView;
        if (parent instanceof CouponItemView) {
            couponItemView = (CouponItemView) parent;
        } else {
            couponItemView = new CouponItemView(context);
        }
        if (simpleMode) {
            couponItemView.bind(item);
        } else {
            // Precedence is expired, then reason, then selection: a selected coupon that also has
            // a reason shows DISABLE with that reason as its remark.
            CouponItemView.Status status = nowSeconds > item.getExpiredTime() ? CouponItemView.Status.EXPIRED
                : hasReason(item.getId()) ? CouponItemView.Status.DISABLE
                : selectedId.equals(item.getId()) ? CouponItemView.Status.SELECT : CouponItemView.Status.UN_SELECT;
            // reasonMap.get returns null when there is no reason, and the item view then hides the
            // remark line.
            couponItemView.bindWithStatus(item, status, reasonMap.get(item.getId()));
        }
        return couponItemView;
    }
}
