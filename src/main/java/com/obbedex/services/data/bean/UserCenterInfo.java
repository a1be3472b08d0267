package com.obbedex.services.data.bean;

import android.support.annotation.Nullable;

import com.obbedex.services.api.envelope.UserCenterEnvelope;

import java.io.Serializable;
import java.util.ArrayList;

public class UserCenterInfo implements Serializable {
    private int uid;
    private String nickName;
    private String mobile;
    private ArrayList<UserCenterItem> items;
    private int unreadMsgCount;
    private VipInfo vipInfo;
    private boolean bindMobile;
    private boolean bindMobileAfterPay;
    private boolean setPsw;
    private boolean setPayPsw;

    /**
     * A null envelope gives null. The envelope's vip info is read field by field into a new
     * VipInfo. Items stay null when the envelope has none.
     */
    @Nullable
    public static UserCenterInfo convert(UserCenterEnvelope envelope) {
        if (envelope == null) {
            return null;
        }
        UserCenterInfo entity = new UserCenterInfo();
        entity.setUid(envelope.getUid());
        entity.setNickName(envelope.getNickName());
        entity.setMobile(envelope.getMobile());
        entity.setUnreadMsgCount(envelope.getUnreadMsgCount());

        VipInfo currentVip = new VipInfo();
        UserCenterEnvelope.VipInfo prevVip = envelope.getVipInfo();
        currentVip.setLevel(prevVip.getLevel());
        currentVip.setLevelName(prevVip.getLevelName());
        currentVip.setExpiredAt(prevVip.getExpiredAt());
        currentVip.setNextLevelDistance(prevVip.getNextLevelDistance());
        currentVip.setCurrentExp(prevVip.getCurrentExp());
        currentVip.setExpPromotion(prevVip.getExpPromotion());
        currentVip.setPromotionProgress(prevVip.getPromotionProgress());
        currentVip.setUrl(prevVip.getUrl());
        entity.setVipInfo(currentVip);

        entity.setBindMobile(envelope.isBindMobile());
        entity.setBindMobileAfterPay(envelope.isBindMobileAfterPay());
        entity.setSetPsw(envelope.isSetPsw());
        entity.setSetPayPsw(envelope.isSetPayPsw());

        ArrayList<UserCenterEnvelope.UserCenterItem> prevItems = envelope.getItems();
        if (prevItems != null) {
            ArrayList<UserCenterItem> currentItems = new ArrayList<UserCenterItem>();
            for (UserCenterEnvelope.UserCenterItem prevItem : prevItems) {
                // Password set and change entries are dropped and never reach the stored items.
                if ("set_psw".equals(prevItem.getAction())
                        || "change_psw".equals(prevItem.getAction())) {
                    continue;
                }
                UserCenterItem currentItem = new UserCenterItem();
                currentItem.setIcon(prevItem.getIcon());
                currentItem.setAction(prevItem.getAction());
                currentItem.setActionType(prevItem.getActionType());
                currentItem.setUrl(prevItem.getUrl());
                currentItem.setDisplayName(prevItem.getDisplayName());
                currentItem.setCount(prevItem.getCount());
                currentItem.setUnreadCount(prevItem.getUnreadCount());
                currentItem.setLabelUrl(prevItem.getLabel());
                currentItems.add(currentItem);
            }
            entity.setItems(currentItems);
        }
        return entity;
    }

    /**
     * A null info gives false. It is true when the unread message count is positive or any item
     * has unread entries. Null items are treated as empty through getItems.
     */
    public static boolean isRedDot(@Nullable UserCenterInfo userCenterInfo) {
        if (userCenterInfo == null) {
            return false;
        } else if (userCenterInfo.unreadMsgCount > 0) {
            return true;
        }

        for (UserCenterItem item : userCenterInfo.getItems()) {
            if (item.getUnreadCount() > 0) {
                return true;
            }
        }
        return false;
    }

    public int getUid() {
        return uid;
    }

    public void setUid(int uid) {
        this.uid = uid;
    }

    public String getNickName() {
        return nickName;
    }

    /**
     * Private, so only convert assigns the nickname.
     */
    private void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public ArrayList<UserCenterItem> getItems() {
        // A null list yields a new empty list that is not stored. Adding to it changes nothing
        // here.
        return items == null ? new ArrayList<UserCenterItem>(0) : items;
    }

    public void setItems(ArrayList<UserCenterItem> items) {
        this.items = items;
    }

    public int getUnreadMsgCount() {
        return unreadMsgCount;
    }

    public void setUnreadMsgCount(int unreadMsgCount) {
        this.unreadMsgCount = unreadMsgCount;
    }

    public VipInfo getVipInfo() {
        return vipInfo;
    }

    public void setVipInfo(VipInfo vipInfo) {
        this.vipInfo = vipInfo;
    }

    public boolean isBindMobile() {
        return bindMobile;
    }

    public void setBindMobile(boolean bindMobile) {
        this.bindMobile = bindMobile;
    }

    public boolean isBindMobileAfterPay() {
        return bindMobileAfterPay;
    }

    public void setBindMobileAfterPay(boolean bindMobileAfterPay) {
        this.bindMobileAfterPay = bindMobileAfterPay;
    }

    public boolean isSetPsw() {
        return setPsw;
    }

    public void setSetPsw(boolean setPsw) {
        this.setPsw = setPsw;
    }

    public boolean isSetPayPsw() {
        return setPayPsw;
    }

    public void setSetPayPsw(boolean setPayPsw) {
        this.setPayPsw = setPayPsw;
    }
}
