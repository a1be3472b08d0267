/*
 * Checks that MuMuApi.init refuses to start when the app's manifest metadata has no app-id entry.
 * setUp starts the stub servers and builds a Robolectric activity. The test strips the key from
 * the package info before calling init, then expects a RuntimeException whose message names the
 * key and no callback call at all.
 */
package com.obbedex.services.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.stub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MuMuSdkImplTest {

    private Activity activity;
    /**
     * Each callback outcome is appended as a word, so an empty string after init means neither
     * onSuccess nor onFailed ran.
     */
    private final StringBuilder calls = new StringBuilder();
    private final MuMuInitCallback callback = new MuMuInitCallback() {
        @Override
        public void onSuccess() {
            calls.append("success");
        }

        @Override
        public void onFailed() {
            calls.append("failed");
        }
    };

    @Before
    public void setUp() {
        StubServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void initWithoutAppIdThrows() {
        // Editing the package manager's stored package info is what makes the metadata lookup
        // during init find no app id.
        shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName())
                .applicationInfo.metaData.remove("mumu.sdk.app_id");
        RuntimeException e = assertThrows(RuntimeException.class, () -> MuMuApi.getInstance().init(activity, callback));
        assertTrue(e.getMessage().contains("mumu.sdk.app_id"));
        assertEquals("", calls.toString());
    }
}
