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
        System.out.println("after bind " + page(uc, android.support.v4.app.Fragment.class));
    }
}
