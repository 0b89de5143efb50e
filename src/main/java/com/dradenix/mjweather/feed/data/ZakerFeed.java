/*
 * Adds a session id and ad data to the base feed entity and copies every listed base field from an
 * existing ZakerBaseFeed into this object. This lets a plain feed be carried as a ZakerFeed, for
 * example as the serializable extra that ArticleDetailsActivity checks with instanceof. The copy
 * is shallow: lists and nested objects are shared with the source, not duplicated. The copy never
 * touches sessionId or adCommon.
 */
package com.dradenix.mjweather.feed.data;

import com.dradenix.http.fdsapi.entity.ZakerBaseFeed;
import com.dradenix.mjad.common.data.AdCommon;

public class ZakerFeed extends ZakerBaseFeed {
	/**
	 * Fixed so that instances serialized into intent extras can still be read back as long as the
	 * class stays compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * Neither this field nor adCommon is filled by buidler, so each keeps whatever value the
	 * caller set.
	 */
	public String sessionId;
	public AdCommon adCommon;

	/**
	 * Changes and returns this same object rather than a new one. A null argument leaves the
	 * object unchanged and still returns it. A field added to ZakerBaseFeed stays at its default
	 * here unless a line is added to this method.
	 */
	public ZakerFeed buidler(ZakerBaseFeed baseFeed) {
		if (baseFeed != null) {
			this.is_last_position = baseFeed.is_last_position;
			this.previous_feed = baseFeed.previous_feed;
			this.next_feed = baseFeed.next_feed;
			this.clicked = baseFeed.clicked;
			this.banner_height = baseFeed.banner_height;
			this.banner_url = baseFeed.banner_url;
			this.banner_width = baseFeed.banner_width;
			this.category_id = baseFeed.category_id;
			this.create_time = baseFeed.create_time;
			this.publish_time = baseFeed.publish_time;
			this.show_type = baseFeed.show_type;
			this.praise_number = baseFeed.praise_number;
			this.feed_desc = baseFeed.feed_desc;
			this.feed_expand = baseFeed.feed_expand;
			this.feedExpand = baseFeed.feedExpand;
			this.feed_id = baseFeed.feed_id;
			this.feed_title = baseFeed.feed_title;
			this.feed_url = baseFeed.feed_url;
			this.flag = baseFeed.flag;
			this.source = baseFeed.source;
			// The list reference is shared, so changes to the source list also show up here.
			this.image_list = baseFeed.image_list;
			this.weight = baseFeed.weight;
			this.full_banner_url = baseFeed.full_banner_url;
			this.full_feed_url = baseFeed.full_feed_url;
			this.full_icon_url = baseFeed.full_icon_url;
			this.comment_number = baseFeed.comment_number;
			this.rec_json = baseFeed.rec_json;
			this.reco_type = baseFeed.reco_type;
			this.wap_type = baseFeed.wap_type;
			this.from_type = baseFeed.from_type;
			this.sup_comment = baseFeed.sup_comment;
			this.sup_praise = baseFeed.sup_praise;
			this.action_type = baseFeed.action_type;
			this.article_id = baseFeed.article_id;
			this.action_from = baseFeed.action_from;
			this.channel_code = baseFeed.channel_code;
			this.token = baseFeed.token;
			this.click_parameter = baseFeed.click_parameter;
			this.general_type = baseFeed.general_type;
			this.third_is_video = baseFeed.third_is_video;
			this.partner_name = baseFeed.partner_name;
			this.color = baseFeed.color;
			this.content = baseFeed.content;
			this.createTime = baseFeed.createTime;
			this.forumId = baseFeed.forumId;
			this.icon = baseFeed.icon;
			this.id = baseFeed.id;
			this.name = baseFeed.name;
			this.showCount = baseFeed.showCount;
			this.showName = baseFeed.showName;
			this.showNameColor = baseFeed.showNameColor;
			this.topic_list = baseFeed.topic_list;
			this.nick = baseFeed.nick;
			this.replyNum = baseFeed.replyNum;
			this.content_source = baseFeed.content_source;
			this.tag = baseFeed.tag;
			this.tag_new = baseFeed.tag_new;
			this.type = baseFeed.type;
			this.is_h5 = baseFeed.is_h5;
			this.h5_url = baseFeed.h5_url;
			this.native_param = baseFeed.native_param;
			this.width = baseFeed.width;
			this.height = baseFeed.height;
			this.title = baseFeed.title;
			this.banner_id = baseFeed.banner_id;
			this.comment_count = baseFeed.comment_count;
			this.subject_cmcount = baseFeed.subject_cmcount;
			this.subject_type = baseFeed.subject_type;
			this.browse_number = baseFeed.browse_number;
			this.video_h = baseFeed.video_h;
			this.video_w = baseFeed.video_w;
			this.time = baseFeed.time;
		}
		return this;
	}

	/**
	 * Unlike buidler, this returns null for null input. Otherwise the result is the receiver
	 * itself, so a.translateZakerFeed(b) == a.
	 */
	public ZakerFeed translateZakerFeed(ZakerBaseFeed baseFeed) {
		if (baseFeed == null) {
			return null;
		}
		ZakerFeed zakerFeed = buidler(baseFeed);
		return zakerFeed;
	}
}
