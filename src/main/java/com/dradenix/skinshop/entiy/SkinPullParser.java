/*
 * Turns skin shop server XML, and one local text file, into model objects. Author lists, comment
 * lists and skin detail lists are read with Android's XmlPullParser, and a skin's info file is
 * read line by line into a SkinSDInfo the caller supplies. Callers get it through the synchronized
 * lazy getInstance, and it keeps no parse state between calls. Each XML method walks events until
 * END_DOCUMENT, starts a record on an opening element and fills it from later child elements.
 * Comment text is then post-processed by two private helpers that turn ':' into the full-width
 * '：'.
 */
package com.dradenix.skinshop.entiy;

import android.util.Xml;

import com.dradenix.skinshop.R;
import com.dradenix.skinshop.util.Util;
import com.dradenix.tool.AppDelegate;
import com.dradenix.tool.log.MJLogger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class SkinPullParser {

	private static SkinPullParser instance;

	private SkinPullParser() {
	}

	/**
	 * 将":" 设置为中文形式，回复内容只保留冒号后的正文
	 * 
	 * @param replyText
	 * @return
	 */
	private String trimReplyText(String replyText) {
		// The ':' to '：' swap happens first, so the indexOf below also finds colons that arrived
		// as ASCII. With a reply string R, "R a, b: hi" becomes "R a, b： hi" and then " hi". Text
		// that does not start with R keeps only the colon swap. A null input throws inside the try
		// and comes back as null.
		try {
			replyText = replyText.replace(":", "：");
			if (replyText.startsWith(AppDelegate.getAppContext().getResources()
					.getString(R.string.reply))) {
				// 取“：”后边字符串
				replyText = replyText.substring(replyText.indexOf("：") + 1,
						replyText.length());
			}
		} catch (Exception e) {
		}
		return replyText;
	}

	/**
	 * 将":" 设置为中文形式，取回复内容中","前的回复前缀
	 * 
	 * @param replyText
	 * @return
	 */
	private String extractReplyPrefix(String replyText) {
		// Returns the part before the first ',' when the text starts with the reply string, and ""
		// otherwise. If there is no comma, indexOf gives -1 and substring throws; the catch
		// swallows this, and the whole colon-converted text is returned instead of a prefix.
		try {
			replyText = replyText.replace(":", "：");
			if (replyText.startsWith(AppDelegate.getAppContext().getResources()
					.getString(R.string.reply))) {
				replyText = replyText.substring(0, replyText.indexOf(","));
			} else {
				replyText = "";
			}
		} catch (Exception e) {
		}
		return replyText;
	}

	/**
	 * 推荐使用
	 * 
	 * @return 解析器单例
	 */
	public static synchronized SkinPullParser getInstance() {
		if (instance == null)
			instance = new SkinPullParser();
		return instance;
	}

	/**
	 * 从供应器提供的包含皮肤作者列表信息的XML文件中解析皮肤作者列表
	 * 
	 * @param xmlString
	 * @return
	 */
	public List<SkinAuthorInfo> getAuthorInfo(String xmlString) throws Exception {
		// Authors are added in document order.
		List<SkinAuthorInfo> list = new ArrayList<SkinAuthorInfo>();
		SkinAuthorInfo authorInfo = null;
		/** 取当前界面尺寸对应的元素名 */
		String elements = "r" + Util.getSimilarWidth() + "x" + Util.getSimilarHeight();
			XmlPullParser parser = Xml.newPullParser(); // 由android.util.Xml创建一个XmlPullParser实例
			parser.setInput(new StringReader(xmlString));
			int eventType = parser.getEventType(); // 取当前事件类型
			while (eventType != XmlPullParser.END_DOCUMENT) {
				if (eventType == XmlPullParser.START_TAG) {
					// The root "authors" tag is skipped. Each "author" tag creates a record and
					// adds it to the list at once, before its children are read, so a later size
					// element updates an object already in the list.
					if (!"authors".equals(parser.getName())) {
						if ("author".equals(parser.getName())) {
							authorInfo = new SkinAuthorInfo();
							// Integer.parseInt throws if id, totalCount or totalDownload is
							// missing or not numeric. Nothing here catches it, so the whole call
							// throws and the partial list is lost.
							authorInfo.setAuthorId(Integer.parseInt(parser
									.getAttributeValue("", "id")));
							authorInfo.setAuthorName(parser.getAttributeValue(
									"", "name"));
							authorInfo.setAuthorDesc(parser.getAttributeValue(
									"", "desc"));
							authorInfo.setAuthorIconUrl(parser
									.getAttributeValue("", "icon"));
							authorInfo.setTotalCount((Integer.parseInt(parser
									.getAttributeValue("", "totalCount"))));
							authorInfo.setDownloadCount((Integer.parseInt(parser
									.getAttributeValue("", "totalDownload"))));

							list.add(authorInfo);
						} else {
							// A size element counts for the most recent author only; one that
							// appears before any author is ignored because authorInfo is still
							// null.
							if (elements.equals(parser.getName())) {
								if (authorInfo != null) {
									authorInfo.setPersonalCount(Integer
											.parseInt(parser.nextText()));
								}
							}
						}
					}
				}
				eventType = parser.next();
			}
		
			return list;
	}

	/**
	 * 解析皮肤回复信息
	 * 
	 * @param xml
	 * @return
	 */
	public List<SkinCommentsInfo> getSkinCommentsInfo(String xml)
			throws Exception {
		// A null body (as judged by Util.isNull) or a body that is just "2" returns null, not an
		// empty list, so callers must check for null.
		if (Util.isNull(xml) || xml.trim().equals("2")) {
			return null;
		}
		SkinCommentsInfo commentsInfo = null;
		List<SkinCommentsInfo> list = new ArrayList<SkinCommentsInfo>();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(new StringReader(xml));
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				// A "status" tag opens a record just like "comment" does. Only a closing "comment"
				// tag adds to the list, so a status record survives only if such a closing tag
				// comes before another opening tag replaces it.
				boolean isFirstComment = "status".equals(pullParser.getName());
				if ("comment".equals(pullParser.getName()) || isFirstComment) {
					commentsInfo = new SkinCommentsInfo();
				}
				// Fields are captured only once a record exists, so child tags before the first
				// comment or status are skipped. nextText moves the parser onto the child's end
				// tag, so the END_TAG branch never sees these child names.
				if (commentsInfo != null) {
					if ("UserId".equals(pullParser.getName())) {
						commentsInfo.userId = pullParser.nextText();
					} else if ("Content".equals(pullParser.getName())) {
						commentsInfo.comment = pullParser.nextText();
					} else if ("VoteScore".equals(pullParser.getName())) {
						commentsInfo.voteScore = pullParser.nextText();
					} else if ("SnsID".equals(pullParser.getName())) {
						commentsInfo.snsId = pullParser.nextText();
					} else if ("NickName".equals(pullParser.getName())) {
						commentsInfo.name = pullParser.nextText();
					} else if ("FaceURL".equals(pullParser.getName())) {
						commentsInfo.face = pullParser.nextText();
					} else if ("Timestamp".equals(pullParser.getName())) {
						commentsInfo.timestamp = pullParser.nextText();
					} else if ("commentId".equals(pullParser.getName())) {
						commentsInfo.commentId = pullParser.nextText();
					}
				}
				break;
			case XmlPullParser.END_TAG:
				if (commentsInfo != null) {
					// The reply prefix is taken before trimming, because trimReplyText drops the
					// very text the prefix comes from.
					if ("comment".equals(pullParser.getName())) {
						if (!Util.isNull(commentsInfo.comment)) {
							commentsInfo.recommentStr = extractReplyPrefix(commentsInfo.comment);
							commentsInfo.comment = trimReplyText(commentsInfo.comment);
						}
						// A missing nickname falls back to the localized skin_moyou string
						// followed by the userId.
						if (Util.isNull(commentsInfo.name)) {
							commentsInfo.name = AppDelegate.getAppContext().getResources()
									.getString(R.string.skin_moyou)
									+ commentsInfo.userId;
						}
						// The display string is "name：comment" passed through Util.getEmojiText.
						// It is built after the trim, so it shows only the reply body.
						commentsInfo.wholeCommentStr = Util
								.getEmojiText(commentsInfo.name + "："
										+ commentsInfo.comment);
						list.add(commentsInfo);
					}
				}
				break;

			default:
				break;
			}
			event = pullParser.next();
		}
		return list;
	}

	/**
	 * 从供应器提供的包含多种皮肤信息（皮肤总数、下载数等等）的XML文件中解析多个（当前环境所用）皮肤信息
	 * 
	 * @param xml
	 * @return
	 */
	public List<SkinSDInfo> getSkinInfos(String xml) throws Exception {
		SkinSDInfo sdInfo = null;
		List<SkinSDInfo> list = new ArrayList<SkinSDInfo>();
		XmlPullParser pullParser = Xml.newPullParser();
		pullParser.setInput(new StringReader(xml));// 为pull parser设置输入流
		int event = pullParser.getEventType();
		while (event != XmlPullParser.END_DOCUMENT) {
			switch (event) {
			case XmlPullParser.START_TAG:
				// A "status" element also starts a record, and its first two attributes are taken
				// by position as the status number and message.
				boolean isRecommentSkin = "status".equals(pullParser.getName());
				if ("Skin".equals(pullParser.getName()) || isRecommentSkin) {
					sdInfo = new SkinSDInfo();
					if (isRecommentSkin) {
						if (pullParser.getAttributeCount() != -1) {
							// Reading by index needs at least two attributes in this order;
							// XmlPullParser.getAttributeValue(int) throws
							// IndexOutOfBoundsException otherwise.
							sdInfo.setStatusNum(pullParser.getAttributeValue(0));
							sdInfo.setStatusMsg(pullParser.getAttributeValue(1));
						}
					}
					// Read on both Skin and status tags; an absent commentNum attribute gives
					// null.
					sdInfo.setCommentsNum(pullParser.getAttributeValue("",
							"commentNum"));
				}
				if (sdInfo != null) {
					if ("SkinId".equals(pullParser.getName())) {
						sdInfo.setId(pullParser.nextText());
					} else if ("Name".equals(pullParser.getName())) {
						sdInfo.setName(pullParser.nextText());
					} else if ("Author".equals(pullParser.getName())) {
						sdInfo.setAuthor(pullParser.nextText());
					} else if ("DownNumber".equals(pullParser.getName())) {
						sdInfo.setDownNumber(pullParser.nextText());
					} else if ("Rating".equals(pullParser.getName())) {
						sdInfo.setRating(pullParser.nextText());
					} else if ("PublishTime".equals(pullParser.getName())) {
						sdInfo.setPublishTime(pullParser.nextText());
					} else if ("SkinSize".equals(pullParser.getName())) {
						sdInfo.setSkinSize(pullParser.nextText());
					} else if ("SkinIconAddress".equals(pullParser.getName())) {
						// The icon and the three preview images give url, width and height as
						// attributes, not as text, so they are read without moving the parser
						// forward.
						String skinIconAddress = pullParser.getAttributeValue(
								"", "url");
						String skinIconAddressWidth = pullParser
								.getAttributeValue("", "width");
						String skinIconAddressHeight = pullParser
								.getAttributeValue("", "height");
						sdInfo.setSkinIconAddress(skinIconAddress);
						sdInfo.setSkinIconWidth(skinIconAddressWidth);
						sdInfo.setSkinIconHeight(skinIconAddressHeight);
					} else if ("SkinZipAddress".equals(pullParser.getName())) {
						sdInfo.setSkinZipAddress(pullParser.nextText());
					} else if ("SkinImage1".equals(pullParser.getName())) {
						String skinImage1 = pullParser.getAttributeValue("",
								"url");
						String skinImg1_Width = pullParser.getAttributeValue("",
								"width");
						String skinImg1_Height = pullParser.getAttributeValue(
								"", "height");
						sdInfo.setSkinImage1(skinImage1);
						sdInfo.setSkinImage1_Width(skinImg1_Width);
						sdInfo.setSkinImage1_Height(skinImg1_Height);
					} else if ("SkinImage2".equals(pullParser.getName())) {
						String skinImage2 = pullParser.getAttributeValue("",
								"url");
						String skinImg2_Width = pullParser.getAttributeValue("",
								"width");
						String skinImg2_Height = pullParser.getAttributeValue(
								"", "height");
						sdInfo.setSkinImage2(skinImage2);
						sdInfo.setSkinImage2_Width(skinImg2_Width);
						sdInfo.setSkinImage2_Height(skinImg2_Height);
					} else if ("SkinImage3".equals(pullParser.getName())) {
						String skinImage3 = pullParser.getAttributeValue("",
								"url");
						String skinImg3_Width = pullParser.getAttributeValue("",
								"width");
						String skinImg3_Height = pullParser.getAttributeValue(
								"", "height");
						sdInfo.setSkinImage3(skinImage3);
						sdInfo.setSkinImage3_Width(skinImg3_Width);
						sdInfo.setSkinImage3_Height(skinImg3_Height);
					} else if ("SkinDetailInfo".equals(pullParser.getName())) {
						sdInfo.setSkinDetailInfo(pullParser.nextText());
					} else if ("PayType".equals(pullParser.getName())) {
						sdInfo.setPayType(pullParser.nextText());
					} else if ("SkinEnginVersion".equals(pullParser.getName())) {
						// Parsed as a float; text that is not numeric is logged at debug level and
						// the field keeps its previous value.
						String temp = pullParser.nextText();
						if (temp != null) {
							try {
								sdInfo.setSkinEnginVersion(Float
										.parseFloat(temp));
							} catch (Exception e) {
								MJLogger.d("SkinPullParser",
										"" + e.getMessage());
							}
						}
					} else if ("DownloadURL".equals(pullParser.getName())) {
						sdInfo.setSkinApkAddress(pullParser.nextText());
					} else if ("SkinShowType".equals(pullParser.getName())) {
						String temp = pullParser.nextText();
						if (temp != null) {
							sdInfo.setShowType(temp);
						}
					} else if ("SkinResolution".equals(pullParser.getName())) {
						String temp = pullParser.nextText();
						if (temp != null) {
							sdInfo.setSkinResolution(temp);
						}
					} else if ("PayType".equals(pullParser.getName())) {
						sdInfo.setPayType(pullParser.nextText());
					} else if ("Price".equals(pullParser.getName())) {
						// The server value is an integer divided by 100 with integer division, so
						// "1999" becomes 19 and "50" becomes 0. Text that is not numeric is logged
						// and the price stays unset.
						try {
							sdInfo.setPrice(Integer.parseInt(pullParser
									.nextText()) / 100);
						} catch (Exception e) {
							MJLogger.e("SkinPullParser", e);
						}
					} else if ("AuthorId".equals(pullParser.getName())) {
						try {
							sdInfo.setAuthorId(Long.parseLong(pullParser
									.nextText()));
						} catch (Exception e) {
							MJLogger.e("SkinPullParser", e);
						}
					} else if ("AuthorType".equals(pullParser.getName())) {
						try {

							sdInfo.setAuthorType(Long.parseLong(pullParser
									.nextText()));
						} catch (Exception e) {
							MJLogger.e("SkinPullParser", e);
						}
					}

				}
				break;
			case XmlPullParser.END_TAG:
				// A closing Skin or status tag adds the record and clears sdInfo. This means each
				// record is added once, and child tags between records are ignored.
				if ("Skin".equals(pullParser.getName())
						|| "status".equals(pullParser.getName())) {
					list.add(sdInfo);

					sdInfo = null;
					// 从这里结束可取到skin的所有数据
				}
				break;
			default:
				break;
			}
			event = pullParser.next();
		}
		return list;
	}

	/**
	 * 解析SD卡上皮肤基本信息文件，将解析信息封装到skinInfo中。 由于此处是在已有Skininfo基础上赋值（未采用反射机制），故控制层(消息队列)做实例化工作
	 * 
	 * @param skinInfo
	 *            皮肤信息
	 * @param skinInfoFilePath
	 *            皮肤基本信息路径
	 * @param fileName
	 *            皮肤基本信息文件名
	 * @return 是否成功
	 */
	public  boolean parseSkinInfo(SkinSDInfo skinInfo,
			String skinInfoFilePath, String fileName) {
		// The caller must pass an existing SkinSDInfo; this method only fills it.
		boolean flag = false;
		try {
			File file = new File(skinInfoFilePath + "/" + fileName);
			// A missing file returns false and leaves skinInfo untouched. A read error is logged
			// and also returns false, though some fields may already be set by then.
			if (file.exists()) { // 取得SD文本解析类进行解析
				FileInputStream in = new FileInputStream(file);
				// The reader uses the platform's default charset, since none is given.
				BufferedReader br = new BufferedReader(
						new InputStreamReader(in));
				String line = "";
				int i = 0;
				while ((line = br.readLine()) != null) {
					// The first seven lines map in order to id, rating, publish time, size, the
					// 4x1 icon path, the 4x2 icon path and show type. Extra lines are ignored, and
					// a shorter file leaves the later fields as they were.
					switch (i) {
					case 0:
						skinInfo.setId(line);
						break;
					case 1:
						skinInfo.setRating(line);
						break;
					case 2:
						skinInfo.setPublishTime(line);
						break;
					case 3:
						skinInfo.setSkinSize(line);
						break;
					case 4:
						skinInfo.setSkinIcon4x1path(line);
						break;
					case 5:
						skinInfo.setSkinIcon4x2path(line);
						break;
					case 6:
						skinInfo.setShowType(line);
						break;
					default:
						break;

					}
					i++;
				}
				in.close();
				br.close();
				flag = true;
			}
		} catch (Exception e) {
			MJLogger.e("SkinPullParser", e);
		}

		return flag;
	}
}
