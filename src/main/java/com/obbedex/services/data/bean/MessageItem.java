package com.obbedex.services.data.bean;

import java.io.Serializable;

/**
 * Serializable message kept inside MessageInfo and written with it by MessageStore. Copied from
 * MessageEnvelop.Item. Created time is in seconds; redot 2 marks an unread message, 1 a read one;
 * msg type 1 is a system message.
 */
public class MessageItem implements Serializable {
    /**
     * No serialVersionUID is declared, so the stream id is computed from the fields. Adding,
     * removing or retyping one breaks reading stored files.
     */
    private int id;
    /**
     * In seconds; multiply by 1000 before using it as a Java time in milliseconds.
     */
    private long createdTime;
    private int msgType;
    private int redot;
    private String title;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public int getMsgType() {
        return msgType;
    }

    public void setMsgType(int msgType) {
        this.msgType = msgType;
    }

    public int getRedot() {
        return redot;
    }

    public void setRedot(int redot) {
        this.redot = redot;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
