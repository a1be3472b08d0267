/*
 * Serializable bean for a VIP level: its number and name, expiry, distance to the next level,
 * experience figures and a url. Each field is read and written through its plain getter and
 * setter, with no checks or conversion.
 */
package com.obbedex.services.data.bean;

import java.io.Serializable;

public class VipInfo implements Serializable {
    private int level;
    private String levelName;
    /**
     * Expiry and next-level distance are Strings stored as given; nothing here parses or checks
     * them.
     */
    private String expiredAt;
    private String nextLevelDistance;
    private int currentExp;
    private int expPromotion;
    /**
     * Stored as set and not computed from currentExp or expPromotion; the int fields read 0 until
     * set.
     */
    private int promotionProgress;
    /**
     * Kept as a plain String; null until set.
     */
    private String url;

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public String getLevelName() {
        return levelName;
    }

    public void setLevelName(String levelName) {
        this.levelName = levelName;
    }

    public String getExpiredAt() {
        return expiredAt;
    }

    public void setExpiredAt(String expiredAt) {
        this.expiredAt = expiredAt;
    }

    public String getNextLevelDistance() {
        return nextLevelDistance;
    }

    public void setNextLevelDistance(String nextLevelDistance) {
        this.nextLevelDistance = nextLevelDistance;
    }

    public int getCurrentExp() {
        return currentExp;
    }

    public void setCurrentExp(int currentExp) {
        this.currentExp = currentExp;
    }

    public int getExpPromotion() {
        return expPromotion;
    }

    public void setExpPromotion(int expPromotion) {
        this.expPromotion = expPromotion;
    }

    public int getPromotionProgress() {
        return promotionProgress;
    }

    public void setPromotionProgress(int promotionProgress) {
        this.promotionProgress = promotionProgress;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
