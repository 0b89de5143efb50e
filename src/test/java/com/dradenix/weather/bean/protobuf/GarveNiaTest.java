/*
 * Builds a protobuf weather message from the inside out with CodedOutputStream, then parses it
 * with GarveNia.Weather.parseFrom and checks what comes back. Each inner message (condition,
 * alert, alert list, detail) is encoded on its own and embedded in its parent as a
 * length-delimited bytes field. The test covers scalars, a repeated string, a hand-built packed
 * repeated int32, a field number the parser must skip, presence flags, and default instances for
 * absent messages.
 */
package com.dradenix.weather.bean.protobuf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Arrays;

/** The weather response is read field by field: nested messages, repeated (also packed) values, skipped unknowns. */
public class GarveNiaTest {

    /**
     * Runs the encoder into an in-memory stream. The flush is needed because CodedOutputStream
     * buffers, and without it toByteArray can come back short or empty.
     */
    private static byte[] bytes(Encoder encoder) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        CodedOutputStream coded = CodedOutputStream.newInstance(out);
        encoder.write(coded);
        coded.flush();
        return out.toByteArray();
    }

    /**
     * Own functional interface, because CodedOutputStream writes throw IOException, which
     * java.util.function lambdas cannot throw.
     */
    private interface Encoder {
        void write(CodedOutputStream out) throws IOException;
    }

    @Test
    public void readsNestedRepeatedAndPackedFields() throws IOException {
        // Only sunRise of the two sun times is written, so hasSunRise is true and hasSunSet is
        // false after parsing.
        final byte[] condition = bytes(out -> {
            out.writeInt32(1, 7);               // icon
            out.writeString(2, "晴");           // condition
            // A negative int32 is written as a ten-byte sign-extended varint, so this checks that
            // negatives round-trip.
            out.writeInt32(3, -3);              // temperature
            out.writeInt64(10, 1600000000000L); // sunRise
        });
        final byte[] alert = bytes(out -> {
            out.writeString(3, "大风蓝色预警");
            out.writeInt32(4, 2);
            // packed repeated int32 notices
            out.writeTag(10, 2);
            // The tag above uses wire type 2, and this is the payload length in bytes. It is 3
            // because each of 1, 2 and 3 takes one varint byte; values of 128 or more would need a
            // larger length.
            out.writeRawVarint32(3);
            out.writeInt32NoTag(1);
            out.writeInt32NoTag(2);
            out.writeInt32NoTag(3);
        });
        // The alert is field 3 of the list message, which is why it is read back through
        // getAlertList().getAlertList().get(0).
        final byte[] alertList = bytes(out -> out.writeBytes(3, com.google.protobuf.ByteString.copyFrom(alert)));
        final byte[] detail = bytes(out -> {
            out.writeBytes(1, com.google.protobuf.ByteString.copyFrom(condition));
            out.writeBytes(5, com.google.protobuf.ByteString.copyFrom(alertList));
            out.writeInt64(9, 101010100L);
            out.writeString(10, "北京");
            out.writeDouble(22, 39.9);
            // A field number the parser is meant to skip. The city and latitude assertions pass
            // only if skipping leaves the stream at the right position.
            out.writeString(99, "unknown field");
        });
        byte[] weather = bytes(out -> {
            // writeInt32 emits the field even for 0. The message string is never written, so
            // hasMessage must be false.
            out.writeInt32(1, 0);
            // Field 5 is written twice, so the repeated string list reads back both values in
            // write order.
            out.writeString(5, "a.example");
            out.writeString(5, "b.example");
            out.writeBytes(8, com.google.protobuf.ByteString.copyFrom(detail));
        });

        GarveNia.Weather parsed = GarveNia.Weather.parseFrom(new ByteArrayInputStream(weather));
        assertEquals(0, parsed.getCode());
        assertFalse(parsed.hasMessage());
        assertEquals(Arrays.asList("a.example", "b.example"), parsed.getDomainList());
        assertEquals(1, parsed.getDetailCount());
        GarveNia.Weather.Detail d = parsed.getDetail(0);
        assertEquals(101010100L, d.getCityId());
        assertEquals("北京", d.getCityName());
        // A delta of 0 is enough because writeDouble stores the exact 64 bits.
        assertEquals(39.9, d.getLat(), 0);
        assertTrue(d.hasCondition());
        assertEquals(-3, d.getCondition().getTemperature());
        assertEquals("晴", d.getCondition().getCondition());
        assertTrue(d.getCondition().hasSunRise());
        assertFalse(d.getCondition().hasSunSet());
        assertEquals(2, d.getAlertList().getAlertList().get(0).getLevel());
        assertEquals(Arrays.asList(1, 2, 3), d.getAlertList().getAlertList().get(0).getNoticesList());
        // absent message fields read as empty messages
        assertFalse(d.hasAqi());
        assertEquals(0, d.getAqi().getValue());
        assertTrue(d.getForecast().getForecastDayList().isEmpty());
    }
}
