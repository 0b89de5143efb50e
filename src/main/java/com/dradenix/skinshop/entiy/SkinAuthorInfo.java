/*
 * Data holder for one skin author, filled by SkinPullParser.getAuthorInfo from an "author"
 * element. Id, name, description, icon URL, total count and download count come from attributes,
 * and personalCount comes from a child element named after the screen size. String fields start as
 * "" and counts start at 0 until a setter replaces them. loveCount has no initializer in that
 * parser.
 */
package com.dradenix.skinshop.entiy;

/**
 * 皮肤作者列表信息类
 */
public class SkinAuthorInfo {

	private int authorId;

	private String authorName = "";

	private String authorDesc = "";

	private String authorIconUrl = "";

	// 作者名下所有皮肤总数
	private int totalCount = 0;

	// 作者名下当前分辨率皮肤数
	private int personalCount = 0;

	// 作者名下总下载量
	private int downloadCount = 0;

	// 作者收藏量
	private int loveCount = 0;

	public int getAuthorId() {
		return authorId;
	}

	public void setAuthorId(int authorId) {
		this.authorId = authorId;
	}

	public String getAuthorName() {
		return authorName;
	}

	public void setAuthorName(String authorName) {
		this.authorName = authorName;
	}

	public String getAuthorDesc() {
		return authorDesc;
	}

	public void setAuthorDesc(String authorDesc) {
		this.authorDesc = authorDesc;
	}

	public String getAuthorIconUrl() {
		return authorIconUrl;
	}

	public void setAuthorIconUrl(String authorIconUrl) {
		this.authorIconUrl = authorIconUrl;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public int getPersonalCount() {
		return personalCount;
	}

	public void setPersonalCount(int personalCount) {
		this.personalCount = personalCount;
	}

	public int getDownloadCount() {
		return downloadCount;
	}

	public void setDownloadCount(int downloadCount) {
		this.downloadCount = downloadCount;
	}

	public int getLoveCount() {
		return loveCount;
	}

	public void setLoveCount(int loveCount) {
		this.loveCount = loveCount;
	}

}
