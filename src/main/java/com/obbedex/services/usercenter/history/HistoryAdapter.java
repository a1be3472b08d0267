/*
 * Binds a list of CoinOrder records to reusable bill rows in a ListView. setData swaps in the list
 * and a display mode, and the caller must then call notifyDataSetChanged. getView inflates or
 * recycles a row, caches its six text views in a ViewHolder stored as the row's tag, and fills
 * them from the order at that position. The display mode picks which amount view is shown and how
 * it is formatted, and two private helpers turn the order's status and pay type into a label and a
 * text color.
 */
package com.obbedex.services.usercenter.history;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.obbedex.services.usercenter.history.model.CoinOrder;
import com.obbedex.services.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for bill (coin history) list items.
 */
public class HistoryAdapter extends BaseAdapter {

    /**
     * Kept for string formatting and color lookups in getView and the helpers.
     */
    private Context context;
    private LayoutInflater inflater;
    private int displayMode;  // 0 = SDK coin orders, 1 = normal consume orders
    /**
     * Starts empty, so getCount returns 0 before setData. setData stores the caller's list
     * reference, so the adapter and its caller share one list.
     */
    private List<CoinOrder> items = new ArrayList<>();

    public HistoryAdapter(Context c) {
        this.context = c;
        inflater = LayoutInflater.from(c);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to an order when the data
        // changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A null convertView means there is no recycled row. The layout is inflated with
        // attachToRoot false so that the ListView can attach it.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = inflater.inflate(
                ResourceUtil.Layout.mumuSdkBillItemView, parent, false);
            viewHolder.nameView =
                (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkBillItemName);
            viewHolder.timeView =
                (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkBillItemTime);
            viewHolder.simpleAmountView =
                (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkBillItemSdkCoinNum);
            viewHolder.amountView =
                (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkBillItemNormalCoinNum);
            viewHolder.payMethodView =
                (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkBillItemPayMethodName);
            viewHolder.statusView =
                (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkBillItemStatus);
            convertView.setTag(viewHolder);
        } else {
            // Recycled rows carry the holder set by setTag, so binding a row needs no findViewById
            // calls.
            viewHolder = (ViewHolder) convertView.getTag();
        }

        CoinOrder order = items.get(position);
        // Null entries are skipped, which leaves a recycled row showing whatever it held before.
        if (order != null) {
            // --- Display name ---
            viewHolder.nameView.setText(order.productName);

            viewHolder.timeView.setText(order.occurredTime);

            // Any mode other than 1, not just 0, takes the SDK coin branch.
            if (displayMode == 1) {
                // Normal consume orders
                viewHolder.simpleAmountView.setVisibility(View.GONE);
                viewHolder.amountView.setVisibility(View.VISIBLE);
                viewHolder.payMethodView.setVisibility(View.VISIBLE);

                viewHolder.amountView.setText(context.getString(
                    ResourceUtil.Strings.mumuSdkBillPageGoodsPriceFormat,
                    String.valueOf(order.orderPrice)));
                viewHolder.payMethodView.setText(order.payMethod);
                viewHolder.statusView.setText(
                    getStatusText(order.status, order.orderPayType));
            } else {
                // SDK coin orders
                viewHolder.simpleAmountView.setVisibility(View.VISIBLE);
                viewHolder.amountView.setVisibility(View.GONE);
                viewHolder.payMethodView.setVisibility(View.GONE);

                // The coin amount format depends on the order type
                if (order.orderType == 0) {
                    viewHolder.simpleAmountView.setText(context.getString(
                        ResourceUtil.Strings.mumuSdkBillPageRechargePriceFormat,
                        String.valueOf(order.coin)));
                } else {
                    viewHolder.simpleAmountView.setText(context.getString(
                        ResourceUtil.Strings.mumuSdkBillPageRechargePriceFormatOther,
                        String.valueOf(order.coin)));
                }
                viewHolder.statusView.setText(
                    getStatusText(order.status, order.orderPayType));
            }

            // The color is applied in both modes and depends only on status, not on pay type.
            viewHolder.statusView.setTextColor(getStatusColor(order.status));
        }

        return convertView;
    }

    /**
     * Update the list data.
     *
     * @param items       list of CoinOrder to display
     * @param displayMode 0 = SDK coin mode, 1 = normal consume mode
     */
    public void setData(List<CoinOrder> items, int displayMode) {
        // No notification is sent here. The fragment calls notifyDataSetChanged right after.
        this.items = items;
        this.displayMode = displayMode;
    }

    // ---- Internal helpers ----

    private int getStatusColor(int status) {
        // Status 0 gets the bill status color. Status 1 and every other value get the brand color.
        if (status == 1) {
            return context.getResources().getColor(
                ResourceUtil.Color.mumuSdkGlobalBrand);
        } else if (status == 0) {
            return context.getResources().getColor(
                ResourceUtil.Color.mumuSdkGlobalBillStatus);
        }
        return context.getResources().getColor(
            ResourceUtil.Color.mumuSdkGlobalBrand);
    }

    /**
     * latestPayType is the order's orderPayType, which the presenter sets to 0 for coin orders and
     * 1 for normal ones. Status 0 gets the same label under both pay types, and status 1 gets a
     * different label for each. Any other pair, such as pay type 2 or status 3, falls through to
     * the last label.
     */
    private String getStatusText(int status, int latestPayType) {
        if (latestPayType == 1) {
            if (status == 0) return "未完成";
            if (status == 1) return "成功";
        } else if (latestPayType == 0) {
            if (status == 0) return "未完成";
            if (status == 1) return "支付成功";
        }
        return "未知";
    }

    /**
     * One holder per inflated row, kept in the row's tag.
     */
    private static class ViewHolder {
        public TextView nameView;
        public TextView timeView;
        public TextView simpleAmountView;
        public TextView amountView;
        public TextView payMethodView;
        public TextView statusView;
    }
}
