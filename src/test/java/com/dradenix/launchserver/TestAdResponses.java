/*
 * Test fixtures that assemble AdCommonInterface messages field by field through LiteBuilder's
 * numbered set and add calls. Whole responses are serialized and parsed again, so tests see what a
 * parser yields from bytes, as from the socket. These numbers are the only link to the schema, so
 * a changed field number there must be changed here too.
 */
package com.dradenix.launchserver;

import com.dradenix.launchserver.AdCommonInterface.AdPosition;
import com.dradenix.launchserver.AdCommonInterface.AdPositionStat;
import com.dradenix.launchserver.AdCommonInterface.AdResponse;
import com.dradenix.launchserver.AdCommonInterface.AdSplashDetail;
import com.dradenix.launchserver.AdCommonInterface.AdUtilDescription;
import com.dradenix.launchserver.AdCommonInterface.AdUtilDetail;
import com.dradenix.launchserver.AdCommonInterface.LiteBuilder;

/**
 * Builds ad server responses for the tests, with the field numbers AdCommonInterface declares, and
 * passes them through the wire format as the socket would.
 */
public final class TestAdResponses {

    /**
     * The class holds only static builders.
     */
    private TestAdResponses() {
    }

    public static AdUtilDetail selfAd(AdPosition position, long adId, String title, String clickUrl) {
        LiteBuilder<AdUtilDescription> description = AdUtilDescription.TYPE.newBuilder();
        // AdCommonInterfaceTest reads the values set under 19 and 36 back as the ad id and title.
        description.set(18, position);
        description.set(19, adId);
        description.set(36, title);
        description.set(33, clickUrl);
        LiteBuilder<AdUtilDetail> detail = AdUtilDetail.TYPE.newBuilder();
        detail.set(1, AdPositionStat.AD_SELF_PRIORITY);
        detail.set(2, position);
        // Field 7 holds the description, which unavailable leaves out so that hasAdUtilDescription
        // is false.
        detail.set(7, description.build());
        return detail.build();
    }

    public static AdUtilDetail unavailable(AdPosition position) {
        LiteBuilder<AdUtilDetail> detail = AdUtilDetail.TYPE.newBuilder();
        detail.set(1, AdPositionStat.AD_UNAVAILABLE);
        detail.set(2, position);
        return detail.build();
    }

    public static AdResponse commonAds(String sessionId, AdUtilDetail... details) throws Exception {
        LiteBuilder<AdResponse> response = AdResponse.TYPE.newBuilder();
        response.set(15, sessionId);
        for (AdUtilDetail detail : details) {
            // add appends to repeated field 12 in argument order, which is the order
            // getAdUtilDetailList returns.
            response.add(12, detail);
        }
        // The round trip through bytes makes the returned response a parsed one.
        return AdResponse.parseFrom(response.build().toByteArray());
    }

    /**
     * A splash answer without ads; null leaves the timing field out.
     */
    public static AdResponse splash(String sessionId, Integer waitTimeMs, Integer hotStartMinutes) throws Exception {
        LiteBuilder<AdSplashDetail> detail = AdSplashDetail.TYPE.newBuilder();
        detail.set(1, AdPositionStat.AD_UNAVAILABLE);
        // Leaving a field unset lets the parser supply its default.
        if (waitTimeMs != null) {
            detail.set(7, waitTimeMs);
        }
        if (hotStartMinutes != null) {
            detail.set(9, hotStartMinutes);
        }
        LiteBuilder<AdResponse> response = AdResponse.TYPE.newBuilder();
        response.set(15, sessionId);
        // The splash detail goes in field 8, and this response carries no util details.
        response.set(8, detail.build());
        return AdResponse.parseFrom(response.build().toByteArray());
    }
}
