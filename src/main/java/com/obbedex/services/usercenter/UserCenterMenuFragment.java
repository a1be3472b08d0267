/*
 * Shows the user-center menu: a list whose rows display four string resources, under a title bar
 * whose back button goes back through the host and whose close button finishes it. Each row's item
 * id is its string resource id. The click handler compares that id against resource constants to
 * choose which fragment to push. isAvailable makes the host go back and then reports true.
 */
package com.obbedex.services.usercenter;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.core.Availability;
import com.obbedex.services.core.FormFragment;
import com.obbedex.services.usercenter.SetPasswordWithSmsCodeFragment;
import com.obbedex.services.util.ResourceUtil;
import com.obbedex.services.util.UiUtil;
import com.obbedex.services.view.TitleBarView;

public class UserCenterMenuFragment extends FormFragment implements Availability {

    /**
     * Array order is the on-screen order. Each value is also the row's item id, so the click
     * handler keys on these ids rather than on positions.
     */
    private static final int[] menuItemIds = new int[]{
            ResourceUtil.Strings.mumuUserCenterSwitchAccount,
            ResourceUtil.Strings.mumuUserCenterBindAccountAndSetPassword,
            ResourceUtil.Strings.mumuUserCenterFeedbackTitle,
            ResourceUtil.Strings.mumuUserCenterModifyPassword};
    private MenuAdapter menuAdapter;

    public static UserCenterMenuFragment newInstance() {
        return new UserCenterMenuFragment();
    }

    @SuppressWarnings("ConstantConditions")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.Layout.mumuSdkUcMenu, container, false);

        TitleBarView titleBarView = (TitleBarView) view.findViewById(ResourceUtil.Id.titleBarView);
        titleBarView.showBackButton(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.goBack();
            }
        }, getString(ResourceUtil.Strings.mumuSdkReturn));
        titleBarView.setCloseButtonListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                host.finish();
            }
        });
        // The back-button text uses the input text-size dimension with the flag fixed to true.
        titleBarView.setBackTextSize(UiUtil.getDimensionPixelSize(this.getContext(), UiUtil.inputEditTextTextSizeKey, true));
        ListView listView = (ListView) view.findViewById(ResourceUtil.Id.mumuSdkUcMessageList);
        menuAdapter =new MenuAdapter();
        listView.setAdapter(menuAdapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                // The item id comes from getItemId, which widened an int string id, so narrowing
                // it back to int loses nothing.
                int menuId = (int) id;
                if (menuId == ResourceUtil.Strings.mumuUserCenterSwitchAccount) {
                    host.pushFragment(new AccountSwitchFragment(), true);
                } else if (menuId == ResourceUtil.Strings.mumuUserCenterChangePhone) {
                    host.pushFragment(CaptchaFragment.newInstance(), true);
                } else if (menuId == ResourceUtil.Strings.mumuUserCenterBindAccountAndSetPassword) {
                    // Pushed under a fixed tag string rather than its class name.
                    host.pushFragmentNamed(new UserCenterInfoFragment(), true, "BindPhoneAndSetPasswordFragment");
                } else if (menuId == ResourceUtil.Strings.mumuUserCenterFeedbackTitle) {
                    host.pushFragment(UsercenterPasswordFragment.newInstance(), true);
                } else if(menuId == ResourceUtil.Strings.mumuUserCenterModifyPassword){
                    host.pushFragment(new SetPasswordWithSmsCodeFragment(), true);

                }
            }
        });
        return view;
    }

    /**
     * Every call navigates back before returning true, so calling it is never just a query.
     */
    @Override
    public boolean isAvailable() {
        host.goBack();
        return true;
    }

    /**
     * getItem and getItemId both return the string id at a position, and getView shows that id as
     * the row title.
     */
    private class MenuAdapter extends BaseAdapter {

        @Override
        public Object getItem(int position) {
            return getMenuItemId(position);
        }

        @Override
        public int getCount() {
            return menuItemIds.length;
        }

        public Integer getMenuItemId(int index) {
            return menuItemIds[index];
        }

        @Override
        public long getItemId(int position) {
            return menuItemIds[position];
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            View menuView;
            // Reuses a recycled row when the list offers one and inflates a new one otherwise.
            // Either way the title is set again, so a recycled row never keeps an old label.
            if (convertView == null) {
                menuView = LayoutInflater.from(getActivity()).inflate(ResourceUtil.Layout.mumuSdkUcMenuItem, parent, false);
            } else {
                menuView = convertView;
            }
            int strId = getMenuItemId(position);
            TextView titleView = (TextView) menuView.findViewById(ResourceUtil.Id.mumuSdkTitle);
            titleView.setText(strId);
            return menuView;
        }
    }
}
