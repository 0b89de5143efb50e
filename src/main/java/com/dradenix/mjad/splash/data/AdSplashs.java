/*
 * Groups a position priority with a list of own splash ads and one third-party ad.
 */
package com.dradenix.mjad.splash.data;

import com.dradenix.mjad.enumdata.MojiAdPositionStat;

import java.util.List;

public class AdSplashs {
    public MojiAdPositionStat adPositionStat;
    public List<AdSplash> adSplashMojis;
    public AdSplashThird thirdAdSplash;
}
