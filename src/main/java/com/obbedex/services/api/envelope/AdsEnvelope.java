/*
 * Maps an ads reply to a list of Ad entries, each with an image and a url, beside the shared
 * Envelope fields.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

/**
 * Ads reply; the list is null when the key is absent.
 */
public class AdsEnvelope extends Envelope {

    @Expose @SerializedName("ads")
    private ArrayList<Ad> ads;

    public ArrayList<Ad> getAds() {
        return ads;
    }

    /**
     * Being static, an Ad can be created without an enclosing AdsEnvelope instance.
     */
    public static class Ad {
        @Expose @SerializedName("image")
        private String image;

        @Expose @SerializedName("url")
        private String url;

        public String getImage() {
            return image;
        }

        public String getUrl() {
            return url;
        }
    }
}
