package com.obbedex.services.usercenter;

import static com.obbedex.services.TestSdk.await;
import static com.obbedex.services.usercenter.Uc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.util.ResourceUtil.Strings;
import com.obbedex.stub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class UcSafetyTest {

    private Activity game;

    @Before
    public void setUp() {
        StubServers.start();
        StubServers.setPopup("none", null);
        game = TestSdk.game();
        TestSdk.login(game, false);
    }

    /** The text field in this row of a two-row form. */
    private static TextView row(View page, int row) {
        return page.findViewById(row).findViewById(Id.mumuSdkInputEdittextId);
    }

    /** Asks for a code with the button in this row and returns the code the stand-in sent. */
    private static String code(View page, int row, String mobile) {
        page.findViewById(row).findViewById(Id.mumuSdkInputSmsBtn).performClick();
        String[] code = new String[1];
        await("SMS code", () -> (code[0] = StubServers.lastSmsCode(mobile)) != null);
        return code[0];
    }

    private static View menuRow(LaunchActivity uc, int position, Class<? extends android.support.v4.app.Fragment> next) {
        click(uc.getWindow().getDecorView(), Id.mumuSdkMenuIcon);
        shadowOf((ListView) page(uc, UserCenterMenuFragment.class).getView().findViewById(Id.mumuSdkUcMessageList)).performItemClick(position);
        return page(uc, next).getView();
    }

    @Test
    public void identityCheckThenBindAndChangeTheMobileThenChangeThePasswordBySms() throws Exception {
        LaunchActivity uc = tapBall(game);
        View safety = menuRow(uc, 1, UserCenterInfoFragment.class);
        UcCentreTest.png(uc.getWindow().getDecorView(), "uc-safety");
        assertEquals(game.getString(Strings.mumuUserCenterNotBind), ((TextView) safety.findViewById(Id.mumuSdkBindStatus)).getText().toString());
        click(safety, Id.mumuSdkChangeBindPhoneBtn);

        View identify = page(uc, IdentifyUserFragment.class).getView();
        UcCentreTest.png(uc.getWindow().getDecorView(), "uc-identify");
        View confirm = identify.findViewById(Id.mumuSdkInputButton);
        assertFalse(confirm.isEnabled());
        confirm.performClick();
        assertEquals(game.getString(Strings.mumuSdkLoginErrorPasswordNull), toast());
        assertNull(StubServers.lastRequest("user/password/check"));
        row(identify, Id.mumuSdkEdittextLayout2).setText("wrong");
        confirm.performClick();
        awaitToast("wrong password");
        row(identify, Id.mumuSdkEdittextLayout2).setText("pw");
        confirm.performClick();

        View bind = page(uc, BindPhoneFragment.class).getView();
        UcCentreTest.png(uc.getWindow().getDecorView(), "uc-bind");
        row(bind, Id.mumuSdkEdittextLayout1).setText("13900000001");
        row(bind, Id.mumuSdkEdittextLayout2).setText(code(bind, Id.mumuSdkEdittextLayout2, "13900000001"));
        click(bind, Id.mumuSdkInputButton);
        awaitToast(game.getString(Strings.mumuBindSuccess));
        assertEquals("13900000001", StubServers.lastRequest("user/mobile_bind").param("mobile"));
        safety = page(uc, UserCenterInfoFragment.class).getView();
        assertEquals(game.getString(Strings.mumuUserCenterBinded), ((TextView) safety.findViewById(Id.mumuSdkBindStatus)).getText().toString());

        // The grid's "change mobile": a code to the old mobile, then the new mobile and its code.
        uc = tapBall(game);
        GridView grid = uc.findViewById(Id.mumuSdkUcGrid);
        await("grid", () -> grid.getCount() == 7);
        shadowOf(grid).performItemClick(5);
        View old = page(uc, CaptchaFragment.class).getView();
        UcCentreTest.png(uc.getWindow().getDecorView(), "uc-change-1");
        click(old, Id.mumuUcChangePhoneCaptchaBt);
        await("old code", () -> StubServers.lastSmsCode("13900000001") != null);
        type(old, Id.mumuUcChangePhoneCaptcha, StubServers.lastSmsCode("13900000001"));
        click(old, Id.mumuSdkInputButton);
        View next = page(uc, UsercenterMobileFragment.class).getView();
        UcCentreTest.png(uc.getWindow().getDecorView(), "uc-change-2");
        type(next, Id.mumuUcChangePhoneNewNumber, "13900000002");
        click(next, Id.mumuUcChangePhoneNewCaptchaBt);
        await("new code", () -> StubServers.lastSmsCode("13900000002") != null);
        type(next, Id.mumuUcChangePhoneNewCaptcha, StubServers.lastSmsCode("13900000002"));
        click(next, Id.mumuUcChangePhoneChange);
        awaitToast(game.getString(Strings.mumuUserCenterChangePhoneChangeSuccess));
        page(uc, UserCenterFragment.class);
        assertEquals("13900000002", StubServers.lastRequest("user/mobile_change").param("mobile"));

        // The menu's "change password": a code to the bound mobile and the new password.
        View sms = menuRow(uc, 3, ChangePasswordFragment2.class);
        UcCentreTest.png(uc.getWindow().getDecorView(), "uc-pw-sms");
        row(sms, Id.mumuSdkEdittextLayout1).setText(code(sms, Id.mumuSdkEdittextLayout1, "13900000002"));
        row(sms, Id.mumuSdkEdittextLayout2).setText("pw-sms");
        click(sms, Id.mumuSdkInputButton);
        awaitToast(game.getString(Strings.mumuUserCenterPwModifySuccess));
        assertEquals("pw-sms", StubServers.lastRequest("user/password/change_by_mobile_code").param("new_password"));
    }

    @Test
    public void setAPasswordThenChangeItWithTheOldOne() throws Exception {
        LaunchActivity.startUserCenterAction(game, "set_psw");
        LaunchActivity uc = open(TestSdk.nextStarted(game));
        View set = page(uc, BindPhoneFragment2.class).getView();
        UcCentreTest.png(uc.getWindow().getDecorView(), "uc-pw-set");
        type(set, Id.mumuUcPasswordSetting, "pw2");
        click(set, Id.mumuUcPasswordSettingButton);
        awaitToast(game.getString(Strings.mumuUserCenterSetPwSuccess));
        page(uc, UserCenterFragment.class);
        assertEquals("pw2", StubServers.lastRequest("user/password/set").param("password"));

        LaunchActivity.startUserCenterAction(game, "change_psw");
        uc = open(TestSdk.nextStarted(game));
        View change = page(uc, RegisterFragment.class).getView();
        UcCentreTest.png(uc.getWindow().getDecorView(), "uc-pw-change");
        type(change, Id.mumuUcModifyPwOld, "pw");
        type(change, Id.mumuUcModifyPwNew, "pw3");
        click(change, Id.mumuModifyPasswordButton);
        awaitToast("wrong old password");
        type(change, Id.mumuUcModifyPwOld, "pw2");
        click(change, Id.mumuModifyPasswordButton);
        awaitToast(game.getString(Strings.mumuUserCenterSetPwSuccess));
        page(uc, UserCenterFragment.class);
        assertEquals("pw3", StubServers.lastRequest("user/password/change_by_old").param("new_password"));
    }
}
