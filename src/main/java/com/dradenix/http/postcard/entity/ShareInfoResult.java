/*
 * Response for a shared postcard: postmark, receiver and sender names, and the front image URL.
 */
package com.dradenix.http.postcard.entity;

import com.dradenix.requestcore.entity.MJBaseRespRc;

public class ShareInfoResult extends MJBaseRespRc {


    /**
     * post_mark : string
     * postcard_receive_name : string
     * postcard_send_name : string
     * postcard_front_url : string
     */
    public String post_mark;
    public String postcard_receive_name;
    public String postcard_send_name;
    public String postcard_front_url;

}
