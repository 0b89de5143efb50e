/*
 * Common read-only view over two kinds of feed entry, so one list can mix them; getType says which
 * kind each entry is, and praise and comment counts come back as strings.
 */
package com.dradenix.http.ugc.bean;

import java.util.List;

public interface FriendDynamicInterface {


    long getId();

    String getName();

    int getSex();

    String getFace();

    List<String> getImgList();

    String getContent();

    FRIEND_DYNAMIC_TYPE getType();

    String getSnsID();

    long getTime();

    String getAddress();

    String getPraiseCount();

    boolean isPraised();

    String getCommentCount();

    String getTitle();

    enum FRIEND_DYNAMIC_TYPE {
        LIVEVIEW, TOPIC
    }

}
