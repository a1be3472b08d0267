package com.obbedex.services.data.bean;

import java.io.Serializable;

/**
 * Serializable grid entry kept inside UserCenterInfo and written with it by the file store.
 * Copied from UserCenterEnvelope.UserCenterItem, whose label becomes labelUrl. Action type 2 opens
 * the url in the panel, 3 in a separate activity.
 */
public class UserCenterItem implements Serializable {
    /**
     * No serialVersionUID is declared, so the stream id is computed from the fields. Changing any
     * field breaks reading files the store already wrote.
     */
    private String icon;
    private String action;
    /**
     * 2 opens the url in the panel and 3 opens it in a separate activity.
     */
    private int actionType;
    private String url;
    private String displayName;
    private int count;
    private int unreadCount;
    /**
     * Holds the reply's label value under this different name.
     */
    private String labelUrl;

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getAction() {
        return action;
    }

    public void setAction(String action) {
        this.action = action;
    }

    public int getActionType() {
        return actionType;
    }

    public void setActionType(int actionType) {
        this.actionType = actionType;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    public int getUnreadCount() {
        return unreadCount;
    }

    public void setUnreadCount(int unreadCount) {
        this.unreadCount = unreadCount;
    }

    public String getLabelUrl() {
        return labelUrl;
    }

    public void setLabelUrl(String labelUrl) {
        this.labelUrl = labelUrl;
    }
}
