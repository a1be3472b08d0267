package com.obbedex.services;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import com.obbedex.services.api.SdkApiClient;
import com.obbedex.services.api.envelope.Envelope;
import com.obbedex.services.api.envelope.LoginEnvelope;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.LoginHelper;
import com.obbedex.services.usercenter.sdkcoinview.PayMethodView;
import com.obbedex.services.util.ApiCallback;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.view.MuMuFloatingManager;
import com.obbedex.stub.StubServers;

import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/**
 * The SDK started as the game starts it, a stand-in account logged in through the SDK's own login, and what a
 * player does on the SDK's panels.
 */
public final class TestSdk {

    private TestSdk() {
    }

    /** Idles the main looper until done holds (at most about 10 s of real time). */
    public static void await(String what, BooleanSupplier done) {
        boolean met = done.getAsBoolean();
        for (int i = 0; i < 1000 && !met; i++) {
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            shadowOf(Looper.getMainLooper()).idle();
            met = done.getAsBoolean();
        }
        assertTrue(what, met);
    }

    /** Waits for the next activity the given one starts. */
    public static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        await("an activity started", () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** Sets a field by reflection (owner null: a static one, e.g. a singleton a new process would not have). */
    public static void set(Class<?> type, Object owner, String name, Object value) {
        try {
            java.lang.reflect.Field f = type.getDeclaredField(name);
            f.setAccessible(true);
            f.set(owner, value);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * A game activity whose onCreate inits the SDK from the manifest (as PackInApiImpl does), then
     * resumed. An SDK left from an earlier test is killed first and its stores dropped, so each test starts as
     * a new process on a fresh device.
     */
    public static Activity game() {
        try {
            MuMuSdkImpl.getApplication();
            MuMuApi.getInstance().kill();
            MuMuFloatingManager.getInstance().hide(); // the ball of the ended process
        } catch (IllegalAccessError notInited) {
            // nothing to tear down
        }
        // The stores are process-wide and opened on an earlier test's files: a new process opens them anew.
        set(DataManager.class, null, "instance", null);
        ActivityController<Activity> c = Robolectric.buildActivity(Activity.class).create();
        MuMuApi.getInstance().init(c.get(), new MuMuInitCallback() {
            @Override
            public void onSuccess() {
            }

            @Override
            public void onFailed() {
                throw new AssertionError("init failed");
            }
        });
        return c.start().resume().get();
    }

    /**
     * Makes a stand-in account, signs it in by password as the login form does, then lets
     * MuMuApi.login take the stored login (the token login); returns what the game heard.
     */
    public static MuMuLoginInfo login(Activity game, boolean minor) {
        String uid = String.valueOf(StubServers.addAccount(null, "pw"));
        StubServers.setMinor(uid, minor);
        LoginEnvelope e = call(game, cb -> SdkApiClient.getInstance().requestRegisterCode(uid, "pw", cb));
        LoginHelper.saveLoginInfo(game, "", e);
        MuMuLoginInfo[] heard = new MuMuLoginInfo[1];
        MuMuApi.getInstance().login(game, info -> heard[0] = info);
        await("token login", () -> heard[0] != null);
        return heard[0];
    }

    /** Makes an SDK request as the screens do (cb is its ApiCallback); returns the envelope of its success. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static <T extends Envelope> T call(Activity a, Consumer<ApiCallback> request) {
        Envelope[] got = new Envelope[1];
        request.accept(new ApiCallback<Envelope>(a) {
            @Override
            public void onSuccess(Envelope e) {
                got[0] = e;
            }

            @Override
            public void onFailure(int code, String msg) {
                throw new AssertionError(msg);
            }
        });
        await("answer", () -> got[0] != null);
        return (T) got[0];
    }

    /** Waits until the panel shows a page of this class and returns it. */
    public static <T extends Fragment> T page(Activity a, Class<T> type) {
        Fragment[] f = new Fragment[1];
        await(type.getSimpleName(), () -> type.isInstance(f[0] = ((FragmentActivity) a).getSupportFragmentManager()
                .findFragmentById(Id.mumuSdkFragmentContainer)));
        return type.cast(f[0]);
    }

    public static boolean visible(Activity page, int id) {
        View v = page.findViewById(id);
        return v != null && v.getVisibility() == View.VISIBLE;
    }

    /** Types into the text view with this id, or into the field of the form row (mumu_sdk_input_edittext) with it. */
    public static void type(View in, int id, String text) {
        View v = in.findViewById(id);
        ((TextView) (v instanceof TextView ? v : v.findViewById(Id.mumuSdkInputEdittextId))).setText(text);
    }

    public static String text(View in, int id) {
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    /** Taps a shown view and runs what the tap posted. */
    public static void click(View in, int id) {
        View v = in.findViewById(id);
        assertTrue(v.isShown());
        v.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Asks for an SMS code with this button and returns the code the stand-in sent to the mobile. */
    public static String smsCode(View in, int button, String mobile) {
        click(in, button);
        String[] code = new String[1];
        await("SMS code", () -> (code[0] = StubServers.lastSmsCode(mobile)) != null);
        return code[0];
    }

    /** Types six digits into the PIN boxes of this page and taps its button. */
    public static void pin(View page, String code) {
        typePin(page, code);
        click(page, Id.mumuSdkInputButton);
    }

    public static void typePin(View page, String code) {
        int[] boxes = {Id.mumuSdkCoinPayPageCode1, Id.mumuSdkCoinPayPageCode2, Id.mumuSdkCoinPayPageCode3,
                Id.mumuSdkCoinPayPageCode4, Id.mumuSdkCoinPayPageCode5, Id.mumuSdkCoinPayPageCode6};
        for (int k = 0; k < 6; k++) type(page, boxes[k], code.substring(k, k + 1));
    }

    /** Picks the pay method row with this key on the payment page and taps pay. */
    public static void payWith(Activity page, String key) {
        ViewGroup rows = page.findViewById(Id.mumuSdkPayMethodsContainer);
        for (int i = 0; i < rows.getChildCount(); i++) {
            if (key.equals(((PayMethodView) rows.getChildAt(i)).getPayMethodKey())) rows.getChildAt(i).performClick();
        }
        page.findViewById(Id.mumuSdkInputButton).performClick();
    }

    /** What a page's script does through the SDK's bridge: an alert with the call as JSON. */
    public static void bridge(WebView web, String method, String arg) {
        String call = "{\"method\":\"" + method + "\",\"arg1\":" + org.json.JSONObject.quote(arg) + "}";
        shadowOf(web).getWebChromeClient().onJsAlert(web, web.getUrl(), call, new JsResult(r -> { }));
    }

    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        Toast t = ShadowToast.getLatestToast();
        return t == null ? null : text(t.getView(), Id.mumuSdkToastText);
    }

    public static void awaitToast(String text) {
        await("toast " + text, () -> text.equals(toast()));
    }
}
