/*
 * Holds one cloud weather picture: its id, URL, pixel size and location text.
 */
package com.dradenix.http.snsforum.entity;

import java.io.Serializable;

public class CloudWeatherPicture implements Serializable {
    public long id;
    public String url;
    public int width;
    public int height;
    public String location;
}
