/*
 * Checks the SDK's web pages opened through MultiLaunchActivity and the calls its JavaScript
 * bridge accepts, with the stub servers supplying popups and URLs. The type extra picks the page:
 * 2 for the popup after login, 0 for a page opened from a link, and 5 for a full page started for
 * a result. Bridge calls are made through TestSdk.bridge on the WebView. A popup whose content
 * lacks the bridge is logged and not shown.
 */
package com.obbedex.services.web.dialog;

import static com.obbedex.services.TestSdk.await;
import static com.obbedex.services.TestSdk.bridge;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.stub.StubServers;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PopupAndWebTest {

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * Asserts the type extra before building, so a wrong kind of page fails here rather than on a
     * missing view.
     */
    private static ActivityController<MultiLaunchActivity> open(Intent intent, int type) {
        assertEquals(type, intent.getIntExtra("type", -1));
        return Robolectric.buildActivity(MultiLaunchActivity.class, intent).setup();
    }

    @Test
    public void popupAfterLoginShowsItsPageWhoseBridgeOpensLinksAndHidesIt() {
        Activity game = TestSdk.game();
        TestSdk.login(game, false);
        ActivityController<MultiLaunchActivity> popup = open(TestSdk.nextStarted(game), 2);
        WebView web = popup.get().findViewById(Id.mumuSdkActivityWebId);
        // The popup HTML is loaded as data, and it must carry the bridge's close call.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("MumuSDKJsBridge.closeWindow()"));

        String link = StubServers.base() + "/sdk/page/news";
        bridge(web, "jumpLink", link);
        // jumpLink starts a new type 0 page from the popup, which loads the link as a URL.
        ActivityController<MultiLaunchActivity> page = open(shadowOf(popup.get()).getNextStartedActivity(), 0);
        WebView linked = page.get().findViewById(Id.mumuSdkWebviewVerifyWebview);
        assertEquals(link, shadowOf(linked).getLastLoadedUrl());
        // The title comes from the URL passed to onPageStarted, so that callback is invoked by
        // hand.
        shadowOf(linked).getWebViewClient().onPageStarted(linked, link, null);
        assertEquals(link, ((TextView) page.get().findViewById(Id.mumuSdkTitle)).getText().toString());
        page.get().findViewById(Id.mumuSdkH5Close).performClick();
        assertTrue(page.get().isFinishing());
        page.destroy();

        // The not_show request with popup_id welcome arrives asynchronously after noMoreDisplay
        // and closeWindow, so it is awaited once the popup is finishing.
        bridge(web, "noMoreDisplay", "{\"no_more_display\":true,\"popup_id\":\"welcome\"}");
        bridge(web, "closeWindow", "");
        assertTrue(popup.get().isFinishing());
        popup.destroy();
        await("popups/not_show", () -> StubServers.lastRequest("popups/not_show") != null);
        assertEquals("welcome", StubServers.lastRequest("popups/not_show").param("popup_id"));
    }

    @Test
    public void popupWithoutTheBridgeIsSkipped() {
        // This popup's HTML has no bridge call, so it is rejected with a log line and no page
        // starts.
        StubServers.setPopup("plain", "<p>No bridge here</p>");
        Activity game = TestSdk.game();
        TestSdk.login(game, false);
        await("skipped", () -> ShadowLog.getLogs().stream().anyMatch(l -> l.msg.contains("Illegal popup dialog content")));
        assertNull(shadowOf(game).getNextStartedActivity());
    }

    @Test
    public void fullPageShowsItsUrlRetriesAfterAnErrorAndClosesFromTheBridge() {
        Activity game = TestSdk.game();
        String url = StubServers.base() + "/sdk/page/vip";
        MultiLaunchActivity.startUrlForResult(game, url, 7);
        ActivityController<MultiLaunchActivity> page = open(TestSdk.nextStarted(game), 5);
        WebView web = page.get().findViewById(Id.mumuSdkActivityFullWebId);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        // Error -2 with an offline description brings up the refresh view, and pressing refresh
        // hides it again.
        shadowOf(web).getWebViewClient().onReceivedError(web, -2, "offline", url);
        View error = page.get().findViewById(Id.mumuSdkFullRefreshContainer);
        assertEquals(View.VISIBLE, error.getVisibility());
        page.get().findViewById(Id.mumuSdkFullRefreshBtn).performClick();
        assertEquals(View.GONE, error.getVisibility());
        bridge(web, "closeWindow", "");
        assertTrue(page.get().isFinishing());
    }
}
