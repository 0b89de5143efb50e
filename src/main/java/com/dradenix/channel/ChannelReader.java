package com.dradenix.channel;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * 读取写在安装包签名块（APK Signing Block）里的渠道信息：ID 为 0x71777777 的一项，内容是 JSON，
 * "channel" 为渠道号，其余键为附加信息。
 */
public class ChannelReader {
    private static final int CHANNEL_BLOCK_ID = 0x71777777;
    private static final long APK_SIG_BLOCK_MAGIC_HI = 0x3234206b636f6c42L;
    private static final long APK_SIG_BLOCK_MAGIC_LO = 0x20676953204b5041L;

    /**
     * The channel, or null when the package carries none.
     */
    public static String get(Context context) {
        String json = getExtra(context);
        if (json == null) {
            return null;
        }
        try {
            return new JSONObject(json).optString("channel", null);
        } catch (JSONException e) {
            return null;
        }
    }

    /**
     * The whole channel JSON, or null when the package carries none or cannot be read.
     */
    public static String getExtra(Context context) {
        try (RandomAccessFile apk = new RandomAccessFile(context.getApplicationInfo().sourceDir, "r")) {
            byte[] value = findBlockValue(apk, CHANNEL_BLOCK_ID);
            return value == null ? null : new String(value, StandardCharsets.UTF_8);
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    private static byte[] findBlockValue(RandomAccessFile apk, int id) throws IOException {
        long centralDirOffset = centralDirectoryOffset(apk);
        if (centralDirOffset < 24) {
            return null;
        }
        ByteBuffer footer = read(apk, centralDirOffset - 24, 24);
        long blockSize = footer.getLong();
        if (footer.getLong() != APK_SIG_BLOCK_MAGIC_LO || footer.getLong() != APK_SIG_BLOCK_MAGIC_HI
                || blockSize < 24 || blockSize > centralDirOffset - 8) {
            return null;
        }
        // The pairs lie between the leading size field and the trailing size and magic.
        ByteBuffer pairs = read(apk, centralDirOffset - blockSize, (int) (blockSize - 24));
        while (pairs.remaining() >= 12) {
            long length = pairs.getLong();
            if (length < 4 || length > pairs.remaining()) {
                return null;
            }
            int pairId = pairs.getInt();
            byte[] value = new byte[(int) (length - 4)];
            pairs.get(value);
            if (pairId == id) {
                return value;
            }
        }
        return null;
    }

    /**
     * Reads the central directory offset from the End of Central Directory record, which has no
     * comment in a channel-signed package but may have one up to 64 KB long.
     */
    private static long centralDirectoryOffset(RandomAccessFile apk) throws IOException {
        long length = apk.length();
        int searchLength = (int) Math.min(length, 0xFFFF + 22);
        ByteBuffer tail = read(apk, length - searchLength, searchLength);
        for (int i = searchLength - 22; i >= 0; i--) {
            if (tail.getInt(i) == 0x06054b50) {
                return tail.getInt(i + 16) & 0xFFFFFFFFL;
            }
        }
        return -1;
    }

    private static ByteBuffer read(RandomAccessFile apk, long offset, int size) throws IOException {
        byte[] bytes = new byte[size];
        apk.seek(offset);
        apk.readFully(bytes);
        return ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN);
    }
}
