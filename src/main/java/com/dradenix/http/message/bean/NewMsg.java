/*
 * Holds the summary returned by NewMsgRequest, split into six groups: feed, friend, live, moquan,
 * xiaomo and video. Each group is its own nested type with a create_time.
 */
package com.dradenix.http.message.bean;

import com.dradenix.requestcore.entity.MJBaseRespRc;

import java.util.ArrayList;

public class NewMsg extends MJBaseRespRc {
  public FeedMsg feed_msg;
  public FriendMsg friend_msg;
  public LiveMsg live_msg;
  public MoQuanMsg moquan_msg;
  public XiaoMoMsg xiaomo_msg;
  public VideoMsg video_msg;

  public static class FeedMsg {
    public long create_time;
    public String message;
  }

  public static class FriendMsg {
    public long create_time;
    public int followed_count_all;
    public ArrayList<Nick> nick_list;
  }

  /**
   * LiveMsg alone carries both from_nick and to_nick, with comment_type and type kept as raw ints.
   */
  public static class LiveMsg {

    public long create_time;
    public int comment_type;
    public String from_nick;
    public String to_nick;
    public String message;
    public int type;
    public ArrayList<Nick> nick_list;
  }

  /**
   * Wraps a single nickname; FriendMsg and LiveMsg both list their nicknames as Nick entries.
   */
  public static class Nick {
    public String nick;
  }

  public static class MoQuanMsg {
    public long create_time;
    public String message;
  }

  public static class XiaoMoMsg {
    public long create_time;
    public String message;
  }

  public static class VideoMsg {
    public long create_time;
    public String message;
    public int type;
  }
}
