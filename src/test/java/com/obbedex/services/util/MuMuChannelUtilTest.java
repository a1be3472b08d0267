/*
 * Builds small APK files by hand and points the application's sourceDir at them. It checks where
 * MuMuChannelUtil takes its channel from and how long it keeps it. A META-INF/channel.entry entry
 * wins first, then a value in an APK signing block, then the manifest value. A channel once read
 * is kept until the package's lastUpdateTime changes.
 */
package com.obbedex.services.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;

import com.obbedex.services.TestSdk;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MuMuChannelUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** An APK holding one entry and, when block is not null, a v2 signing block with the channel id. */
    private String apk(String entry, String block) throws Exception {
        ByteArrayOutputStream b = new ByteArrayOutputStream();
        try (ZipOutputStream z = new ZipOutputStream(b)) {
            z.putNextEntry(new ZipEntry(entry));
        }
        byte[] zip = b.toByteArray();
        // The 200 spare bytes hold the signing block for the short values used here.
        ByteBuffer out = ByteBuffer.allocate(zip.length + 200).order(ByteOrder.LITTLE_ENDIAN);
        // A zip with no comment ends in a 22-byte end record whose central directory offset sits
        // 16 bytes in, so zip.length - 6 reads that offset.
        int cd = ByteBuffer.wrap(zip).order(ByteOrder.LITTLE_ENDIAN).getInt(zip.length - 6);
        // Local entries are copied unchanged, and any signing block goes between them and the
        // central directory.
        out.put(zip, 0, cd);
        if (block != null) {
            byte[] v = block.getBytes("UTF-8");
            // The block's size field counts everything after itself: 8 for the pair length, 4 for
            // the id, the value, then 24 for the repeated size and the 16-byte magic. For "block"
            // this is 5 + 36 = 41, and 49 bytes are written.
            long size = 8 + 4 + v.length + 24;
            out.putLong(size).putLong(4 + v.length).putInt(880363693).put(v).putLong(size).put("APK Sig Block 42".getBytes());
        }
        int newCd = out.position();
        // The central directory moves down by the block's length, so its offset in the end record
        // is rewritten to newCd.
        out.put(zip, cd, zip.length - cd).putInt(out.position() - 6, newCd);
        File f = File.createTempFile("app", ".apk");
        f.deleteOnExit();
        Files.write(f.toPath(), java.util.Arrays.copyOf(out.array(), out.position()));
        return f.getPath();
    }

    /** The channel a new process reads; installed: a new APK went in (its update time changed). */
    private String channelAfter(boolean installed) {
        // Incrementing lastUpdateTime makes the package look newly installed, and clearing the
        // static channel makes the next read behave like a fresh process.
        if (installed) shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).lastUpdateTime++;
        TestSdk.set(MuMuChannelUtil.class, null, "channel", "");
        return MuMuChannelUtil.getChannel(app);
    }

    @Test
    public void apkEntryThenSigningBlockThenManifestAndKeptUntilTheNextInstall() throws Exception {
        app.getApplicationInfo().sourceDir = apk("META-INF/channel.entry", "block");
        assertEquals("entry", channelAfter(true));
        app.getApplicationInfo().sourceDir = apk("a.txt", "block");
        assertEquals("block", channelAfter(true));
        app.getApplicationInfo().sourceDir = apk("a.txt", null);
        assertEquals("mumu-test-channel", channelAfter(true));
        app.getApplicationInfo().sourceDir = apk("META-INF/channel.entry", null);
        // Without a new update time, the channel read before is kept even though this APK now has
        // the entry.
        assertEquals("mumu-test-channel", channelAfter(false));
        assertEquals("entry", channelAfter(true));
    }
}
