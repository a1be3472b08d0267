/*
 * Keeps MessageInfo entries in an encrypted file named from the postfix, through SerializedStore's
 * save and find. Entries are matched by uid, and a saved entry replaces one with the same uid.
 */
package com.obbedex.services.data.store;

import android.content.Context;
import android.text.TextUtils;

import com.obbedex.services.data.bean.MessageInfo;

import java.util.ArrayList;

/**
 * Message store, entries identified by the user id.
 */
public class MessageStore extends FileStore {

    /**
     * FileStore is used raw, so these hooks take Object and raw lists; the casts below throw
     * ClassCastException for any other type.
     */
    @Override
    protected Object findById(String string, ArrayList arrayList) {
        return findMessage(string, arrayList);
    }

    @Override
    protected boolean containsItem(Object object, ArrayList arrayList) {
        return hasMessage((MessageInfo) object, arrayList);
    }

    @Override
    protected boolean replaceItem(Object object, ArrayList arrayList) {
        return replaceMessage((MessageInfo) object, arrayList);
    }

    public MessageStore(Context ctx, String postfix) {
        super(ctx, postfix + "_mumu_sdk_msg.dat.release");
    }

    /**
     * A null info or a negative uid never matches, so save appends such an entry as a new one each
     * time.
     */
    protected boolean hasMessage(MessageInfo info, ArrayList<MessageInfo> group) {
        if (info == null || info.getUid() < 0) {
            return false;
        }
        for (MessageInfo i : group) {
            if (i.getUid() == info.getUid()) {
                return true;
            }
        }
        return false;
    }

    /**
     * If uids repeat, only the last match is removed; info is then appended, so a replaced entry
     * moves to the end of the list.
     */
    protected boolean replaceMessage(MessageInfo info, ArrayList<MessageInfo> group) {
        if (info == null || info.getUid() < 0) {
            return false;
        }
        MessageInfo old = null;
        for (MessageInfo i : group) {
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
     * An empty or null id gives null; a non-numeric id throws NumberFormatException from
     * Integer.valueOf.
     */
    protected MessageInfo findMessage(String id, ArrayList<MessageInfo> group) {
        if (TextUtils.isEmpty(id)) {
            return null;
        }
        for (MessageInfo i : group) {
            if (i.getUid() == Integer.valueOf(id)) {
                return i;
            }
        }
        return null;
    }
}
