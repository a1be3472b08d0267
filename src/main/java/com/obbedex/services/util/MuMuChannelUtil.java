/*
 * Finds the channel name built into the installed APK and caches it, both in a static field and in
 * shared preferences. Three sources are tried in order: a ZIP entry whose name starts with
 * META-INF/channel., a string value stored under a fixed ID in the APK Signing Block, and a
 * manifest meta-data value. The signing-block path finds the ZIP End of Central Directory record,
 * reads the Central Directory offset from it, checks the block's magic and size fields just before
 * that offset, and splits the block into ID-to-value buffers. The preference cache is bypassed
 * whenever the package's last update time differs from the one stored.
 */
package com.obbedex.services.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.obbedex.services.core.MuMuSdkImpl;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;
import java.nio.Buffer;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * 快速获取打包的渠道信息
 */
public class MuMuChannelUtil {

    /**
     * Process-wide cache; once it is non-empty, getChannel returns it without touching preferences
     * or the APK.
     */
    private static String channel = "";

    /**
     * APK Signing Block 魔数（"APK Sig Block 42"）的低8字节和高8字节
     */
    static final long APK_SIG_BLOCK_MAGIC_LO = 2334950737559900225L;
    static final long APK_SIG_BLOCK_MAGIC_HI = 3617552046287187010L;
    static final int APK_SIG_BLOCK_MAGIC_SIZE = 16; // in bytes
    /**
     * Central Directory 偏移量的最小值
     */
    static final int APK_SIG_BLOCK_MIN_SIZE = 32; // in bytes
    /**
     * 最大块大小
     */
    static final int APK_SIG_BLOCK_MAX_SIZE = Integer.MAX_VALUE - 8;

    /**
     * 通过读取apk渠道包的方式获取渠道名称
     */
    public static String getChannel(Context context) {
        if (!TextUtils.isEmpty(channel)) {
            return channel;
        }

        SharedPreferences sp = context.getSharedPreferences("mumu_channel", Context.MODE_PRIVATE);
        // After an app update the cached preference value is skipped and the APK is read again; an
        // empty cached value also falls through to a fresh read.
        if (!shouldRefreshChannel(sp, context)) {
            channel = sp.getString("package_cache_channel", "");
            if (!TextUtils.isEmpty(channel)) {
                return channel;
            }
        }

        // An empty result leaves the static field empty, so the next call goes back to preferences
        // and, with the update time unchanged, calls resolveChannel again.
        channel = resolveChannel(context);
        sp.edit().putString("package_cache_channel", channel).apply(); // 存储结果，如果是并发的汇总覆盖没有关系。
        return channel;
    }

    private static String resolveChannel(Context context) {
        // sourceDir is the path of the installed base APK file.
        File apkFile = new File(context.getApplicationInfo().sourceDir);
        // apk channel files
        String channel = readChannelFromApkEntries(apkFile);
        if (TextUtils.isEmpty(channel)) {
            // apk V2 signature block
            channel = ApkSigningBlockEntries.readStringEntry(apkFile, 880363693);
            if (TextUtils.isEmpty(channel)) {
                channel = MuMuSdkImpl.getMetaData(context, "mumu.sdk.app_channel");
            }
        }
        return channel;
    }

    private static boolean shouldRefreshChannel(SharedPreferences sp, Context context) {
        boolean shouldRefresh = false;
        String packageName = context.getPackageName();
        // With no stored time, the default 0 differs from the package's real update time, so a
        // first call refreshes.
        long modifyTime = sp.getLong("package_last_update_time", 0L);
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo pi = manager.getPackageInfo(packageName, 0);
            long lastUpdateTime = pi.lastUpdateTime;
            // The new time is saved at once, so only the first call after an update refreshes; if
            // getPackageInfo throws, the method returns false and the cache is used.
            if (modifyTime != lastUpdateTime) {
                sp.edit().putLong("package_last_update_time", lastUpdateTime).apply();
                shouldRefresh = true;
            }
        } catch (Exception e) {

        }
        return shouldRefresh;
    }

    private static String readChannelFromApkEntries(File apkFile) {
        String channel = "";
        try {
            ZipFile zipFile = new ZipFile(apkFile);
            for (Enumeration<? extends ZipEntry> entries = zipFile.entries(); entries.hasMoreElements(); ) {
                ZipEntry entry = entries.nextElement();
                String entryName = entry.getName();
                // The channel is the rest of the first entry name that has this prefix, so an
                // entry META-INF/channel.abc yields abc. A read error leaves the empty string,
                // which sends resolveChannel on to the next source.
                if (entryName.startsWith("META-INF/channel.")) {
                    channel = entryName.replace("META-INF/channel.", "");
                    break;
                }
            }
        } catch (IOException ignored) {
        }
        return channel;
    }

    /**
     * Static helpers that walk the end of the ZIP: find the EOCD record, take the Central
     * Directory offset from it, then read the signing block that ends at that offset and split it
     * into entries.
     */
    static final class ApkSigningBlockReader {
        /**
         * 查找zip文件的EOCD(end of central directory)，返回其注释长度
         */
        static long findEocdOffset(FileChannel channel) throws IOException {
            long apkSize = channel.size();
            // 22 bytes is the size of an EOCD record with an empty comment, so a smaller file
            // cannot hold one.
            if (apkSize < 22) {
                throw new IOException(
                        "APK too small for ZIP End of Central Directory (EOCD) record");
            }

            // EOCD 最后两个字节是注释长度，依次假设注释长度为 i，魔数匹配且长度字段等于 i 时即找到
            // 注释最长65535字节
            long maxCommentLength = Math.min(apkSize - 22, 65535);
            // start 距离起点的偏移量
            long start = apkSize - 22;
            // Scans backwards one byte per step from the latest possible start of the record,
            // accepting a position only when the signature matches and the stored comment length
            // equals the distance scanned; with a 10-byte comment, the match comes at i = 10, at
            // offset apkSize - 32.
            for (int i = 0; i <= maxCommentLength; i++) {
                // 1. assume i is contentLength
                // 2. read and verify
                long tempOffset = start - i;
                ByteBuffer eocdMagicBuffer = ByteBuffer.allocate(4);
                channel.position(tempOffset);
                channel.read(eocdMagicBuffer);
                eocdMagicBuffer.order(ByteOrder.LITTLE_ENDIAN);
                // 0X 50 4B 05 06 is Magic number of EOCD
                if (eocdMagicBuffer.getInt(0) == 0x06054b50) {
                    ByteBuffer eocdSizeBuffer = ByteBuffer.allocate(2);
                    channel.position(tempOffset + 20); // 跳到注释长度字段
                    channel.read(eocdSizeBuffer);
                    eocdSizeBuffer.order(ByteOrder.LITTLE_ENDIAN);
                    short commentLength = eocdSizeBuffer.getShort(0); // 这个和i应该相等
                    // Checking the length against i rejects signature bytes that happen to appear
                    // inside a comment.
                    if (commentLength == i) {
                        // Returns the comment length, not a file position;
                        // readSigningBlockFooterOffset turns it into an offset from the end of the
                        // file.
                        return commentLength;
                    }
                }
            }
            throw new IOException(
                    "ZIP End of Central Directory (EOCD) record not found");
        }

        /**
         * 读取zip文件EOCD(end of central directory)中记录的CD起始位置
         */
        static long readCentralDirectoryOffset(FileChannel channel) throws IOException {
            long eocdOffset = findEocdOffset(channel);
            return readSigningBlockFooterOffset(channel, eocdOffset);
        }

        static long readSigningBlockFooterOffset(FileChannel channel, long eocdOffset) throws IOException {
            ByteBuffer offsetBuffer = ByteBuffer.allocate(4);
            offsetBuffer.order(ByteOrder.LITTLE_ENDIAN);
            // The EOCD record starts at size - commentLength - 22, and its 4-byte Central
            // Directory offset sits 16 bytes in, which is size - commentLength - 6.
            channel.position(channel.size() - eocdOffset - 6); // 跳过注释和注释长度字段
            // 获取ZIP Central Directory字段的值，相对zip文件起始位置的偏移量，也就是相对channel起始位置偏移量。
            channel.read(offsetBuffer);
            return offsetBuffer.getInt(0);
        }

        /**
         * 读取APK Signing Block块的buffer数据
         */
        public static Pair<ByteBuffer, Long> readSigningBlock(FileChannel channel) throws IOException, SignatureNotFoundException {
            // APK Signing Block 紧挨在 Central Directory 之前
            long cdOffset = readCentralDirectoryOffset(channel);
            return findSigningBlock(channel, cdOffset);
        }

        /**
         * APK Signing Block 格式
         * <pre>
         *     APK Signing Block {
         *         size_of_block,   uint64,      8 bytes         // 不包含本字段
         *
         *         (repeated){
         *             size,        uint64,      8 bytes
         *             ID,          uint32,      4 bytes
         *             value,       variable-size
         *         }
         *
         *         size_of_block, uint64,        8 bytes         // same as size_of_block above
         *         magic,         uint128,       16 bytes        // ASCII string "APK Sig Block 42"(16 bytes)
         *     }
         * </pre>
         */
        static Pair<ByteBuffer, Long> findSigningBlock(FileChannel channel, long centralDirOffset) throws IOException, SignatureNotFoundException {
            // A block needs at least its two 8-byte size fields and its 16-byte magic before the
            // Central Directory, so 8 + 8 + 16 = 32 bytes is the minimum.
            if (centralDirOffset < APK_SIG_BLOCK_MIN_SIZE) {
                throw new SignatureNotFoundException(
                        "APK too small for APK Signing Block. ZIP Central Directory offset: "
                                + centralDirOffset);
            }

            // 读取尾部 size_of_block 和 magic
            channel.position(centralDirOffset - APK_SIG_BLOCK_MAGIC_SIZE - 8);
            // Reads the 24 bytes that end at the Central Directory: the footer size_of_block at
            // index 0 and the two magic halves at 8 and 16, all little-endian.
            ByteBuffer magicBuffer = ByteBuffer.allocate(APK_SIG_BLOCK_MAGIC_SIZE + 8);
            channel.read(magicBuffer);

            magicBuffer.order(ByteOrder.LITTLE_ENDIAN);
            long magicLo = magicBuffer.getLong(8);
            long magicHi = magicBuffer.getLong(16);
            if (magicLo != APK_SIG_BLOCK_MAGIC_LO || magicHi != APK_SIG_BLOCK_MAGIC_HI) {
                throw new SignatureNotFoundException(
                        "No APK Signing Block before ZIP Central Directory");
            }

            long sizeFooter = magicBuffer.getLong(0);
            // The footer size counts everything after the header size field, so it must cover at
            // least this 24-byte footer. The upper bound keeps sizeFooter + 8 within int range,
            // because the whole block is read into one ByteBuffer.
            if ((sizeFooter < magicBuffer.capacity()) || (sizeFooter > APK_SIG_BLOCK_MAX_SIZE)) {
                throw new SignatureNotFoundException("APK Signing Block size out of range: "
                        + sizeFooter);
            }

            // 加上首部 size_of_block 的8字节即为总长度
            int totalSize = (int) (sizeFooter + 8);
            long signingBlockOffset = centralDirOffset - totalSize;
            if (signingBlockOffset < 0) {
                throw new SignatureNotFoundException(
                        "APK Signing Block offset out of range: " + signingBlockOffset);
            }

            channel.position(signingBlockOffset);
            ByteBuffer apkSigningBlock = ByteBuffer.allocate(totalSize);
            channel.read(apkSigningBlock);
            apkSigningBlock.order(ByteOrder.LITTLE_ENDIAN);
            // Comparing the header size with the footer size confirms that the computed start
            // really is the start of the block.
            long sizeHeader = apkSigningBlock.getLong(0);
            if (sizeHeader != sizeFooter) {
                throw new SignatureNotFoundException(
                        "APK Signing Block sizes in header and footer do not match: "
                                + sizeHeader + " vs " + sizeFooter);
            }

            // Returns the whole block, header and footer included, with its file offset;
            // readSigningBlockEntries uses only the buffer.
            return Pair.of(apkSigningBlock, signingBlockOffset);
        }

        /**
         * 解析APK Signing Block中的 ID-value 键值对
         */
        public static Map<Integer, ByteBuffer> parseSigningBlockEntries(ByteBuffer apkSigningBlock) throws SignatureNotFoundException {
            checkLittleEndian(apkSigningBlock);
            // For a 4096-byte block, the pairs occupy bytes 8 up to 4072.
            ByteBuffer pairs = sliceRange(apkSigningBlock, 8,
                    apkSigningBlock.capacity() - APK_SIG_BLOCK_MAGIC_SIZE - 8); // 去掉首部8字节和尾部24字节
            Map<Integer, ByteBuffer> entries = new LinkedHashMap<>();
            int entryCount = 0;
            while (pairs.hasRemaining()) {
                entryCount++;
                if (pairs.remaining() < 8) {
                    throw new SignatureNotFoundException(
                            "Insufficient data to read size of APK Signing Block entry #"
                                    + entryCount);
                }
                long lenLong = pairs.getLong();
                // Each entry length counts its 4-byte ID plus the value, so a length below 4
                // cannot even hold the ID.
                if ((lenLong < 4) || (lenLong > Integer.MAX_VALUE)) {
                    throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount
                            + " size out of range: " + lenLong);
                }
                int len = (int) lenLong;
                // nextEntryPos is where the next entry's size field starts; moving the position
                // there after slicing keeps the loop aligned on entry boundaries.
                int nextEntryPos = pairs.position() + len;
                if (len > pairs.remaining()) {
                    throw new SignatureNotFoundException("APK Signing Block entry #" + entryCount
                            + " size out of range: " + len + ", available: " + pairs.remaining());
                }
                Integer id = pairs.getInt();
                // A later entry with the same ID replaces the value of the earlier one but keeps
                // the earlier insertion position. The value is a slice that shares the block's
                // bytes.
                entries.put(id, sliceBySize(pairs, len - 4));
                ((Buffer) pairs).position(nextEntryPos);
            }
            return entries;
        }

        /**
         * Returns a view of bytes from start up to end with the same byte order. The position is
         * set to 0 before each limit change so that Buffer never sees a position beyond the new
         * limit, and the source's position and limit are restored afterwards.
         */
        private static ByteBuffer sliceRange(ByteBuffer buffer, int start, int end) {
            if (start < 0) {
                throw new IllegalArgumentException("start: " + start);
            }
            if (end < start) {
                throw new IllegalArgumentException("end < start: " + end + " < " + start);
            }
            int capacity = buffer.capacity();
            if (end > buffer.capacity()) {
                throw new IllegalArgumentException("end > capacity: " + end + " > " + capacity);
            }
            int originalLimit = buffer.limit();
            int originalPosition = buffer.position();
            try {
                ((Buffer) buffer).position(0);
                ((Buffer) buffer).limit(end);
                ((Buffer) buffer).position(start);
                ByteBuffer result = buffer.slice();
                result.order(buffer.order());
                return result;
            } finally {
                ((Buffer) buffer).position(0);
                ((Buffer) buffer).limit(originalLimit);
                ((Buffer) buffer).position(originalPosition);
            }
        }

        /**
         * Returns the next size bytes as a view and moves the source past them. The check limit <
         * originalPosition catches int overflow of position + size, and the source limit is
         * restored in finally even when underflow is thrown.
         */
        private static ByteBuffer sliceBySize(ByteBuffer buffer, int size) throws BufferUnderflowException {
            if (size < 0) {
                throw new IllegalArgumentException("size: " + size);
            }
            int originalLimit = buffer.limit();
            int originalPosition = buffer.position();
            try {
                int limit = originalPosition + size;
                if ((limit < originalPosition) || (limit > originalLimit)) {
                    throw new BufferUnderflowException();
                }
                ((Buffer) buffer).limit(limit);
                ByteBuffer result = buffer.slice();
                result.order(buffer.order());
                ((Buffer) buffer).position(limit);
                return result;
            } finally {
                ((Buffer) buffer).limit(originalLimit);
            }
        }

        /**
         * parseSigningBlockEntries uses relative getLong and getInt, which follow the buffer's
         * byte order, so a big-endian buffer would misread every size and ID.
         */
        private static void checkLittleEndian(ByteBuffer buffer) {
            if (buffer.order() != ByteOrder.LITTLE_ENDIAN) {
                throw new IllegalArgumentException("ByteBuffer byte order must be little endian");
            }
        }
    }

    static final class ApkSigningBlockEntries {

        /**
         * Decodes the entry bytes as UTF-8; returns null when the entry is absent or cannot be
         * read.
         */
        public static String readStringEntry(File apkFile, int entryId) {
            String result = null;
            byte[] data = readEntryBytes(apkFile, entryId);
            if (data != null) {
                try {
                    result = new String(data, "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            }
            return result;
        }

        public static byte[] readEntryBytes(File apkFile, int entryId) {
            byte[] result = null;
            Map<Integer, ByteBuffer> entries = readSigningBlockEntries(apkFile);
            if (entries != null) {
                ByteBuffer buf = entries.get(entryId);
                if (buf != null) {
                    result = copyBytes(buf);
                }
            }
            return result;
        }

        /**
         * Copies between position and limit from the backing array, adding arrayOffset because
         * each value is a slice whose index 0 lies partway into the block's array.
         */
        private static byte[] copyBytes(ByteBuffer buf) {
            byte[] array = buf.array();
            int arrayOffset = buf.arrayOffset();
            return Arrays.copyOfRange(array, arrayOffset + buf.position(),
                    arrayOffset + buf.limit());
        }

        /**
         * 读取APK Signing Block中的所有字段内容，失败时返回null
         */
        private static Map<Integer, ByteBuffer> readSigningBlockEntries(File apkFile) {
            // Any IO or format error is swallowed and the method returns null; the channel and the
            // file are closed in finally either way.
            RandomAccessFile rFile = null;
            FileChannel fc = null;
            try {
                rFile = new RandomAccessFile(apkFile, "r");
                fc = rFile.getChannel();
                Pair<ByteBuffer, Long> signingBlock = ApkSigningBlockReader.readSigningBlock(fc);
                ByteBuffer apkSigningBlock = signingBlock.getFirst();
                return ApkSigningBlockReader.parseSigningBlockEntries(apkSigningBlock);
            } catch (IOException e) {
            } catch (SignatureNotFoundException e) {
            } finally {
                if (fc != null) {
                    try {
                        fc.close();
                    } catch (IOException e) {
                    }
                }
                if (rFile != null) {
                    try {
                        rFile.close();
                    } catch (IOException e) {
                    }
                }
            }
            return null;
        }

    }

    static final class SignatureNotFoundException extends Exception {
        private static final long serialVersionUID = 1L;

        SignatureNotFoundException(String message) {
            super(message);
        }
    }

    /**
     * Immutable holder for two values with value-based equals and hashCode; here it carries the
     * signing-block buffer and its file offset.
     */
    static final class Pair<A, B> {
        private final A first;
        private final B second;

        private Pair(A first, B second) {
            this.first = first;
            this.second = second;
        }

        public static <A, B> Pair<A, B> of(A first, B second) {
            return new Pair<A, B>(first, second);
        }

        public A getFirst() {
            return first;
        }

        @Override
        public int hashCode() {
            final int prime = 31;
            int result = 1;
            result = prime * result + ((first == null) ? 0 : first.hashCode());
            result = prime * result + ((second == null) ? 0 : second.hashCode());
            return result;
        }

        @Override
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (obj == null) {
                return false;
            }
            if (getClass() != obj.getClass()) {
                return false;
            }
            Pair<?, ?> other = (Pair<?, ?>) obj;
            if (first == null) {
                if (other.first != null) {
                    return false;
                }
            } else if (!first.equals(other.first)) {
                return false;
            }
            if (second == null) {
                if (other.second != null) {
                    return false;
                }
            } else if (!second.equals(other.second)) {
                return false;
            }
            return true;
        }
    }
}
