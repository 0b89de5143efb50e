/*
 * Round-trips the ad protocol messages through protobuf bytes. It covers a request built with the
 * generated builder, responses assembled by TestAdResponses, and bytes written by hand with
 * CodedOutputStream. The hand-written bytes carry a field number the schema lacks and an enum
 * number it does not define. The last test ties AdPosition numbers to the MojiAdPosition codes.
 */
package com.dradenix.launchserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.launchserver.AdCommonInterface.AdPositionStat;
import com.dradenix.launchserver.AdCommonInterface.AdRequest;
import com.dradenix.launchserver.AdCommonInterface.AdResponse;
import com.dradenix.launchserver.AdCommonInterface.AdUtilDetail;
import com.dradenix.mjad.enumdata.MojiAdPosition;
import com.google.protobuf.CodedOutputStream;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;

/** The ad protocol messages keep their values through the wire format. */
public class AdCommonInterfaceTest {

    @Test
    public void requestSurvivesTheWire() throws Exception {
        AdRequest.Builder builder = AdRequest.newBuilder()
                .setSessionId("s-1")
                .setType(AdCommonInterface.AdType.OTHERS_TYPE)
                .addAllPosition(Arrays.asList(AdPosition.POS_SPLASH, AdPosition.POS_FEED_TOP_BANNER))
                .setRequestCommon(AdCommonInterface.AdRequestCommon.newBuilder().setCityId(101).setUa("ua"));
        byte[] bytes = builder.build().toByteArray();

        // Parsing goes through TYPE.newBuilder().mergeFrom, and the result is cast back to the
        // request builder to read fields.
        AdRequest.Builder read = (AdRequest.Builder) AdRequest.TYPE.newBuilder().mergeFrom(bytes);
        assertEquals("s-1", read.getSessionId());
        assertEquals(Arrays.asList(AdPosition.POS_SPLASH, AdPosition.POS_FEED_TOP_BANNER), read.getPositionList());
        // The size the message reports must equal the length of the bytes it wrote.
        assertEquals(bytes.length, builder.build().getSerializedSize());
    }

    @Test
    public void responseReadsBackAndAbsentFieldsKeepDefaults() throws Exception {
        AdResponse response = TestAdResponses.commonAds("s-2",
                TestAdResponses.selfAd(AdPosition.POS_WEATHER_FRONT_PAGE_BOTTOM, 42L, "title", "https://ad.example/x"),
                TestAdResponses.unavailable(AdPosition.POS_SHARE_ENTRANCE));

        assertEquals("s-2", response.getSessionId());
        assertEquals(2, response.getAdUtilDetailCount());
        AdUtilDetail self = response.getAdUtilDetailList().get(0);
        assertEquals(AdPositionStat.AD_SELF_PRIORITY, self.getPosStat());
        assertEquals(42L, self.getAdUtilDescription().getAdId());
        assertEquals("title", self.getAdUtilDescription().getTitle());
        AdUtilDetail unavailable = response.getAdUtilDetailList().get(1);
        // Field 7 was never set, so has reports false, yet the getter still returns a default
        // description whose URL is empty and whose id is 0.
        assertFalse(unavailable.hasAdUtilDescription());
        assertEquals("", unavailable.getAdUtilDescription().getClickUrl());
        assertEquals(0, unavailable.getAdUtilDescription().getAdId());
        assertFalse(response.hasAdSplashDetail());
    }

    @Test
    public void unknownFieldsAndEnumNumbersAreSkipped() throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // Field 15 is the session id, the same number TestAdResponses sets it under.
        out.writeString(15, "s-3");
        // Field 999 is not in the schema, and parsing skips it without failing.
        out.writeString(999, "from a newer server");
        out.flush();
        AdResponse response = AdResponse.parseFrom(bytes.toByteArray());
        assertEquals("s-3", response.getSessionId());

        bytes.reset();
        out = CodedOutputStream.newInstance(bytes);
        // Field 1 of a detail is its position state, and 77 is no defined value of it.
        out.writeEnum(1, 77);
        out.flush();
        AdUtilDetail detail = AdResponse.parseFrom(wrapDetail(bytes.toByteArray())).getAdUtilDetailList().get(0);
        // The unknown enum number leaves the field unset, so the getter falls back to
        // AD_UNAVAILABLE.
        assertFalse(detail.has(1));
        assertEquals(AdPositionStat.AD_UNAVAILABLE, detail.getPosStat());
    }

    private static byte[] wrapDetail(byte[] detail) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        CodedOutputStream out = CodedOutputStream.newInstance(bytes);
        // Field 12 of a response is the repeated detail list.
        out.writeBytes(12, com.google.protobuf.ByteString.copyFrom(detail));
        out.flush();
        return bytes.toByteArray();
    }

    @Test
    public void positionNumbersAreTheAppPositionCodes() {
        for (AdPosition position : AdPosition.values()) {
            MojiAdPosition moji = MojiAdPosition.getPosition(position.getNumber());
            // A number without a MojiAdPosition counterpart is allowed. Any match must have the
            // same name.
            assertTrue(moji == null || moji.name().equals(position.name()));
        }
        assertEquals(MojiAdPosition.POS_SPLASH.value, AdPosition.POS_SPLASH.getNumber());
        assertEquals(AdPosition.POS_FEED_TOP_BANNER, AdPosition.valueOf(MojiAdPosition.POS_FEED_TOP_BANNER.value));
        // valueOf(int) gives null for a number no position uses.
        assertNull(AdPosition.valueOf(-5));
    }
}
