/*
 * Writes a minimal package file by hand and points the application's source path at it, so
 * ChannelReader reads the channel and its raw JSON from the signing block; the same file
 * overwritten with zeros then yields no channel.
 */
package com.dradenix.channel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/** The channel comes from the id 0x71777777 entry of the package's signing block; a plain package has none. */
@RunWith(RobolectricTestRunner.class)
public class ChannelReaderTest {

    /** A package made of a signing block holding one channel entry, then an empty central directory and its end record. */
    private static byte[] packageWithChannel(String json) {
        byte[] value = json.getBytes(StandardCharsets.UTF_8);
        // One pair is its 8-byte length, 4-byte id and the value; for the 29-byte JSON below that
        // is 41.
        int pairs = 8 + 4 + value.length;
        // The block size counts everything after the first size field: the pairs, the repeated
        // 8-byte size and the 16-byte magic, so 65 here.
        long blockSize = pairs + 8 + 16;
        // Total bytes are the leading size field, the block and a 22-byte end-of-central-directory
        // record with no comment, 95 here.
        ByteBuffer buffer = ByteBuffer.allocate((int) (8 + blockSize) + 22).order(ByteOrder.LITTLE_ENDIAN);
        buffer.putLong(blockSize);
        // A pair's length covers its id and value but not the length field itself.
        buffer.putLong(4 + value.length);
        buffer.putInt(0x71777777);
        buffer.put(value);
        buffer.putLong(blockSize);
        buffer.put("APK Sig Block 42".getBytes(StandardCharsets.US_ASCII));
        // The central directory starts right after the magic, the point from which readers look
        // back to find the signing block.
        int centralDirectory = buffer.position();
        buffer.putInt(0x06054b50);
        // Disk numbers and entry counts, all zero, then a central directory size of zero.
        buffer.putShort((short) 0).putShort((short) 0).putShort((short) 0).putShort((short) 0);
        buffer.putInt(0);
        // The central directory offset, which is where the signing block's magic ends.
        buffer.putInt(centralDirectory);
        buffer.putShort((short) 0);
        return buffer.array();
    }

    @Test
    public void readsTheChannelFromTheSigningBlock() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = File.createTempFile("channel", ".apk");
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write(packageWithChannel("{\"channel\":\"5001\",\"uid\":\"42\"}"));
        }
        app.getApplicationInfo().sourceDir = apk.getAbsolutePath();
        assertEquals("5001", ChannelReader.get(app));
        assertEquals("{\"channel\":\"5001\",\"uid\":\"42\"}", ChannelReader.getExtra(app));

        try (FileOutputStream out = new FileOutputStream(apk)) {
            // Sixty-four zero bytes hold no end record, so no channel is found.
            out.write(new byte[64]);
        }
        assertNull(ChannelReader.get(app));
    }
}
