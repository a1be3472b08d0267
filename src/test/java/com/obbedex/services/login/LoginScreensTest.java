package com.obbedex.services.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.webkit.JsResult;
import android.webkit.WebView;

import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.core.MuMuSdkImpl;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuInitCallback;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.usercenter.BindPhoneFragment;
import com.obbedex.services.usercenter.ChangePasswordFragment2;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.util.ResourceUtil.Strings;
import com.obbedex.stub.StubServers;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** The login screens, started as the game starts them: MuMuApi.login → LaunchActivity type 1. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private Activity game;
    private Activity screen;
    private final List<MuMuLoginInfo> results = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        StubServers.start();
        game = Robolectric.buildActivity(Activity.class).setup().get();
        // Statics outlive a test in the sandbox and the last test's requests may still run: point the SDK at
        // this test's application first, then drop the DataManager so that its stores open there.
        set(MuMuSdkImpl.class, MuMuSdkImpl.getInstance(), "application", game.getApplication());
        set(DataManager.class, null, "instance", null);
        MuMuApi.getInstance().init(game, new MuMuInitCallback() {
            public void onSuccess() {
            }

            public void onFailed() {
            }
        });
    }

    private static void set(Class<?> type, Object owner, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(owner, value);
    }

    private void login() {
        MuMuApi.getInstance().login(game, results::add);
        idle();
    }

    private void openForm() {
        login();
        screen = launch(LaunchActivity.class);
    }

    private Activity launch(Class<? extends Activity> type) {
        waitFor(() -> peek(type) != null);
        Intent intent = peek(type);
        shadowOf(game.getApplication()).clearNextStartedActivities();
        Activity a = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return a;
    }

    private Intent peek(Class<?> type) {
        Intent i = shadowOf(game.getApplication()).peekNextStartedActivity();
        return i != null && type.getName().equals(i.getComponent().getClassName()) ? i : null;
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void waitFor(BooleanSupplier done) {
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue(done.getAsBoolean());
    }

    private Fragment page() {
        return ((LaunchActivity) screen).getSupportFragmentManager().findFragmentById(Id.mumuSdkFragmentContainer);
    }

    private void type(int row, String text) {
        ((EditText) screen.findViewById(row).findViewById(Id.mumuSdkInputEdittextId)).setText(text);
    }

    private void click(int id) {
        tap(screen.findViewById(id));
    }

    private void tap(View view) {
        assertTrue(view.isShown());
        view.performClick();
        idle();
    }

    private String toast() {
        TextView text = ShadowToast.getLatestToast().getView().findViewById(Id.mumuSdkToastText);
        return text.getText().toString();
    }

    private void agree() {
        ((CheckBox) screen.findViewById(Id.mumuSdkProtocolCheckBox)).setChecked(true);
    }

    private String smsCode(int row, String mobile) {
        tap(screen.findViewById(row).findViewById(Id.mumuSdkInputSmsBtn));
        waitFor(() -> StubServers.lastSmsCode(mobile) != null);
        return StubServers.lastSmsCode(mobile);
    }

    private void passwordLogin(String account, String password) {
        click(Id.mumuSdkSubtitle2);
        type(Id.mumuSdkEdittextLayout1, account);
        type(Id.mumuSdkEdittextLayout2, password);
        agree();
        click(Id.mumuSdkInputButton);
    }

    @Test
    public void passwordLoginShowsServerMessageThenLogsIn() {
        int uid = StubServers.addAccount(null, "secret1");
        openForm();
        passwordLogin("" + uid, "wrong");
        waitFor(() -> "wrong account or password".equals(toast()));
        assertTrue(results.isEmpty());
        passwordLogin("" + uid, "secret1");
        waitFor(() -> !results.isEmpty());
        assertEquals("secret1", StubServers.lastRequest("login/by_psw").param("password"));
        assertEquals(0, results.get(0).getCode());
        assertTrue(results.get(0).getUid().endsWith("_" + uid));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsLogin() {
        openForm();
        type(Id.mumuSdkEdittextLayout1, "13800000001");
        String code = smsCode(Id.mumuSdkEdittextLayout2, "13800000001");
        type(Id.mumuSdkEdittextLayout2, code);
        agree();
        click(Id.mumuSdkInputButton);
        waitFor(() -> !results.isEmpty());
        assertEquals(code, StubServers.lastRequest("login/by_mobile").param("code"));
        assertEquals(0, results.get(0).getCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirMessageAndSendNothing() {
        openForm();
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginErrorAccountNull), toast());
        type(Id.mumuSdkEdittextLayout1, "13800000001");
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginErrorCaptchaNull), toast());
        type(Id.mumuSdkEdittextLayout2, "123456");
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginProtocolToast), toast());
        click(Id.mumuSdkSubtitle2);
        type(Id.mumuSdkEdittextLayout1, "10000001");
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginErrorPasswordNull), toast());
        click(Id.mumuSdkSignOption);
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginErrorPasswordNull), toast());
        assertTrue(StubServers.requests().stream().noneMatch(r -> r.path.contains("login/") || r.path.contains("register/")));
    }

    private void signUp(boolean bindPhone) {
        openForm();
        click(Id.mumuSdkSignOption);
        type(Id.mumuSdkEdittextLayout1, "pw-new");
        type(Id.mumuSdkEdittextLayout2, "pw-new");
        agree();
        click(Id.mumuSdkInputButton);
        waitFor(() -> page() instanceof BindPhoneFragment);
        if (bindPhone) {
            type(Id.mumuSdkEdittextLayout1, "13800000002");
            type(Id.mumuSdkEdittextLayout2, smsCode(Id.mumuSdkEdittextLayout2, "13800000002"));
            click(Id.mumuSdkInputButton);
        } else {
            click(Id.mumuSdkSignOption);
        }
        waitFor(() -> page() instanceof UserIdFragment);
        String shown = ((TextView) screen.findViewById(Id.mumuSdkUserId)).getText().toString();
        click(Id.mumuSdkInputButton);
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
        assertTrue(shown, shown.endsWith(results.get(0).getUid().replaceAll(".*_", "")));
    }

    @Test
    public void quickSignUpBindsPhoneThenOneTapLogin() {
        signUp(true);
        assertEquals("13800000002", StubServers.lastRequest("register/mobile_bind").param("mobile"));
    }

    @Test
    public void quickSignUpSkipsPhoneThenOneTapLogin() {
        signUp(false);
        assertTrue(StubServers.lastRequest("register/mobile_bind/skip") != null);
    }

    @Test
    public void secondStartLogsInByToken() {
        int uid = StubServers.addAccount(null, "secret1");
        openForm();
        passwordLogin("" + uid, "secret1");
        waitFor(() -> !results.isEmpty());
        String token = DataManager.getInstance().getToken();
        shadowOf(game.getApplication()).clearNextStartedActivities();
        login();
        waitFor(() -> results.size() == 2);
        assertEquals(token, StubServers.lastRequest("login/to_game").param("user_token"));
        assertEquals(0, results.get(1).getCode());
        assertNull(peek(LaunchActivity.class));
    }

    @Test
    public void forgotPasswordResetsIt() {
        StubServers.addAccount("13900000003", "old-pw");
        openForm();
        click(Id.mumuSdkSubtitle2);
        click(Id.mumuSdkSignOption2);
        assertTrue(page() instanceof ChangePasswordFragment2);
        type(Id.mumuSdkEdittextLayout0, "13900000003");
        String code = smsCode(Id.mumuSdkEdittextLayout1, "13900000003");
        type(Id.mumuSdkEdittextLayout1, code);
        type(Id.mumuSdkEdittextLayout2, "new-pw");
        click(Id.mumuSdkInputButton);
        waitFor(() -> page() instanceof LoginFragment);
        passwordLogin("13900000003", "new-pw");
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
    }

    @Test
    public void verificationPageAnswerFinishesLogin() throws Exception {
        int uid = StubServers.addAccount(null, "secret1");
        openForm();
        StubServers.failNext("login/by_psw", 3001);
        passwordLogin("" + uid, "secret1");
        Activity verify = launch(MultiLaunchActivity.class);
        String ticket = Uri.parse(verify.getIntent().getStringExtra("url")).getQueryParameter("ticket");
        WebView web = verify.findViewById(Id.mumuSdkWebviewVerifyWebview);
        String call = new JSONObject().put("method", "onVerify").put("arg1", StubServers.verifiedAnswer(ticket)).toString();
        shadowOf(web).getWebChromeClient().onJsAlert(null, null, call, new JsResult(r -> { }));
        waitFor(() -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void closingTheFormReportsCancel() {
        openForm();
        click(Id.mumuSdkCloseBtn);
        assertEquals(1, results.get(0).getCode());
        assertEquals(screen.getString(Strings.mumuSdkLoginCancel), results.get(0).getMsg());
        assertTrue(screen.isFinishing());
    }
}
