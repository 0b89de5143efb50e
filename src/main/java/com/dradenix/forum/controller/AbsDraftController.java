/*
 * Saves one post draft in DraftPrefer: an id, the text content, an image list and an at-info list.
 * Every key is prefixed with the subclass's getKeyPrefix(). Lists are stored as Gson JSON, and
 * null or empty lists are saved as "". The two list getters return nothing stored unless
 * ForumUtil.isSnsLogin() is true.
 */
package com.dradenix.forum.controller;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.forum.common.DraftPrefer;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;

import java.util.ArrayList;

public abstract class AbsDraftController {
	/**
	 * Fetched when the controller is constructed, so ForumUtil.mContext must be set before any
	 * controller is created.
	 */
	protected DraftPrefer mPrefer = DraftPrefer.getInstance();
	protected Gson mGson = new Gson();
	private final static String KEY_CONTENT = "content";
	private final static String KEY_ID = "id";
	private final static String KEY_IMAGE_LIST = "image_list";
	private final static String KEY_ATINFO_LIST = "atinfo_list";
	/**
	 * The prefix is joined with no separator: "type_key_topic" + "content" gives the key
	 * "type_key_topiccontent".
	 */
	abstract String getKeyPrefix();

	/**
	 * The null lists go through the save methods, which store "" for them.
	 */
	public void clearDraft() {
		saveId("");
		saveContent("");
		saveAtInfoList(null);
		saveImageList(null);
	}

	public ArrayList<AtInfo> getAtInfoList() {
		ArrayList<AtInfo> atInfoList = new ArrayList<AtInfo>();
		// When not logged in, this returns an empty list, whereas getImageInfoList returns null.
		if(!ForumUtil.isSnsLogin()){
			return  atInfoList ;
		}
		String atInfoListString = mPrefer.getString(getKeyPrefix()
				+ KEY_ATINFO_LIST);
		if (!TextUtils.isEmpty(atInfoListString)) {
			try {
				// On ClassCastException the empty list created above is returned.
				atInfoList = mGson.fromJson(atInfoListString,
						new TypeToken<ArrayList<AtInfo>>() {
						}.getType());
			} catch (ClassCastException ec) {
			}
		}
		return atInfoList;
	}

	public String getContent() {
		return mPrefer.getString(getKeyPrefix() + KEY_CONTENT);
	}

	public String getId() {
		return mPrefer.getString(getKeyPrefix() + KEY_ID);
	}

	public ArrayList<ImageInfo> getImageInfoList() {
		// Returns null both when not logged in and when nothing is stored.
		if(!ForumUtil.isSnsLogin()){
			return  null ;
		}
		ArrayList<ImageInfo> imageInfoList = null;
		String imageInfoString = mPrefer.getString(getKeyPrefix()
				+ KEY_IMAGE_LIST);
		if (!TextUtils.isEmpty(imageInfoString)) {
			try {
				imageInfoList = mGson.fromJson(imageInfoString,
						new TypeToken<ArrayList<ImageInfo>>() {
						}.getType());
			} catch (ClassCastException ec) {
			}
		}
		return imageInfoList;
	}

	public void saveAtInfoList(ArrayList<AtInfo> atInfolist) {
		// Stored as "", which getAtInfoList reads back as an empty list.
		if (atInfolist == null || atInfolist.size() == 0){
			mPrefer.setString(getKeyPrefix() + KEY_ATINFO_LIST, "");
			return;
		}
		String value = mGson.toJson(atInfolist);
		mPrefer.setString(getKeyPrefix() + KEY_ATINFO_LIST, value);
	}

	public void saveContent(String content) {
		mPrefer.setString(getKeyPrefix() + KEY_CONTENT, content);
	}

	public void saveId(String id) {
		mPrefer.setString(getKeyPrefix() + KEY_ID, id);
	}

	public void saveImageList(ArrayList<ImageInfo> imageInfoList) {
		String value = "";
		ArrayList<ImageInfo> temp = null;
		if (imageInfoList != null) {
			// Filtering a copy leaves the caller's list unchanged.
			temp = new ArrayList<ImageInfo>();
			temp.addAll(imageInfoList);
			// images of type 1 are not kept in the draft
			for (int i = 0; i < temp.size(); i++) {
				if (temp.get(i).type == 1) {
					temp.remove(i);
					// Stepping back re-checks the element that shifted into index i; for types [1,
					// 1, 0], both 1s are removed.
					i--;
				}
			}
		}
		// A list made only of type-1 images is stored as "" and read back as null.
		if (temp != null && temp.size() != 0) {
			value = mGson.toJson(temp);
		}
		mPrefer.setString(getKeyPrefix() + KEY_IMAGE_LIST, value);
	}
}
