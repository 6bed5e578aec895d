package com.solvafen.ThreeShortCode;

/**
 * Plain holder of one row of the favourites table.
 */
public class FavRec {
	private int seq = 0;
	private String pageId = null;
	private String desc = null;
	private String dialStr = null;

	public int getSeq() {
		return seq;
	}
	public void setSeq(int seq) {
		this.seq = seq;
	}
	public String getPageId() {
		return pageId;
	}
	public void setPageId(String pageId) {
		this.pageId = pageId;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getDialStr() {
		return dialStr;
	}
	public void setDialStr(String dialStr) {
		this.dialStr = dialStr;
	}
}
