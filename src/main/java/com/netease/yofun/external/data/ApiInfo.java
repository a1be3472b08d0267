/*
 * Mutable holder for SDK and channel identity: hub uid, device id and app id, plus the channel's
 * name, uid, token, version and config map. Static fields give the SDK name and version taken from
 * DeviceInfo2, and a set of fixed config key strings. copy produces a new holder with the same
 * field values.
 */
package com.netease.yofun.external.data;

import com.netease.yofun.common.DeviceInfo2;

import java.util.Map;

@SuppressWarnings({"unused", "WeakerAccess"})
public class ApiInfo {
    // Both values are read once, when ApiInfo is first initialized, and keep that value for the
    // life of the process.
    public final static String NAME = DeviceInfo2.getSdkName();
    public final static String VERSION = DeviceInfo2.getSdkVersion();
    public final static String SP_FILE_CONFIG = "netease_yofun_s_config";
    public final static String SP_CONFIG_APP_ID = "netease_yofun_s_app_id";
    public final static String SP_CONFIG_APP_KEY = "netease_yofun_s_app_key";
    public final static String SP_CONFIG_PAY = "netease_yofun_s_config_pay";
    public final static String SP_CONFIG_LOGIN = "netease_yofun_s_config_login";
    public final static String SP_CONFIG_SIGN = "netease_yofun_s_config_sign";
    private String hubUid;
    private String hubDeviceId;
    private String hubAppId;
    private String channel;
    private String channelUid;
    private String channelToken;
    private String channelVersion;
    // Stays null until setChannelConfig is called, since no default map is created.
    private Map<String, String> channelConfig;

    // Every field starts null, and callers fill them through the setters.
    public ApiInfo() {

    }

    // Copies each field by assignment, so the strings are shared and channelConfig is the same map
    // object. Changing the map through the copy therefore changes it for the original too, while
    // calling a setter on the copy leaves the original untouched.
    public ApiInfo copy() {
        ApiInfo info = new ApiInfo();
        info.setChannel(channel);
        info.setChannelConfig(channelConfig);
        info.setChannelToken(channelToken);
        info.setChannelUid(channelUid);
        info.setChannelVersion(channelVersion);
        info.setHubAppId(hubAppId);
        info.setHubDeviceId(hubDeviceId);
        info.setHubUid(hubUid);
        return info;
    }

    public String getChannel() {
        return channel;
    }

    public Map<String, String> getChannelConfig() {
        return channelConfig;
    }

    public String getChannelToken() {
        return channelToken;
    }

    public String getChannelUid() {
        return channelUid;
    }

    public String getChannelVersion() {
        return channelVersion;
    }

    public String getHubAppId() {
        return hubAppId;
    }

    public String getHubDeviceId() {
        return hubDeviceId;
    }

    public String getHubUid() {
        return hubUid;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setChannelConfig(Map<String, String> channelConfig) {
        this.channelConfig = channelConfig;
    }

    public void setChannelToken(String channelToken) {
        this.channelToken = channelToken;
    }

    public void setChannelUid(String channelUid) {
        this.channelUid = channelUid;
    }

    public void setChannelVersion(String channelVersion) {
        this.channelVersion = channelVersion;
    }

    public void setHubAppId(String hubAppId) {
        this.hubAppId = hubAppId;
    }

    public void setHubDeviceId(String hubDeviceId) {
        this.hubDeviceId = hubDeviceId;
    }

    public void setHubUid(String hubUid) {
        this.hubUid = hubUid;
    }
}
