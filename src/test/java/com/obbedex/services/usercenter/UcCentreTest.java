/*
 * Checks the user centre that a logged-in player reaches through the floating ball, using the Uc
 * helpers with the popup turned off. One test follows the ball's red dot from no messages to one,
 * then checks the profile fields the centre shows. Another switches between two saved accounts and
 * adds a new one, listening to what the game is told through MuMuApi. The third sends feedback
 * from the grid's form. Logins and the ball live in the DataManager and MuMuFloatingManager
 * singletons, so each step relies on the state the previous ones left.
 */
package com.obbedex.services.usercenter;

import static com.obbedex.services.TestSdk.*;
import static com.obbedex.services.usercenter.Uc.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.LaunchActivity;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.data.bean.LoginInfo;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.services.login.LoginFragment;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.util.ResourceUtil.Strings;
import com.obbedex.services.view.MuMuFloatingManager;
import com.obbedex.stub.StubServers;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UcCentreTest {

    private Activity game;

    @Before
    public void setUp() {
        game = quietGame();
    }

    @Test
    public void ballShowsAfterLoginWithTheRedDotAndOpensTheUserCentreOfTheUser() {
        MuMuLoginInfo login = TestSdk.login(game, false);
        // The numeric id is whatever follows the last underscore of the login uid; for a uid like
        // x_42 it is 42. The test uses it to add messages and to check the displayed ID.
        String uid = login.getUid().replaceAll(".*_", "");
        // No messages yet, so no red dot until one comes.
        await("user/info", () -> DataManager.getInstance().getUserCenterInfo(Integer.parseInt(uid)) != null);
        assertNotEquals(View.VISIBLE, ball().findViewById(Id.mumuSdkBallNew).getVisibility());
        StubServers.addMessage(uid, "Welcome");
        // Adding a message on the server does not reach the client by itself; fetching the user
        // centre again brings the count that lights the dot.
        MuMuFloatingManager.getInstance().fetchUserCenter(game);
        await("ball with red dot", () -> ball() != null && ball().isAttachedToWindow()
                && ball().findViewById(Id.mumuSdkBallNew).getVisibility() == View.VISIBLE);
        LaunchActivity uc = tapBall(game);
        GridView grid = uc.findViewById(Id.mumuSdkUcGrid);
        // The grid fills to seven entries only after user/info has loaded into the page.
        await("user/info shown", () -> grid.getCount() == 7);
        // The ID label uses a full-width colon, and the phone line joins the stub's player name
        // with a date from the stub data.
        assertEquals("ID：" + uid, text(uc.getWindow().getDecorView(), Id.mumuSdkUcNickname));
        assertEquals("Player" + uid + " 2099-12-31", text(uc.getWindow().getDecorView(), Id.mumuSdkUcPhone));
        assertEquals("VIP1", text(uc.getWindow().getDecorView(), Id.mumuSdkUcLevel));
    }

    @Test
    public void switchAccountTellsTheGameTheLogoutAndTheNewLoginAndAddAccountOpensTheLoginForm() {
        TestSdk.login(game, false);
        // Two logins leave two saved accounts; first keeps the uid of the earlier one, which is
        // not the current account.
        int first = DataManager.getInstance().getUid();
        TestSdk.login(game, false);
        List<String> heard = new ArrayList<>();
        MuMuApi.getInstance().setMuMuGlobalEventCallback(() -> heard.add("logout"));
        MuMuApi.getInstance().login(game, info -> heard.add("login " + info.getUid().replaceAll(".*_", "")));
        // Only one login callback is awaited before the ball is used, so later counts start from a
        // known point.
        await("login", () -> heard.size() == 1);

        LaunchActivity uc = tapBall(game);
        // Row 0 of the menu opens the account list, which reuses the message list id.
        ListView accounts = menuRow(uc, 0, AccountSwitchFragment.class).findViewById(Id.mumuSdkUcMessageList);
        assertEquals(2, accounts.getCount());
        // Opened from the menu, the switcher has no back button.
        assertNull(page(uc, AccountSwitchFragment.class).getView().findViewById(Id.layoutBack));
        // other is the position of the row holding first, the account not in use, whichever order
        // the list shows them in.
        int other = ((LoginInfo) accounts.getItemAtPosition(0)).getUid() == first ? 0 : 1;
        heard.clear();
        shadowOf(accounts).performItemClick(other);
        // Switching reports two events to the game, a logout and then a login as first, in that
        // order.
        await("switched", () -> heard.size() == 2);
        // After the switch, a toast confirms it and the user centre is started again for the new
        // account.
        assertEquals(List.of("logout", "login " + first), heard);
        awaitToast(game.getString(Strings.mumuUserCenterSwitchAccountAlready));
        Intent next = shadowOf(uc).getNextStartedActivity();
        assertEquals("user_center", next.getStringExtra("launch_action"));
        // A refused token (4001) opens the login form instead.
        StubServers.failNext("login/to_game", 4001);
        // 1 - other picks the remaining row. With its token refused, the login page (launch_type
        // 1) opens instead of a switch.
        shadowOf(accounts).performItemClick(1 - other);
        assertEquals(1, nextStarted(uc).getIntExtra("launch_type", 0));

        // Adding an account logs the current one out, reported to the game as a third event, and
        // hides the ball.
        click(uc.getWindow().getDecorView(), Id.addAccountBtn);
        assertEquals("logout", heard.get(2));
        await("ball hidden", () -> !ball().isAttachedToWindow());
        next = shadowOf(uc).getNextStartedActivity();
        // The login activity is started with default_account false and shows LoginFragment.
        assertFalse(next.getBooleanExtra("default_account", true));
        LaunchActivity login = open(next);
        page(login, LoginFragment.class);
    }

    @Test
    public void feedbackRefusesAnEmptyTextAndSendsATypedOne() {
        TestSdk.login(game, false);
        LaunchActivity uc = tapBall(game);
        GridView grid = uc.findViewById(Id.mumuSdkUcGrid);
        await("grid", () -> grid.getCount() == 7);
        // Grid position 4 opens the feedback form, a fragment of class UsercenterPasswordFragment.
        shadowOf(grid).performItemClick(4);
        View form = page(uc, UsercenterPasswordFragment.class).getView();
        // Committing with no text is refused with the description hint as a toast.
        click(form, Id.mumuUcFeedbackCommit);
        assertEquals(game.getString(Strings.mumuUserCenterFeedbackDesHint), toast());
        type(form, Id.mumuUcFeedbackText, "The boss fight lags");
        type(form, Id.mumuUcFeedbackContact, "13800000000");
        click(form, Id.mumuUcFeedbackCommit);
        awaitToast(game.getString(Strings.mumuUserCenterFeedbackSuccess));
        StubServers.Request sent = StubServers.lastRequest("other/feedback");
        assertEquals("The boss fight lags", sent.param("content"));
        assertEquals("13800000000", sent.param("mobile"));
        // A successful send returns to the main user-centre page.
        page(uc, UserCenterFragment.class);
    }
}
