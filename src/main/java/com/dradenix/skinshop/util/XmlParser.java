/*
 * Turns XML text into skin-shop data using the XmlPullParser event API. One method collects the id
 * attribute of every "skin" element into a list. The other fills a single SkinBanner from the
 * attributes of "left", "right" and "author" elements, and from the child elements of a "Skin"
 * element, which it gathers into a SkinSDInfo attached to the banner. Each method builds its own
 * parser per call and keeps no state between calls. In both, any exception during parsing discards
 * the partial result and the method returns null.
 */
package com.dradenix.skinshop.util;

import android.util.Xml;

import com.dradenix.skinshop.entiy.SkinBanner;
import com.dradenix.skinshop.entiy.SkinSDInfo;

import java.io.StringReader;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class XmlParser {

	private static final XmlParser instance = null;

	private XmlParser() {
	}
	
	/**
	 * Returns an XmlParser for calling the parsing methods; parsing reads and writes no instance
	 * fields, so any instance behaves the same.
	 */
	public static synchronized XmlParser getInstance() {
		if (instance == null)
			return new XmlParser();
		else
			return instance;
	}
	
	/**
	 * Walks the events in document order and adds the "id" attribute of each start tag named
	 * exactly "skin". The match is case-sensitive, so "Skin" elements are not collected. A "skin"
	 * tag without an id adds null. A document with no such tags yields an empty list, while a null
	 * or malformed input yields null.
	 */
	public ArrayList<String> parseSkinIDList(String xmlString)  {
		XmlPullParser parser = Xml.newPullParser();
		ArrayList<String> IDs = new ArrayList<String>();
		try {
			parser.setInput(new StringReader(xmlString));

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:
					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("skin")) {
						// Attributes are looked up with the empty namespace "", so only unprefixed
						// attributes match.
						IDs.add(parser.getAttributeValue("", "id"));
					}
					break;
				case XmlPullParser.END_TAG:
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			return null;
		}
		return IDs;
	}
	
	/**
	 * Fills one SkinBanner in a single pass. If a tag repeats, its later values overwrite the
	 * earlier ones.
	 */
	public SkinBanner parserBannerXml(String xmlString) {
		SkinBanner skinBanner = new SkinBanner();
		SkinSDInfo skinSDInfo = null;
		try {
			XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
			XmlPullParser parser = factory.newPullParser();
			parser.setInput(new StringReader(xmlString));

			int eventType = parser.getEventType();
			while (eventType != XmlPullParser.END_DOCUMENT) {
				switch (eventType) {
				case XmlPullParser.START_DOCUMENT:

					break;
				case XmlPullParser.START_TAG:
					if (parser.getName().equals("left")) {
						skinBanner.type = parser.getAttributeValue("", "type");
						skinBanner.topUrl = parser.getAttributeValue("",
								"backurl");
						skinBanner.topDes = parser.getAttributeValue("", "desc");
						skinBanner.recommendID = parser
								.getAttributeValue("", "recommendid");
						// A missing or non-numeric width or height makes parseInt throw; the outer
						// catch then turns the whole result into null, not just this field.
						skinBanner.topWidth = Integer.parseInt(parser
								.getAttributeValue("", "width"));
						skinBanner.topHeight = Integer.parseInt(parser
								.getAttributeValue("", "height"));
						skinBanner.wapUrl = parser.getAttributeValue("",
								"wapUrl");
						skinBanner.skinTitle = parser.getAttributeValue("",
								"title");
						skinBanner.skinContent = parser.getAttributeValue("",
								"content");
					}

					if (parser.getName().equals("author")) {
						skinBanner.authorId = parser.getAttributeValue("",
								"authorId");
						skinBanner.suitSkinNum = parser.getAttributeValue("",
								"suitSkinNum");
						skinBanner.authorIcon = parser.getAttributeValue("",
								"authorIcon");
						skinBanner.authorName = parser.getAttributeValue("",
								"authorName");
						skinBanner.authorDesc = parser.getAttributeValue("",
								"authorDesc");
						skinBanner.authorDownCount = parser.getAttributeValue(
								"", "authorDownCount");
					}

					// Each "Skin" start tag begins a fresh SkinSDInfo and replaces any earlier
					// one, so only the last Skin element's data survives.
					if (parser.getName().equals("Skin")) {
						skinSDInfo = new SkinSDInfo();
					}

					// Child tags that appear before any "Skin" tag are ignored, because no
					// SkinSDInfo exists yet.
					if (skinSDInfo != null) {
						if ("SkinId".equals(parser.getName())) {
							// nextText reads the element's text and leaves the parser on that
							// element's END_TAG. The next loop step then moves past it, so these
							// end tags never reach the END_TAG case.
							skinSDInfo.setId(parser.nextText());
						} else if ("Name".equals(parser.getName())) {
							skinSDInfo.setName(parser.nextText());
						} else if ("Author".equals(parser.getName())) {
							skinSDInfo.setAuthor(parser.nextText());
						} else if ("DownNumber".equals(parser.getName())) {
							skinSDInfo.setDownNumber(parser.nextText());
						} else if ("Rating".equals(parser.getName())) {
							skinSDInfo.setRating(parser.nextText());
						} else if ("PublishTime".equals(parser.getName())) {
							skinSDInfo.setPublishTime(parser.nextText());
						} else if ("SkinSize".equals(parser.getName())) {
							skinSDInfo.setSkinSize(parser.nextText());
						} else if ("SkinIconAddress".equals(parser.getName())) {
							// The icon and image elements carry their data in url, width and
							// height attributes rather than in text. The sizes are stored as
							// strings, unparsed.
							skinSDInfo.setSkinIconAddress(parser
									.getAttributeValue("", "url"));
							skinSDInfo.setSkinIconWidth(parser
									.getAttributeValue("", "width"));
							skinSDInfo.setSkinIconHeight(parser
									.getAttributeValue("", "height"));
						} else if ("SkinZipAddress".equals(parser.getName())) {
							skinSDInfo.setSkinZipAddress(parser.nextText());
						} else if ("SkinImage1".equals(parser.getName())) {
							skinSDInfo.setSkinImage1(parser.getAttributeValue(
									"", "url"));
							skinSDInfo.setSkinImage1_Width(parser
									.getAttributeValue("", "width"));
							skinSDInfo.setSkinImage1_Height(parser
									.getAttributeValue("", "height"));
						} else if ("SkinImage2".equals(parser.getName())) {
							skinSDInfo.setSkinImage2(parser.getAttributeValue(
									"", "url"));
							skinSDInfo.setSkinImage2_Width(parser
									.getAttributeValue("", "width"));
							skinSDInfo.setSkinImage2_Height(parser
									.getAttributeValue("", "height"));
						} else if ("SkinImage3".equals(parser.getName())) {
							skinSDInfo.setSkinImage3(parser.getAttributeValue(
									"", "url"));
							skinSDInfo.setSkinImage3_Width(parser
									.getAttributeValue("", "width"));
							skinSDInfo.setSkinImage3_Height(parser
									.getAttributeValue("", "height"));
						} else if ("SkinDetailInfo".equals(parser.getName())) {
							skinSDInfo.setSkinDetailInfo(parser.nextText());
						} else if ("PayType".equals(parser.getName())) {
							skinSDInfo.setPayType(parser.nextText());
						} else if ("SkinEnginVersion".equals(parser.getName())) {
							// Text that is empty or not a valid float is swallowed here, and the
							// engine version keeps its previous value instead of failing the whole
							// parse.
							String switchStr = parser.nextText();
							if (switchStr != null) {
								try {
									skinSDInfo.setSkinEnginVersion(Float
											.parseFloat(switchStr));
								} catch (Exception e) {
								}
							}

						}
						// 下载地址
						else if ("DownloadURL".equals(parser.getName())) {
							skinSDInfo.setSkinApkAddress(parser.nextText());
						} else if ("SkinShowType".equals(parser.getName())) {
							String switchStr = parser.nextText();
							if (switchStr != null) {
								skinSDInfo.setShowType(switchStr);
							}
						} else if ("SkinResolution".equals(parser.getName())) {
							String switchStr = parser.nextText();
							if (switchStr != null) {
								skinSDInfo.setSkinResolution(switchStr);
							}
						}
						// 皮肤作者信息
						else if ("AuthorId".equals(parser.getName())) {
							// An AuthorId or AuthorType that is not a valid long is silently
							// skipped, as with the engine version.
							try {
								skinSDInfo.setAuthorId(Long.parseLong(parser
										.nextText()));
							} catch (Exception e) {
							}
						} else if ("AuthorType".equals(parser.getName())) {
							try {
								skinSDInfo.setAuthorType(Long.parseLong(parser
										.nextText()));
							} catch (Exception e) {
							}
						}
					}
					// Like "left", any bad width or height here makes the whole method return
					// null.
					if (parser.getName().equals("right")) {
						skinBanner.rightUrl = parser.getAttributeValue("",
								"backurl");
						skinBanner.rightDes = parser.getAttributeValue("",
								"desc");
						skinBanner.rightWidth = Integer.parseInt(parser
								.getAttributeValue("", "width"));
						skinBanner.rightHeight = Integer.parseInt(parser
								.getAttributeValue("", "height"));
					}
					break;
				case XmlPullParser.END_TAG:
					// Every END_TAG event that is reached re-attaches the current SkinSDInfo. For
					// example, in <Skin><Name>a</Name></Skin> the closing Skin tag sets sdInfo. If
					// no "Skin" tag appears, sdInfo stays null.
					skinBanner.sdInfo = skinSDInfo;
					break;
				}
				eventType = parser.next();
			}
		} catch (Exception e) {
			// The partly filled banner is dropped on any failure, including NumberFormatException
			// from the width and height attributes.
			return null;
		}
		return skinBanner;
	}

	public static final String TAG_ATTENTION = "attention";
	public static final String TAG_FANS = "fans";
}
