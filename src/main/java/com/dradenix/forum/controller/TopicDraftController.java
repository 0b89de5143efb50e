/*
 * Saves topic drafts under the "type_key_topic" key prefix.
 */
package com.dradenix.forum.controller;

public class TopicDraftController extends AbsDraftController{
	private final static String TOPIC_KEY = "type_key_topic";

	@Override
	String getKeyPrefix() {
		return TOPIC_KEY;
	}
}
