package com.dradenix.http.fdsapi;

import java.util.List;

/**
 * Implements the raw CommentImpl with fixed values: each id getter returns 0, getComment and
 * getReplyCommentList return null, and getNick returns an empty string.
 */
public class ReplyCommentImpl implements  CommentImpl {

	@Override
	public long getId() {
		return 0;
	}

	@Override
	public long getSnsID() {
		return 0;
	}

	@Override
	public String getComment() {
		return null;
	}

	@Override
	public long getSourceId() {
		return 0;
	}

	@Override
	public long getFeedId() {
		return 0;
	}

	@Override
	public String getNick() {
		return "";
	}

	@Override
	public List getReplyCommentList() {
		return null;
	}
}
