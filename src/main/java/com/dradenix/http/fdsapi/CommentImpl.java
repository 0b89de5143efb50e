package com.dradenix.http.fdsapi;

import java.util.List;

/**
 * Read-only view of a comment: its ids, text, author nick and list of replies, where the reply
 * type T must extend ReplyCommentImpl.
 */
public interface CommentImpl<T extends ReplyCommentImpl> {

	public long getId();

	public long getSnsID();

	public String getComment();

	public long getSourceId();

	public long getFeedId();

	public String getNick();

	public List<T> getReplyCommentList();

}
