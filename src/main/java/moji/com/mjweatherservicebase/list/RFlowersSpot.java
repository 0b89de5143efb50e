/*
 * Mutable carrier pairing a spot response with four public boolean state flags.
 */
package moji.com.mjweatherservicebase.list;

import com.dradenix.http.rapeflowers.RapeFlowersSpotResp;

public class RFlowersSpot {
    public boolean isInner;
    public boolean isEmpty;
    public boolean isFailure;
    public boolean intercept;

    public RapeFlowersSpotResp data;
}
