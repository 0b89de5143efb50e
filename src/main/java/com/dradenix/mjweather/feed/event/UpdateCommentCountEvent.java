/*
 * Event object carrying a comment count together with the feed id and feed URL it applies to, all
 * set once by the constructor.
 */
package com.dradenix.mjweather.feed.event;

//用来刷新评论数量
public  class UpdateCommentCountEvent {
      public  int count;
      public long feedID;
      public  String  feedUrl;
      public UpdateCommentCountEvent(int commentCount, long docId,String feedurl) {
            this.count = commentCount;
            this.feedID = docId;
          feedUrl=feedurl;
      }
  }
