/*
 * Keeps the SDK's local state: saved logins, the device id and key, a client id, per-app
 * user-center and message records, and settings in SharedPreferences. One shared instance is built
 * on first use, and building it needs an app id that saveSdkSettings has already stored. The
 * device info and the client id are held in memory after the first read, while login data is read
 * again from the database on each call. One stored login carries the prior flag and counts as the
 * current one; switchLogin and removeLogin move that flag between accounts.
 */
package com.obbedex.services.data;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;

import com.obbedex.services.core.MPayPluginHelper;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.db.ClientIdDao;
import com.obbedex.services.data.db.DeviceInfoDao;
import com.obbedex.services.data.db.LoginDao;
import com.obbedex.services.data.store.MessageStore;
import com.obbedex.services.data.store.UserCenterStore;
import com.obbedex.services.data.bean.DeviceInfo;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.data.bean.MessageInfo;
import com.obbedex.services.data.bean.UserCenterInfo;
import com.obbedex.services.data.crypto.ByteCipher;
import com.obbedex.services.external.ExternalRepository;
import com.obbedex.services.util.DeviceChecks;

import java.util.ArrayList;

public class DataManager {

    /**
     * Volatile, so a thread that skips the lock in getInstance sees a fully built object and not a
     * half-set reference.
     */
    private static volatile DataManager instance;
    private LoginDao loginDao;
    private DeviceInfoDao deviceDao;
    private UserCenterStore userCenterDao;
    private MessageStore messageDao;
    private ClientIdDao clientIdDao;
    /**
     * In-memory copy of the stored device row; null means not loaded yet or cleared, so the next
     * getter reads storage again.
     */
    private DeviceInfo deviceInfo;
    private String clientId;

    private DataManager() {
        Application application = MuMuSdkImpl.getApplication();
        loginDao = new LoginDao(application);
        deviceDao = new DeviceInfoDao(application);
        // The app id must already be in settings, so saveSdkSettings has to run before the first
        // getInstance; otherwise this throws, instance stays null, and the next call tries again.
        String appId = getAppId();
        if (TextUtils.isEmpty(appId)) {
            throw new RuntimeException("AppId can't be empty!");
        }
        userCenterDao = new UserCenterStore(application, appId);
        messageDao = new MessageStore(application, appId);
        clientIdDao = new ClientIdDao(application);
    }

    public static DataManager getInstance() {
        if (instance == null) {
            synchronized (DataManager.class) {
                if (instance == null) {
                    instance = new DataManager();
                }
            }
        }
        return instance;
    }

    @Nullable
    public LoginInfo getCurrentLogin() {
        return loginDao.readPriorLogin();
    }

    @Nullable
    public LoginInfo getValidLogin() {
        // A login is valid only when the prior-flagged row exists, has a non-empty token and still
        // has its login flag set; clearLoginStates breaks the last two.
        LoginInfo loginInfo = loginDao.readPriorLogin();
        if (loginInfo == null || TextUtils.isEmpty(loginInfo.getToken()) || !loginInfo.isLogin()) {
            return null;
        }
        return loginInfo;
    }

    public void saveLoginInfo(LoginInfo loginInfo) {
        loginDao.saveLogin(loginInfo);
    }

    public void removeLogin(LoginInfo loginInfo) {
        // The current login is read before the delete so the code can tell afterwards whether the
        // removed account was current; it compares by uid, not by object.
        LoginInfo currentLogin = getCurrentLogin();
        loginDao.removeLogin(loginInfo);
        ArrayList<LoginInfo> loginList = getLoginList();
        // Once the current account is gone, no row has the prior flag, so the first remaining row
        // is promoted. Example: uid 5 (prior) and uid 7 are stored; removing 5 makes 7 current.
        // Removing 7 instead changes nothing else.
        if (currentLogin != null
                && currentLogin.getUid() == loginInfo.getUid() && loginList.size() > 0) {
            LoginInfo info = loginList.get(0);
            info.setPriorLogin(true);
            saveLoginInfo(info);
        }
    }

    /** 清除本地登录状态，恢复到没有登录的状态 **/
    public void clearLoginStates() {
        // Logs every account out but keeps the rows and their prior flag, so getCurrentLogin still
        // returns that account while getValidLogin returns null.
        ArrayList<LoginInfo> loginList = loginDao.readAllLogins();
        if (loginList.isEmpty()) return;
        for (LoginInfo info : loginList) {
            info.setLogin(false);
            info.setToken(null);
            saveLoginInfo(info);
        }
    }

    @NonNull
    public ArrayList<LoginInfo> getLoginList() {
        return loginDao.readAllLogins();
    }

    @Nullable
    public String getDeviceId() {
        if (deviceInfo == null) {
            deviceInfo = getDeviceInfo();
        }
        return deviceInfo != null ? deviceInfo.deviceId : null;
    }

    @Nullable
    public DeviceInfo getDeviceInfo() {
        if (deviceInfo == null) {
            deviceInfo = deviceDao.readDeviceInfo();
        }
        return deviceInfo;
    }

    public void saveDeviceInfo(String deviceId, String deviceKey) {
        // clearDeviceInfo also sets the cache to null, so it must run before the new object is
        // assigned.
        clearDeviceInfo();
        deviceInfo = new DeviceInfo(deviceId, deviceKey);
        deviceDao.saveDeviceInfo(deviceInfo);
    }

    public void clearDeviceInfo() {
        deviceDao.clearDeviceInfo();
        deviceInfo = null;
    }

    @NonNull
    public String getClientId() {
        if (!TextUtils.isEmpty(clientId)) {
            return clientId;
        }
        // If nothing readable is stored, the old device info is wiped before a new id is made, so
        // a new client id never sits next to device info from an earlier id.
        clientId = clientIdDao.readClientId();
        if (TextUtils.isEmpty(clientId)) {
            clearDeviceInfo();
            generateClientId();
        }
        return clientId;
    }

    public void clearClientId() {
        // The next getClientId call then makes a new id and also clears the device info.
        clientIdDao.clearClientId();
        clientId = null;
    }

    public void generateClientId() {
        // Replaces both the cached and the stored id but leaves the device info alone; only
        // getClientId clears it.
        clientId = ByteCipher.generateKey();
        clientIdDao.saveClientId(clientId);
    }

    public void saveUserCenterInfo(UserCenterInfo userCenter) {
        userCenterDao.save(userCenter);
    }

    @Nullable
    public UserCenterInfo getUserCenterInfo(int uid) {
        // Records are looked up by the uid in decimal form, for example uid 42 by the key "42".
        return (UserCenterInfo) userCenterDao.find(String.valueOf(uid));
    }

    public void saveMessageInfo(MessageInfo message) {
        messageDao.save(message);
    }

    @Nullable
    public MessageInfo getMessageInfo(int uid) {
        return (MessageInfo) messageDao.find(String.valueOf(uid));
    }

    /**
     * 检查是否没有登录状态
     */
    public boolean hasNoLogins() {
        return getLoginList().isEmpty();
    }

    /**
     * 判断当前是否已经登录
     */
    public boolean isLoggedIn() {
        // True only when getValidLogin finds a prior login that has a token and its login flag
        // set.
        LoginInfo info = getValidLogin();
        return info != null && info.isLogin();
    }

    public String getMobile() {
        LoginInfo loginInfo = getValidLogin();
        return loginInfo == null ? "" : loginInfo.getMobile();
    }

    public int getUid() {
        LoginInfo loginInfo = getValidLogin();
        // Returns 0 when there is no valid login; the string getters below return an empty string
        // in that case.
        return loginInfo == null ? 0 : loginInfo.getUid();
    }

    public String getToken() {
        LoginInfo loginInfo = getValidLogin();
        return loginInfo == null ? "" : loginInfo.getToken();
    }

    public String getGameUid() {
        LoginInfo loginInfo = getValidLogin();
        return loginInfo == null ? "" : loginInfo.getGameUid();
    }

    public String getUsername() {
        LoginInfo loginInfo = getValidLogin();
        return loginInfo == null ? "" : loginInfo.getUsername();
    }

    public int getSceneType() {
        // With plugin support the type is always 0. Otherwise the stored value is used, and
        // anything other than 0 or 1, including the -1 default on the first run, triggers
        // detection: 1 on x86 and 0 elsewhere. The result is saved, so detection runs once.
        if (!MPayPluginHelper.isPluginSupported()) {
            SharedPreferences settings = MuMuSdkImpl.getApplication()
                    .getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE);
            int type = settings.getInt("mumu_scene_type", -1);
            if (type != 0 && type != 1) {
                type = DeviceChecks.isX86Device() ? 1 : 0;
                settings.edit().putInt("mumu_scene_type", type).apply();
            }
            return type;
        } else {
            return 0;
        }
    }

    public void switchLogin(@NonNull LoginInfo info) {
        LoginInfo curLogin = getCurrentLogin();
        if (curLogin != null) {
            // Switching to the account that is already current does nothing, which avoids
            // rewriting its row.
            if (curLogin.getUid() == info.getUid()) {
                return;
            }
            // The old flag is cleared before the new one is set, so two rows never hold the prior
            // flag at once.
            curLogin.setPriorLogin(false);
            saveLoginInfo(curLogin);
        }
        info.setPriorLogin(true);
        saveLoginInfo(info);
    }

    public static boolean isTestServer() {
        // When the pre-release service is in use, it takes precedence and the stored debug switch
        // is ignored.
        if (ExternalRepository.isUsingPreReleaseService(null)) {
            return false;
        }
        SharedPreferences settings = MuMuSdkImpl.getApplication()
                .getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE);
        return settings.getBoolean("mumu_debug_service", false);
    }

    public static String getAppId() {
        SharedPreferences settings = MuMuSdkImpl.getApplication()
                .getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE);
        return settings.getString("mumu_app_id", "");
    }

    public static String getAppKey() {
        SharedPreferences settings = MuMuSdkImpl.getApplication()
                .getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE);
        return settings.getString("mumu_app_key", "");
    }

    public static void saveSdkSettings(boolean isDebugService, String appId, String appKey) {
        SharedPreferences.Editor editor = MuMuSdkImpl.getApplication()
                .getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE)
                .edit();
        editor.putBoolean("mumu_debug_service", isDebugService);
        editor.putString("mumu_app_id", appId);
        editor.putString("mumu_app_key", appKey);
        // Writes all three values in one edit; apply updates the in-memory preferences at once, so
        // getAppId sees the new id right away.
        editor.apply();
    }
}
