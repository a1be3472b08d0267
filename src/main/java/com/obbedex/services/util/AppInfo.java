/*
 * Fetches remote configuration and caches parts of it per app id, and reads the cached contacts
 * back. The fetch is skipped while no device id is stored, and failures are ignored. On success
 * the contacts and the online interval are saved through ConfigReader, and loadCachedConfig later
 * reads the contacts from there.
 */
package com.obbedex.services.util;

import android.app.Activity;
import android.support.annotation.Nullable;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.ConfigsEnvelop;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.config.ConfigReader;

public class AppInfo {

    public static void fetchConfigs(Activity activity) {
        String deviceId = DataManager.getInstance().getDeviceId();
        if (deviceId != null) {
            SdkApiClient.getInstance().requestConfigs(new ApiCallback<ConfigsEnvelop>(activity) {
                @Override
                public void onFailure(int code, String msg) {

                }

                @Override
                public void onSuccess(ConfigsEnvelop resultEnvelope) {
                    if (resultEnvelope != null && resultEnvelope.config != null) {
                        String appId = DataManager.getAppId();
                        ConfigReader.saveContacts(appId, resultEnvelope.config.contacts);
                        ConfigReader.saveOnlineInterval(appId, resultEnvelope.onlineInterval);
                    }
                }
            });
        }
    }

    /**
     * Returns the contacts string saved by fetchConfigs for the current app id; the annotation
     * marks that the result may be null.
     */
    @Nullable
    public static String loadCachedConfig() {
        return ConfigReader.readContacts(DataManager.getAppId());
    }
}
