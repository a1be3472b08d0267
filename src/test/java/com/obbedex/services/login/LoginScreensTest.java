/*
 * Drives the login screens the way the game reaches them. openForm calls MuMuApi.login with a
 * callback that collects results, then builds the LaunchActivity that the game started. The
 * helpers type into rows, click ids, tick the protocol box and fetch SMS codes on that screen.
 * Each test checks what StubServers received and what the callback got. The flows covered are
 * password login, SMS login, sign-up with and without a phone, token login on a second start,
 * password reset, the verification web page and closing the form, plus empty-field messages that
 * send nothing.
 */
package com.obbedex.services.login;

import static com.obbedex.services.TestSdk.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.CheckBox;
import android.widget.TextView;
import android.webkit.WebView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.usercenter.BindPhoneFragment;
import com.obbedex.services.usercenter.SetPasswordWithSmsCodeFragment;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.util.ResourceUtil.Strings;
import com.obbedex.stub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The login screens, started as the game starts them: MuMuApi.login → LaunchActivity type 1. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest {

    private Activity game;
    private Activity screen;
    /**
     * Every MuMuLoginInfo from the login callbacks lands here in order, and tests wait on its
     * size.
     */
    private final List<MuMuLoginInfo> results = new ArrayList<>();

    @Before
    public void setUp() {
        StubServers.start();
        StubServers.setPopup("none", null);
        game = TestSdk.game();
    }

    private void openForm() {
        MuMuApi.getInstance().login(game, results::add);
        // screen is the activity that all the helpers act on; the later pages are fragments inside
        // this same activity.
        screen = launch(LaunchActivity.class);
    }

    private Activity launch(Class<? extends Activity> type) {
        // The intent's target class is asserted before building it, so a wrong screen fails here
        // instead of at a missing view.
        Intent intent = TestSdk.nextStarted(game);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private void type(int row, String text) {
        TestSdk.type(screen.getWindow().getDecorView(), row, text);
    }

    private void click(int id) {
        TestSdk.click(screen.getWindow().getDecorView(), id);
    }

    private void agree() {
        ((CheckBox) screen.findViewById(Id.mumuSdkProtocolCheckBox)).setChecked(true);
    }

    /**
     * Presses the send button inside the given row and returns, through TestSdk, the code sent to
     * mobile.
     */
    private String smsCode(int row, String mobile) {
        return TestSdk.smsCode(screen.findViewById(row), Id.mumuSdkInputSmsBtn, mobile);
    }

    private void passwordLogin(String account, String password) {
        // The second subtitle switches the form to account-and-password mode, as the hint check in
        // the empty-fields test shows.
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
        // A wrong password must show the server's message as a toast and give no callback result,
        // leaving the form open for the retry.
        passwordLogin("" + uid, "wrong");
        awaitToast("wrong account or password");
        assertTrue(results.isEmpty());
        passwordLogin("" + uid, "secret1");
        await("login", () -> !results.isEmpty());
        assertEquals("secret1", StubServers.lastRequest("login/by_psw").param("password"));
        assertEquals(0, results.get(0).getCode());
        // The returned uid must end in "_" followed by the account's number.
        assertTrue(results.get(0).getUid().endsWith("_" + uid));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void smsLogin() {
        openForm();
        type(Id.mumuSdkEdittextLayout1, "13800000001");
        String code = smsCode(Id.mumuSdkEdittextLayout2, "13800000001");
        // The code fetched for the mobile goes into the second row, which is the code field in SMS
        // mode.
        type(Id.mumuSdkEdittextLayout2, code);
        agree();
        click(Id.mumuSdkInputButton);
        await("login", () -> !results.isEmpty());
        assertEquals(code, StubServers.lastRequest("login/by_mobile").param("code"));
        assertEquals(0, results.get(0).getCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void emptyFieldsShowTheirMessageAndSendNothing() {
        openForm();
        // Each click fills one more field, so the messages appear in check order: account, then
        // code, then protocol.
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginErrorAccountNull), toast());
        type(Id.mumuSdkEdittextLayout1, "13800000001");
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginErrorCaptchaNull), toast());
        type(Id.mumuSdkEdittextLayout2, "123456");
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginProtocolToast), toast());
        click(Id.mumuSdkSubtitle2);
        // The hint of the second row's edit text confirms the switch to password mode.
        assertEquals("请输入密码", ((TextView) screen.findViewById(Id.mumuSdkEdittextLayout2).findViewById(Id.mumuSdkInputEdittextId)).getHint());
        type(Id.mumuSdkEdittextLayout1, "10000001");
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginErrorPasswordNull), toast());
        // After the sign-up option is clicked, an empty password still gives the password-empty
        // message.
        click(Id.mumuSdkSignOption);
        click(Id.mumuSdkInputButton);
        assertEquals(screen.getString(Strings.mumuSdkLoginErrorPasswordNull), toast());
        // None of the clicks above may have reached a login or register path.
        assertTrue(StubServers.requests().stream().noneMatch(r -> r.path.contains("login/") || r.path.contains("register/")));
    }

    /**
     * Sign-up from the default form: both rows get "pw-new", then the bind-phone page either binds
     * a number by SMS or is skipped with its sign option, then the user-id page confirms.
     */
    private void signUp(boolean bindPhone) {
        openForm();
        click(Id.mumuSdkSignOption);
        type(Id.mumuSdkEdittextLayout1, "pw-new");
        type(Id.mumuSdkEdittextLayout2, "pw-new");
        agree();
        click(Id.mumuSdkInputButton);
        page(screen, BindPhoneFragment.class);
        if (bindPhone) {
            type(Id.mumuSdkEdittextLayout1, "13800000002");
            type(Id.mumuSdkEdittextLayout2, smsCode(Id.mumuSdkEdittextLayout2, "13800000002"));
            click(Id.mumuSdkInputButton);
        } else {
            click(Id.mumuSdkSignOption);
        }
        page(screen, UserIdFragment.class);
        String shown = ((TextView) screen.findViewById(Id.mumuSdkUserId)).getText().toString();
        click(Id.mumuSdkInputButton);
        await("login", () -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
        // replaceAll(".*_", "") is greedy and removes everything up to the last underscore, e.g.
        // "x_123" becomes "123", which the shown id must end with.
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
        await("login", () -> !results.isEmpty());
        String token = DataManager.getInstance().getToken();
        // Clearing the earlier starts means the null check at the end proves that the second login
        // opened no screen.
        shadowOf(game.getApplication()).clearNextStartedActivities();
        MuMuApi.getInstance().login(game, results::add);
        // Two results: the first from the password login, the second from the token login.
        await("token login", () -> results.size() == 2);
        assertEquals(token, StubServers.lastRequest("login/to_game").param("user_token"));
        assertEquals(0, results.get(1).getCode());
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void forgotPasswordResetsIt() {
        StubServers.addAccount("13900000003", "old-pw");
        openForm();
        click(Id.mumuSdkSubtitle2);
        // The second sign option on the password form opens the reset page.
        click(Id.mumuSdkSignOption2);
        page(screen, SetPasswordWithSmsCodeFragment.class);
        // The reset page uses rows 0, 1 and 2 for mobile, code and new password.
        type(Id.mumuSdkEdittextLayout0, "13900000003");
        String code = smsCode(Id.mumuSdkEdittextLayout1, "13900000003");
        type(Id.mumuSdkEdittextLayout1, code);
        type(Id.mumuSdkEdittextLayout2, "new-pw");
        click(Id.mumuSdkInputButton);
        // Success returns to the login form, and logging in with "new-pw" shows that the old
        // password was replaced.
        page(screen, LoginFragment.class);
        passwordLogin("13900000003", "new-pw");
        await("login", () -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
    }

    @Test
    public void verificationPageAnswerFinishesLogin() {
        int uid = StubServers.addAccount(null, "secret1");
        openForm();
        // The next by_psw call answers 3001, which must open the verification page as a
        // MultiLaunchActivity.
        StubServers.failNext("login/by_psw", 3001);
        passwordLogin("" + uid, "secret1");
        Activity verify = launch(MultiLaunchActivity.class);
        // The ticket is read from the page's url extra and answered through the web view's
        // onVerify bridge.
        String ticket = Uri.parse(verify.getIntent().getStringExtra("url")).getQueryParameter("ticket");
        WebView web = verify.findViewById(Id.mumuSdkWebviewVerifyWebview);
        bridge(web, "onVerify", StubServers.verifiedAnswer(ticket));
        await("login", () -> !results.isEmpty());
        assertEquals(0, results.get(0).getCode());
        assertTrue(verify.isFinishing());
    }

    @Test
    public void closingTheFormReportsCancel() {
        openForm();
        click(Id.mumuSdkCloseBtn);
        // Closing gives code 1 with the cancel string as its message.
        assertEquals(1, results.get(0).getCode());
        assertEquals(screen.getString(Strings.mumuSdkLoginCancel), results.get(0).getMsg());
        assertTrue(screen.isFinishing());
    }
}
