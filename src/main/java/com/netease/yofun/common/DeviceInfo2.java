/*
 * Gathers identifying details about the running device and app into string maps for network
 * requests. getParamHeaders combines the SDK version, an app id from manifest meta-data and a
 * client id kept in shared preferences. getDeviceInfo combines Build fields, system services, a
 * reflected Build property lookup and /proc/version. Each lookup reaches the Application through
 * Api.getInstance(), which must be ready before either map is built. Most failures are swallowed
 * and become an empty or fixed fallback string rather than an exception.
 */
package com.netease.yofun.common;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.netease.yofun.external.Api;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.lang.reflect.Method;
import java.net.NetworkInterface;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class DeviceInfo2 {

    /**
     * 截取字符串
     *
     * @param raw    原字符串
     * @param length 字符串长度
     * @return 截取后的字符串
     */
    private static String truncate(CharSequence raw, int length) {
        // Null or empty input yields "", and longer text keeps only its first length characters;
        // e.g. a 300-character fingerprint with length 249 keeps 249.
        return TextUtils.isEmpty(raw) ? "" : (raw.length() > length ? raw.subSequence
                (0, length).toString() : raw.toString());
    }

    private static String getBuildProperty(String property) {
        // With an empty default no substitution happens, so an unreadable property comes back as
        // the literal "unknown".
        return getBuildProperty(property, "");
    }

    private static String getBuildProperty(String property, String defaultValue) {
        // "unknown" marks a failed lookup: it stays if reflection throws, and is replaced only by
        // a non-empty default. For example, ("wifi.interface", "wlan0") gives "wlan0" when the
        // property cannot be read.
        String result = "unknown";
        try {
            // Build.getString is not public, so it is reached by reflection and invoked statically
            // with the property name.
            Method getString = Build.class.getDeclaredMethod("getString", String.class);
            getString.setAccessible(true);
            result = String.valueOf(getString.invoke(null, property));
        } catch (Exception ignore) {
        }
        return (("unknown".equals(result) && !TextUtils.isEmpty(defaultValue))) ? defaultValue :
                result;
    }

    /**
     * 构造网络请求 headers 参数
     *
     * @return headers 参数
     */
    @NonNull
    public static Map<String, String> getParamHeaders() {
        Map<String, String> headers = new HashMap<String, String>(8);
        headers.put("X-Param-cv", getSdkVersion());
        headers.put("X-Param-app-id", getAppId());
        headers.put("X-Param-client-id", getClientId());
        // These three headers are always present but carry empty values.
        headers.put("X-Param-channel", "");
        headers.put("X-Param-channel-cv", "");
        headers.put("X-Param-device-id", "");
        return headers;
    }

    /**
     * 收集设备信息
     *
     * @return 设备信息
     */
    @SuppressLint({"HardwareIds"})
    @NonNull
    public static Map<String, Object> getDeviceInfo() {
        // Long free-form fields are cut by truncate to 99, 100 or 249 characters, so none exceeds
        // that length.
        Map<String, Object> deviceInfo = new HashMap<>(13);
        deviceInfo.put("system_id", getAndroidId());
        deviceInfo.put("device_type", Build.MANUFACTURER + "," + Build.DEVICE + "," + Build
                .MODEL);
        deviceInfo.put("system_name", "Android," + Build.PRODUCT);
        deviceInfo.put("system_version", truncate(Build.VERSION.RELEASE + ","
                + Build.VERSION.SDK_INT, 100));
        deviceInfo.put("resolution", getResolution());
        deviceInfo.put("serial", truncate(Build.SERIAL, 99));
        deviceInfo.put("max_mem", getMaxMemory());
        deviceInfo.put("fingerprint", truncate(Build.FINGERPRINT, 249));
        deviceInfo.put("uname", truncate(getKernelVersion(), 249));
        deviceInfo.put("wifi_mac", getMacAddress3());
        deviceInfo.put("phone_imei", truncate(getImei(), 249));
        // An unreadable baseband property contributes "unknown" to this comma-joined pair.
        deviceInfo.put("phone_gsm", truncate(getBuildProperty("gsm.version.baseband") + "," +
                getBuildProperty("gsm.version.ril-impl"), 249));
        deviceInfo.put("sensor", truncate(getSensors(), 249));
        return deviceInfo;
    }

    public static String getClientId() {
        // On the first call a random UUID with its dashes removed (32 hex characters) is saved
        // under "client_id". Later calls return that same value while the preference is kept.
        SharedPreferences sp = Api.getInstance().getApplication()
                .getSharedPreferences("netease_yofun_uuid", Context.MODE_PRIVATE);
        String clientId = sp.getString("client_id", "");
        if (TextUtils.isEmpty(clientId)) {
            clientId = UUID.randomUUID().toString().replaceAll("-", "");
            sp.edit().putString("client_id", clientId).apply();
        }
        return clientId;
    }

    @NonNull
    public static String getSdkName() {
        return "NETEASE SDKHUB";
    }

    @NonNull
    public static String getSdkVersion() {
        return "1.0.6" + ".6";
    }

    @NonNull
    public static String getAppId() {
        // Stays "" when there is no meta-data bundle or no YOFUN_APP_ID entry.
        String appId = "";
        Bundle metaData = getAppMetaData();
        if (metaData != null) {
            appId = metaData.getString("YOFUN_APP_ID", "");
        }
        return appId;
    }

    private static String getAndroidId() {
        return Settings.System.getString(Api.getInstance().getApplication()
                .getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    @SuppressLint({"HardwareIds"})
    private static String getMacAddress3() {
        // The WifiManager value is returned as given unless it is empty or the fixed
        // "02:00:00:00:00:00". Only then is the interface hardware address read.
        Context context = Api.getInstance().getApplication()
                .getApplicationContext();
        WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiMgr != null) {
            WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
            String mac = wifiInfo.getMacAddress();
            if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
                return mac;
            }
        }
        // 读取无线网卡的硬件地址
        try {
            // The interface name comes from wifi.interface, or "wlan0" when that property cannot
            // be read.
            String wifiInterface = getBuildProperty("wifi.interface", "wlan0");
            NetworkInterface networkInterface = NetworkInterface.getByName(wifiInterface);
            if (networkInterface != null) {
                byte[] addressByte = networkInterface.getHardwareAddress();
                StringBuilder stringBuilder = new StringBuilder();
                for (byte aAddressByte : addressByte) {
                    // Masking with 0xFF maps a negative byte to 0–255, and single digits are
                    // zero-padded. Bytes {0x0A, 0xFF} build "0a:ff:", lose the trailing colon and
                    // become "0A:FF".
                    String hex = Integer.toHexString(aAddressByte & 0xFF);
                    if (hex.length() == 1) {
                        hex = '0' + hex;
                    }
                    stringBuilder.append(hex).append(":");
                }
                if (stringBuilder.length() > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.length() - 1);
                }
                String mac = stringBuilder.toString().toUpperCase();
                if (!TextUtils.isEmpty(mac) && !"02:00:00:00:00:00".equals(mac)) {
                    return mac;
                }
            }
        } catch (Exception e) {
            // An exception here ends in the same fixed return below, as does a result equal to the
            // fixed value.
            e.printStackTrace();
        }
        return "02:00:00:00:00:00";
    }

    private static String getMaxMemory() {
        // From API 16 the total device RAM is used; below that, only the current JVM heap total.
        // Dividing bytes by 1048576 gives MiB, e.g. 3221225472 becomes "3072".
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            ActivityManager activityManager = (ActivityManager) Api.getInstance()
                    .getApplication()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            if (activityManager != null) {
                ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
                activityManager.getMemoryInfo(memoryInfo);
                return String.valueOf(memoryInfo.totalMem / 1048576L);
            }
        }
        return String.valueOf(Runtime.getRuntime().totalMemory() / 1048576L);
    }

    private static String getImei() {
        String imei = "";
        Context context = Api.getInstance().getApplication();
        TelephonyManager telephonyMgr = (TelephonyManager) context.getSystemService(Context
                .TELEPHONY_SERVICE);
        // The IMEI is read only on API 26 and above with READ_PHONE_STATE granted. Otherwise, or
        // on SecurityException or an empty result, "" is returned.
        if (telephonyMgr != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)
                == PackageManager.PERMISSION_GRANTED) {
            try {
                String ret = telephonyMgr.getImei();
                if (!TextUtils.isEmpty(ret)) {
                    imei = ret;
                }
            } catch (SecurityException ignore) {
            }
        }
        return imei;
    }

    private static String getResolution() {
        DisplayMetrics displayMetrics = Api.getInstance().getApplication()
                .getResources().getDisplayMetrics();
        // Width and height in pixels are joined by "*", e.g. "1080*1920".
        return displayMetrics.widthPixels + "*" + displayMetrics.heightPixels;
    }

    private static String getSensors() {
        SensorManager sensorMgr = (SensorManager) Api.getInstance()
                .getApplication().getSystemService(Context.SENSOR_SERVICE);
        StringBuilder sb = new StringBuilder();
        if (sensorMgr != null) {
            // Only accelerometers are listed, each adding "name,vendor,version,", so a trailing
            // comma remains. With no accelerometer, or no SensorManager, the result is "".
            List<Sensor> sensorList = sensorMgr.getSensorList(Sensor.TYPE_ACCELEROMETER);
            for (Sensor sensor : sensorList) {
                sb.append(sensor.getName()).append(",").append(sensor.getVendor()).append(",")
                        .append(sensor.getVersion()).append(",");
            }
        }
        return sb.toString();
    }

    private static String getKernelVersion() {
        BufferedReader reader = null;
        StringBuilder builder = new StringBuilder();
        try {
            File kernelFile = new File("/proc", "version");
            reader = new BufferedReader(new FileReader(kernelFile));
            String temp;
            while ((temp = reader.readLine()) != null) {
                // Lines are joined with no separator between them.
                builder.append(temp);
            }
            reader.close();
        } catch (Exception e) {
        }
        String version = builder.toString().trim();
        if (TextUtils.isEmpty(version)) {
            // A blank or unreadable /proc/version falls back to the os.version system property.
            version = System.getProperty("os.version");
        }
        return version;
    }

    @Nullable
    private static Bundle getAppMetaData() {
        // Null when the package lookup fails or no meta-data is declared; getAppId checks for
        // this.
        Bundle bundle = null;
        Context mContext = Api.getInstance().getApplication().getBaseContext();
        try {
            bundle = mContext.getPackageManager().getApplicationInfo(mContext.getPackageName(), PackageManager.GET_META_DATA).metaData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bundle;
    }

}
