/*
 * A Robolectric test of the SDK's game event pipeline from recording to collection. Events are
 * written as files under mumu_sdk_game_events in the game's files dir. The test checks that no
 * file holds the plain text "role_event". It then starts WorkService by hand, as its alarm would,
 * to upload the files, and checks the events the stub collector received. A second round after
 * logout checks that the play time is still reported under the logged-in uid.
 */
package com.obbedex.services.analysis;

import static com.obbedex.services.TestSdk.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.obbedex.services.TestSdk;
import com.obbedex.services.core.WorkService;
import com.obbedex.services.data.DataManager;
import com.obbedex.services.external.MuMuApi;
import com.obbedex.services.external.MuMuGameEventType;
import com.obbedex.services.external.MuMuLoginInfo;
import com.obbedex.stub.StubServers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;
import java.util.Objects;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {

    @SuppressWarnings("unchecked")
    private static Map<String, Object> event(String type) {
        // Casts each collected event to a map and returns the first one of this type, or null if
        // there is none.
        return StubServers.events().stream().map(e -> (Map<String, Object>) e)
                .filter(e -> type.equals(e.get("type"))).findFirst().orElse(null);
    }

    @Test
    public void eventsAreKeptEncryptedAndUploadedToTheCollector() throws Exception {
        StubServers.start();
        StubServers.setPopup("none", null);
        Activity game = TestSdk.game();
        MuMuLoginInfo login = TestSdk.login(game, false);
        MuMuApi.getInstance().uploadGameEvent(game, MuMuGameEventType.ENTER_GAME, "s1", "Server 1", "r1", "Hero", "3");
        // The role's play time is reported once its interval (600 s by default) has passed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(10));

        File dir = new File(game.getFilesDir(), "mumu_sdk_game_events");
        // Waits until at least five event files exist before they are inspected and uploaded.
        await("events kept", () -> dir.list() != null && dir.list().length >= 5);
        for (File f : dir.listFiles()) {
            // ISO-8859-1 maps every byte to one character, so any file that stored the type name
            // in plain text would contain "role_event".
            assertFalse(new String(Files.readAllBytes(f.toPath()), StandardCharsets.ISO_8859_1).contains("role_event"));
        }
        // WorkService, started as its alarm starts it, uploads the files once they are 5 s old.
        Thread.sleep(5100);
        // Starts the service with the upload action and the events directory in param_extra.
        // startCommand then runs the upload.
        Robolectric.buildService(WorkService.class, new Intent(game, WorkService.class).setAction("upload_game_event")
                .putExtra("param_extra", dir.getPath())).create().startCommand(0, 1);
        // Files are removed once uploaded, so an empty directory means every kept event was sent.
        await("uploaded", () -> dir.list().length == 0);

        assertEquals(DataManager.getAppId(), event("init_sdk").get("app_id"));
        assertEquals(login.getUid(), event("login_success").get("uid"));
        Map<String, Object> role = event("role_event");
        assertEquals("ENTER_GAME", role.get("event_type"));
        assertEquals("r1", role.get("role_id"));
        Map<String, Object> played = event("role_online_time");
        assertEquals("s1", played.get("server_id"));
        // After ten idle minutes the reported play time must be at least 600 seconds.
        assertTrue(((Number) played.get("online_time")).longValue() >= 600);
        assertTrue(Objects.equals(login.getUid(), played.get("uid")));

        // A logout reports the play time since, still under the user.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        MuMuApi.getInstance().logout(game);
        await("logout kept", () -> dir.list().length >= 2);
        Thread.sleep(5100);
        Robolectric.buildService(WorkService.class, new Intent(game, WorkService.class).setAction("upload_game_event")
                .putExtra("param_extra", dir.getPath())).create().startCommand(0, 1);
        await("uploaded", () -> dir.list().length == 0);
        assertEquals(login.getUid(), StubServers.events().stream().map(e -> (Map<String, Object>) e)
                .filter(e -> "role_online_time".equals(e.get("type"))).reduce((a, b) -> b).get().get("uid"));
    }
}
