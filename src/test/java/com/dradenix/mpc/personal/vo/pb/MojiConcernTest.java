/*
 * Hand-encodes a ConcernInfo with CodedOutputStream: an md5 string and three Concern messages, one
 * of which carries a nested link. The generated parser must read these bytes while skipping
 * unknown field 99. DataUtil.getCardBeans must then move the status-0 card behind the others and
 * keep the rest in order.
 */
package com.dradenix.mpc.personal.vo.pb;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.dradenix.mjpersonalmodule.utils.DataUtil;
import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.List;

/**
 * The second-floor data is read from the protobuf stream, unknown fields skipped; cards that are not
 * available (status 0) are shown after the others, keeping their order.
 */
public class MojiConcernTest {

    /**
     * Encodes one Concern: code as field 1, title as field 2 and status as field 6, plus an
     * unknown field 99 the parser must skip. An optional link follows as length-delimited field 8.
     */
    private static byte[] concern(int code, String title, int status, byte[] link) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeInt32(1, code);
        out.writeString(2, title);
        out.writeInt32(6, status);
        out.writeString(99, "ignored");
        if (link != null) {
            out.writeTag(8, 2);
            out.writeRawVarint32(link.length);
            out.writeRawBytes(link);
        }
        out.flush();
        return bytes.toByteArray();
    }

    /**
     * Wire type 2 is the length-delimited framing: a tag, then the byte length as a varint, then
     * the raw message bytes.
     */
    private static void writeMessage(CodedOutputStream out, int field, byte[] message) throws IOException {
        out.writeTag(field, 2);
        out.writeRawVarint32(message.length);
        out.writeRawBytes(message);
    }

    @Test
    public void parsesAndOrdersCards() throws IOException {
        ByteArrayOutputStream linkBytes = new ByteArrayOutputStream();
        CodedOutputStream link = CodedOutputStream.newInstance(linkBytes);
        link.writeInt32(1, 1);
        link.writeInt32(2, 3);
        link.writeString(3, "https://example.invalid/page");
        link.flush();

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        out.writeString(1, "abc");
        writeMessage(out, 3, concern(7, "locked", 0, null));
        writeMessage(out, 3, concern(8, "sunstroke", 1, linkBytes.toByteArray()));
        writeMessage(out, 3, concern(9, "moon", 2, null));
        out.flush();

        MojiConcern.ConcernInfo info = MojiConcern.ConcernInfo.parseFrom(new ByteArrayInputStream(bytes.toByteArray()));
        assertEquals("abc", info.getMd5());
        // No top-N entries were written, so the count is zero.
        assertEquals(0, info.getTopNCount());
        assertEquals(3, info.getDataCount());
        MojiConcern.ConcernInfo.Concern second = info.getDataList().get(1);
        assertEquals(8, second.getCode());
        assertEquals(3, second.getLink().getSubType());
        assertEquals("https://example.invalid/page", second.getLink().getParam());
        // The test expects an absent link to read back as null.
        assertNull(info.getDataList().get(0).getLink());

        // The expected order is 8, 9, 7: code 7 has status 0 and so moves last, while 8 and 9 keep
        // their written order.
        List<MojiConcern.ConcernInfo.Concern> cards = DataUtil.getCardBeans(info.getDataList());
        assertEquals(8, cards.get(0).getCode());
        assertEquals(9, cards.get(1).getCode());
        assertEquals(7, cards.get(2).getCode());
    }
}
