/*
 * Drives the SDK's upgrade flow end to end against the stub servers under Robolectric. Starting
 * the game sends a check_update request. When an upgrade is published, the game opens
 * MultiLaunchActivity with type 3; that page starts WorkService, downloads into the apk path,
 * checks the file and opens the installer. The first test walks a failed check, retry, pause and
 * resume through to a finished install. The second shows that with nothing published, a leftover
 * package is deleted and no page opens.
 */
package com.obbedex.services.upgrade;

import static com.obbedex.services.TestSdk.await;
import static com.obbedex.services.TestSdk.visible;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.obbedex.services.TestSdk;
import com.obbedex.services.activity.MultiLaunchActivity;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.util.ResourceUtil.Id;
import com.obbedex.services.util.ResourceUtil.Strings;
import com.obbedex.stub.StubServers;

import java.io.File;
import java.nio.file.Files;
import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class UpgradeTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Where the download is expected to land. The first test compares its bytes with the published
     * ones, and the second seeds it as a leftover that must be removed.
     */
    private final File apk = new File(app.getFilesDir(), "mumusdk_upgrade/mumu_sdk_upgrade.apk");

    @Before
    public void setUp() {
        StubServers.start();
    }

    /**
     * Counts the recorded stub requests whose path ends with the package file, so each transfer
     * that reaches the network adds one.
     */
    private int fileGets() {
        return (int) StubServers.requests().stream().filter(r -> r.path.endsWith("files/upgrade.apk")).count();
    }

    @Test
    public void neededUpgradeIsDownloadedCheckedAndInstalled() throws Exception {
        // 4 << 20 is 4,194,304 bytes, and the fixed seed 7 makes the payload identical on every
        // run.
        byte[] bytes = new byte[4 << 20];
        new Random(7).nextBytes(bytes);
        StubServers.publishUpgrade(1000, "2.0", bytes);
        Activity game = TestSdk.game();
        Intent intent = TestSdk.nextStarted(game);
        assertEquals(game.getPackageName(), StubServers.lastRequest("other/check_update").param("pkg_name"));
        // Type 3 is the extra value that makes MultiLaunchActivity show the upgrade page whose
        // title is checked below.
        assertEquals(3, intent.getIntExtra("type", -1));
        ActivityController<MultiLaunchActivity> page = Robolectric.buildActivity(MultiLaunchActivity.class, intent).setup();
        Activity p = page.get();
        assertEquals("Version 2.0 is out.", ((TextView) p.findViewById(Id.mumuUpgradeTitle)).getText().toString());
        // The page starts the notification mirror.
        ServiceController<WorkService> service = Robolectric.buildService(WorkService.class,
                shadowOf(app).getNextStartedService()).create().startCommand(0, 1);

        // A corrupted download fails the md5 check; retry fetches it again.
        StubServers.answerNextRaw("files/upgrade.apk", "corrupted");
        p.findViewById(Id.mumuUpgradeStart).performClick();
        // The retry control only appears once the corrupted body has been fetched and has failed
        // the check, so the test waits for it rather than asserting at once.
        await("md5 error", () -> visible(p, Id.mumuSdkUpgradeOperateRetry));
        assertTrue(((TextView) p.findViewById(Id.mumuSdkUpgradeProgressTips)).getText().toString()
                .contains(p.getString(Strings.mumuSdkUpgradeErrCheckError)));
        p.findViewById(Id.mumuSdkUpgradeOperateRetry).performClick();
        // Retry restarts the transfer straight away, which is why the pause control is checked
        // without waiting.
        assertTrue(visible(p, Id.mumuSdkUpgradeOperatePause));
        p.findViewById(Id.mumuSdkUpgradeOperatePause).performClick();
        assertTrue(visible(p, Id.mumuSdkUpgradeOperateResume));
        // Resume is pressed only after the thread named mumu-download has ended, so the resumed
        // transfer cannot overlap the paused one.
        await("transfer stopped", () -> Thread.getAllStackTraces().keySet().stream().noneMatch(t -> t.getName().equals("mumu-download")));
        p.findViewById(Id.mumuSdkUpgradeOperateResume).performClick();
        await("downloaded", () -> visible(p, Id.mumuSdkUpgradeBoardDone));
        // Three GETs are expected: the corrupted answer, the retried transfer that was paused, and
        // the resumed one. The saved file must still equal the published bytes in full.
        assertEquals(3, fileGets());
        assertArrayEquals(bytes, Files.readAllBytes(apk.toPath()));

        // The service opened the installer and left a notification to open it again.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        // The installer gets a content URI under the SDK's FileProvider authority, with read
        // permission granted, instead of a plain file path.
        assertEquals(app.getPackageName() + ".mumusdk.upgrade.fileprovider", install.getData().getAuthority());
        assertTrue(install.getDataString().endsWith("/mumu_sdk_upgrade.apk"));
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        // Notification id 100 is the one left for reopening the installer.
        assertTrue(shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(100) != null);
        // The done page's install button must start a view intent for the same URI the service
        // used.
        p.findViewById(Id.mumuSdkUpgradeDoneInstall).performClick();
        assertEquals(install.getData(), shadowOf(p).getNextStartedActivity().getData());
        // Both controllers are torn down so neither the page nor the service outlives the test.
        page.destroy();
        service.destroy();
    }

    @Test
    public void noUpgradeClearsALeftoverPackage() throws Exception {
        // A package from an earlier download is placed where a new one would be written.
        apk.getParentFile().mkdirs();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        Activity game = TestSdk.game();
        // Deletion follows the asynchronous update check, so it is awaited rather than asserted.
        await("left-over package deleted", () -> !apk.exists());
        // The check must still have been made. The clearing is reported by a toast, and no upgrade
        // page is started.
        assertFalse(StubServers.lastRequest("other/check_update") == null);
        assertEquals(game.getString(Strings.mumuSdkUpgradeClearTips), TestSdk.toast());
        assertTrue(shadowOf(game).getNextStartedActivity() == null);
    }
}
