/*
 * Holds the details of an upgrade: url, md5, size, tips, and a version name and code that are read
 * only through getVersion, which joins them into one label. toString shows that label in place of
 * the two raw values, while url, md5, tips and size have plain getters and setters.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.io.Serializable;

public class UpgradeInfo implements Serializable {

  @Expose @SerializedName("url")
  private String url;
  @Expose @SerializedName("md5")
  private String md5;
  @Expose @SerializedName("tips")
  private String tips;
  @Expose @SerializedName("version_name")
  private String versionName;
  @Expose @SerializedName("version_code")
  private long versionCode;
  @Expose @SerializedName("size")
  private long size;

  public String getUrl() {
    return url;
  }

  public void setUrl(String url) {
    this.url = url;
  }

  public String getMd5() {
    return md5;
  }

  public void setMd5(String md5) {
    this.md5 = md5;
  }

  public String getTips() {
    return tips;
  }

  public void setTips(String tips) {
    this.tips = tips;
  }

  public long getSize() {
    return size;
  }

  public void setSize(long size) {
    this.size = size;
  }

  public String getVersion() {
    // Both parts are needed: name 2.1 with code 21 gives 2.1(21), while a null name or a code of 0
    // gives an empty string.
    return versionName != null && versionCode != 0 ? versionName + "(" + versionCode + ")" : "";
  }

  @Override
  public String toString() {
    return "UpgradeInfo{" +
      "url='" + url + '\'' +
      ", md5='" + md5 + '\'' +
      ", tips='" + tips + '\'' +
      ", version='" + getVersion() + '\'' +
      ", size=" + size +
      '}';
  }
}
