package com.obbedex.services.usercenter;

import static com.obbedex.services.TestSdk.*;
import static com.obbedex.services.usercenter.Uc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.util.ResourceUtil.Strings;
import com.obbedex.stub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UcSafetyTest {

    private Activity game;

    @Before
    public void setUp() {
        // Each test gets its own game and account, so no password or mobile carries over from
        // another test.
        game = quietGame();
        TestSdk.login(game, false);
    }

    @Test
    public void identityCheckThenBindAndChangeTheMobileThenChangeThePasswordBySms() {
        LaunchActivity uc = tapBall(game);
        View safety = menuRow(uc, 1, UserCenterInfoFragment.class);
        // The fresh account has no mobile yet, so the info page shows the not-bound text.
        assertEquals(game.getString(Strings.mumuUserCenterNotBind), text(safety, Id.mumuSdkBindStatus));
        click(safety, Id.mumuSdkChangeBindPhoneBtn);

        View identify = page(uc, IdentifyUserFragment.class).getView();
        View confirm = identify.findViewById(Id.mumuSdkInputButton);
        // The confirm button starts disabled while the password is empty. performClick still runs
        // its listener, which must refuse on the device: a toast and no password/check request.
        assertFalse(confirm.isEnabled());
        confirm.performClick();
        assertEquals(game.getString(Strings.mumuSdkLoginErrorPasswordNull), toast());
        assertNull(StubServers.lastRequest("user/password/check"));
        type(identify, Id.mumuSdkEdittextLayout2, "wrong");
        confirm.performClick();
        // This toast text is the stub server's answer to the wrong password.
        awaitToast("wrong password");
        type(identify, Id.mumuSdkEdittextLayout2, "pw");
        confirm.performClick();

        View bind = page(uc, BindPhoneFragment.class).getView();
        type(bind, Id.mumuSdkEdittextLayout1, "13900000001");
        // The SMS button sits inside the code row, so smsCode looks it up within that row.
        type(bind, Id.mumuSdkEdittextLayout2, smsCode(bind.findViewById(Id.mumuSdkEdittextLayout2), Id.mumuSdkInputSmsBtn, "13900000001"));
        click(bind, Id.mumuSdkInputButton);
        awaitToast(game.getString(Strings.mumuBindSuccess));
        assertEquals("13900000001", StubServers.lastRequest("user/mobile_bind").param("mobile"));
        safety = page(uc, UserCenterInfoFragment.class).getView();
        // Back on the info page, the status now reads bound.
        assertEquals(game.getString(Strings.mumuUserCenterBinded), text(safety, Id.mumuSdkBindStatus));

        // The grid's "change mobile": a code to the old mobile, then the new mobile and its code.
        uc = tapBall(game);
        GridView grid = uc.findViewById(Id.mumuSdkUcGrid);
        // Waits until the grid holds its seven entries, then taps position 5, the change-mobile
        // entry.
        await("grid", () -> grid.getCount() == 7);
        shadowOf(grid).performItemClick(5);
        View old = page(uc, CaptchaFragment.class).getView();
        // The first code goes to the old, bound mobile.
        type(old, Id.mumuUcChangePhoneCaptcha, smsCode(old, Id.mumuUcChangePhoneCaptchaBt, "13900000001"));
        click(old, Id.mumuSdkInputButton);
        View next = page(uc, UsercenterMobileFragment.class).getView();
        type(next, Id.mumuUcChangePhoneNewNumber, "13900000002");
        type(next, Id.mumuUcChangePhoneNewCaptcha, smsCode(next, Id.mumuUcChangePhoneNewCaptchaBt, "13900000002"));
        click(next, Id.mumuUcChangePhoneChange);
        awaitToast(game.getString(Strings.mumuUserCenterChangePhoneChangeSuccess));
        page(uc, UserCenterFragment.class);
        assertEquals("13900000002", StubServers.lastRequest("user/mobile_change").param("mobile"));

        // The menu's "change password": a code to the bound mobile and the new password.
        View sms = menuRow(uc, 3, SetPasswordWithSmsCodeFragment.class);
        // The code is asked for on the new mobile, so this step passes only if the change above
        // took effect.
        type(sms, Id.mumuSdkEdittextLayout1, smsCode(sms.findViewById(Id.mumuSdkEdittextLayout1), Id.mumuSdkInputSmsBtn, "13900000002"));
        type(sms, Id.mumuSdkEdittextLayout2, "pw-sms");
        click(sms, Id.mumuSdkInputButton);
        awaitToast(game.getString(Strings.mumuUserCenterPwModifySuccess));
        assertEquals("pw-sms", StubServers.lastRequest("user/password/change_by_mobile_code").param("new_password"));
    }

    @Test
    public void setAPasswordThenChangeItWithTheOldOne() {
        LaunchActivity uc = action(game, "set_psw");
        View set = page(uc, BindPhoneFragment2.class).getView();
        type(set, Id.mumuUcPasswordSetting, "pw2");
        click(set, Id.mumuUcPasswordSettingButton);
        awaitToast(game.getString(Strings.mumuUserCenterSetPwSuccess));
        page(uc, UserCenterFragment.class);
        assertEquals("pw2", StubServers.lastRequest("user/password/set").param("password"));

        uc = action(game, "change_psw");
        View change = page(uc, RegisterFragment.class).getView();
        // pw was replaced by pw2 above, so the server rejects it as the old password.
        type(change, Id.mumuUcModifyPwOld, "pw");
        type(change, Id.mumuUcModifyPwNew, "pw3");
        click(change, Id.mumuModifyPasswordButton);
        awaitToast("wrong old password");
        type(change, Id.mumuUcModifyPwOld, "pw2");
        // The player leaves the form by its back arrow before the answer comes.
        change.findViewById(Id.mumuModifyPasswordButton).performClick();
        // Back is tapped right after confirm, before the answer. The success toast, the return to
        // the user centre and the request checked below show that the change still completes.
        change.findViewById(Id.mumuSdkBackBtn).performClick();
        uc.getSupportFragmentManager().executePendingTransactions();
        awaitToast(game.getString(Strings.mumuUserCenterSetPwSuccess));
        page(uc, UserCenterFragment.class);
        assertEquals("pw3", StubServers.lastRequest("user/password/change_by_old").param("new_password"));
    }
}
