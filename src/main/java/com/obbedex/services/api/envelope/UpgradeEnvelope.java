/*
 * Reports whether an upgrade is offered by pairing a raw need_update flag with an UpgradeInfo;
 * isNeedUpdate says yes only when that info also has what a download needs.
 */
package com.obbedex.services.api.envelope;

import android.text.TextUtils;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class UpgradeEnvelope extends Envelope {

  @Expose @SerializedName("need_update")
  private boolean needUpdate;
  @Expose @SerializedName("update_info")
  private UpgradeInfo upgradeInfo;

  public boolean isNeedUpdate() {
    // Example: needUpdate true with url and md5 set but size 0 gives false; TextUtils.isEmpty
    // treats null and empty strings alike, and toString still prints the raw flag.
    return needUpdate && upgradeInfo != null && !TextUtils.isEmpty(upgradeInfo.getUrl()) && !TextUtils.isEmpty(upgradeInfo.getMd5()) && upgradeInfo.getSize() != 0;
  }

  public void setNeedUpdate(boolean needUpdate) {
    this.needUpdate = needUpdate;
  }

  public UpgradeInfo getUpgradeInfo() {
    return upgradeInfo;
  }

  public void setUpgradeInfo(UpgradeInfo upgradeInfo) {
    this.upgradeInfo = upgradeInfo;
  }

  @Override
  public String toString() {
    return "UpgradeEnvelope{" +
      "needUpdate=" + needUpdate +
      ", upgradeInfo=" + upgradeInfo +
      '}';
  }
}
