/*
 * Renders one coupon card from a CouponsEnvelope.Item: value, type, title, usable game and
 * channel, validity dates, a status icon, an optional remark and a mobile-only tag. bind derives
 * only expired-or-not from the item's expiry time. bindWithStatus takes a Status chosen by the
 * caller plus a remark string, and bind ends in it too. Each bind sets the texts, colours and
 * visibilities anew, so one view can be bound again with another item.
 */
package com.obbedex.services.usercenter.coupon;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.obbedex.services.api.envelope.CouponsEnvelope;
import com.obbedex.services.util.ResourceUtil;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CouponItemView extends FrameLayout {

  /**
   * NONE hides the status icon; EXPIRED and DISABLE both grey out the card; SELECT and UN_SELECT
   * only choose which icon is shown.
   */
  public enum Status{
    NONE,SELECT,UN_SELECT,EXPIRED,DISABLE
  }

  private View container;
  private TextView titleText,valueText,typeText,gameText,channelText,timeText, remarkText, mobileTag;
  private ImageView statusIcon;

  /**
   * Used by formatDate for both ends of the validity period: four-digit year, then two-digit month
   * and day, separated by dots.
   */
  private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.getDefault());
  /**
   * Captured once in seconds when the view is created, so expiry checks compare against that
   * moment rather than the time of each bind.
   */
  private long nowSeconds = System.currentTimeMillis() / 1000;

  public CouponItemView(@NonNull Context context) {
    this(context, null);
  }

  public CouponItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public CouponItemView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    inflate(context, ResourceUtil.Layout.mumuSdkCouponItemNormal, this);
    container = findViewById(ResourceUtil.Id.mumuUcCouponItemLeft);
    titleText = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponItemTitle);
    valueText = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponItemValue);
    typeText = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponItemMinCharge);
    gameText = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponItemUsableGame);
    channelText = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponItemUsableChannel);
    timeText = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponItemValid);
    statusIcon = (ImageView) findViewById(ResourceUtil.Id.mumuUcCouponItemStatus);
    remarkText = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponItemInfo);
    mobileTag = (TextView) findViewById(ResourceUtil.Id.mumuUcCouponItemMobileOnly);
  }

  public void bind(CouponsEnvelope.Item data) {
    // Strictly greater: a coupon whose expiry time equals the captured second is still shown with
    // NONE.
    Status status = nowSeconds > data.getExpiredTime() ? Status.EXPIRED : Status.NONE;
    bindWithStatus(data, status, null);
  }

  public void bindWithStatus(CouponsEnvelope.Item data, Status status, String reason) {
    // EXPIRED and DISABLE switch the card to the disabled background and faded colours; SELECT,
    // UN_SELECT and NONE keep the normal look.
    boolean disable = status == Status.EXPIRED || status == Status.DISABLE;
    container.setBackgroundResource(disable ? ResourceUtil.Drawable.mumuSdkCouponItemLeftDisableBg :  ResourceUtil.Drawable.mumuSdkCouponItemLeftEnableBg);
    // The item's value is divided by 100 before it is put into the par-value format string.
    valueText.setText(String.format(getString(ResourceUtil.Strings.mumuSdkCouponParValue), String.valueOf(data.getValue() / 100)));
    valueText.setTextColor(disable ? getColor(ResourceUtil.Color.mumuSdkGlobalWhite50) : Color.WHITE);
    typeText.setText(data.getTypeDesc());
    typeText.setTextColor(disable ? getColor(ResourceUtil.Color.mumuSdkGlobalWhite50) : Color.WHITE);
    titleText.setText(data.getTitle());
    titleText.setTextColor(disable ? getColor(ResourceUtil.Color.mumuSdkCouponDisableText) : getColor(ResourceUtil.Color.mumuSdkGlobalBrand));
    gameText.setText(data.getUsableGame());
    gameText.setTextColor(disable ? getColor(ResourceUtil.Color.mumuSdkCouponDisableText) : getColor(ResourceUtil.Color.mumuSdkGlobalBlack));
    channelText.setText(data.getUsableChannel());
    channelText.setTextColor(disable ? getColor(ResourceUtil.Color.mumuSdkCouponDisableText) : getColor(ResourceUtil.Color.mumuSdkGlobalBlack));
    // The channel line is removed from the layout when the item has no usable channel, rather than
    // left as an empty row.
    channelText.setVisibility(TextUtils.isEmpty(data.getUsableChannel()) ? GONE : VISIBLE);
    // Begin and expiry times are both treated as seconds and formatted through formatDate into the
    // validity format string.
    timeText.setText(String.format(getString(ResourceUtil.Strings.mumuSdkCouponValidTime), formatDate(data.getBeginUseTime()), formatDate(data.getExpiredTime())));
    timeText.setTextColor(disable ? getColor(ResourceUtil.Color.mumuSdkCouponDisableText) : getColor(ResourceUtil.Color.mumuSdkGlobalBlack));
    // For DISABLE the icon stays visible but gets a null bitmap below, so it keeps its space
    // without showing an image.
    statusIcon.setVisibility(status == Status.NONE ? GONE : VISIBLE);
    switch (status) {
      case SELECT:
        statusIcon.setImageResource(ResourceUtil.Drawable.mumuSdkCouponSelectDrawable);
        break;
      case UN_SELECT:
        statusIcon.setImageResource(ResourceUtil.Drawable.mumuSdkCouponUnselect);
        break;
      case EXPIRED:
        statusIcon.setImageResource(ResourceUtil.Drawable.mumuSdkCouponOutdated);
        break;
      case DISABLE:
        statusIcon.setImageBitmap(null);
        break;
    }
    // A null or empty reason hides the remark line; bind always passes null, so plain binds never
    // show it.
    remarkText.setVisibility(TextUtils.isEmpty(reason) ? GONE : VISIBLE);
    remarkText.setText(reason);
    mobileTag.setVisibility(data.isMobileOnly() ? VISIBLE : GONE);
    // The tag background is only updated while the tag is visible, using the invalid style for
    // disabled cards.
    if (data.isMobileOnly()) {
      mobileTag.setBackgroundResource(disable ?  ResourceUtil.Drawable.mumuSdkMobileCouponInvalid : ResourceUtil.Drawable.mumuSdkMobileCoupon);
    }
  }

  public String formatDate(long date) {
    // Converts seconds to milliseconds for Date, so an input of 1 becomes Date(1000); the printed
    // day follows the formatter's default time zone.
    return dateFormat.format(new Date(date * 1000));
  }

  public String getString(int resId) {
    return getContext().getString(resId);
  }

  public int getColor(int resId) {
    return getResources().getColor(resId);
  }
}
