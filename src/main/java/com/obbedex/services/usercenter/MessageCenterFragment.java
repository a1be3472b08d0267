/*
 * Shows the signed-in user's messages four per page, backed by a list seeded from DataManager's
 * cache and refreshed from SdkApiClient. onCreateView wires the title bar and the error, empty and
 * pager views, then either shows cached items and asks for newer ones or loads from scratch.
 * loadMessages makes every network load. Its callback merges the reply into items, saves it and
 * calls refreshPager, which redraws the page number, the buttons and MessageAdapter. The buttons,
 * the callback and the adapter all share page, items, noMoreData and loading.
 */
package com.obbedex.services.usercenter;

import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.MessageEnvelop;
import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.MessageInfo;
import com.obbedex.services.data.bean.MessageItem;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.view.TitleBarView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class MessageCenterFragment extends FormFragment
        implements Availability {

    private MessageInfo messageInfo;
    private MessageAdapter adapter;
    /**
     * Type 1 replies go in front of the existing items and type 2 replies after them. Each page is
     * a window of four into this list.
     */
    private ArrayList<MessageItem> items = new ArrayList<MessageItem>();
    /**
     * A 1-based page index: page N shows items (N-1)*4 through N*4-1.
     */
    private int page = 1;
    /**
     * Set once a type 2 load returns no items and never cleared here. After that, next only moves
     * within loaded items.
     */
    private boolean noMoreData = false;
    /**
     * True while a request is in flight. loadMessages drops calls made meanwhile, and refreshPager
     * keeps next disabled unless a further page is already loaded.
     */
    private boolean loading = false;

    private View pagerView;
    private View emptyView;
    private View loadingView;
    private View errorView;

    private TextView pageText;
    private View prevButton;
    private View nextButton;

    public static MessageCenterFragment newInstance() {
        return new MessageCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkUcMessage, container, false);

        final TitleBarView titleBarView = (TitleBarView) rootView.findViewById(ResourceUtil.Id.titleBarView);
        titleBarView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.close();
            }
        });

        titleBarView.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.back();
            }
        }, getString(ResourceUtil.Strings.mumuUserCenterMessageTitle));

        loadingView = rootView.findViewById(ResourceUtil.Id.mumuUcMessageProgress);
        errorView = rootView.findViewById(ResourceUtil.Id.mumuUcMessageRefreshLayout);
        errorView.findViewById(ResourceUtil.Id.mumuUcMessageRefresh).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        loadingView.setVisibility(View.VISIBLE);
                        errorView.setVisibility(View.GONE);
                        loadMessages(0, 1);
                    }
                });

        emptyView = rootView.findViewById(ResourceUtil.Id.mumuUcMessageEmptyLayout);

        pagerView = rootView.findViewById(ResourceUtil.Id.mumuUcMessageLayout);
        ListView listView = (ListView) rootView.findViewById(ResourceUtil.Id.mumuSdkUcMessageList);
        adapter = new MessageAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // getMessage offsets the row position by the current page, so row 1 on page 3
                // opens items index 9.
                String messageUrl = SdkApiClient.getInstance().getMessageUrl(
                        adapter.getMessage(position).getId());
                host.showFragment(WebViewFragment.newInstance(messageUrl), true);

                // getView draws redot 2 as a red dot. Setting it to 1 and saving messageInfo
                // removes the dot the next time the row is drawn.
                if (adapter.getMessage(position).getRedot() == 2) {
                    adapter.getMessage(position).setRedot(1);
                    DataManager.getInstance().saveMessageInfo(messageInfo);
                }
            }
        });

        pageText = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkMessageIndicatorNumber);
        pageText.setText(String.valueOf(page));

        prevButton = rootView.findViewById(ResourceUtil.Id.mumuSdkMessageIndicatorPre);
        prevButton.setEnabled(false);
        prevButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page -= 1;
                refreshPager();
            }
        });

        nextButton = rootView.findViewById(ResourceUtil.Id.mumuSdkMessageIndicatorNext);
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                page += 1;
                // Reaching or passing the end of the loaded items fetches more after the last id.
                // For example, with 8 items on page 2, page becomes 3 and 12 >= 8 starts a load.
                if ((page * 4 >= items.size()) & !noMoreData) {
                    loadMessages(items.get(items.size() - 1).getId(), 2);
                }
                // The page is clamped to the pages loaded so far, so an in-flight load does not
                // move the view. With 8 items, maxPage is 2 and page returns to 2 until the reply
                // arrives and next is tapped again.
                int maxPage = items.size() / 4 + (items.size() % 4 > 0 ? 1 : 0);
                page = Math.max(1, Math.min(page, maxPage));
                refreshPager();
            }
        });

        // A non-empty cache for the current uid is shown at once and refreshed from its first
        // item's id. Otherwise a full type 1 load from id 0 runs.
        messageInfo = DataManager.getInstance().getMessageInfo(
                DataManager.getInstance().getUid());
        if (messageInfo != null && messageInfo.getItems() != null
                && messageInfo.getItems().size() > 0) {
            this.items = messageInfo.getItems();
            refreshPager();
            loadMessages(items.get(0).getId(), 1);
        } else {
            loadMessages(0, 1);
        }

        return rootView;
    }

    // loadType 1 refreshes from the newest message, 2 appends the messages after lastId
    private void loadMessages(final int lastId, final int loadType) {
        if (loading) {
            return;
        }

        loading = true;

        SdkApiClient.getInstance().requestMessages(lastId, loadType,
                new ApiCallback<MessageEnvelop>(getActivity()) {
                    @Override
                    public void onFailure(int errorCode, String message) {
                        loading = false;
                        loadingView.setVisibility(View.GONE);
                        // Only the initial full load (id 0, type 1) shows the error view. A failed
                        // refresh or page fetch keeps the current items and only re-enables the
                        // pager.
                        if (lastId == 0 && loadType == 1) {
                            errorView.setVisibility(View.VISIBLE);
                        } else {
                            refreshPager();
                        }
                    }

                    @Override
                    public void onSuccess(MessageEnvelop messageEnvelop) {
                        loading = false;
                        loadingView.setVisibility(View.GONE);

                        // An empty reply to the initial full load shows the empty view. An empty
                        // reply to any other load still goes through the merge below.
                        if (lastId == 0 && loadType == 1 && (messageEnvelop.getItems() == null
                                || messageEnvelop.getItems().size() <= 0)) {
                            emptyView.setVisibility(View.VISIBLE);
                        } else {
                            MessageInfo tempMessageInfo = MessageInfo.convert(messageEnvelop);
                            tempMessageInfo.setUid(DataManager.getInstance().getUid());
                            ArrayList<MessageItem> tempMessages = tempMessageInfo.getItems();
                            if (tempMessages == null) {
                                tempMessages = new ArrayList<MessageItem>();
                                tempMessageInfo.setItems(tempMessages);
                            }
                            switch (loadType) {
                                case 1:
                                    // A flush value of 1 makes the reply replace the list. Any
                                    // other value puts the reply in front, so 2 new items plus 8
                                    // cached ones give 10, with the new ones at positions 0 and 1.
                                    if (messageEnvelop.getFlush() != 1) {
                                        tempMessages.addAll(items);
                                    }
                                    items = tempMessages;
                                    break;
                                case 2:
                                    // An empty type 2 reply marks the end, and a non-empty one is
                                    // appended. items is then stored into tempMessageInfo, so the
                                    // saved copy holds the whole list and not just this reply.
                                    if (tempMessages.size() <= 0) {
                                        noMoreData = true;
                                    } else {
                                        items.addAll(tempMessages);
                                    }
                                    tempMessageInfo.setItems(items);
                                    break;
                            }
                            messageInfo = tempMessageInfo;
                            DataManager.getInstance().saveMessageInfo(messageInfo);

                            refreshPager();
                        }
                    }
                }
        );
    }

    private void refreshPager() {
        pagerView.setVisibility(View.VISIBLE);
        pageText.setText(String.valueOf(page));
        prevButton.setEnabled(page != 1);
        // Next is enabled when a further page is already loaded, or when more may exist and no
        // load is running. For example, 10 items on page 2 give 8 < 10, so next stays on.
        nextButton.setEnabled(page * 4 < items.size() || (!noMoreData && !loading));
        adapter.notifyDataSetChanged();
    }

    /**
     * Each call navigates back through host and then returns true.
     */
    @Override
    public boolean isAvailable() {
        host.back();
        return true;
    }

    private class MessageAdapter extends BaseAdapter {
        private SimpleDateFormat dateFormat = new SimpleDateFormat("MM-dd HH:mm",
                Locale.getDefault());

        private ShapeDrawable redDotDrawable = new ShapeDrawable();

        MessageAdapter() {
            redDotDrawable.setShape(new OvalShape());
            redDotDrawable.getPaint().setColor(getResources()
                    .getColor(ResourceUtil.Color.mumuSdkGlobalScarlet));
            int diameter = getResources().getDimensionPixelSize(ResourceUtil.Dimen.mumuUcMessageRedot);
            // ShapeDrawable has no intrinsic size, and setCompoundDrawables uses the drawable's
            // own bounds. A diameter of 10 therefore gives the bounds (0, -5, 10, 5).
            redDotDrawable.setBounds(0, -diameter / 2, diameter, diameter / 2);
        }

        // four messages per page
        @Override
        public int getCount() {
            // A full page returns 4, and the last partial page returns the remainder. For example,
            // 10 items on page 3 give 12 > 10, so 10 - 8 = 2 rows.
            int number = page * 4;
            if (number <= items.size()) {
                return 4;
            }
            return items.size() - (number - 4);
        }

        @Override
        public Object getItem(int position) {
            return getMessage(position);
        }

        public MessageItem getMessage(int position) {
            return items.get((page - 1) * 4 + position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(getActivity())
                        .inflate(ResourceUtil.Layout.mumuSdkUcMessageItem, parent, false);
            }

            MessageItem message = getMessage(position);

            TextView textView = (TextView) convertView.findViewById(ResourceUtil.Id.mumuUcMessageType);
            // msgType 1 shows the system label, and any other value shows the user label. setText
            // takes the string resource id directly.
            textView.setText(message.getMsgType() == 1
                    ? ResourceUtil.Strings.mumuUserCenterMessageSys
                    : ResourceUtil.Strings.mumuUserCenterMessageUser);

            textView = (TextView) convertView.findViewById(ResourceUtil.Id.mumuUcMessageTitle);
            textView.setText(message.getTitle());
            textView.setCompoundDrawablePadding(getResources()
                    .getDimensionPixelOffset(ResourceUtil.Dimen.mumuUcMessageRedotMargin));
            if (message.getRedot() == 2) {
                textView.setCompoundDrawables(null, null, redDotDrawable, null);
            } else {
                textView.setCompoundDrawables(null, null, null, null);
            }

            textView = (TextView) convertView.findViewById(ResourceUtil.Id.mumuUcMessageDat);
            // The created time is multiplied by 1000L, which keeps the product in long arithmetic,
            // and then passed to Date as milliseconds.
            textView.setText(dateFormat.format(new Date(message.getCreatedTime() * 1000L)));

            return convertView;
        }
    }
}
