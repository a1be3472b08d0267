package com.obbedex.services.external;

import android.content.Context;

import com.obbedex.services.core.MuMuSdkImpl;

/**
 * Settings that choose which service the SDK talks to. A null context means the SDK's
 * application, so init must have run.
 */
public final class ExternalRepository {

    private ExternalRepository() {
    }

    public static boolean isUsingPreReleaseService(Context context) {
        Context ctx = (context != null) ? context : MuMuSdkImpl.getApplication();
        // The pre-release service is chosen only when this flag was stored as true. A missing file
        // or key reads as false.
        return ctx.getSharedPreferences("mumu_sdk_setting", Context.MODE_PRIVATE)
                .getBoolean("mumu_pre_release_service", false);
    }
}
