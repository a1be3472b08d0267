/*
 * Keeps UserCenterInfo entries in an encrypted file named from the postfix plus
 * _mumu_sdk_uc.dat.release, through SerializedStore's save and find. Entries are keyed by uid,
 * with the same matching rules as the message store.
 */
package com.obbedex.services.data.store;

import android.content.Context;
import android.text.TextUtils;

import com.obbedex.services.data.bean.UserCenterInfo;

import java.util.ArrayList;

public class UserCenterStore extends FileStore {

    public UserCenterStore(Context ctx, String postfix) {
        super(ctx, postfix + "_mumu_sdk_uc.dat.release");
    }

    /**
     * A null info or a negative uid never counts as present, so save appends such an entry again
     * on every call.
     */
    protected boolean hasInfo(UserCenterInfo info, ArrayList<UserCenterInfo> group) {
        if (info == null || info.getUid() < 0) {
            return false;
        }
        for (UserCenterInfo i : group) {
            if (i.getUid() == info.getUid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * If uids repeat, only the last match is removed; otherwise the new info is appended at the
     * end of the list.
     */
    protected boolean replaceInfo(UserCenterInfo info, ArrayList<UserCenterInfo> group) {
        if (info == null || info.getUid() < 0) {
            return false;
        }
        UserCenterInfo old = null;
        for (UserCenterInfo i : group) {
            if (i.getUid() == info.getUid()) {
                old = i;
            }
        }
        if (old != null) {
            group.remove(old);
        }
        group.add(info);
        return true;
    }

    /**
     * The id is parsed with Integer.valueOf for each entry checked; an empty id gives null, and a
     * non-numeric one throws NumberFormatException.
     */
    protected UserCenterInfo findInfo(String id, ArrayList<UserCenterInfo> group) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (UserCenterInfo i : group) {
            if (i.getUid() == Integer.valueOf(id)) {
                return i;
            }
        }
        return null;
    }

    /**
     * These are raw FileStore hooks; the casts throw ClassCastException for anything but
     * UserCenterInfo.
     */
    @Override
    protected boolean containsItem(Object object, ArrayList arrayList) {
        return hasInfo((UserCenterInfo) object, arrayList);
    }

    @Override
    protected boolean replaceItem(Object object, ArrayList arrayList) {
        return replaceInfo((UserCenterInfo) object, arrayList);
    }

    @Override
    protected Object findById(String string, ArrayList arrayList) {
        return findInfo(string, arrayList);
    }
}
