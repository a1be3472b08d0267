/*
 * User profile that travels with login results: uid, token, nickname, avatar URL, gender byte and
 * extra string. These start as empty strings and 0, and toString renders them as a JSON object.
 */
package com.netease.yofun.external.data;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public final class UserInfo {
    private String uid = "";
    private String token = "";
    private String nickName = "";
    private String avatarUrl = "";
    private byte gender = 0;
    private String extra = "";

    public String getAvatarUrl() {
        return avatarUrl;
    }

    public String getExtra() {
        return extra;
    }

    public byte getGender() {
        return gender;
    }

    /**
     * Gender 1 means male and 2 means female. The default 0, or any other value, counts as unset.
     */
    public boolean hasGender() {
        return gender == 1 || gender == 2;
    }

    public boolean isFemale() {
        return gender == 2;
    }

    public boolean isMale() {
        return gender == 1;
    }

    public String getNickName() {
        return nickName;
    }

    public String getToken() {
        return token;
    }

    public String getUid() {
        return uid;
    }

    /**
     * Setters store the value as given, so null can replace the empty-string default.
     */
    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setGender(byte gender) {
        this.gender = gender;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    @Override
    public String toString() {
        JSONObject result = new JSONObject();
        // JSONObject.put with a null value removes that key, so null fields are left out of the
        // output. The exception is ignored, leaving whatever fields were already added.
        try {
            result.put("uid", uid);
            result.put("token", token);
            result.put("nickName", nickName);
            result.put("avatarUrl", avatarUrl);
            result.put("gender", gender);
            result.put("extra", extra);
        } catch (JSONException ignore) {
        }
        return result.toString();
    }
}
