/*
 * Shows the signed-in user's account page: the uid, a nickname line with any VIP expiry, a level
 * badge, a growth bar and a grid of action entries. The root view is inflated once and kept in a
 * field, so the same views come back when the fragment's view is recreated. Cached UserCenterInfo
 * from DataManager fills the page first. loadUserCenter then fetches fresh data, saves it back to
 * DataManager and refreshes the title bar, grid and header. Grid taps go to a web page, an
 * external launch or navigateTo, depending on each item's action type.
 */
package com.obbedex.services.usercenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.UserCenterEnvelope;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.data.bean.UserCenterItem;
import com.obbedex.services.data.bean.VipInfo;
import com.obbedex.services.data.cache.ImageLoader;
import com.obbedex.services.usercenter.coupon.WalletFragment;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.AnalyticsReporter;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.event.EventBuses;
import com.obbedex.services.view.MuMuFloatingManager;
import com.obbedex.services.view.TitleBarView;

public class UserCenterFragment extends FormFragment {

    public static UserCenterFragment newInstance() {
        return new UserCenterFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // rootView is a field, so only the first onCreateView inflates the layout and binds the
        // views.
        if(rootView == null){
            rootView = inflater.inflate(ResourceUtil.Layout.mumuSdkUserCenter, container, false);
            initViews();
        }else{
            // a reused root view that is not dirty gets its views bound again
            final boolean needInitViews = !rootView.isDirty();
            // A view can have only one parent, and the container will add it again. The kept view
            // is therefore detached from its old parent first. endViewTransition clears any
            // pending removal animation that still holds it.
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if(parent != null){
                parent.endViewTransition(rootView);
                parent.removeView(rootView);
            }

            if(needInitViews) {
                initViews();
            }
        }

        // Runs on every onCreateView, reused view or not, so the page refreshes each time it is
        // shown. Cached values stay on screen until the response arrives.
        loadUserCenter();

        return rootView;
    }

    private void initViews(){
        int dialogGrowthBarMarginTop = getResources().getDimensionPixelOffset(ResourceUtil.Dimen.mumuUcDialogGrowthBarMarginTop);
        Log.d("init", "size: " + dialogGrowthBarMarginTop);

        titleBar = (TitleBarView) rootView.findViewById(ResourceUtil.Id.titleBarView);
        titleBar.setTitleText(getString(ResourceUtil.Strings.mumuUserCenterTitle));
        titleBar.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.exitPage();
            }
        });

        // The cache is looked up by the current uid. It is null before any successful load; then
        // the header shows only the uid and mobile, and the grid is empty.
        userCenterInfo = DataManager.getInstance().getUserCenterInfo(DataManager.getInstance().getUid());
        VipInfo vipInfo = null;
        if(userCenterInfo != null){
            vipInfo = userCenterInfo.getVipInfo();
        }

        titleBar.setupIconButtons();

        // The title bar's option icon serves as the unread-message indicator.
        boolean hasMesage = userCenterInfo != null && userCenterInfo.getUnreadMsgCount() > 0;
        titleBar.setOptionIconVisible(hasMesage);


        TextView uidText = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkUcNickname);
        // Despite its id, this view shows the uid, formatted into the id string.
        uidText.setText(String.format(getString(ResourceUtil.Strings.mumuUserCenterId), String.valueOf(DataManager.getInstance().getUid())));

        levelView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkUcLevel);

        // Despite its id, this view holds the nickname line written by setNickname.
        nicknameView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkUcPhone);
        expView = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkUcGrowthText);
        progressBar = (ProgressBar) rootView.findViewById(ResourceUtil.Id.mumuSdkUcGrowthBar);


        // Until the network load finishes, the stored mobile number stands in for the nickname,
        // with the expiry appended if cached VIP info has one.
        setNickname(DataManager.getInstance().getMobile(), vipInfo != null ? vipInfo.getExpiredAt() : null);

        // With no cached VIP info, the level and growth views keep their layout defaults until
        // loadUserCenter fills them.
        if(vipInfo != null){
            setLevel(vipInfo.getLevel(), vipInfo.getLevelName());
            setExp(vipInfo.getCurrentExp(), vipInfo.getPromotionProgress(), vipInfo.getNextLevelDistance());
        }


        TextView nav1 = (TextView) rootView.findViewById(ResourceUtil.Id.mumuSdkUcVipEntry);
        nav1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads userCenterInfo at click time rather than the value from initViews, so data
                // from a later load is used.
                VipInfo vip = null;
                if(userCenterInfo != null){
                    vip = userCenterInfo.getVipInfo();
                }

                // The client's common query is appended to the VIP page URL after an "&". With no
                // VIP info, an empty string is launched instead.
                String url = vip == null ? null : vip.getUrl() + "&" + SdkApiClient.getInstance().getCommonQuery();
                MultiLaunchActivity.startUrlForResult(host, url == null ? "" : url, requestCode);
                // The host backdrop is hidden while the launched activity is in front;
                // onActivityResult makes it visible again.
                host.getBackdropView().setVisibility(View.GONE);
            }
        });

        GridView grid = (GridView) rootView.findViewById(ResourceUtil.Id.mumuSdkUcGrid);
        // The adapter reads the outer userCenterInfo directly, so notifyDataSetChanged after a
        // load is enough to show the new items.
        adapter = new UserCenterAdapter();
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                UserCenterItem item = adapter.getItemAt(position);
                String action = item.getAction();

                if (!TextUtils.isEmpty(action)) {
                    // An action of "My_Message", for example, is reported as
                    // "usercenter_my_message"; items with an empty action report nothing.
                    AnalyticsReporter.reportEvent("usercenter_" + action.toLowerCase());
                }

                // Action type 2 opens the item URL in an in-app WebViewFragment, and type 3
                // launches it through MultiLaunchActivity for a result. Every other type is routed
                // by its action string.
                if(item.getActionType() == 2){
                    host.pushFragment(WebViewFragment.newInstance(item.getUrl()), true);
                } else if(item.getActionType() == 3){
                    MultiLaunchActivity.startUrlForResult(host, item.getUrl(), requestCode);
                } else {
                    navigateTo(action);
                }
            }
        });

    }

    private void loadUserCenter(){
        SdkApiClient.getInstance().requestUserCenter(0, new ApiCallback<UserCenterEnvelope>(getActivity()) {
            @Override
            public void onSuccess(UserCenterEnvelope data) {
                // Posted before the isAdded check, so the floating manager gets the fresh envelope
                // even when this fragment is no longer attached.
                EventBuses.globalBus.post(new MuMuFloatingManager.EnvelopeHolder(data));


                // Views and getString need an attached fragment, so a detached one stops here
                // after the broadcast.
                if(!isAdded()){
                    return;
                }

                userCenterInfo = UserCenterInfo.convert(data);
                // Saved so the next initViews can show this data at once from DataManager.
                DataManager.getInstance().saveUserCenterInfo(userCenterInfo);

                boolean hasMessage = userCenterInfo != null && userCenterInfo.getUnreadMsgCount() > 0;
                titleBar.setOptionIconVisible(hasMessage);

                // The title icon and the grid are refreshed before the header, from the same
                // converted info.
                adapter.notifyDataSetChanged();

                VipInfo vipInfo = userCenterInfo.getVipInfo();
                setNickname(userCenterInfo.getNickName(), vipInfo != null ? vipInfo.getExpiredAt() : null);
                // Without VIP info, level 0 and a null name hide the badge. Growth falls back to 1
                // exp, 0 progress and an empty distance.
                setLevel(vipInfo != null ? vipInfo.getLevel() : 0, vipInfo != null ? vipInfo.getLevelName() : null);
                setExp(vipInfo != null ? vipInfo.getCurrentExp() : 1, vipInfo != null ? vipInfo.getPromotionProgress() : 0, vipInfo != null ? vipInfo.getNextLevelDistance() : "");
            }

            // Failures are ignored; whatever the cache put on screen stays.
            @Override
            public void onFailure(int errorCode, String errorMessage) {
            }
        });
    }

    /**
     * An empty nickname is replaced by the not-bound-mobile string. A null expiry adds nothing,
     * while any other value is appended after one space, e.g. "Ann" plus "X" gives "Ann X".
     */
    private void setNickname(String nickname, String expiredAt){
        String nickName = TextUtils.isEmpty(nickname) ? getString(ResourceUtil.Strings.mumuUserCenterNotBindMobileYet) : nickname;

        String nameMsg = nickName;
        if(expiredAt != null){
            nameMsg += " " + expiredAt;
        }
        nicknameView.setText(nameMsg);
    }

    /**
     * An empty level name hides the badge. Otherwise the badge shows the name and is enabled only
     * for a level above 0, so level 0 is shown disabled.
     */
    private void setLevel(int level, String levelName){
        if(TextUtils.isEmpty(levelName)){
            levelView.setVisibility(View.GONE);
        }else{
            levelView.setVisibility(View.VISIBLE);
            levelView.setText(levelName);
            levelView.setEnabled(level > 0);
        }
    }

    /**
     * progress goes straight to the bar. The growth string is formatted with the current exp and
     * the distance text, in that order.
     */
    private void setExp(int currentExp, int progress, String expToNextLevel){
        progressBar.setProgress(progress);
        expView.setText(getString(ResourceUtil.Strings.mumuUserCenterGrowth, currentExp, expToNextLevel));
    }

    /**
     * Runs for any request or result code and restores the backdrop hidden when an activity was
     * launched. A missing backdrop is left alone.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        View backView = host.getBackdropView();
        if(backView == null) return;
        if(backView.getVisibility() != View.VISIBLE){
            backView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Matches action strings exactly and is case-sensitive. set_psw and change_psw replace the
     * current fragment, while the other known actions push a new one with true. Any other string
     * does nothing.
     */
    private void navigateTo(String action){
        if("set_psw".equals(action)){
            host.replaceFragment(BindPhoneFragment2.newInstance());
        }else if("change_psw".equals(action)){
            host.replaceFragment(RegisterFragment.newInstance());
        }else if("change_mobile".equals(action)){
            host.pushFragment(CaptchaFragment.newInstance(), true);
        }else if("feedback".equals(action)){
            host.pushFragment(UsercenterPasswordFragment.newInstance(), true);
        }else if("my_message".equals(action)){
            host.pushFragment(MessageCenterFragment.newInstance(), true);
        }else if("coupon".equals(action)){
            host.pushFragment(WalletFragment.newInstance("coupon"), true);
        }else if("gift".equals(action)){
            host.pushFragment(GiftListFragment.newInstance(), true);
        }else if("wallet".equals(action)){
            host.pushFragment(WalletFragment.newInstance("wallet"), true);
        }
    }

    /**
     * Grid adapter with no list of its own; count and items come from the outer userCenterInfo, so
     * they follow each load.
     */
    private class UserCenterAdapter extends BaseAdapter {
        ImageLoader imageLoader;
        ImageLoader.LoadOptions iconOptions;
        ImageLoader.LoadOptions labelOptions;

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        UserCenterAdapter(){
            int iconSize = getResources().getDimensionPixelSize(ResourceUtil.Dimen.mumuUcItemIconSize);
            int iconLabelSize = getResources().getDimensionPixelSize(ResourceUtil.Dimen.mumuSdkSpacingNormal);
            int iconLabelHeight = getResources().getDimensionPixelSize(ResourceUtil.Dimen.mumuSdkCouponItemHeight);

            imageLoader = new ImageLoader(getActivity());
            // Label images are cached and resized to the coupon item height by the normal spacing
            // size, in that argument order.
            labelOptions = new ImageLoader.LoadOptions().setCache(true).setResize(true).setSize(iconLabelHeight, iconLabelSize);
        }

        @Override
        public int getCount() {
            // Zero when there is no info or no item list, so the grid shows nothing before data
            // exists.
            return userCenterInfo == null || userCenterInfo.getItems() == null ? 0 : userCenterInfo.getItems().size();
        }

        public UserCenterItem getItemAt(int pos){
            return userCenterInfo.getItems().get(pos);
        }

        @Override
        public long getItemId(int position) {
            // Every item reports id 0; the click handler uses the position instead.
            return 0;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a fresh item view on every call instead of reusing convertView; the
            // SuppressLint annotation silences the lint warning about this.
            convertView = LayoutInflater.from(getContext()).inflate(ResourceUtil.Layout.mumuSdkUserCenterItem, parent, false);

            UserCenterItem item = getItemAt(position);
            TextView title = (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkUcItemTitle);
            title.setText(item.getDisplayName());

            ImageView icon = (ImageView) convertView.findViewById(ResourceUtil.Id.mumuSdkUcItemIcon);
            imageLoader.display(item.getIcon(), icon, iconOptions);

            ImageView label = (ImageView) convertView.findViewById(ResourceUtil.Id.mumuSdkUcItemLabel);
            // The label image is shown only when the item has a non-empty label URL, and is hidden
            // otherwise so no stale image remains.
            if(!TextUtils.isEmpty(item.getLabelUrl())) {
                label.setVisibility(View.VISIBLE);
                imageLoader.display(item.getLabelUrl(), label, labelOptions);
            }else{
                label.setVisibility(View.GONE);
            }

            TextView coupon = (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkUcItemCount);
            // The count badge is shown only for a positive count, e.g. 3 shows "3" and 0 hides it.
            if(item.getCount() > 0){
                coupon.setVisibility(View.VISIBLE);
                coupon.setText(Integer.toString(item.getCount()));
            } else {
                coupon.setVisibility(View.GONE);
            }

            TextView unread = (TextView) convertView.findViewById(ResourceUtil.Id.mumuSdkUcItemUnread);
            unread.setVisibility(item.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);

            return convertView;
        }
    }

    /**
     * Static, so every instance passes the same request code to MultiLaunchActivity.
     */
    private static int requestCode = 1;

    private View rootView;

    private TextView levelView;
    private TextView nicknameView;
    private TextView expView;
    private ProgressBar progressBar;
    private TitleBarView titleBar;
    private UserCenterInfo userCenterInfo;
    private UserCenterAdapter adapter;
}
