/*
 * Maps a message list reply: a flush flag and Item entries with id, creation time, type, unread
 * marker and title, beside the shared Envelope fields.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Message list reply; flush 1 means the list replaces the one held, items is null when absent.
 */
public class MessageEnvelop extends Envelope {

    /**
     * Stays 0, the int default, when never set, so only an explicit 1 means the list replaces the
     * held one.
     */
    @Expose @SerializedName("flush")
    private int flush;

    @Expose @SerializedName("items")
    private ArrayList<Item> items;

    public int getFlush() {
        return flush;
    }

    public ArrayList<Item> getItems() {
        return items;
    }

    /**
     * Being static, an Item can be created without an enclosing MessageEnvelop instance.
     */
    public static class Item {
        @Expose @SerializedName("id")
        private int id;

        /** Seconds since the epoch. */
        @Expose @SerializedName("created_time")
        private long createdTime;

        /** 1 is a system message. */
        @Expose @SerializedName("msg_type")
        private int msgType;

        /** 2 is unread. */
        @Expose @SerializedName("redot")
        private int redot;

        @Expose @SerializedName("title")
        private String title;

        public int getId() {
            return id;
        }

        /**
         * Seconds, so multiply by 1000 for millisecond APIs, e.g. 1600000000 becomes
         * 1600000000000.
         */
        public long getCreatedTime() {
            return createdTime;
        }

        public int getMsgType() {
            return msgType;
        }

        public int getRedot() {
            return redot;
        }

        public String getTitle() {
            return title;
        }
    }
}
