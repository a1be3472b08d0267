/*
 * Models the user center reply: account facts such as uid, nickname and mobile, several yes/no
 * flags, a list of UserCenterItem entries and a VipInfo block. Every field is private and reached
 * through plain getters and setters, and each is annotated with the key it is read from; some keys
 * differ from the field names. The nested VipInfo also offers a static toQueryString that builds a
 * query string from a separate VipInfo bean class.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class UserCenterEnvelope extends Envelope {

  /**
   * Read from the key user_id; the annotation sets the key, so renaming the field uid does not
   * change it.
   */
  @Expose @SerializedName("user_id")
  private int uid;
  @Expose @SerializedName("nickname")
  private String nickName;
  @Expose @SerializedName("mobile")
  private String mobile;
  @Expose @SerializedName("msg_unread_count")
  private int unreadMsgCount;
  /**
   * Key guide_bind_mobile_after_pay, kept apart from the is_bind_mobile flag below; each flag has
   * its own getter and setter.
   */
  @Expose @SerializedName("guide_bind_mobile_after_pay")
  private boolean bindMobileAfterPay;
  @Expose @SerializedName("check_screen_time")
  private boolean checkScreenTime;
  @Expose @SerializedName("is_set_pay_psw")
  private boolean setPayPsw;
  @Expose @SerializedName("is_bind_mobile")
  private boolean bindMobile;
  @Expose @SerializedName("is_set_psw")
  private boolean setPsw;
  /**
   * Set to an empty list in the constructor, so a fresh envelope returns an empty list rather than
   * null from getItems.
   */
  @Expose @SerializedName("items")
  private ArrayList<UserCenterItem> items;
  @Expose @SerializedName("vip_info")
  private VipInfo vipInfo;

  public UserCenterEnvelope() {
    items = new ArrayList<>();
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

  public void setNickName(String nickName) {
    this.nickName = nickName;
  }

  public String getMobile() {
    return mobile;
  }

  public void setMobile(String mobile) {
    this.mobile = mobile;
  }

  public boolean isCheckScreenTime() {
    return checkScreenTime;
  }

  public boolean isSetPayPsw() {
    return setPayPsw;
  }

  public void setSetPayPsw(boolean setPayPsw) {
    this.setPayPsw = setPayPsw;
  }

  public void setCheckScreenTime(boolean checkScreenTime) {
    this.checkScreenTime = checkScreenTime;
  }

  /**
   * Returns the live list, not a copy, so callers that add or remove entries change this envelope.
   */
  public ArrayList<UserCenterItem> getItems() {
    return items;
  }

  /**
   * Stores the given reference as is; passing null makes getItems return null afterwards.
   */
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

  /**
   * One entry of the user center list: icon, display name, an action string with a numeric
   * actionType, two counts, a url and a label, each with a getter and setter.
   */
  public static class UserCenterItem {

    @Expose @SerializedName("icon")
    private String icon;
    @Expose @SerializedName("display_name")
    private String displayName;
    @Expose @SerializedName("action")
    private String action;
    @Expose @SerializedName("action_type")
    private int actionType;
    @Expose @SerializedName("count")
    private int count;
    /**
     * count and unreadCount come from separate keys, count and unread_count, and are stored
     * independently.
     */
    @Expose @SerializedName("unread_count")
    private int unreadCount;
    @Expose @SerializedName("url")
    private String url;
    @Expose @SerializedName("label")
    private String label;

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

    public String getLabel() {
      return label;
    }

    public void setLabel(String label) {
      this.label = label;
    }
  }

  /**
   * VIP level data: level name, numeric level, expiry, distance to the next level as text, current
   * and promotion experience, progress and url.
   */
  public static class VipInfo {
    /**
     * The key name fills levelName; renaming the field leaves the key unchanged.
     */
    @Expose @SerializedName("name")
    private String levelName;
    @Expose @SerializedName("level")
    private int level;
    @Expose @SerializedName("expired_at")
    private String expiredAt;
    /**
     * Kept as a String, unlike the int experience fields below.
     */
    @Expose @SerializedName("next_level_distance")
    private String nextLevelDistance;
    @Expose @SerializedName("current_exp")
    private int currentExp;
    @Expose @SerializedName("exp_promotion")
    private int expPromotion;
    @Expose @SerializedName("promotion_progress")
    private int promotionProgress;
    @Expose @SerializedName("url")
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

    /**
     * Takes the data.bean VipInfo, not this nested class, and joins six name=value pairs with &;
     * url and next_level_distance are left out. Values go in as their plain string form, and
     * string concatenation renders a null as the text null.
     */
    public static String toQueryString(com.obbedex.services.data.bean.VipInfo vipInfo) {
      // Example: Gold, 3, 120, 200, 60 and a null expiry give
      // name=Gold&level=3&current_exp=120&exp_promotion=200&promotion_progress=60&expired_at=null;
      // a null vipInfo argument throws NullPointerException at the first getter.
      return "name=" + vipInfo.getLevelName()
               + "&level=" + vipInfo.getLevel()
               + "&current_exp=" + vipInfo.getCurrentExp()
               + "&exp_promotion=" + vipInfo.getExpPromotion()
               + "&promotion_progress=" + vipInfo.getPromotionProgress()
               + "&expired_at=" + vipInfo.getExpiredAt();
    }
  }
}
