package com.dradenix.http.snsforum.entity;

import com.dradenix.http.snsforum.LiveViewCommentImpl;

public class DynamicReplyComment extends LiveViewCommentImpl {
}
