/*
 * Serializable list of message items tagged with an int uid, built from a MessageEnvelop by
 * copying each envelope item's fields into a new MessageItem.
 */
package com.obbedex.services.data.bean;

import com.obbedex.services.api.envelope.MessageEnvelop;

import java.io.Serializable;
import java.util.ArrayList;

public class MessageInfo implements Serializable {
    private ArrayList<MessageItem> items;
    private int uid;

    /**
     * A null envelope gives null, and a null item list leaves items null, while an empty one gives
     * an empty list. Only id, created time, type, redot and title are copied, and uid stays 0 for
     * the caller to set.
     */
    public static MessageInfo convert(MessageEnvelop envelop) {
        if (envelop == null) {
            return null;
        }
        MessageInfo entity = new MessageInfo();
        ArrayList<MessageEnvelop.Item> prevItems = envelop.getItems();
        ArrayList<MessageItem> currentItems = new ArrayList<MessageItem>();
        if (prevItems != null) {
            for (MessageEnvelop.Item prevItem : prevItems) {
                MessageItem item = new MessageItem();
                item.setId(prevItem.getId());
                item.setCreatedTime(prevItem.getCreatedTime());
                item.setMsgType(prevItem.getMsgType());
                item.setRedot(prevItem.getRedot());
                item.setTitle(prevItem.getTitle());
                currentItems.add(item);
            }
            entity.setItems(currentItems);
        }
        return entity;
    }

    public ArrayList<MessageItem> getItems() {
        return items;
    }

    public void setItems(ArrayList<MessageItem> items) {
        this.items = items;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }
}
