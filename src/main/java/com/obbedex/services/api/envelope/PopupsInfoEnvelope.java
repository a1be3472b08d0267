/*
 * Wraps one popup record read from the key popup and exposes its url, content and id through
 * getters that return null when no popup object is present.
 */
package com.obbedex.services.api.envelope;

import android.support.annotation.Nullable;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

public class PopupsInfoEnvelope extends Envelope {

  @Expose @SerializedName("popup")
  public PopupInfo item;

  @Override
  @Nullable
  public String getUrl() {
    // Overrides the base getUrl, so a caller holding this as an Envelope gets the popup's url.
    return item != null ? item.url : null;
  }

  @Nullable
  public String getContent() {
    return item != null ? item.content : null;
  }

  @Nullable
  public String getId() {
    return item != null ? item.id : null;
  }

  public static class PopupInfo {
    @Expose @SerializedName("id")
    public String id;
    @Expose @SerializedName("content")
    public String content;
    @Expose @SerializedName("url")
    public String url;
  }
}
