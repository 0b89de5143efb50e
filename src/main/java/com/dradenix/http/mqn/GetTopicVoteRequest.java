/*
 * Fetches a topic's vote, parsed into TopicVote, with the caller's params forwarded unchanged.
 */
package com.dradenix.http.mqn;

import com.dradenix.http.mqn.entity.TopicVote;

import java.util.HashMap;

/**
 * 话题的投票
 */
public class GetTopicVoteRequest extends ForumBaseRequest<TopicVote> {

    public GetTopicVoteRequest(HashMap<String, String> params) {
        super("vote/json/get_topic_vote", params);
    }
}
