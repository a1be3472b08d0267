package com.obbedex.services.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;

import com.obbedex.services.TestSdk;
import com.obbedex.services.api.envelope.DeviceEnvelope;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.stub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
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

        Result<T> await() {
            TestSdk.await("an answer", () -> envelope != null || code != null);
            return this;
        }
    }

    private Activity activity;

    @Before
    public void setUp() {
        StubServers.start();
        activity = TestSdk.game();
    }

    @Test
    public void deviceInitGivesDeviceIdAndKey() {
        Result<DeviceEnvelope> r = new Result<>(activity);
        SdkApiClient.getInstance().requestDeviceInfo(r);
        DeviceEnvelope e = r.await().envelope;
        assertFalse(TextUtils.isEmpty(e.getDeviceId()));
        assertFalse(TextUtils.isEmpty(e.getDeviceKey()));
    }

    @Test
    public void quickSignUpThenPasswordLogin() {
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
    public void wrongPasswordReachesOnFailureWithServerMessage() {
        int uid = StubServers.addAccount(null, "right");
        Result<LoginEnvelope> r = new Result<>(activity);
        SdkApiClient.getInstance().requestRegisterCode(String.valueOf(uid), "wrong", r);
        r.await();
        // ApiCallback reports server errors other than 4010 with code 0 and the server's message.
        assertEquals(Integer.valueOf(0), r.code);
        assertEquals("wrong account or password", r.msg);
    }
}
