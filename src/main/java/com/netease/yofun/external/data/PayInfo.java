/*
 * Holds one order's fields behind getters and setters. Strings start as empty and ints as 0, and
 * each string setter turns null into an empty string, so no getter can return null.
 */
package com.netease.yofun.external.data;

/**
 * One game order as the hub creates it. Amounts are in fen (cents). Fields default to empty
 * strings and zero, never null, because every value goes into the create-order request body.
 */
@SuppressWarnings("unused")
public final class PayInfo {
    private String gameOrderId = "";
    /**
     * An int amount caps at 2147483647 fen; 6.00 in the currency's main unit is stored as 600.
     */
    private int orderPrice = 0;
    private int actualPrice = 0;
    private String currency = "";
    private String reserved = "";
    private String notifyUrl = "";
    private String goodsId = "";
    private String goodsName = "";
    private int goodsCount = 0;
    private int goodsPrice = 0;

    public String getGameOrderId() {
        return gameOrderId;
    }

    public int getOrderPrice() {
        return orderPrice;
    }

    public int getActualPrice() {
        return actualPrice;
    }

    public String getCurrency() {
        return currency;
    }

    public String getReserved() {
        return reserved;
    }

    public String getNotifyUrl() {
        return notifyUrl;
    }

    public String getGoodsId() {
        return goodsId;
    }

    public String getGoodsName() {
        return goodsName;
    }

    public int getGoodsCount() {
        return goodsCount;
    }

    public int getGoodsPrice() {
        return goodsPrice;
    }

    public void setGameOrderId(String gameOrderId) {
        // Every string setter follows this rule, so a field can be reset to empty but never set to
        // null.
        this.gameOrderId = gameOrderId == null ? "" : gameOrderId;
    }

    public void setOrderPrice(int orderPrice) {
        // Int setters store any value as given, including zero and negatives.
        this.orderPrice = orderPrice;
    }

    public void setActualPrice(int actualPrice) {
        this.actualPrice = actualPrice;
    }

    public void setCurrency(String currency) {
        this.currency = currency == null ? "" : currency;
    }

    public void setReserved(String reserved) {
        this.reserved = reserved == null ? "" : reserved;
    }

    public void setNotifyUrl(String notifyUrl) {
        this.notifyUrl = notifyUrl == null ? "" : notifyUrl;
    }

    public void setGoodsId(String goodsId) {
        this.goodsId = goodsId == null ? "" : goodsId;
    }

    public void setGoodsName(String goodsName) {
        this.goodsName = goodsName == null ? "" : goodsName;
    }

    public void setGoodsCount(int goodsCount) {
        this.goodsCount = goodsCount;
    }

    public void setGoodsPrice(int goodsPrice) {
        this.goodsPrice = goodsPrice;
    }
}
