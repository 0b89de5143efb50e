package com.dradenix.mjad.base.data;

import java.io.Serializable;

/**
 * Icon of an ad; serializable like AdImageInfo since cached ads are stored as JSON.
 */
public class AdIconInfo implements Serializable {
    public long iconId;
    public String iconUrl = "";
    public int width;
    public int height;
}
