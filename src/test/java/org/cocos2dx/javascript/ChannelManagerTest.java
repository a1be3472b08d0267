package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.obbedex.services.TestSdk;

import org.cocos2dx.constant.ChannelID;
import org.cocos2dx.controller.channel.BilibiliChannel;
import org.cocos2dx.controller.channel.HuaWeiChannel;
import org.cocos2dx.controller.channel.OppoChannel;
import org.cocos2dx.controller.channel.VivoChannel;
import org.cocos2dx.controller.channel.XSDKChannel;
import org.cocos2dx.controller.channel.XiaoMiChannel;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ChannelManagerTest {

    /** Each channel keeps the activity it was first given; other tests may have made them already. */
    @Before
    public void forgetChannels() {
        for (Class<?> c : new Class<?>[]{XSDKChannel.class, BilibiliChannel.class, HuaWeiChannel.class,
                VivoChannel.class, OppoChannel.class, XiaoMiChannel.class}) {
            TestSdk.set(c, null, "instance", null);
        }
    }

    private static void resolves(Intent intent, String pkg) {
        ResolveInfo info = new ResolveInfo();
        info.activityInfo = new ActivityInfo();
        info.activityInfo.packageName = pkg;
        info.activityInfo.name = pkg + ".Main";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(intent, info);
    }

    private static Intent view(String uri, String pkg) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
        if (pkg != null) intent.setPackage(pkg);
        return intent;
    }

    private static Intent open(int channel, String fallback) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ChannelManager.getInstance().init(activity, channel);
        ChannelManager.getInstance().openAppMarket(fallback);
        return shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void storeChannelsOpenTheirMarketOrFallBack() {
        String market = "market://details?id=" + RuntimeEnvironment.getApplication().getPackageName();
        resolves(view(market, "com.huawei.appmarket"), "com.huawei.appmarket");
        Intent started = open(ChannelID.HUA_WEI, "https://fallback.example/");
        assertEquals(market, started.getDataString());
        assertEquals("com.huawei.appmarket", started.getPackage());

        // Vivo's store is not installed: the fallback page opens in a browser.
        resolves(view("https://fallback.example/", null), "browser");
        started = open(ChannelID.VIVO, "https://fallback.example/");
        assertEquals("https://fallback.example/", started.getDataString());
        assertNull(started.getPackage());

        // Nothing resolves and no fallback is given: nothing opens.
        assertNull(open(ChannelID.OPPO, ""));
        assertNull(open(ChannelID.XIAO_MI, null));
    }

    @Test
    public void urlChannelsOpenTheirPage() {
        String taptap = "taptap://taptap.com/app?app_id=161190&source=outer|update";
        resolves(view(taptap, null), "com.taptap");
        assertEquals(taptap, open(ChannelID.TAPTAP, null).getDataString());

        String bilibili = "bilibili://game_center/detail?id=105368&sourceFrom=1112";
        resolves(view(bilibili, null), "tv.danmaku.bili");
        assertEquals(bilibili, open(ChannelID.BILIBILI, null).getDataString());
    }
}
