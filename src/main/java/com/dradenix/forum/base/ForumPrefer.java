/*
 * Singleton preference store, file "forum_perfer", holding two kinds of data. Guide flags store
 * the app version code at which a guide was last marked seen. Each isFirst...Guide check is true
 * while that stored value differs from the current version, so guides count as unseen again after
 * an update. New-topic drafts are stored under the Key enum name plus a caller-supplied suffix,
 * with image and @ lists kept as Gson JSON. Guide versions are cached in fields where 0 means not
 * read yet. Long reads go through preferences2 via the getLong override.
 */
package com.dradenix.forum.base;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.dradenix.forum.common.ForumUtil;
import com.dradenix.http.ugc.bean.AtInfo;
import com.dradenix.http.ugc.bean.ImageInfo;
import com.dradenix.tool.DeviceTool;
import com.dradenix.tool.preferences.core.BasePreferences;
import com.dradenix.tool.preferences.core.IPreferKey;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class ForumPrefer extends BasePreferences
{
	public enum Key implements IPreferKey
	{
		//根圈子版新建帖子引导
		ROOT_NEW_TOPIC_USER_GUIDE,
		//话题分享引导
		TOPIC_SHARE_USER_GUIDE,
		//话题收藏引导
		TOPIC_COLLECT_USER_GUIDE,
		//新建话题草稿，标题
		NEW_TOPIC_TITLE,
		//新建话题草稿，内容
		NEW_TOPIC_CONTENT,
		//新建话题，内容所关联的商业化信息
		NEW_TOPIC_ACTIVE_TITLE,
		//新建话题草稿，TAG
		NEW_TOPIC_TAG,
		//新建帖子草稿TAG ID
		NEW_TOPIC_TAG_ID,
		//新建话题草稿图片
		NEW_TOPIC_IMAGE_LIST,
		//新建话题草稿@信息
		NEW_TOPIC_AT_INFO_LIST,
		//"全局"圈子教学引导
		COTERIE_USER_GUIDE,
		//发现圈子教学引导
		TOPIC_SQUARE_USER_GUIDE,
		//分享图片空间发微博
		TOPIC_SQUARE_SHARE_USER_GUIDE
	}

	/**
	 * Created on the first instance() call; volatile so the double-checked lock in instance()
	 * publishes it fully built.
	 */
	private static volatile ForumPrefer sInstance;
	/**
	 * Read once when the singleton is built; every guide check compares stored versions against
	 * this value.
	 */
	private final long appVersionCode = DeviceTool.getAppVersionCode();
	private Gson gson;
	/**
	 * Per-guide caches of the stored version, 0 meaning not yet read. Four are static and
	 * coterieGuideVersion is per instance, which behaves the same while the private constructor is
	 * reached only through instance().
	 */
	private static long collectGuideVersion;
	private static long shareGuideVersion;
	private static long squareGuideVersion;
	private static long squareShareGuideVersion;
	private long coterieGuideVersion;

	private ForumPrefer(Context context)
	{
		super(context);
		// A second handle on the same file name and mode; the getLong override reads through it.
		preferences2 = context.getSharedPreferences(getPreferenceName(), getFileMode());
		gson = new Gson();
	}

	private SharedPreferences preferences2;

	private void commitLong(String key, long value)
	{
		// Writes through the base class's editor with apply, which updates memory at once and disk
		// in the background; only the tag id is stored this way.
		mEditor.putLong(key, value);
		mEditor.apply();
	}


	public static ForumPrefer instance()
	{
		if (sInstance == null)
		{
			synchronized (ForumPrefer.class)
			{
				if (sInstance == null)
				{
					// ForumUtil.mContext must be set before the first call.
					sInstance = new ForumPrefer(ForumUtil.mContext);
				}
			}
		}
		return sInstance;
	}

	@Override
	public String getPreferenceName()
	{
		return "forum_perfer";
	}

	@Override
	public int getFileMode()
	{
		return Context.MODE_PRIVATE;
	}

	public boolean isFirstRootNewTopicGuide()
	{
		// Defaults to true, so the guide counts as unseen until false is stored.
		return sInstance.getBoolean(Key.ROOT_NEW_TOPIC_USER_GUIDE, true);
	}

	public void saveRootNewTopicUserGuide(boolean value)
	{
		sInstance.setBoolean(Key.ROOT_NEW_TOPIC_USER_GUIDE, false);
	}

	public boolean isFirstCoterieGuide()
	{
		// A stored 0 (nothing saved) also counts as first-time. For example, stored 57 with
		// current 58 gives true; after saveCoterieUserGuide stores 58 it gives false.
		long version = getCoterieUserGuide();
		boolean ret = (version != appVersionCode);
		return ret;
	}

	public boolean isFirstTopicShareGuide()
	{
		long version = getTopicShareUserGuide();
		boolean ret = (version != appVersionCode);
		return ret;
	}

	public boolean isFirstTopicSquareShareGuide()
	{
		long version = getTopicSquareShareUserGuide();
		boolean ret = (version != appVersionCode);
		return ret;
	}

	public boolean isFirstTopicSquareGuide()
	{
		long version = getTopicSquareUserGuide();
		boolean ret = (version != appVersionCode);
		return ret;
	}


	public boolean isFirstTopicCollectGuide()
	{
		long version = getTopicCollectUserGuide();
		boolean ret = (version != appVersionCode);
		return ret;
	}


	/**************************************************话题草稿*******************************************************************/

	public void saveNewTopicTitle(String title, String key)
	{
		// Each draft key is the enum name followed by the caller's key, so every key keeps a
		// separate draft; for example, key "12" gives NEW_TOPIC_TITLE12.
		sInstance.setString(Key.NEW_TOPIC_TITLE.name() + key, title);
	}

	public String getNewTopicTitle(String key)
	{
		return sInstance.getString(Key.NEW_TOPIC_TITLE.name() + key, "");
	}

	public void saveNewTopicContent(String content, String key)
	{
		sInstance.setString(Key.NEW_TOPIC_CONTENT.name() + key, content);
	}

	public String getNewTopicContent(String key)
	{
		return sInstance.getString(Key.NEW_TOPIC_CONTENT.name() + key, "");
	}

	public void saveTopicActiveTitle(String content, String key)
	{
		sInstance.setString(Key.NEW_TOPIC_ACTIVE_TITLE.name() + key, content);
	}

	public String getTopicActiveTitle(String key)
	{
		return sInstance.getString(Key.NEW_TOPIC_ACTIVE_TITLE.name() + key, "");
	}

	public void saveNewTopicTAG(String title, String key)
	{
		sInstance.setString(Key.NEW_TOPIC_TAG.name() + key, title);
	}

	public void saveNewTopicTagId(long tagId, String key)
	{
		sInstance.commitLong(Key.NEW_TOPIC_TAG_ID.name() + key, tagId);
	}

	public String getNewTopicTAG(String key)
	{
		return sInstance.getString(Key.NEW_TOPIC_TAG.name() + key, "");
	}


	public long getNewTopicTagId(String key)
	{
		// Returns -1 when no tag id is stored for this key.
		return sInstance.getLong(Key.NEW_TOPIC_TAG_ID.name() + key, -1);
	}

	public void saveNewTopicImageList(ArrayList<ImageInfo> imageList, String key)
	{
		// A null or empty list is stored as "", which the matching getter reads back as null.
		String value = "";
		if (imageList != null && imageList.size() != 0)
		{
			value = gson.toJson(imageList);
		}
		sInstance.setString(Key.NEW_TOPIC_IMAGE_LIST.name() + key, value);
	}

	public ArrayList<ImageInfo> getNewTopicImageList(String key)
	{
		// Returns null when not logged in to SNS, whatever draft is stored.
		if (!ForumUtil.isSnsLogin())
		{
			return null;
		}
		ArrayList<ImageInfo> imageList = null;
		String value = sInstance.getString(Key.NEW_TOPIC_IMAGE_LIST + key, "");
		if (value.equals(""))
		{
			return imageList;
		} else
		{
			// If parsing throws ClassCastException, the list stays null and null is returned.
			try
			{
				Type listType = new TypeToken<ArrayList<ImageInfo>>()
				{
				}.getType();
				imageList = gson.fromJson(value, listType);
			} catch (ClassCastException e)
			{
			}
		}
		return imageList;
	}

	public void saveNewTopicAtInfoList(ArrayList<AtInfo> atInfoList, String key)
	{
		String value = "";
		if (atInfoList != null && atInfoList.size() != 0)
		{
			value = gson.toJson(atInfoList);
		}
		sInstance.setString(Key.NEW_TOPIC_AT_INFO_LIST.name() + key, value);
	}

	public ArrayList<AtInfo> getNewTopicAtInfoList(String key)
	{
		if (!ForumUtil.isSnsLogin())
		{
			return null;
		}

		ArrayList<AtInfo> atInfoList = null;
		String value = sInstance.getString(Key.NEW_TOPIC_AT_INFO_LIST.name() + key, "");
		if (value.equals(""))
		{
			return atInfoList;
		} else
		{
			try
			{
				Type listType = new TypeToken<ArrayList<AtInfo>>()
				{
				}.getType();
				atInfoList = gson.fromJson(value, listType);
			} catch (ClassCastException e)
			{
			}
		}
		return atInfoList;
	}

	public void saveCoterieUserGuide()
	{
		// Writes only when the cache differs from the current version, so repeated saves within
		// one app version skip storage. A cache still at 0 only means not read yet, which can
		// cause one rewrite of the same value.
		if (coterieGuideVersion == 0L || coterieGuideVersion != appVersionCode)
		{
			setLong(Key.COTERIE_USER_GUIDE, appVersionCode);
			coterieGuideVersion = appVersionCode;
		}
	}

	public long getCoterieUserGuide()
	{
		// Storage is read only while the cache is 0, so once a non-zero value is loaded it is
		// served from memory.
		if (coterieGuideVersion == 0L)
		{
			coterieGuideVersion = getLong(Key.COTERIE_USER_GUIDE, 0L);
		}
		return coterieGuideVersion;
	}


	public void saveTopicShareUserGuide()
	{
		if (shareGuideVersion == 0L || shareGuideVersion != appVersionCode)
		{
			setLong(Key.TOPIC_SHARE_USER_GUIDE, appVersionCode);
			shareGuideVersion = appVersionCode;
		}
	}

	public long getTopicShareUserGuide()
	{
		if (shareGuideVersion == 0L)
		{
			shareGuideVersion = getLong(Key.TOPIC_SHARE_USER_GUIDE, 0L);
		}
		return shareGuideVersion;
	}

	public void saveTopicCollectUserGuide()
	{
		if (collectGuideVersion == 0L || collectGuideVersion != appVersionCode)
		{
			setLong(Key.TOPIC_COLLECT_USER_GUIDE, appVersionCode);
			collectGuideVersion = appVersionCode;
		}
	}

	public long getTopicCollectUserGuide()
	{
		if (collectGuideVersion == 0L)
		{
			collectGuideVersion = getLong(Key.TOPIC_COLLECT_USER_GUIDE, 0L);
		}
		return collectGuideVersion;
	}


	public void saveTopicSquareUserGuide()
	{
		if (squareGuideVersion == 0L || squareGuideVersion != appVersionCode)
		{
			setLong(Key.TOPIC_SQUARE_USER_GUIDE, appVersionCode);
			squareGuideVersion = appVersionCode;
		}
	}

	/**
	 * The square share guide key has its own cache, squareShareGuideVersion, apart from the
	 * square guide's squareGuideVersion.
	 */
	public long getTopicSquareShareUserGuide()
	{
		if (squareShareGuideVersion == 0L)
		{
			squareShareGuideVersion = getLong(Key.TOPIC_SQUARE_SHARE_USER_GUIDE, 0L);
		}
		return squareShareGuideVersion;
	}

	public void saveTopicSquareShareUserGuide()
	{
		if (squareShareGuideVersion == 0L || squareShareGuideVersion != appVersionCode)
		{
			setLong(Key.TOPIC_SQUARE_SHARE_USER_GUIDE, appVersionCode);
			squareShareGuideVersion = appVersionCode;
		}
	}


	/**
	 * Stores the given version rather than the current one. Passing anything other than
	 * appVersionCode makes isFirstTopicCollectGuide true again; for example, with current 120,
	 * saving 119 gives true.
	 */
	public void saveTopicCollectUserGuide(long oldVersion)
	{
		if (collectGuideVersion == 0L || collectGuideVersion != oldVersion)
		{
			setLong(Key.TOPIC_COLLECT_USER_GUIDE, oldVersion);
			collectGuideVersion = oldVersion;
		}
	}

	public long getTopicSquareUserGuide()
	{
		if (squareGuideVersion == 0L)
		{
			squareGuideVersion = getLong(Key.TOPIC_SQUARE_USER_GUIDE, 0L);
		}
		return squareGuideVersion;
	}

	@Override
	public long getLong(String key, long defaultValue)
	{
		// Every String-keyed long lookup, including getNewTopicTagId, reads through preferences2
		// rather than the base class's handle.
		return preferences2.getLong(key, defaultValue);
	}
}
