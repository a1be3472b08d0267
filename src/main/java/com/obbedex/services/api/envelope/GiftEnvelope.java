/*
 * Groups gift codes into unused and expired lists under the "gifts" key and flattens them with
 * getGiftList. While flattening, it overwrites each Item's local expired flag to match the list
 * the item came from: false for UNUSED and true for EXPIRED. The flag therefore reflects the list
 * only after getGiftList has run or setExpired was called. Item also carries a byte field named
 * more that has no key, starts at 0 and changes only through setMore.
 */
package com.obbedex.services.api.envelope;

import com.obbedex.services.api.annotation.Expose;
import com.obbedex.services.api.annotation.SerializedName;

import java.util.ArrayList;

public class GiftEnvelope extends Envelope {

    @Expose @SerializedName("gifts")
    public GiftMaps maps;

    /**
     * Mutates the stored items before copying their references, so calling it changes the items
     * held in maps too. Calling it again gives the same flags. Example: 3 UNUSED and 2 EXPIRED
     * items give a 5-element list whose first 3 report isExpired false and last 2 report true.
     */
    public ArrayList<Item> getGiftList() {
        ArrayList<Item> allGift = new ArrayList<>();
        // A null maps gives an empty list, not null.
        if(maps != null){
            if(maps.getNormal() != null){
                for (Item item : maps.getNormal()) {
                    // Set explicitly rather than relying on the field default, because setExpired
                    // may already have set it to true.
                    item.setExpired(false);
                }
                allGift.addAll(maps.getNormal());
            }
            // Expired items are appended after the unused ones, so list order also separates the
            // two groups.
            if(maps.getExpired() != null){
                for (Item item : maps.getExpired()) {
                    item.setExpired(true);
                }
                allGift.addAll(maps.getExpired());
            }
        }
        return allGift;
    }

    public static class GiftMaps {
        /**
         * The UNUSED key is read into a field named normal, so the Java name and the key differ.
         */
        @Expose @SerializedName("UNUSED")
        public ArrayList<Item> normal;

        @Expose @SerializedName("EXPIRED")
        public ArrayList<Item> expired;

        public ArrayList<Item> getNormal() {
            return normal;
        }

        public ArrayList<Item> getExpired() {
            return expired;
        }

        public void setNormal(ArrayList<Item> normal){
            this.normal = normal;
        }

        public void setExpired(ArrayList<Item> expired){
            this.expired = expired;
        }
    }

    public static class Item {
        @Expose @SerializedName("gift_code_id")
        private String id;

        @Expose @SerializedName("name")
        private String name;

        @Expose @SerializedName("sn")
        private String sn;

        @Expose @SerializedName("begin_use_time")
        private long beginUseTime;

        @Expose @SerializedName("expired_time")
        private long expiredTime;

        @Expose @SerializedName("content")
        private String content;

        @Expose @SerializedName("instructions")
        private String instructions;

        @Expose @SerializedName("show_redot")
        private int showRedot;

        /**
         * No Expose or SerializedName, so this is filled by getGiftList or setExpired rather than
         * bound to a key.
         */
        private boolean expired;

        private byte more = 0;

        public String getId(){
            return id;
        }

        public void setId(String id){
            this.id = id;
        }

        public String getName(){
            return name;
        }

        public void setName(String name){
            this.name = name;
        }

        public String getSn(){
            return sn;
        }

        public void setSn(String sn){
            this.sn = sn;
        }

        public long getBeginUseTime(){
            return beginUseTime;
        }

        public void setBeginUseTime(long beginUseTime){
            this.beginUseTime = beginUseTime;
        }

        public long getExpiredTime(){
            return expiredTime;
        }

        public void setExpiredTime(long expiredTime){
            this.expiredTime = expiredTime;
        }

        public String getContent(){
            return content;
        }

        public void setContent(String content){
            this.content = content;
        }

        public String getInstructions(){
            return instructions;
        }

        public void setInstructions(String instructions){
            this.instructions = instructions;
        }

        public int getShowRedot(){
            return showRedot;
        }

        public void setShowRedot(int showRedot){
            this.showRedot = showRedot;
        }

        public boolean isExpired(){
            return expired;
        }

        public void setExpired(boolean expired){
            this.expired = expired;
        }

        /**
         * Returns the byte as stored; nothing in this class reads or interprets it.
         */
        public byte getMore() {
            return more;
        }

        public void setMore(byte more) {
            this.more = more;
        }
    }
}
