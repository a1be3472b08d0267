package com.obbedex.services.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.stub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SdkApiClientTest {

    /** Keeps what the screens' ApiCallback hooks get, and the thread the envelope arrived on. */
    static class Result<T extends Envelope> extends ApiCallback<T> {
        volatile Thread arrival;
        T envelope;
        Integer code;
        String msg;

        Result(Activity activity) {
            super(activity);
        }

        @Override
        public void onSuccess(Object result) {
            arrival = Thread.currentThread();
            super.onSuccess(result);
        }

        @Override
        public void onSuccess(T e) {
            envelope = e;
        }

        @Override
        public void onFailure(int c, String m) {
            code = c;
            msg = m;
        }

        Result<T> await() throws InterruptedException {
            for (int i = 0; i < 1000 && envelope == null && code == null; i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(10);
            }
            assertTrue("no answer", envelope != null || code != null);
            return this;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        StubServers.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        MuMuApi.getInstance().init(activity, new MuMuInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
            }
        });
    }

    @Test
    public void deviceInitGivesDeviceIdAndKey() throws Exception {
        Result<DeviceEnvelope> r = new Result<>(activity);
        SdkApiClient.getInstance().requestDeviceInfo(r);
        DeviceEnvelope e = r.await().envelope;
        assertFalse(TextUtils.isEmpty(e.getDeviceId()));
        assertFalse(TextUtils.isEmpty(e.getDeviceKey()));
    }

    @Test
    public void quickSignUpThenPasswordLogin() throws Exception {
        Result<LoginEnvelope> signUp = new Result<>(activity);
        SdkApiClient.getInstance().requestPasswordLogin("secret1", signUp);
        LoginEnvelope made = signUp.await().envelope;
        assertTrue(made.uid > 0);
        assertFalse(TextUtils.isEmpty(made.ticket));

        Result<LoginEnvelope> login = new Result<>(activity);
        SdkApiClient.getInstance().requestRegisterCode(String.valueOf(made.uid), "secret1", login);
        LoginEnvelope in = login.await().envelope;
        assertNotSame(Looper.getMainLooper().getThread(), login.arrival);
        assertEquals(made.uid, in.uid);
        assertTrue(in.userToken.startsWith("UT" + made.uid));
    }

    @Test
    public void wrongPasswordReachesOnFailureWithServerMessage() throws Exception {
        int uid = StubServers.addAccount(null, "right");
        Result<LoginEnvelope> r = new Result<>(activity);
        SdkApiClient.getInstance().requestRegisterCode(String.valueOf(uid), "wrong", r);
        r.await();
        // ApiCallback reports server errors other than 4010 with code 0 and the server's message.
        assertEquals(Integer.valueOf(0), r.code);
        assertEquals("wrong account or password", r.msg);
    }
}
