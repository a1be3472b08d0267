/*
 * Shows a list of gift codes fetched from the server and switches between loading, error, empty
 * and list views. loadGifts hides everything except the spinner. The callback's showGifts then
 * stores the returned list in the gifts field and attaches a new GiftAdapter that reads that
 * field. GiftAdapter.getView fills each row and passes it to bindItem. bindItem and
 * LayoutChangeListener keep a state byte on each item, so a row first measures its instructions
 * text and then shows or hides an expand toggle. The reload button calls loadGifts again.
 */
package com.obbedex.services.usercenter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.GiftEnvelope;
import com.obbedex.services.api.network.NetworkCallback;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.Const;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.LoadingView;
import com.obbedex.services.view.MessageToast;
import com.obbedex.services.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class GiftListFragment extends FormFragment implements Availability {
    private ListView giftList;
    private TextView emptyText;
    private LoadingView loadingView;
    private View errorView;

    /**
     * Holds the last list the server returned. It is replaced on each successful load, and
     * GiftAdapter reads this field directly instead of keeping its own copy.
     */
    private ArrayList<GiftEnvelope.Item> gifts;
    /**
     * A new adapter is created on each successful load; the old one is never told the data
     * changed.
     */
    private GiftAdapter adapter;

    public static GiftListFragment newInstance() {
        return new GiftListFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.Layout.mumuSdkGiftLayout, container, false);

        final TitleBarView titleBarView = view.findViewById(ResourceUtil.Id.titleBarView);
        titleBarView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finishWithResult(Const.PayResult.CANCELED);
            }
        });
        titleBarView.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        }, getString(ResourceUtil.Strings.mumuSdkGiftTitle));

        giftList = view.findViewById(ResourceUtil.Id.mumuSdkGiftList);
        emptyText = view.findViewById(ResourceUtil.Id.mumuSdkGiftPlaceHolder);
        loadingView = view.findViewById(ResourceUtil.Id.mumuSdkGiftLoading);
        errorView = view.findViewById(ResourceUtil.Id.mumuSdkGiftReloadLayout);
        view.findViewById(ResourceUtil.Id.mumuSdkGiftReloadBtn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadGifts();
            }
        });
        loadGifts();

        return view;
    }

    /**
     * Returns false on every call, whatever the load state.
     */
    @Override
    public boolean isAvailable() {
        return false;
    }

    /**
     * The reload button also calls this. It first resets the screen to the loading state, so an
     * earlier error layout or list stays hidden while the new request runs.
     */
    public void loadGifts() {
        errorView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        giftList.setVisibility(View.GONE);
        emptyText.setVisibility(View.GONE);
        // The callback is built with the host activity. The response is cast to GiftEnvelope, so
        // requestGifts must deliver that type.
        SdkApiClient.getInstance().requestGifts(new NetworkCallback(getActivity()) {
            @Override
            public void onResult(Object response) {
                showGifts((GiftEnvelope) response);
            }

            // Exactly one of the list or the placeholder becomes visible. With zero gifts the
            // placeholder shows and the list stays gone. The error layout is hidden again in both
            // cases.
            public void showGifts(GiftEnvelope response) {
                gifts = response.getGiftList();
                loadingView.setVisibility(View.GONE);
                emptyText.setVisibility(gifts.isEmpty() ? View.VISIBLE : View.GONE);
                giftList.setVisibility(gifts.isEmpty() ? View.GONE : View.VISIBLE);
                errorView.setVisibility(View.GONE);
                // Attaching a new adapter on every load makes the ListView rebuild all rows from
                // the new gifts list.
                adapter = new GiftAdapter();
                giftList.setAdapter(adapter);
            }

            @Override
            public void onError(String errorMsg) {
                // Any request error shows only the reload layout. The error message itself is not
                // displayed.
                errorView.setVisibility(View.VISIBLE);
                loadingView.setVisibility(View.GONE);
                giftList.setVisibility(View.GONE);
                emptyText.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Caches a row's child views so a recycled row skips findViewById. It is also stored as a view
     * tag so click handlers can recover the row from the clicked view.
     */
    private static final class ItemHolder {
        private View container;
        private TextView snText;
        private ImageView toggleIcon;
        private TextView copyButton;
        private TextView nameText;
        private TextView validText;
        private TextView contentText;
        private TextView instructionsText;
        private ImageView expiredIcon;
    }

    // More states: 0 not measured yet, 1 text fits, 2 collapsed with toggle, 3 expanded with toggle.
    public static void bindItem(ItemHolder holder, GiftEnvelope.Item item) {
        // A null holder or item is ignored. The switch reads the state byte stored on the item, so
        // an item bound into a recycled row gets back its collapsed or expanded look. Unknown
        // values leave the row untouched.
        if (holder == null || item == null) return;
        switch (item.getMore()) {
            case 0:
            case 1:
                // States 0 and 1 clear the toggle, its tags and the row click listener, so a
                // recycled row that used to expand stops reacting to taps. INVISIBLE, unlike GONE,
                // keeps the icon's space in the layout.
                holder.toggleIcon.setVisibility(View.INVISIBLE);
                holder.toggleIcon.setTag(null);
                holder.container.setTag(null);
                holder.container.setOnClickListener(null);

                // An unmeasured item gets a one-shot listener that waits for the instructions text
                // to be laid out. Before layout the view's width is zero and cannot be compared
                // with the text width.
                if (item.getMore() == 0) {
                    holder.instructionsText.addOnLayoutChangeListener(new LayoutChangeListener(holder, item));
                }
                break;
            case 2:
                // Collapsed: the instructions are forced onto one line and the icon shows the
                // expand image. The listener reads item and holder back from the tags, so it
                // always acts on the latest binding of a recycled row.
                holder.instructionsText.setSingleLine(true);
                holder.toggleIcon.setTag(item);
                holder.toggleIcon.setVisibility(View.VISIBLE);
                holder.toggleIcon.setImageResource(ResourceUtil.Drawable.mumuSdkGiftItemMoreBg);
                holder.container.setTag(holder);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof ItemHolder) {
                            ItemHolder holder = (ItemHolder) v.getTag();
                            if (holder.toggleIcon != null
                                    && holder.toggleIcon.getTag() instanceof GiftEnvelope.Item) {
                                GiftEnvelope.Item item = (GiftEnvelope.Item) holder.toggleIcon.getTag();
                                // Tapping a collapsed row sets its state to 3 and rebinds at once.
                                // This makes the text multi-line and swaps the icon.
                                item.setMore((byte) 3);
                                bindItem(holder, item);
                            }
                        }
                    }
                });
                break;
            case 3:
                // Expanded: the text may wrap over several lines and the icon shows the collapse
                // image. The tap handler mirrors the collapsed case.
                holder.instructionsText.setSingleLine(false);
                holder.toggleIcon.setTag(item);
                holder.toggleIcon.setVisibility(View.VISIBLE);
                holder.toggleIcon.setImageResource(ResourceUtil.Drawable.mumuSdkGiftItemLessBg);
                holder.container.setTag(holder);
                holder.container.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v.getTag() instanceof ItemHolder) {
                            ItemHolder holder = (ItemHolder) v.getTag();
                            if (holder.toggleIcon != null
                                    && holder.toggleIcon.getTag() instanceof GiftEnvelope.Item) {
                                GiftEnvelope.Item item = (GiftEnvelope.Item) holder.toggleIcon.getTag();
                                // Tapping an expanded row puts it back to state 2.
                                item.setMore((byte) 2);
                                bindItem(holder, item);
                            }
                        }
                    }
                });
                break;
            default:
                break;
        }
    }

    // Measures the instructions once laid out to decide whether a toggle is needed.
    public static final class LayoutChangeListener implements View.OnLayoutChangeListener {
        /**
         * These fields are kept only until the first layout pass and cleared afterwards, so the
         * listener stops referencing the row and the item.
         */
        private ItemHolder holder;
        private GiftEnvelope.Item item;

        LayoutChangeListener(ItemHolder holder, GiftEnvelope.Item item) {
            this.holder = holder;
            this.item = item;
        }

        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
            if (holder != null && item != null) {
                TextView textView = holder.instructionsText;
                // The listener removes itself first, so the measurement runs once per bind even
                // though layout passes repeat.
                textView.removeOnLayoutChangeListener(this);
                // Compares the unwrapped pixel width of the whole text with the view's width. For
                // example, text measuring 420 px in a 300 px view gives 300 < 420, so state 2
                // (collapsed with toggle). In a 500 px view the same text gives state 1.
                float textWidth = textView.getPaint().measureText(textView.getText().toString());
                int width = textView.getWidth();
                item.setMore(width < textWidth
                        ? (byte) 2 : (byte) 1);
                // Rebinding applies the new state at once. Because the state is no longer 0,
                // bindItem does not register another listener.
                GiftListFragment.bindItem(holder, item);
            }
            holder = null;
            item = null;
        }
    }

    /**
     * A non-static inner class, because it reads the fragment's gifts field and calls getString
     * and getResources. It works only while the fragment is attached.
     */
    public final class GiftAdapter extends BaseAdapter {
        /**
         * Formats dates as year.month.day in the device's default locale, with one formatter per
         * adapter.
         */
        private SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
        private LayoutInflater inflater = LayoutInflater.from(getActivity());

        private GiftAdapter() {
        }

        @Override
        public int getCount() {
            // A null list counts as zero rows. getGift does not range-check the position, so it
            // depends on the ListView asking only for positions below getCount.
            return gifts == null ? 0 : gifts.size();
        }

        @Override
        public Object getItem(int position) {
            return getGift(position);
        }

        public GiftEnvelope.Item getGift(int position) {
            return gifts == null ? null : gifts.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemHolder holder;
            // A recycled view is reused only when its tag holds an ItemHolder. Otherwise a new row
            // is inflated and every child view is looked up again.
            if (convertView == null || !(convertView.getTag() instanceof ItemHolder)) {
                convertView = inflater.inflate(ResourceUtil.Layout.mumuSdkGiftItem, parent, false);
                holder = new ItemHolder();
                holder.container = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemLayout);
                holder.nameText = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemTitle);
                holder.validText = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemData);
                holder.contentText = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemContent);
                holder.instructionsText = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemInstructions);
                holder.expiredIcon = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemOutdated);
                holder.toggleIcon = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemMore);
                holder.snText = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemCode);
                holder.copyButton = convertView.findViewById(ResourceUtil.Id.mumuSdkGiftItemCopy);
            } else {
                holder = (ItemHolder) convertView.getTag();
            }
            GiftEnvelope.Item item = getGift(position);
            if (item != null) {
                holder.nameText.setText(item.getName());
                // Both ends of the validity range are second-based timestamps. They go through
                // formatDate before being inserted into the localized template.
                holder.validText.setText(String.format(getString(ResourceUtil.Strings.mumuSdkGiftValidTime), formatDate(item.getBeginUseTime()), formatDate(item.getExpiredTime())));
                holder.contentText.setText(item.getContent());
                // The code is captured as final, so each copy listener copies the code shown in
                // that row at bind time. Rebinding the row replaces the listener.
                final String sn = item.getSn();
                holder.snText.setText(String.format(getString(ResourceUtil.Strings.mumuSdkGiftCode), sn));
                holder.copyButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ClipboardManager cm = (ClipboardManager) v.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData mClipData = ClipData.newPlainText("", sn);
                        // The clip has an empty label, and nothing is copied if the clipboard
                        // service is unavailable. The toast is shown in both cases.
                        if (cm != null) cm.setPrimaryClip(mClipData);
                        MessageToast.showTextFrom(getActivity(), getString(ResourceUtil.Strings.mumuSdkGiftCopied));
                    }
                });

                // Expired gifts hide the copy button, show the expired marker and use the 50
                // colour variants. The title uses its own brand colour, and the other texts share
                // textColor.
                final boolean expired = item.isExpired();
                holder.copyButton.setVisibility(expired ? View.GONE : View.VISIBLE);
                holder.expiredIcon.setVisibility(expired ? View.VISIBLE : View.GONE);
                int textColor = expired ? getResources().getColor(ResourceUtil.Color.mumuSdkGlobalBlack50)
                        : getResources().getColor(ResourceUtil.Color.mumuSdkGlobalBlack);
                holder.nameText.setTextColor(expired ? getResources().getColor(ResourceUtil.Color.mumuSdkGlobalBrandLight50)
                        : getResources().getColor(ResourceUtil.Color.mumuSdkGlobalBrandLight));
                holder.validText.setTextColor(textColor);
                holder.contentText.setTextColor(textColor);
                holder.instructionsText.setTextColor(textColor);
                holder.snText.setTextColor(textColor);

                holder.instructionsText.setText(item.getInstructions());
                // The text is set before bindItem, so a layout listener measures the new
                // instructions and not the previous row's text.
                bindItem(holder, item);
            }
            return convertView;
        }

        private String formatDate(long time) {
            // The seconds are multiplied by 1000 as a long, so large values do not overflow int;
            // for example, 60 becomes 60000 ms.
            return sdf.format(new Date(time * 1000));
        }
    }
}
