/*
 * Serializable live-update card holding the author's face and nick, text, a link, a tag, a video
 * link, LiveImage pictures and a creation time.
 */
package com.dradenix.http.fdsapi.entity;

import java.io.Serializable;
import java.util.ArrayList;

public class TyphoonLiveCard implements Serializable {

    public String face;
    public String nick;
    public String content;
    public String url;
    public String url_title;
    public String tag_name;
    public String video_url;
    public ArrayList<LiveImage> image_list;
    public long create_time;
}
